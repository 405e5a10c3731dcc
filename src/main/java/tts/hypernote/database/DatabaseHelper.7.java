package tts.hypernote.database;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import tts.hypernote.dataModels.Phonebook;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.lib.numberformat.PhoneNumberUtility;

public class DatabaseHelper extends SQLiteOpenHelper {

	private Context mContext;
	
	public Map<String, String> getContactNumbersMap() {
		SQLiteDatabase db = getReadableDatabase();
		Map<String, String> contactNumbersMap = new HashMap<String, String>();
		// Keys are the normalized number column, not full_number.
		String getContactURIIdQuery = "select contacts.id , phonebook_id, number FROM contacts , phone_numbers WHERE contacts.id = phone_numbers.contact_id ORDER BY _id";
		Cursor contactsCursor = db.rawQuery(getContactURIIdQuery, null);
		try {
			if (contactsCursor.moveToFirst()) {
				do {
					 String phonebookId = contactsCursor.getString(contactsCursor.getColumnIndex("phonebook_id"));
					 String phoneNumber = contactsCursor.getString( contactsCursor.getColumnIndex("number"));
					// Only numbers linked to a phonebook contact are mapped. When several contacts
					// hold the same number, the first in _id order wins.
					if((!contactNumbersMap.containsKey(phoneNumber)) && (phonebookId != null ) && (!phonebookId.equals(""))){
						contactNumbersMap.put(phoneNumber,contactsCursor.getString(contactsCursor.getColumnIndex("phonebook_id")));
					}
				} while (contactsCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			contactsCursor.close();
			db.close();
		}
		return contactNumbersMap;
	}

	public ArrayList<String> getContactNumbers(String contactURIId) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> contactNumbers = new ArrayList<String>();
		 // Integer.parseInt runs before the try block, so a non-numeric id throws
		 // NumberFormatException to the caller. Errors inside the try are swallowed and return the
		 // numbers read so far.
		 String getContactNumbersQuery = "SELECT * FROM phone_numbers WHERE contact_id = "+Integer.parseInt(contactURIId)+"";
		Cursor contactsNumbersCursor = db.rawQuery(getContactNumbersQuery,null);
		try {
			if (contactsNumbersCursor.moveToFirst()) {
				do {
					contactNumbers.add(contactsNumbersCursor.getString(contactsNumbersCursor.getColumnIndex("full_number")));
				} while (contactsNumbersCursor.moveToNext());
			}
		} catch (Exception e) {
			
		} finally {
			contactsNumbersCursor.close();
			db.close();
		}
		return contactNumbers;
	}
	
	public ArrayList<String> getContactUniqueNumbers(String contactURIId) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> contactNumbers = new ArrayList<String>();
		 String getContactNumbersQuery = "SELECT * FROM phone_numbers WHERE contact_id = "+Integer.parseInt(contactURIId)+"";
		Cursor contactsNumbersCursor = db.rawQuery(getContactNumbersQuery,null);
		try {
			if (contactsNumbersCursor.moveToFirst()) {
				do {
					// number is the normalized form written through PhoneNumberFormatter, the same
					// form the sync lookups match on.
					contactNumbers.add(contactsNumbersCursor.getString(contactsNumbersCursor.getColumnIndex("number")));
				} while (contactsNumbersCursor.moveToNext());
			}
		} catch (Exception e) {
			
		} finally {
			contactsNumbersCursor.close();
			db.close();
		}
		return contactNumbers;
	}
	
	public ArrayList<String> getContactFormattedNumbers(String contactURIId) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> contactNumbers = new ArrayList<String>();
		PhoneNumberUtility pn = new PhoneNumberUtility();
		String getContactNumbersQuery = "SELECT * FROM phone_numbers WHERE contact_id = "+Integer.parseInt(contactURIId)+"";
		Cursor contactsNumbersCursor = db.rawQuery(getContactNumbersQuery,null);
		try {
			if (contactsNumbersCursor.moveToFirst()) {
				do {
					contactNumbers.add(pn.getFormatedNumber(contactsNumbersCursor.getString(contactsNumbersCursor.getColumnIndex("full_number")),mContext));
				} while ((contactsNumbersCursor.moveToNext()));
			}
		} catch (Exception e) {
			
		} finally {
			contactsNumbersCursor.close();
			db.close();
		}
		return contactNumbers;
	}
	
	

	/** Insert new Contact */

	public synchronized String insertNewContactURIId(String fullphoneNumber) {
		SQLiteDatabase db = getWritableDatabase();
		String contactURIId = "";
		try {
			ContentValues phonebookLinks = new ContentValues();
			String phoneNumber = fullphoneNumber;
			phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(phoneNumber);
			phonebookLinks.put("phonebook_id", "");
			phonebookLinks.put("display_name", "");
			phonebookLinks.put("photo_uri", "");
			phonebookLinks.put("version", -1);
			phonebookLinks.put("dirty", -1);
			phonebookLinks.put("deleted", -1);
			phonebookLinks.put("_id",-1);
			long lastInsertContactId = db.insert("contacts", null, phonebookLinks);
			contactURIId = String.valueOf(lastInsertContactId);

			ContentValues phonenumberLinks = new ContentValues();
			phonenumberLinks.put("contact_id", lastInsertContactId);
			// number is the normalized form used for matching; full_number keeps the number as
			// given.
			phonenumberLinks.put("number",phoneNumber);
			phonenumberLinks.put("full_number",fullphoneNumber);
			db.insert("phone_numbers", null, phonenumberLinks);
			} catch(Exception e ){
			e.printStackTrace();
		} finally{
			db.close();
		}
		return contactURIId;
	}
	
	
	
	/**
	 * Keyed by _id, the device raw contact id, the same key device_map uses in contact_sync.
	 * AppContactID holds the local contacts.id referenced by phone_numbers and the notes tables.
	 */
	public HashMap<Integer,Phonebook> getAppContacts(){
		SQLiteDatabase sqlite = this.getReadableDatabase();
		// Excludes placeholders from insertNewContactURIId, which store _id -1.
		String sql = "SELECT * FROM contacts where _id != -1";
		Cursor cursor = sqlite.rawQuery(sql, null);
		HashMap<Integer,Phonebook> hypernote_map = new HashMap<Integer,Phonebook>();
		if (cursor.moveToFirst()) {
			do {
				Phonebook phonebook = new Phonebook();
				phonebook.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				phonebook.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
				phonebook.setDirty(cursor.getInt(cursor.getColumnIndex("dirty")));
				phonebook.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")));
				phonebook.setContact_id(cursor.getInt(cursor.getColumnIndex("phonebook_id")));
				phonebook.setDisplay_name(cursor.getString(cursor.getColumnIndex("display_name")));
				phonebook.setAppContactID(cursor.getInt(cursor.getColumnIndex("id")));
				hypernote_map.put(cursor.getInt(cursor.getColumnIndex("_id")), phonebook);
			} while (cursor.moveToNext());
		}

		cursor.close();
		sqlite.close();
		return hypernote_map;
	}
	
	
	/**
	 * Reconciles local contacts with the device phonebook in three passes: new, edited, then
	 * deleted. Local contacts whose phonebook_id is null or empty are unlinked placeholders. Each
	 * pass adopts, merges into or recreates such placeholders so that notes and recordings, keyed
	 * by uri_id (the local contacts.id stored as text), stay attached to a number.
	 */
	public void contact_sync(HashMap<Integer,ArrayList<String>> numbersMap,ArrayList<Integer> new_contact,ArrayList<Integer> delete_contact,ArrayList<Integer> edit_contact,HashMap<Integer,Phonebook> device_map,HashMap<Integer,Phonebook> hypernote_map){
		SQLiteDatabase db = getWritableDatabase();
		Iterator<Integer> itr;
		if(new_contact != null && new_contact.size() > 0){
			itr = new_contact.iterator();
		while (itr.hasNext()) {
				Integer raw_contact_id = itr.next();
				Phonebook phonebook = device_map.get(raw_contact_id);
				ArrayList<String> number_list = numbersMap.get(raw_contact_id);
				if(number_list != null){
				Iterator<String> itr2 = number_list.iterator();
				long lastInsertContactId = 0;
				while (itr2.hasNext()){
					String fullphoneNumber = itr2.next();
					String phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(fullphoneNumber);
					// Matches only unlinked placeholders holding this normalized number.
					String sql = "select contact_id , phonebook_id, display_name from contacts, phone_numbers where contacts.id = contact_id and number = ?  and (phonebook_id is null or phonebook_id == '')";
					Cursor cur = db.rawQuery(sql, new String[] { phoneNumber });
				if(cur.getCount() == 0){
					// 0 means no local contact has been chosen yet for this device contact. The
					// first number either inserts one here or adopts a placeholder below, and
					// every later number joins it. This relies on 0 never being a contacts row id.
					if(lastInsertContactId == 0 ){
					ContentValues phonebookLinks = new ContentValues();
					phonebookLinks.put("phonebook_id", phonebook.getContact_id());
					phonebookLinks.put("display_name", phonebook.getDisplay_name());
					phonebookLinks.put("photo_uri", phonebook.getPhotoURI());
					phonebookLinks.put("version", phonebook.getVersion());
					phonebookLinks.put("dirty", phonebook.getDirty());
					phonebookLinks.put("deleted", phonebook.getDeleted());
					phonebookLinks.put("_id", phonebook.get_id());
					lastInsertContactId = db.insert("contacts", null, phonebookLinks);
					}
					ContentValues phonenumberLinks = new ContentValues();
					phonenumberLinks.put("contact_id", lastInsertContactId);
					phonenumberLinks.put("number",phoneNumber);
					phonenumberLinks.put("full_number",fullphoneNumber);
					db.insert("phone_numbers", null, phonenumberLinks);
				}else{
					if ((cur.moveToFirst())) {
						do {
							// The first placeholder found is adopted. Its row keeps its id, so its
							// numbers, notes and recordings need no moving, and it gets the device
							// fields that make it linked.
							if(lastInsertContactId == 0 ){
							lastInsertContactId = cur.getInt(0);
							ContentValues phonebookLinks = new ContentValues();
							phonebookLinks.put("phonebook_id", phonebook.getContact_id());
							phonebookLinks.put("display_name", phonebook.getDisplay_name());
							phonebookLinks.put("photo_uri", phonebook.getPhotoURI());
							phonebookLinks.put("version", phonebook.getVersion());
							phonebookLinks.put("dirty", phonebook.getDirty());
							phonebookLinks.put("deleted", phonebook.getDeleted());
							phonebookLinks.put("_id", phonebook.get_id());
							db.update("contacts", phonebookLinks, "id = " + cur.getInt(0), null);
							}else{
							ContentValues phonenumberLinks = new ContentValues();
							phonenumberLinks.put("contact_id", lastInsertContactId);
							db.update("phone_numbers", phonenumberLinks, "contact_id = "+ cur.getInt(0) + " AND number = ?", new String[] { phoneNumber });
							ContentValues notelinks = new ContentValues();
							notelinks.put("uri_id", String.valueOf(lastInsertContactId));
							db.update("notes_contacts", notelinks, "uri_id = '"+cur.getInt(0)+"'  AND contact_no = ?", new String[] { phoneNumber });
							ContentValues recordlinks = new ContentValues();
							recordlinks.put("uri_id", String.valueOf(phonebook.getAppContactID()));
							db.update("recordings_contacts", recordlinks, "uri_id = '"+cur.getInt(0)+"'  AND contact_no = ?", new String[] { phoneNumber });
							}
							} while (cur.moveToNext());
						}
						}	
					cur.close();
				}		
			}
		}
		}
		if(edit_contact != null && edit_contact.size() > 0){
			itr = edit_contact.iterator();
			while (itr.hasNext()) {
				Integer raw_contact_id = itr.next();
				ArrayList<String> number_list = numbersMap.get(raw_contact_id);
				Phonebook phonebook = device_map.get(raw_contact_id);
				ContentValues phonebookLinks = new ContentValues();
				phonebookLinks.put("display_name", phonebook.getDisplay_name());
				phonebookLinks.put("photo_uri", phonebook.getPhotoURI());
				phonebookLinks.put("version", phonebook.getVersion());
				phonebookLinks.put("dirty", phonebook.getDirty());
				phonebookLinks.put("deleted", phonebook.getDeleted());
				phonebookLinks.put("_id", phonebook.get_id());
				// Linked rows are found by phonebook_id, the device contact id. phonebook_id
				// itself is not rewritten.
				db.update("contacts", phonebookLinks, "phonebook_id = " + phonebook.getContact_id(), null);
				Phonebook phonebook1 = hypernote_map.get(raw_contact_id);
				ArrayList<String> formated_number_list = new ArrayList<String>();
				Iterator<String> itr2;
				if(number_list != null){
				 itr2 = number_list.iterator();
				while (itr2.hasNext()){
					formated_number_list.add(PhoneNumberFormatter.getFormattedPhoneNumber(itr2.next()));
				}
				}
				
				// phonebook1 comes from hypernote_map under the same raw contact id. It supplies
				// the local contacts.id whose stored numbers are compared.
				String sql = "select id , number from phone_numbers where contact_id = "+phonebook1.getAppContactID();
				Cursor cur_sql = db.rawQuery(sql, null);
				ArrayList<String> hy_number_list = new ArrayList<String>();
				if ((cur_sql.moveToFirst())) {
					do {
						hy_number_list.add( cur_sql.getString(1));
						// A stored number no longer on the device is dropped, and its notes and
						// recordings move to the device's first listed number. When the device
						// lists no numbers, stored numbers are kept untouched.
						if(!formated_number_list.contains(cur_sql.getString(1)) && formated_number_list.size() > 0){
							
						// This join reaches call-log links through notes_contacts.contact_no. It
						// must run before the update below rewrites contact_no; after that it
						// would find nothing for the old number.
						String call_log_note = "SELECT log.call_log_note_rec_id, log.call_log_note_rec_cllink_id FROM notes_contacts as note, "
				    						+"call_log_notes_recordings as log  where note.id = log.call_log_note_rec_link_id and  note.uri_id = '"+phonebook1.getAppContactID()
				    						+"' and note.contact_no = ?";
						Cursor call_Log_cur = db.rawQuery(call_log_note, new String[] { cur_sql.getString(1) });
						if ((call_Log_cur.moveToFirst())) {
							do {
								// Call-log links of the dropped number are removed, and their
								// call_logs rows get note_flag 0.
								db.delete("call_log_notes_recordings", "call_log_note_rec_id = "+call_Log_cur.getInt(0),null);
								ContentValues notelinks = new ContentValues();
								notelinks.put("note_flag", 0);
								db.update("call_logs", notelinks, "android_database_id = " + call_Log_cur.getInt(1),null);
							}while(call_Log_cur.moveToNext());
						}
						call_Log_cur.close();
								
							ContentValues notelinks = new ContentValues();
							notelinks.put("contact_no",formated_number_list.get(0));
							db.update("notes_contacts", notelinks,"uri_id = '"+phonebook1.getAppContactID()+"' AND contact_no = ?", new String[] { cur_sql.getString(1) });
							ContentValues recordlinks = new ContentValues();
							recordlinks.put("contact_no",formated_number_list.get(0));
							db.update("recordings_contacts", recordlinks,"uri_id = '"+phonebook1.getAppContactID()+"' AND contact_no = ?", new String[] { cur_sql.getString(1) });
							db.delete("phone_numbers","contact_id = "+phonebook1.getAppContactID()+" AND number = ?", new String[] { cur_sql.getString(1) });
					}
				}while(cur_sql.moveToNext());
				}
				cur_sql.close();
				 itr2 = number_list.iterator();
				while (itr2.hasNext()) {
				String fullphoneNumber = itr2.next();
				String phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(fullphoneNumber);
				// Only device numbers not yet stored for this contact are added.
				if(!hy_number_list.contains(phoneNumber)){
				String num_sql = "select contact_id , phonebook_id, display_name from contacts, phone_numbers where contacts.id = contact_id and number = ?  and (phonebook_id is null or phonebook_id == '')";
				
				Cursor cur = db.rawQuery(num_sql, new String[] { phoneNumber });
				if (cur.getCount() == 0){
					ContentValues phonenumberLinks = new ContentValues();
					phonenumberLinks.put("contact_id", phonebook1.getAppContactID());
					phonenumberLinks.put("number",phoneNumber);
					phonenumberLinks.put("full_number",fullphoneNumber);
					db.insert("phone_numbers", null, phonenumberLinks);
				}else{
					// A placeholder already holding this number is absorbed whole. All of its
					// numbers, notes and recordings move to this contact, not only the matching
					// number.
					if ((cur.moveToFirst())) {
						String old_contact_id = cur.getString(0);
						do {
							ContentValues phonenumberLinks = new ContentValues();
							phonenumberLinks.put("contact_id", phonebook1.getAppContactID());
							db.update("phone_numbers", phonenumberLinks, "contact_id = "+ old_contact_id, null);
							ContentValues notelinks = new ContentValues();
							notelinks.put("uri_id", String.valueOf(phonebook1.getAppContactID()));
							db.update("notes_contacts", notelinks, "uri_id = '"+old_contact_id+"'", null);
							ContentValues recordlinks = new ContentValues();
							recordlinks.put("uri_id", String.valueOf(phonebook1.getAppContactID()));
							db.update("recordings_contacts", recordlinks, "uri_id = '"+old_contact_id+"'", null);
							} while (cur.moveToNext());
						}
						}	
					cur.close();
				}		
			}
		}
		}
		if(delete_contact != null && delete_contact.size() > 0){
			itr = delete_contact.iterator();
			while (itr.hasNext()) {
				Integer raw_contact_id = itr.next();
				String sql = "SELECT N.number,  N.full_number, N.contact_id FROM contacts as C, phone_numbers as N  where C.id = N.contact_id and C._id = "+raw_contact_id;
				Cursor cur = db.rawQuery(sql, null);
				if ((cur.moveToFirst())) {
					do {
						String num_sql = "select contact_id , phonebook_id, display_name from contacts, phone_numbers where contacts.id = contact_id and number = ?  and (phonebook_id is null or phonebook_id == '')";
						Cursor num_cur = db.rawQuery(num_sql, new String[] { cur.getString(0) });
						// No placeholder holds this number, so a fresh unlinked contact is made
						// for it. The number, notes and recordings move there and stay reachable
						// after the contact row below is deleted.
						if (num_cur.getCount() == 0){
							ContentValues phonebookLinks = new ContentValues();
							phonebookLinks.put("phonebook_id", "");
							phonebookLinks.put("photo_uri", "");
							phonebookLinks.put("display_name", "");
							phonebookLinks.put("version", "");
							phonebookLinks.put("dirty", "");
							phonebookLinks.put("deleted", "");
							phonebookLinks.put("_id", "");
							long lastInsertContactId =  db.insert("contacts", null, phonebookLinks);
							ContentValues phonenumberLinks = new ContentValues();
							phonenumberLinks.put("contact_id", lastInsertContactId);
							db.update("phone_numbers", phonenumberLinks, "contact_id = "+ cur.getInt(2) + " AND number = ?", new String[] { cur.getString(0) });
							ContentValues notelinks = new ContentValues();
							notelinks.put("uri_id", lastInsertContactId);
							db.update("notes_contacts", notelinks, "uri_id = '"+cur.getInt(2)+"' AND contact_no = ?", new String[] { cur.getString(0) });
							ContentValues recordlinks = new ContentValues();
							recordlinks.put("uri_id", lastInsertContactId);
							db.update("recordings_contacts", recordlinks, "uri_id = '"+cur.getInt(2)+"' AND contact_no = ?", new String[] { cur.getString(0) });
							} else{
							num_cur.moveToFirst();
							do {
								ContentValues notelinks = new ContentValues();
								notelinks.put("uri_id", num_cur.getString(0));
								db.update("notes_contacts", notelinks, "uri_id = '"+cur.getInt(2)+"' AND contact_no = ?", new String[] { cur.getString(0) });
								ContentValues recordlinks = new ContentValues();
								recordlinks.put("uri_id", num_cur.getString(0));
								db.update("recordings_contacts", recordlinks, "uri_id = '"+cur.getInt(2)+"' AND contact_no = ?", new String[] { cur.getString(0) });
								db.delete("phone_numbers", "contact_id = '"+cur.getInt(2)+"' AND number = ?", new String[] { cur.getString(0) });
							} while (num_cur.moveToNext());
						}
						num_cur.close();
					} while (cur.moveToNext());
				}
				cur.close();
				// Runs last, after every number of this contact has been moved off or removed.
				db.delete("contacts", "_id = "+raw_contact_id, null);
			}
		}
		db.close();
	}
}
