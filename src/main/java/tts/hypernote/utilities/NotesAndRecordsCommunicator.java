package tts.hypernote.utilities;

import tts.hypernote.dataModels.NoteText;

/**
 * Callbacks through which a note change, with flags for an added note and the call screen, and new
 * note and record counts are reported.
 */
public interface NotesAndRecordsCommunicator{

	void noteUpdate(NoteText mNoteText, boolean isAddNote, boolean isCallScreen);
	void noteCountChange(int countNote);
	void recordCountChange(int countRecord);
}
