/*
 * Holds a contact's name, image URL and bitmap for display. Name and URL start empty, and the
 * bitmap stays null until set.
 */
package tts.hypernote.dataModels;

import android.graphics.Bitmap;

public class ContactDetail {

	private String contactName;
	private String imageBitmapUrl;
	/**
	 * Set separately from imageBitmapUrl; nothing here loads it from the URL.
	 */
	private Bitmap imageBitmap;
	
	public ContactDetail() {
		contactName = "";
		imageBitmapUrl = "";
		imageBitmap = null;
	}

	
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	
	public String getImageBitmapUrl() {
		return imageBitmapUrl;
	}
	public void setImageBitmapUrl(String imageBitmapUrl) {
		this.imageBitmapUrl = imageBitmapUrl;
	}
	public Bitmap getImageBitmap() {
		return imageBitmap;
	}
	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	
	
	
	
}
