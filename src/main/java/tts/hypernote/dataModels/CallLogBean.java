/*
 * Mutable record for one call-log entry; equality and hashing use only adbId. Most string fields
 * start empty rather than null, callsCount starts at 1 and the known-contact flag starts false.
 */
package tts.hypernote.dataModels;

import android.graphics.Bitmap;

public class CallLogBean {

	/**
	 * Not set by the constructor, so it stays null until setId is called.
	 */
	private String id;
	private String adbId;
	private String time;
	private String unformatedPhoneNo;
	private String formattedPhoneNo;
	private String imgBitmapUrl;
	private String simId;
	private String duration;
	private String callType;
	private String callDate;
	private Bitmap imgBitmap;
	private String contactName;
	private String isNoteAdded;
	/**
	 * Kept separately from the string duration; neither setter updates the other.
	 */
	private int integer_duration = 0;
	private String contact_uri_id;
	private String phonebook_id;
	/**
	 * These three strings get their empty defaults here rather than in the constructor.
	 */
	private String displayNumberWithFormat = "";
	private String dateTime = "";
	/**
	 * Starts at 1, so a new entry counts itself.
	 */
	private int callsCount = 1;
	private boolean isknownContact = false;
	private String formattedTime = "";
	
	/**
	 * Sets most strings empty so their getters return an empty string rather than null. id and
	 * imgBitmap are left null.
	 */
	public CallLogBean() {
		adbId = "";
		contactName = "";
		isNoteAdded = "";
		unformatedPhoneNo = "";
		formattedPhoneNo = "";
		imgBitmapUrl = "";
		simId = "";
		duration = "";
		callType = "";
		callDate = "";
		time = "";
		contact_uri_id = "";
		phonebook_id = "";
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAdbId() {
		return adbId;
	}
	public void setAdbId(String adbId) {
		this.adbId = adbId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUnformatedPhoneNo() {
		return unformatedPhoneNo;
	}
	public void setUnformatedPhoneNo(String unformatedPhoneNo) {
		this.unformatedPhoneNo = unformatedPhoneNo;
	}
	public String getFormattedPhoneNo() {
		return formattedPhoneNo;
	}
	public void setFormattedPhoneNo(String formattedPhoneNo) {
		this.formattedPhoneNo = formattedPhoneNo;
	}
	public String getImgBitmapUrl() {
		return imgBitmapUrl;
	}
	public void setImgBitmapUrl(String imgBitmapUrl) {
		this.imgBitmapUrl = imgBitmapUrl;
	}
	public String getSimId() {
		return simId;
	}
	public void setSimId(String simId) {
		this.simId = simId;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getCallType() {
		return callType;
	}
	public void setCallType(String callType) {
		this.callType = callType;
	}
	public String getCallDate() {
		return callDate;
	}
	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}

	public Bitmap getImgBitmap() {
		return imgBitmap;
	}

	public void setImgBitmap(Bitmap imgBitmap) {
		this.imgBitmap = imgBitmap;
	}


	public String getContactName() {
		return contactName;
	}


	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getIsNoteAdded() {
		return isNoteAdded;
	}

	public void setIsNoteAdded(String isNoteAdded) {
		this.isNoteAdded = isNoteAdded;
	}

	public int getInteger_duration() {
		return integer_duration;
	}

	public void setInteger_duration(int integer_duration) {
		this.integer_duration = integer_duration;
	}

	public String getContact_uri_id() {
		return contact_uri_id;
	}

	public void setContact_uri_id(String contact_uri_id) {
		this.contact_uri_id = contact_uri_id;
	}

	public String getPhonebook_id() {
		return phonebook_id;
	}

	public void setPhonebook_id(String phonebook_id) {
		this.phonebook_id = phonebook_id;
	}

	public String getDisplayNumberWithFormat() {
		return displayNumberWithFormat;
	}

	public void setDisplayNumberWithFormat(String displayNumberWithFormat) {
		this.displayNumberWithFormat = displayNumberWithFormat;
	}

	/**
	 * Hashes only adbId, which keeps it consistent with equals. A null adbId contributes 0, giving
	 * 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((adbId == null) ? 0 : adbId.hashCode());
		return result;
	}

	/**
	 * Two entries with the same adbId are equal whatever their other fields hold, so a HashSet or
	 * a list removal treats them as one call.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CallLogBean other = (CallLogBean) obj;
		if (adbId == null) {
			if (other.adbId != null)
				return false;
		} else if (!adbId.equals(other.adbId))
			return false;
		return true;

		
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getCallsCount() {
		return callsCount;
	}

	public void setCallsCount(int callsCount) {
		this.callsCount = callsCount;
	}

	/**
	 * Reads the flag that setKnownOrUnknown writes.
	 */
	public boolean isknownContact() {
		return isknownContact;
	}

	/**
	 * The argument is stored unchanged, so passing true makes isknownContact return true.
	 */
	public void setKnownOrUnknown(boolean isUnknownContact) {
		this.isknownContact = isUnknownContact;
	}

	public String getFormattedTime() {
		return formattedTime;
	}

	public void setFormattedTime(String formattedTime) {
		this.formattedTime = formattedTime;
	}


	
}
