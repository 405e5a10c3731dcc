/*
 * Value object describing one change. Its flags are independent booleans that all start false, so
 * nothing stops several from being set at once, or none.
 */
package tts.hypernote.utilities;

import tts.hypernote.dataModels.Note;

/**
 * What changed, sent to the open screens through AlertOvserver.setValue.
 */
public class NotesOperation {

	private boolean add;
	private boolean update;
	private boolean delete;
	private boolean noteTxt;
	private boolean recording;
	private boolean reminder;
	/**
	 * Null until setNote is called, so a reader must handle an operation that carries no note.
	 */
	private Note note;

	public boolean isAdd() {
		return add;
	}
	public void setAdd(boolean add) {
		this.add = add;
	}
	public boolean isUpdate() {
		return update;
	}
	public void setUpdate(boolean update) {
		this.update = update;
	}
	public boolean isDelete() {
		return delete;
	}
	public void setDelete(boolean delete) {
		this.delete = delete;
	}
	public boolean isNoteTxt() {
		return noteTxt;
	}
	public void setNoteTxt(boolean noteTxt) {
		this.noteTxt = noteTxt;
	}
	public boolean isRecording() {
		return recording;
	}
	public void setRecording(boolean recording) {
		this.recording = recording;
	}
	public boolean isReminder() {
		return reminder;
	}
	public void setReminder(boolean reminder) {
		this.reminder = reminder;
	}
	public Note getNote() {
		return note;
	}
	public void setNote(Note note) {
		this.note = note;
	}
}
