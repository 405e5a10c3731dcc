/*
 * Callback that delivers a call-recording status string to a listener.
 */
package tts.hypernote.utilities;

public interface CallRecordingNotifier {

	public void refreshCallRecordingStatus(String callRecordingStatus);
}
