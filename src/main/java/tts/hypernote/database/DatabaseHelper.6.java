package tts.hypernote.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.ContactsContract;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.dataModels.NoteText;
import tts.hypernote.dataModels.Phonebook;
import tts.hypernote.dataModels.RecordText;
import tts.hypernote.utilities.ChangeDateFormat;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.hypernote.utilities.Utilities;
import tts.lib.numberformat.PhoneNumberUtility;

/**
 * This helper reads and writes the app's own tables (notes, recordings, contacts and
 * phone_numbers) and copies device contacts into them.
 */
public class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * This context is needed for the content resolver, preferences and number formatting, so it
     * must be set before these methods run.
     */
    private Context mContext;
	
	/**
     * Getting the details of a single note link
     *
	 * @param noteLinkId
     */
    public Note getNoteDetails(int noteLinkId) { 
        SQLiteDatabase db = this.getReadableDatabase();
        Note note = new Note();
        NoteText noteText = new NoteText();
        
        note.setType('N');
        
        // The four-way join yields a row only when the link's number also exists in phone_numbers
        // for the same contact; otherwise the loop body never runs.
        String selectContactsQuery = "SELECT  " +
        		"notes_contacts.id, note_id, uri_id, " +
        		"contact_no, status, " +
        		"full_number, phonebook_id, " + 
        		"notes, updated_date, " + 
        		"reminder_date, reminder_status" +
        		" FROM notes_contacts" +
				", hypernote_notes, " +
				"contacts, phone_numbers" + 
				" WHERE notes_contacts.id = " + noteLinkId +
				" AND note_id = hypernote_notes.id" + 
				" AND notes_contacts.uri_id = " + 
				"contacts.id" +
				" AND notes_contacts.uri_id = " + 
				"phone_numbers.contact_id" + 
				" AND notes_contacts.contact_no" +
				" = phone_numbers.number";
        
        Cursor contactsCursor = db.rawQuery(selectContactsQuery, null);
        try{
            // On no match or any exception, the note comes back with only type 'N' set and no
            // NoteText attached.
            if (contactsCursor.moveToFirst()) {
	             StringBuilder searchString = new StringBuilder();
	             PhoneNumberUtility pn = new PhoneNumberUtility();
	             do {               
	                 note.setRecentNote(contactsCursor.getString(contactsCursor.getColumnIndex("notes")));
	                 searchString.append(note.getRecentNote());
	                 note.setNoteContactlinkId(contactsCursor.getInt(contactsCursor.getColumnIndex("id")));
	                 note.setNoteId(contactsCursor.getInt(contactsCursor.getColumnIndex("note_id")));
                     note.setContactURIId(contactsCursor.getString(contactsCursor.getColumnIndex("uri_id")));
                     note.setStatus(contactsCursor.getInt(contactsCursor.getColumnIndex("status")));
                     String phonebookId = contactsCursor.getString(contactsCursor.getColumnIndex("phonebook_id"));
                     String fullPhoneNumber = contactsCursor.getString(contactsCursor.getColumnIndex("full_number"));

		             if(phonebookId != null && !phonebookId.equals("")){
		            	 Contact contact = new Contact();
		            	 contact = ContactDetailsSingleton.getInstance().getContactDetail(phonebookId);
		            	 note.setContactName(contact.getContactName());
		            	 note.setImageBitmapUrl(contact.getImageBitmapUrl());
		            	 // The search string is tilde-delimited: note text, then
		            	 // "~number~name~date~", then each note and tag for the contact. For
		            	 // example, "hello~5551234~Ann~<date>~" before the appended history.
		            	 searchString.append("~");
		            	 searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("contact_no")));
		            	 searchString.append("~");
		            	 searchString.append(note.getContactName());
		             }
		             else{
		            	 // Numbers with no phonebook entry are keyed as "unknown~" plus the stored
		            	 // number, so contact_no 5551234 gives "unknown~5551234" and such notes
		            	 // are still grouped per number.
		            	 phonebookId = "unknown"+"~"+contactsCursor.getString(contactsCursor.getColumnIndex("contact_no"));
		            	 // With no phonebook entry, the formatted full number stands in for the
		            	 // display name, and no image is set.
		            	 note.setContactName(pn.getFormatedNumber(fullPhoneNumber, mContext));
		            	 note.setImageBitmapUrl("");
		            	 searchString.append("~");
		            	 searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));
		             }
	            
		             note.setPhonebookId(phonebookId);
		             note.setContactNumber(contactsCursor.getString(contactsCursor.getColumnIndex("contact_no")));
		             note.setCreatedTime(contactsCursor.getString(contactsCursor.getColumnIndex("updated_date")));
		             note.setFormatedCreatedTime(ChangeDateFormat.changeDate(contactsCursor.getString(
		            		 contactsCursor.getColumnIndex("updated_date"))));
		             searchString.append("~");
		             searchString.append(ChangeDateFormat.changeDate(contactsCursor.getString(
		            		 contactsCursor.getColumnIndex("updated_date"))));
		             searchString.append("~");
		             note.setSearchString(searchString.toString());
		             // This must run after setContactURIId and setSearchString, because it reads
		             // both and appends to the string built so far.
		             note = getSearchString(note);
		             note.setReminderDate(contactsCursor.getString(contactsCursor.getColumnIndex("reminder_date")));
		             note.setReminderStatus(contactsCursor.getInt(contactsCursor.getColumnIndex("reminder_status")));
		             
		             noteText.setContactId(note.getNoteContactlinkId());
		             noteText.setNoteId(note.getNoteId());
		             noteText.setNote(note.getRecentNote());
		             noteText.setContactNo(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));
		             noteText.setCreatedTime(note.getCreatedTime());
		             noteText.setFormatedCreationTime(ChangeDateFormat.changeDate(
		            		 contactsCursor.getString(
		            				 contactsCursor.getColumnIndex("updated_date"))));
		             noteText.setDeleteStatus(note.getStatus());
		             noteText.setReminderStatus(note.getReminderStatus());
		             
		             note.setNoteText(noteText);
		            
	             } while (contactsCursor.moveToNext());
	         }
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor and database are closed even after an exception; errors are only printed,
			// and whatever was filled in is returned.
			contactsCursor.close();
			db.close();
		}
        return note;   
    }
    
    /**
     * Getting recent recording details by uri id
     * 
     * @param contactURIId
     * @return
     */
    public synchronized Note getRecentRecordingDetails(String contactURIId){
    	 // Select query
        SQLiteDatabase db = this.getReadableDatabase();
        Note note = new Note();
        
        String sqlQuery = "SELECT  " +
        		"recordings_contacts.id" +
				" FROM recordings_contacts" +
				", recordings" +
				" WHERE uri_id" + 
				" = " + contactURIId + 
				" AND record_id = recordings.id" +
				" ORDER BY recordings.id" +
				" DESC LIMIT 1";
			
			Cursor cursor = db.rawQuery(sqlQuery, null);
			// -1 is passed on when no recording is linked to this contact, so getRecordingDetails
			// then usually finds no row and returns a note with only type 'R' set.
			int record_link_id = -1;
			if (cursor.moveToFirst()) {                
                record_link_id = cursor.getInt(cursor.getColumnIndex("id"));
            }
			cursor.close();
			// The database is closed here, and getRecordingDetails opens it again for itself.
			db.close();
			note = getRecordingDetails(record_link_id);
    	return note;
    	
    }
    
    /**
     * Getting recording details
     * @param recordigLinkId
     * @return The note holding the recording.
     */
    public synchronized Note getRecordingDetails(int recordigLinkId){
    	 // Select query
        SQLiteDatabase db = this.getReadableDatabase();
        Note note = new Note();
        RecordText recordText = new RecordText();
        
        // 'R' marks a recording note, where getNoteDetails uses 'N' for a text note.
        note.setType('R');
        
        String selectContactsQuery = "SELECT  " +
        		"recordings_contacts.id, record_id, uri_id, " +
        		"contact_no, status, duration, " +
        		"full_number, phonebook_id, " + 
        		"tag_name, path, updated_date" + 
        		" FROM recordings_contacts" + 
        		", recordings, contacts" + 
        		", phone_numbers" + 
        		" WHERE recordings_contacts.id = " + recordigLinkId + 
        		" AND record_id = recordings.id" + 
        		" AND recordings_contacts.uri_id = " + 
        		"contacts.id" + 
        		" AND recordings_contacts.uri_id = " + 
        		"phone_numbers.contact_id" + 
        		" AND recordings_contacts.contact_no" + 
        		" = phone_numbers.number";
        	
        Cursor contactsCursor = db.rawQuery(selectContactsQuery, null);
        try{
            if (contactsCursor.moveToFirst()) {
	             StringBuilder searchString = new StringBuilder();
	             PhoneNumberUtility pn = new PhoneNumberUtility();
	             do {               
                     note.setRecordContactlinkId(contactsCursor.getInt(contactsCursor.getColumnIndex("id")));
                     note.setContactURIId(contactsCursor.getString(contactsCursor.getColumnIndex("uri_id")));
                     note.setStatus(contactsCursor.getInt(contactsCursor.getColumnIndex("status")));
                     String phonebookId = contactsCursor.getString(contactsCursor.getColumnIndex("phonebook_id"));
                     String fullPhoneNumber = contactsCursor.getString(contactsCursor.getColumnIndex("full_number"));
                     if(phonebookId != null && !phonebookId.equals("")){
	            		 Contact contact = new  Contact();
	            		 contact = ContactDetailsSingleton.getInstance().getContactDetail(phonebookId);
		            	 note.setContactName(contact.getContactName());
		            	 note.setImageBitmapUrl(contact.getImageBitmapUrl());
		            	 searchString.append("~");
		            	 // Recordings put full_number into the search string and the contact
		            	 // number, where notes use contact_no.
		            	 searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));
		            	 searchString.append("~");
		            	 searchString.append(note.getContactName());
                     }
                     else{
                    	 phonebookId = "unknown"+"~"+contactsCursor.getString(contactsCursor.getColumnIndex("contact_no"));
                    	 note.setContactName(pn.getFormatedNumber(fullPhoneNumber, mContext));
		            	 note.setImageBitmapUrl("");
		            	 searchString.append("~");
		            	 searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));
                     }
                     note.setPhonebookId(phonebookId);
                     note.setContactNumber(fullPhoneNumber);
                     note.setTagName(contactsCursor.getString(contactsCursor.getColumnIndex("tag_name")));
                     note.setCreatedTime(contactsCursor.getString(contactsCursor.getColumnIndex("updated_date")));
                     note.setFormatedCreatedTime(ChangeDateFormat.changeDate(contactsCursor.getString(
                    		 contactsCursor.getColumnIndex("updated_date"))));
                     searchString.append("~");
                     searchString.append(ChangeDateFormat.changeDate(contactsCursor.getString(
                    		 contactsCursor.getColumnIndex("updated_date"))));
                     searchString.append("~");
                     
                     note.setSearchString(searchString.toString());
                     note = getSearchString(note);
                     
                     recordText.setContactId(note.getRecordContactlinkId());
                     recordText.setRecordId(contactsCursor.getInt(contactsCursor.getColumnIndex("record_id")));
                     recordText.setTagName(note.getTagName());
                     recordText.setPath(contactsCursor.getString(contactsCursor.getColumnIndex("path")));
                     recordText.setCreatedTime(note.getCreatedTime());
                     recordText.setFormatedCreationTime(ChangeDateFormat.changeDate(
                    		 contactsCursor.getString(
                    				 contactsCursor.getColumnIndex("updated_date"))));
                     recordText.setDeleteStatus(note.getStatus());
                     recordText.setDuration(contactsCursor.getInt(contactsCursor.getColumnIndex("duration")));
                     // The duration column is stored raw as an int and also formatted from its
                     // long value for display.
                     recordText.setFormatedDuration(ChangeDateFormat.getFormatedTime(
                    		 contactsCursor.getLong(contactsCursor.getColumnIndex("duration"))));
                     recordText.setContactNo(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));
                     
                     note.setRecordText(recordText);
                    
	             } while (contactsCursor.moveToNext());
            }
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			contactsCursor.close();
			db.close();
		}
        return note;
    }
    
    /**
     * Appends the contact's notes and recording tags to the note's search string.
     * @param note
     * @return Note
     */
    public Note getSearchString(Note note){
    	SQLiteDatabase db = this.getReadableDatabase();
    	String contactURIId = note.getContactURIId();
        ArrayList<String> notesAndRecordingsList = new ArrayList<String>();
        String SEARCH_KEY = "SEARCH_KEY";
        StringBuilder searchString = new StringBuilder();
        // A null existing search string appends the text "null", since StringBuilder.append treats
        // a null String that way.
        searchString.append(note.getSearchString());
        
        // UNION ALL keeps duplicate note texts and tags, and the outer ORDER BY puts the newest
        // notes and recordings first across both tables.
        String getSearchStringQuery = "SELECT " + SEARCH_KEY + " FROM ( SELECT  notes AS " + SEARCH_KEY +
				", updated_date FROM notes_contacts, hypernote_notes" +
				" WHERE notes_contacts.uri_id = " + contactURIId +
				" AND note_id = hypernote_notes.id" +
				" UNION ALL" +
				" SELECT  tag_name AS " + SEARCH_KEY + 
				", updated_date FROM recordings_contacts, recordings" +
				" WHERE recordings_contacts.uri_id = " + contactURIId +
				" AND record_id = recordings.id" +
				" ) ORDER BY  updated_date DESC";
			
			Cursor searchStringCursor = db.rawQuery(getSearchStringQuery, null);
			if (searchStringCursor.moveToFirst()) {    
				do{
					searchString.append("~");
					searchString.append(searchStringCursor.getString(
							searchStringCursor.getColumnIndex(SEARCH_KEY)));
					notesAndRecordingsList.add(searchStringCursor.getString(
							searchStringCursor.getColumnIndex(SEARCH_KEY)));
				}while(searchStringCursor.moveToNext());
            }
			searchStringCursor.close();
			db.close();
			
		note.setSearchString(searchString.toString());
		note.setNotesList(notesAndRecordingsList);
    	return note;
    }
    
    
    /**
	 * Inserting all device contacts and their phone numbers
	 */
	 private synchronized void insertAllContacts(SQLiteDatabase db) {
		  
			// These values are overwritten for each phone row and are not reset between rows.
			String phoneNumber ="";
			String fullphoneNumber ="";
			String phonebookId ="";

			Cursor cursor = null;
			int sdk_version = Build.VERSION.SDK_INT;
			try {
				ContentResolver mContentResolver = mContext.getContentResolver();
				cursor = mContext.getContentResolver().query(
						ContactsContract.RawContacts.CONTENT_URI, 
						new String[]{
						ContactsContract.RawContacts._ID,
						ContactsContract.RawContacts.VERSION,
						ContactsContract.RawContacts.DIRTY,
						ContactsContract.RawContacts.DELETED,
						ContactsContract.RawContacts.CONTACT_ID,
						ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
						}, null, null, null);
				
				// This maps raw contact _ID to its sync fields, so each phone row can be matched
				// through RAW_CONTACT_ID.
				HashMap<Integer, Phonebook> device_map = new HashMap<Integer, Phonebook>();
				if (cursor.moveToFirst()) {
					do {
						Phonebook phonebook = new Phonebook();
						phonebook.set_id(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts._ID)));
						phonebook.setVersion(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.VERSION)));
						phonebook.setDirty(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.DIRTY)));
						phonebook.setDeleted(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.DELETED)));
						phonebook.setContact_id(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID)));
						phonebook.setDisplay_name(cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY)));
						device_map.put(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts._ID)), phonebook);
					}while(cursor.moveToNext());
				}
					
				// The first cursor is closed before it is reused, because the finally block closes
				// only the last cursor it holds.
				cursor.close();
				
				// PHOTO_URI exists only from API 11 onward, so older devices read PHOTO_ID instead
				// and have no HAS_PHONE_NUMBER filter.
				if(sdk_version >= 11)
					cursor = mContentResolver.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
				            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
				            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
				            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				            ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
				            ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > ? ",
				            new String[]{"0"}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
				else
					cursor = mContentResolver.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
				            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
				            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				            ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
				            null,
				            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
				        	
				HashSet<String> phoneNumberSet = new HashSet<String>();
				HashMap<String, String> contactIdsMap = new HashMap<String, String>();
				// The cursor starts before the first row, so moveToNext alone visits every row.
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						fullphoneNumber = cursor.getString(cursor.getColumnIndex(
								ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Null or blank numbers, and those containing * or #, are skipped and
						// never stored.
						if(fullphoneNumber != null && !fullphoneNumber.contains("*") && (!fullphoneNumber.contains("#")) && 
								(!fullphoneNumber.trim().equals(""))){
							phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(fullphoneNumber);
							phonebookId = cursor.getString(cursor.getColumnIndex(
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
							// Each number is stored only once per phonebook contact
							if(phoneNumberSet.add(phoneNumber+"~"+phonebookId)){
								ContentValues values;
								long lastInsertedId;
								// Only the first number seen for a phonebook id creates a contacts
								// row; later numbers reuse that row id from contactIdsMap, so
								// every phone_numbers row for one contact points at a single
								// contacts row.
								if(!contactIdsMap.containsKey(phonebookId)){
									values = new ContentValues();
									values.put("phonebook_id", phonebookId);
									values.put("display_name", cursor.getString(
										cursor.getColumnIndex(
											ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
									
									if(sdk_version >= 11)
										values.put("photo_uri", cursor.getString(cursor.getColumnIndex(
											ContactsContract.CommonDataKinds.Phone.PHOTO_URI)));
									else{
										// On older devices an image URI is built from the
										// phonebook id only when a photo id exists; otherwise the
										// stored photo_uri is null.
										if(cursor.getString(cursor.getColumnIndex(
											ContactsContract.CommonDataKinds.Phone.PHOTO_ID)) != null)
											values.put("photo_uri", Utilities.getImageUri(phonebookId) );
										else
											values.put("photo_uri", cursor.getString(cursor.getColumnIndex(
													ContactsContract.CommonDataKinds.Phone.PHOTO_ID)));
									}
									
									// version, dirty, deleted and _id are copied only when the raw
									// contact was found in the first query; otherwise those
									// columns are left out of the insert.
									if(device_map.containsKey(cursor.getInt(cursor.getColumnIndex(
													ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID)))){
										Phonebook phonebook = device_map.get(cursor.getInt(cursor.getColumnIndex(
														ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID)));
										values.put("version", phonebook.getVersion());
										values.put("dirty", phonebook.getDirty());
										values.put("deleted", phonebook.getDeleted());
										values.put("_id", phonebook.get_id());
									}
									
									// Inserting Row
									lastInsertedId = db.insert("contacts", null, values);
									String contactURIId = String.valueOf(lastInsertedId);
									contactIdsMap.put(phonebookId, contactURIId);
									
									values = new ContentValues();
									values.put("contact_id", lastInsertedId);
									values.put("number", phoneNumber);
									values.put("full_number", fullphoneNumber);
									// Inserting Row
									db.insert("phone_numbers", null, values);
								}
								else{
									lastInsertedId = Long.parseLong(contactIdsMap.get(phonebookId));
									values = new ContentValues();
									values.put("contact_id", lastInsertedId);
									values.put("number", phoneNumber);
									values.put("full_number", fullphoneNumber);
									// Inserting Row
									db.insert("phone_numbers", null, values);
								}
							}
						}
					}
				}
					
			Utilities utilities = new Utilities(mContext);
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("HyperNote", 0);
			SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
			// The contact versions are saved only after the import finishes; an exception skips
			// this, and no snapshot is written for that run.
			prefsEditor.putString("contact_versions", utilities.getCurrentContatcsVersions());
			prefsEditor.commit();
			
		} catch (Exception e) {
		e.printStackTrace();
		}finally{
		/** close the cursor if its not null */
		if (cursor != null) {
		cursor.close();
		}
		}
	}
	 
	/**
	 * Getting all contacts with their phone numbers, keyed by phonebook id
	 * @return
	 */
	public Map<String,Contact> getAllContacts(){
		//Getting Readable database 
    	SQLiteDatabase db = this.getReadableDatabase();
    	Map<String,Contact> contactsMap = new HashMap<String, Contact>();
        
        // Select query
        String getContactsQuery = "SELECT contacts.id , phonebook_id , "
        		+ "display_name, photo_uri" + 
				", number" +
				" FROM contacts" + 
				" , phone_numbers WHERE contacts.id" +
				" = phone_numbers.contact_id";
		Cursor contactsCursor = db.rawQuery(getContactsQuery, null);
		try{
	        // Looping through all rows and adding to list
			if (contactsCursor.moveToFirst()) {
					do {
						String phonebookId = contactsCursor.getString(
								contactsCursor.getColumnIndex("phonebook_id"));
						// Rows without a phonebook id are left out of the map entirely.
						if(phonebookId != null && !phonebookId.equals("")){
							StringBuilder searchString = new StringBuilder();
							ArrayList<String> contactNumbers = new ArrayList<String>();
							// There is one Contact per phonebook id: the first row sets the name,
							// image and contacts.id, and later rows only add numbers. For example,
							// two numbers give the search string "Ann~111~222".
							if(!contactsMap.containsKey(phonebookId)){
								Contact contact = new Contact();
								contact.setContactURIId(contactsCursor.getString(contactsCursor.getColumnIndex("id")));
								contact.setPhonebookId(phonebookId);
								contact.setContactName(contactsCursor.getString(contactsCursor.getColumnIndex("display_name")));
								contact.setImageBitmapUrl(contactsCursor.getString(contactsCursor.getColumnIndex("photo_uri")));
								contactNumbers.add(contactsCursor.getString(contactsCursor.getColumnIndex("number")));
								contact.setContactNumbers(contactNumbers);
								searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("display_name")));
								searchString.append("~");
								searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("number")));
								contact.setSearchString(searchString.toString());
								contactsMap.put(phonebookId, contact);
							}else{
								Contact contact = contactsMap.get(phonebookId);
								ArrayList<String> contactNumbers1 = contact.getContactNumbers();
								contactNumbers1.add(contactsCursor.getString(contactsCursor.getColumnIndex("number")));
								searchString.append(contact.getSearchString());
								searchString.append("~");
								searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("number")));
								contact.setContactNumbers(contactNumbers1);
								contact.setSearchString(searchString.toString());
							}
							
						}
					} while (contactsCursor.moveToNext());
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				contactsCursor.close();
				db.close();
			}
        return contactsMap;  
	}
	
	
	public ArrayList<String> getContancNumbersByName(String searchString){
		//Getting Readable database 
    	SQLiteDatabase db = this.getReadableDatabase();  
    	ArrayList<String> contactNumbers = new ArrayList<String>();
        // Select query
    	String getContactURIIdQuery = "SELECT number" +
				" FROM contacts" + 
				" , phone_numbers WHERE contacts.id" +
				" = phone_numbers.contact_id AND display_name" + 
				" LIKE ?";
		// The name is a bound argument wrapped in % on both sides, so it matches any substring of
		// display_name; % or _ typed by the user also act as wildcards, and an empty string
		// matches every non-null name.
		Cursor contactsCursor = db.rawQuery(getContactURIIdQuery, new String[]{"%"+searchString+"%"});
		try{
	        // Looping through all rows and adding to list
			if (contactsCursor.moveToFirst()) {
					do {
						contactNumbers.add(contactsCursor.getString(contactsCursor.getColumnIndex("number")));
					} while(contactsCursor.moveToNext());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			contactsCursor.close();
			db.close();
		}
	 
        return contactNumbers;  
	}
	
	
}
