/*
 * Contact record holding names, ids, counters and phone numbers. Two contacts are equal and hash
 * alike when their contactURIId strings match, whatever else differs. The static comparator sorts
 * by trimmed, upper-cased name. The search string carries the text the search adapter matches
 * typed numbers against.
 */
package tts.hypernote.dataModels;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class Contact {
	
	private int id;
	private String phonebookId = ""; 
	private String contactURIId = ""; 
	private String contactNo = "";
	private String contactName = "";
	private String imageBitmapUrl = "";
	private int noteVisibility;
	private int recordVisibility;
	private String initialLetter = ""; 
	private int recordingCount = 0; 
	private int notesCount = 0;
	private int deleted; 
	private int _id; 
	private int version;
	private int dirty;
	/**
	 * The search adapter splits this on '~' and highlights the piece that contains the typed text.
	 */
	private String searchString = "";
	/**
	 * Null until setContactNumbers is called, unlike the string fields, which start empty.
	 */
	private ArrayList<String> contactNumbers = null;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContactURIId() {
		return contactURIId;
	}
	public void setContactURIId(String contactURIId) {
		this.contactURIId = contactURIId;
	}
	public String getContactNo() {
		return contactNo;
	}
	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}
	public String getContactName() {
		return contactName;
	}
	/**
	 * A null name is ignored and the previous value kept, so getContactName never returns null.
	 */
	public void setContactName(String contactName) {
		if (contactName != null) {
			this.contactName = contactName;
		}
		
	}
	public String getPhonebookId() {
		return phonebookId;
	}
	public void setPhonebookId(String phonebookId) {
		this.phonebookId = phonebookId;
	}
	
	
	public String getImageBitmapUrl() {
		return imageBitmapUrl;
	}
	public void setImageBitmapUrl(String imageBitmapUrl) {
		this.imageBitmapUrl = imageBitmapUrl;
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
	
	public String getInitialLetter() {
		return initialLetter;
	}
	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}
	
	public ArrayList<String> getContactNumbers() {
		return contactNumbers;
	}
	public void setContactNumbers(ArrayList<String> contactNumbers) {
		this.contactNumbers = contactNumbers;
	}
	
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
	
	/**
	 * Uses only contactURIId, matching equals. Contacts that never had it set share the default
	 * value, so they are equal to each other.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contactURIId == null) ? 0 : contactURIId.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Contact other = (Contact) obj;
		if (contactURIId == null) {
			if (other.contactURIId != null)
				return false;
		} else if (!contactURIId.equals(other.contactURIId))
			return false;
		return true;
	}
	/**
	 * Leaves out searchString, deleted, _id, version and dirty.
	 */
	@Override
	public String toString() {
		return "Contact [id=" + id + ", phonebookId=" + phonebookId
				+ ", contactURIId=" + contactURIId + ", contactNo=" + contactNo
				+ ", contactName=" + contactName + ", imageBitmapUrl="
				+ imageBitmapUrl + ", noteVisibility=" + noteVisibility
				+ ", recordVisibility=" + recordVisibility + ", initialLetter="
				+ initialLetter + ", recordingCount=" + recordingCount
				+ ", notesCount=" + notesCount + ", contactNumbers="
				+ contactNumbers + "]";
	}
	
	public int getDirty() {
		return dirty;
	}
	public void setDirty(int dirty) {
		this.dirty = dirty;
	}
	
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getDeleted() {
		return deleted;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	/**
	 * Sorts ascending by name, ignoring case, using the default locale. For example, " bob" and
	 * "Alice" become "BOB" and "ALICE", so Alice sorts first. Names are never null here because
	 * the setter rejects null.
	 */
	public static Comparator<Contact> ContactNameComparator 
						   = new Comparator<Contact>() {
	
		public int compare(Contact contact1, Contact contact2) {
		
		  String contactName1 = contact1.getContactName().trim().toUpperCase(Locale.getDefault());
		  String contactName2 = contact2.getContactName().trim().toUpperCase(Locale.getDefault());
		
		//ascending order
		  return contactName1.compareTo(contactName2);
		}

	};
	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
}
