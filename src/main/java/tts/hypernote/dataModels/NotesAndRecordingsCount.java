/*
 * Carries a notes count and a recording count, both starting at 0, plus a type character that
 * starts as '0'; it has no identity or serialization logic.
 */
package tts.hypernote.dataModels;

public class NotesAndRecordingsCount {
	
	private int recordingCount = 0;
	
	private int notesCount = 0;
	
	private char type = '0';

	public int getNotesCount() {
		return notesCount;
	}

	public void setNotesCount(int notesCount) {
		this.notesCount = notesCount;
	}

	public int getRecordingCount() {
		return recordingCount;
	}

	public void setRecordingCount(int recordCount) {
		this.recordingCount = recordCount;
	}

	public char getType() {
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}

}
