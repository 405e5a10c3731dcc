/*
 * Carries note and recording data tied to a contact: counts, visibility and status flags, contact
 * details, created-time strings, a NoteText or RecordText payload, and optional lists of numbers
 * and notes. Identity rests on contactURIId alone, so equals and hashCode treat two notes with the
 * same contact URI as one entry in sets and map keys. Each Note also acts as a Comparator that
 * orders notes by their createdTime string. Serializable lets a Note travel whole, except the
 * transient contact bitmap.
 */
package tts.hypernote.dataModels;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class Note implements Serializable, Comparator<Note> {
	
	private static final long serialVersionUID = 1L;
	/**
	 * id, noteId and the two contact link ids are plain ints that stay 0 until set; none of them
	 * take part in equals, hashCode or compare.
	 */
	private int id;
	private int isMultiple = 0;
	private int status = 1;
	private int noteVisibility;
	private int recordVisibility;
	private int recordCount = 0;
	private int notesCount = 0;
	private int recordContactlinkId;
	private int noteContactlinkId;
	private int noteId;
	private int reminderStatus;
	private String phonebookId;
	/**
	 * contactURIId is the only field read by equals and hashCode. It starts non-null, but
	 * setContactURIId accepts null, and both methods handle that case.
	 */
	private String contactURIId = "";
	private String contactName = "";
	private String contactNumber = "";
	private String recentNote = "";
	private String createdTime = "";
	private String formatedCreatedTime = "";
	private String imageBitmapUrl = "";
	private String path = "";
	private String reminderDate;
	private String tagName = "";
	private String searchString ="";
	/**
	 * Transient, so serialization skips it and it reads back as null after a Note is deserialized;
	 * callers must set the bitmap again.
	 */
	private transient Bitmap contactImage = null;
	private char type = 'B';
	private long duration;
	
	/**
	 * Public field with no accessor; it is printed by toString but plays no part in equals,
	 * hashCode or compare.
	 */
	public boolean forShake;
	
	/**
	 * The nested payloads are stored by reference and serialized with this note, so their classes
	 * must be Serializable as well.
	 */
	private NoteText noteText;
	public NoteText getNoteText() {
		return noteText;
	}
	public void setNoteText(NoteText noteText) {
		this.noteText = noteText;
	}
	private RecordText recordText;
	public RecordText getRecordText() {
		return recordText;
	}
	public void setRecordText(RecordText recordText) {
		this.recordText = recordText;
	}

	//adding the contacts number info
	private ArrayList<String> contactNumbers;
	/**
	 * Returns the stored list itself, not a copy, so a caller's edits change this note; it stays
	 * null until setContactNumbers is called.
	 */
	public ArrayList<String> getContactNumbers() {
		return contactNumbers;
	}
	public void setContactNumbers(ArrayList<String> contactNumbers) {
		this.contactNumbers = contactNumbers;
	}
	
	private ArrayList<String> notesList;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNoteContactlinkId() {
		return noteContactlinkId;
	}
	public void setNoteContactlinkId(int noteContactlinkId) {
		this.noteContactlinkId = noteContactlinkId;
	}
	
	public int getNotesCount() {
		return notesCount;
	}
	public void setNotesCount(int notesCount) {
		this.notesCount = notesCount;
	}
	public String getContactURIId() {
		return contactURIId;
	}
	public void setContactURIId(String contactURIId) {
		this.contactURIId = contactURIId;
	}
	public String getPhonebookId() {
		return phonebookId;
	}
	public void setPhonebookId(String phonebookId) {
		this.phonebookId = phonebookId;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		// A null name is ignored and the previous value is kept, so contactName, which starts
		// non-null, is never null.
		if(contactName != null)
			this.contactName = contactName;
	}
	public String getContactNumber() {
		return contactNumber;
	}
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	public String getRecentNote() {
		return recentNote;
	}
	public void setRecentNote(String recentNote) {
		this.recentNote = recentNote;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getFormatedCreatedTime() {
		return formatedCreatedTime;
	}
	public void setFormatedCreatedTime(String formatedCreatedTime) {
		this.formatedCreatedTime = formatedCreatedTime;
	}

	public int getNoteId() {
		return noteId;
	}
	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}
	public String getImageBitmapUrl() {
		return imageBitmapUrl;
	}
	public void setImageBitmapUrl(String imageBitmapUrl) {
		this.imageBitmapUrl = imageBitmapUrl;
	}
	public Bitmap getContactImage() {
		return contactImage;
	}
	public void setContactImage(Bitmap contactImage) {
		this.contactImage = contactImage;
	}
	public int getIsMultiple() {
		return isMultiple;
	}
	public void setIsMultiple(int isMultiple) {
		this.isMultiple = isMultiple;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRecordContactlinkId() {
		return recordContactlinkId;
	}
	public void setRecordContactlinkId(int recordContactlinkId) {
		this.recordContactlinkId = recordContactlinkId;
	}
	public int getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	public char getType() {
		return type;
	}
	public void setType(char type) {
		this.type = type;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public int getNoteVisibility() {
		return noteVisibility;
	}
	public void setNoteVisibility(int noteVisibility) {
		this.noteVisibility = noteVisibility;
	}
	public int getRecordVisibility() {
		return recordVisibility;
	}
	public void setRecordVisibility(int recordVisibility) {
		this.recordVisibility = recordVisibility;
	}
	

	public String getReminderDate() {
		return reminderDate;
	}
	public void setReminderDate(String reminderDate) {
		this.reminderDate = reminderDate;
	}
	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	
	public int getReminderStatus() {
		return reminderStatus;
	}
	public void setReminderStatus(int reminderStatus) {
		this.reminderStatus = reminderStatus;
	}
	
	/**
	 * Prints every instance field except the contactImage bitmap; the nested objects and lists
	 * appear through string concatenation, which shows null as "null".
	 */
	@Override
	public String toString() {
		return "Note [id=" + id + ", isMultiple=" + isMultiple + ", status="
				+ status + ", noteVisibility=" + noteVisibility
				+ ", recordVisibility=" + recordVisibility + ", recordCount="
				+ recordCount + ", notesCount=" + notesCount
				+ ", recordContactlinkId=" + recordContactlinkId
				+ ", noteContactlinkId=" + noteContactlinkId + ", noteId="
				+ noteId + ", reminderStatus=" + reminderStatus + ", phonebookId="
				+ phonebookId + ", contactURIId=" + contactURIId
				+ ", contactName=" + contactName + ", contactNumber="
				+ contactNumber + ", recentNote=" + recentNote
				+ ", createdTime=" + createdTime + ", formatedCreatedTime="
				+ formatedCreatedTime + ", imageBitmapUrl=" + imageBitmapUrl
				+ ", path=" + path + ", reminderDate=" + reminderDate
				+ ", tagName=" + tagName + ", searchString=" + searchString
				+ ", type=" + type + ", duration=" + duration + ", forShake="
				+ forShake + ", noteText=" + noteText + ", recordText="
				+ recordText + ", contactNumbers=" + contactNumbers
				+ ", notesList=" + notesList + ", isRecentSet=" + isRecentSet + "]";
	}
	
	@Override
	public int hashCode() {
		// Hashes only contactURIId, to match equals: the result is 31 * 1 + the URI's hash, so a
		// null URI gives 31. Changing contactURIId while the note is a HashSet member or HashMap
		// key makes later lookups miss it.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contactURIId == null) ? 0 : contactURIId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// Notes are equal exactly when their contactURIId values are equal or both null; ids, text
		// and times are ignored. Because getClass is compared, a subclass instance never equals a
		// plain Note.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Note other = (Note) obj;
		if (contactURIId == null) {
			if (other.contactURIId != null)
				return false;
		} else if (!contactURIId.equals(other.contactURIId))
			return false;
		return true;
	}
	
	// Newest first: orders by created time, descending
	@Override
	public int compare(Note note1, Note note2) {
		// compare never reads this note's own fields, so any Note instance can serve as the
		// comparator. Both notes must have non-null created times, because trim is called on each.
		String date1 =note1.getCreatedTime().trim();
		String date2 = note2.getCreatedTime().trim();

        // Swapping the arguments gives descending order. The comparison goes character by
        // character, so it is chronological only when all times share one fixed-width,
        // most-significant-first format: for "10:05" and "09:59", '1' beats '0' and "10:05" sorts
        // first.
        return date2.compareTo(date1);
	}
	
	private boolean isRecentSet=false;
	public boolean isRecentSet() {
		return isRecentSet;
	}
	public void setRecentSet(boolean isRecentSet) {
		this.isRecentSet = isRecentSet;
	}
	/**
	 * Returns the stored list itself, not a copy; it is null until setNotesList is called.
	 */
	public ArrayList<String> getNotesList() {
		return notesList;
	}
	public void setNotesList(ArrayList<String> notesList) {
		this.notesList = notesList;
	}
	
	
}
