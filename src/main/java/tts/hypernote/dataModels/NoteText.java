/*
 * Holds the text of one note for a contact id, with its created and formatted creation times,
 * delete and reminder status, contact number and a newly-added flag. Note stores it by reference
 * and serializes it with itself. Identity rests on contactId alone, so equals and hashCode treat
 * every NoteText for the same contact as one.
 */
package tts.hypernote.dataModels;

import java.io.Serializable;

public class NoteText implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int contactId;
	private int noteId;
	private String Note = "";
	private String createdTime = "";
	private String formatedCreationTime = "";
	private int deleteStatus;
	private int reminderStatus;
	private String contactNo;
	private boolean newAddedObject;
	
	/**
	 * Leaves the ints at 0, the text and time strings non-null and contactNo null, for setters to
	 * fill in.
	 */
	public NoteText() {
	}
	
	
	/**
	 * Argument order differs from field order: note comes before createdTime, and reminderStatus
	 * and formatedCreationTime come last, so callers must follow this signature rather than the
	 * field list.
	 */
	public NoteText(int contactId, int noteId, String note, String createdTime,
			int deleteStatus, String contactNo,boolean newAddedObject,int reminderStatus,String formatedCreationTime) {
		super();
		this.contactId = contactId;
		this.noteId = noteId;
		Note = note;
		this.createdTime = createdTime;
		this.deleteStatus = deleteStatus;
		this.contactNo = contactNo;
		this.newAddedObject = newAddedObject;
		this.reminderStatus = reminderStatus;
		this.formatedCreationTime = formatedCreationTime;
	}
	
	public int getContactId() {
		return contactId;
	}
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
	public int getNoteId() {
		return noteId;
	}
	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	public int getDeleteStatus() {
		return deleteStatus;
	}
	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}
	public String getContactNo() {
		return contactNo;
	}
	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}
	public String getFormatedCreationTime() {
		return formatedCreationTime;
	}
	public void setFormatedCreationTime(String formatedCreationTime) {
		this.formatedCreationTime = formatedCreationTime;
	}
	
	public boolean isNewAddedObject() {
		return newAddedObject;
	}
	public void setNewAddedObject(boolean newAddedObject) {
		this.newAddedObject = newAddedObject;
	}
	
	
	
	@Override
	public String toString() {
		return "NoteText [contactId=" + contactId + ", noteId=" + noteId
				+ ", Note=" + Note + ", createdTime=" + createdTime
				+ ", formatedCreationTime=" + formatedCreationTime
				+ ", deleteStatus=" + deleteStatus + ", reminderStatus="
				+ reminderStatus + ", contactNo=" + contactNo
				+ ", newAddedObject=" + newAddedObject + "]";
	}
	
	public int getReminderStatus() {
		return reminderStatus;
	}
	public void setReminderStatus(int reminderStatus) {
		this.reminderStatus = reminderStatus;
	}
	@Override
	public int hashCode() {
		// Hashes contactId only, giving 31 + contactId, for example 36 for contact 5, which
		// matches equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + contactId;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// Both the zero branch and the else branch reduce to contactId == other.contactId. Two
		// notes with different text for contact 5 are equal, and so are two objects whose
		// contactId was never set.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NoteText other = (NoteText) obj;
		if (contactId == 0) {
			if (other.contactId != 0)
				return false;
		} else if (contactId != other.contactId)
			return false;
		return true;
	}
	
}
