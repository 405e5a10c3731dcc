package tts.hypernote.utilities;

/**
 * Single callback that implementers receive when a call ends.
 */
public interface NotifyCallState
{
	public void notifyCallEnded();
}
