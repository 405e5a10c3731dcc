/*
 * Plain holder for a contact's phonebook id, URI id, name and image URL. The constructor sets
 * every field to an empty string, so no getter returns null unless a setter is given null.
 */
package tts.hypernote.dataModels;

public class ContactData {

	private String phonebookId;
	private String contactURIId;
	private String contactName;
	private String imageBitmapUrl;
	
	public ContactData() {
		contactName = "";
		contactURIId = "";
		phonebookId = "";
		imageBitmapUrl = "";
	}
	
	public String getContactURIId() {
		return contactURIId;
	}
	public void setContactURIId(String contactURIId) {
		this.contactURIId = contactURIId;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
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
	
}
