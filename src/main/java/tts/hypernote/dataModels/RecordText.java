/*
 * Serializable value object for one recording linked to a contact, with ids, a delete status, a
 * tag, a file path, times, a number and a duration. Every string field starts as an empty string
 * rather than null, so a reader can call string methods on a field that was never set. The ints
 * and the long start at zero. It has only getters and setters, with no validation.
 */
package tts.hypernote.dataModels;

import java.io.Serializable;

public class RecordText implements Serializable {
	
	/**
	 * Fixed, so a serialized instance still reads back after compatible field changes; without it
	 * the runtime derives an id from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	// Id of the recordings_contacts row that links the recording to the contact.
	private int contactId;
	private int recordId;
	private int deleteStatus;
	private String tagName = "";
	private String path = "";
	private String createdTime = "";
	/**
	 * Display forms are stored next to createdTime and duration, and nothing here keeps the two in
	 * step when one changes.
	 */
	private String formatedDuration = "";
	private String formatedCreationTime = "";
	private String contactNo = "";
	private long duration;
	
	public RecordText() {
	}
	
	public int getContactId() {
		return contactId;
	}
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public int getDeleteStatus() {
		return deleteStatus;
	}
	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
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
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	public String getFormatedDuration() {
		return formatedDuration;
	}
	public void setFormatedDuration(String formatedDuration) {
		this.formatedDuration = formatedDuration;
	}
	public String getFormatedCreationTime() {
		return formatedCreationTime;
	}
	public void setFormatedCreationTime(String formatedCreationTime) {
		this.formatedCreationTime = formatedCreationTime;
	}
	public String getContactNo() {
		return contactNo;
	}
	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
