/*
 * Reports whether the recording test may be enabled; it always returns true.
 */
package tts.hypernote.utilities;

public class RecordingVerificationManager {

	public  static Boolean canWeEnableRecordingTest() {
		return true; 
	}

}
