/*
 * Plain holder of one raw contact's fields, with a getter and setter for each field and no checks.
 * The ints start at zero and the strings at null until a setter runs, so readers must allow for
 * unset values.
 */
package tts.hypernote.dataModels;

/**
 * One raw contact, as read from the device or from the app's contacts table.
 */
public class Phonebook {
	
	/**
	 * _id and contact_id are separate fields, and nothing here keeps them consistent, so callers
	 * set each one.
	 */
	private int _id;
	private int version;
	private int dirty;
	private int deleted;
	private int contact_id;
	private String display_name;
	/**
	 * Null until set, so a contact without a photo reaches readers as null.
	 */
	private String photoURI;
	// Local contacts.id of the app table; not set for device rows.
	private int appContactID;
	
	public Phonebook() {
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
	public int getDirty() {
		return dirty;
	}
	public void setDirty(int dirty) {
		this.dirty = dirty;
	}
	public int getDeleted() {
		return deleted;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public int getContact_id() {
		return contact_id;
	}
	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public String getPhotoURI() {
		return photoURI;
	}
	public void setPhotoURI(String photoURI) {
		this.photoURI = photoURI;
	}
	public int getAppContactID() {
		return appContactID;
	}
	public void setAppContactID(int appContactID) {
		this.appContactID = appContactID;
	}
}
