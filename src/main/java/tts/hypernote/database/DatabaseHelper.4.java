package tts.hypernote.database;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import tts.hypernote.dataModels.Note;
import tts.hypernote.dataModels.NoteText;
import tts.hypernote.services.CallLogObsever;
import tts.hypernote.utilities.ChangeDateFormat;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.CustomApplication;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.lib.numberformat.PhoneNumberUtility;

/**
 * Stores notes, recordings, contact links and reminder state. Methods that take no database open
 * one and close it before returning. Methods given a database use it and leave closing to the
 * caller.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private Context mContext;
	
	/**
	 * Returns the android database id and the note flag of the latest call log
	 * entry for the given formatted number, or an empty list if there is none.
	 * */
	public synchronized ArrayList<Integer> getLatestInsertedCallLog(String formatedNum,SQLiteDatabase db) {

		// Index 0 holds android_database_id and index 1 holds note_flag. Callers must check the
		// size before reading.
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		String selectQuery = "SELECT  android_database_id, note_flag FROM call_logs WHERE call_format_num = ?"
				+ " ORDER BY call_date_time DESC LIMIT 1";

		Cursor cursor = null;

		try {
			// a null number is matched as the text "null"
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(formatedNum) });
			// LIMIT 1 means at most one row, the one with the latest call_date_time.
			if (cursor.moveToNext()) {
				tempList.add(0, cursor.getInt(cursor
						.getColumnIndex("android_database_id")));
				tempList.add(1,cursor.getInt(cursor
						.getColumnIndex("note_flag")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return tempList;
	}


	/**
	 * Insert Record & Contact Details
	 * 
	 * @return true if the record was inserted, else false
	 * */
	public synchronized boolean insertRecord(Note note, String mbNum) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Any exception in the steps below is swallowed and leaves this false. Rows written before
		// the failure stay in place.
		Boolean successStaus = false;
		try {
			ContentValues record_values = new ContentValues();
			String currentDate = note.getCreatedTime();
			record_values.put("tag_name", note.getTagName());
			record_values.put("path", note.getPath());
			record_values.put("updated_date", currentDate);
			record_values.put("duration", note.getDuration());
			// The recording row is inserted first because its generated id becomes record_id of
			// the link row.
			long lastInsertRecordId = db
					.insert("recordings", null, record_values);
	
			ContentValues contact_values = new ContentValues();
			contact_values.put("record_id", lastInsertRecordId);
			contact_values.put("uri_id", note.getContactURIId());
			String contactNumber = note.getContactNumber();
			contactNumber = PhoneNumberFormatter.getFormattedPhoneNumber(contactNumber);
			contact_values.put("contact_no", contactNumber);
			long lastInsertRLinkId = db.insert("recordings_contacts", null,
					contact_values);
			
			String recKey = PhoneNumberFormatter.getFormattedPhoneNumber(mbNum);
			String tempText;
			if(CallLogObsever.recLinkMap.containsKey(recKey))
			{
				tempText = CallLogObsever.recLinkMap.get(recKey);
				tempText = tempText+" , "+lastInsertRLinkId;
			}
			else
			{
				tempText = ""+lastInsertRLinkId;
			}
			// Link ids build up per formatted number as one string joined by " , ". If "12" is
			// already stored and the new link id is 15, the entry becomes "12 , 15".
			CallLogObsever.recLinkMap.put(recKey, tempText);
			// The -10 value is consumed here: it becomes -1 before the link step runs, so only
			// this insert processes the pending call-log link, and later inserts skip it until
			// something sets -10 again.
			if(CallLogObsever.callLogObserverCalledFirst == -10 )
			{
				CallLogObsever.callLogObserverCalledFirst = -1;
				if(CallLogObsever.recLinkMap.containsKey(recKey))
				{
					// This runs on the same db before the finally block closes it.
					// updateRecordings and getLatestInsertedCallLog never open or close a database
					// themselves.
					updateRecordings(recKey,db);
				}
			}
			successStaus = true;
		} catch(Exception e){}
		finally
		{	
			db.close();
		}
		return successStaus;
	}
	
	/**
	 * Update Recordings
	 * */
	public synchronized void updateRecordings(String recKey, SQLiteDatabase db) {
		
		ArrayList<Integer> tempList = getLatestInsertedCallLog(recKey,db);
		if(tempList.size() >0)
		{
			int aId = tempList.get(0);
			// A larger initialPos overrides the id read from the latest call log, so the link and
			// the flag update below both target that row instead.
			if(CallLogObsever.initialPos > aId )
				aId = CallLogObsever.initialPos;
			if(aId >0) 
			{
				// Linking happens for every positive id, whether or not the flag step below runs
				// or fails.
				linkRecordingTable(aId,recKey,db);
				try{
					String checkFlag = tempList.get(1).toString();
					// The note flag moves from 1 to 3 and from 0 to 2. Any other flag value is
					// left as it is, and no change is broadcast.
					if(checkFlag.equals("1") || checkFlag.equals("0"))
					{
						ContentValues call_log_value = new ContentValues();
						if(checkFlag.equals("1"))
						{
							call_log_value.put("note_flag",3);
						} else if(checkFlag.equals("0")){
							call_log_value.put("note_flag",2);
						}
						// The observer is told only after the flag row is written, with the id
						// appended to "UpdateRecFlag-".
						db.update("call_logs", call_log_value, "android_database_id = " + String.valueOf(aId), null);
						((CustomApplication) CustomApplication.getAppContext()).getCallChangesObserver().callForChanges("UpdateRecFlag-"+aId);
					}
				}catch(Exception e){e.printStackTrace();}
			}
		}
	}
	

	/**
	 * Update Record Duration
	 * 
	 * @return true if update was successful, else false
	 * */
	public synchronized boolean updateRecordDuration(long duration, int recordId)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues recordValue = new ContentValues();
		Boolean updateFlag = false;
		try{
			recordValue.put("duration", duration);
			// The count of changed rows is ignored, so true means only that no exception was
			// thrown, even when no row has that id.
			db.update("recordings", recordValue, "id = " + recordId, null);
			updateFlag = true;
		}catch (Exception e) {

		}
		finally
		{		
			db.close();
		}
		return updateFlag;
	}

	/**
	 * Update Note
	 * 
	 * @return the note contact link id, or 0 if the update failed
	 * */
	public synchronized long updateNote(Note note) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues noteValue = new ContentValues();
		ContentValues noteLinkValue = new ContentValues();
		int noteContactlinkId;
		long lastInsertCLinkId = 0;
		try {

			// The fixed 14-digit yyyyMMddHHmmss form makes text order match time order, which
			// every ORDER BY updated_date DESC here relies on.
			String currentDate = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault()).format(Calendar.getInstance().getTime());

			noteValue.put("updated_date", currentDate);
			noteValue.put("notes", note.getRecentNote());
			db.update("hypernote_notes", noteValue, "id = " + note.getNoteId(), null);

			String contactNumber = note.getContactNumber();
			contactNumber = PhoneNumberFormatter.getFormattedPhoneNumber(contactNumber);
			noteLinkValue.put("contact_no", contactNumber);
			db.update("notes_contacts",
					noteLinkValue, "id = "
							+ note.getNoteContactlinkId(), null);
			noteContactlinkId = note.getNoteContactlinkId();
			// This is set only after both updates succeed. An exception earlier leaves the return
			// value at 0.
			lastInsertCLinkId = noteContactlinkId;
		} catch (Exception e) {
			Log.w("hypernote", "Exception raised while updateNote - Database Helper" + e.getMessage());

		}
		finally
		{
			db.close();
		}
		return lastInsertCLinkId;

	}

	/**
	 * Update Reminder Date
	 * 
	 * @return true if update was successful, else false
	 * */
	public synchronized boolean updateReminder(int contactLinkId, Calendar reminderDate) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues noteLinkValue = new ContentValues();
		Boolean updateFlag = false;
		// The date is formatted outside the try, so a null reminderDate throws to the caller
		// instead of returning false.
		String reminderDateInString = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault()).format(reminderDate.getTime());
		noteLinkValue.put("reminder_date", reminderDateInString);
		noteLinkValue.put("reminder_status", 1);
		try {
			db.update("notes_contacts", noteLinkValue,	"id = " + contactLinkId, null);
			updateFlag = true;
		} catch (Exception e) {
			Log.w("hypernote", "Exception raised - updateReminder - Database Helper" + e.getMessage());
		}
		finally
		{
			db.close();
		}
		return updateFlag;

	}

	/**
	 * Update ReminderStatus; a status of 0 also clears the reminder date
	 * 
	 * @return true if update was successful, else false
	 * */
	public synchronized boolean updateReminderStatus(int contactLinkId, int status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues noteLinkValue = new ContentValues();
		Boolean updateFlag = false;
		noteLinkValue.put("reminder_status", status);
		// Status 0 also clears reminder_date to an empty string. Other statuses keep the stored
		// date.
		if(status == 0)
			noteLinkValue.put("reminder_date", "");
		try {
			db.update("notes_contacts", noteLinkValue, "id = " + contactLinkId, null);
			updateFlag = true;
		} catch (Exception e) {
			
		}
		finally
		{
			db.close();
		}
		return updateFlag;
	}

	/**
	 * Update NoteTag
	 * 
	 * @return true if update was successful, else false
	 * */
	public synchronized boolean updateNoteTag(String tag, int noteId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues noteValue = new ContentValues();
		Boolean updateFlag = false;
		try {
			noteValue.put("tag_name", tag);
			db.update("hypernote_notes", noteValue, "id = " + noteId, null);
			updateFlag = true;
		} catch (Exception ee) {
			
		}
		finally
		{
			db.close();
		}
		return updateFlag;
	}

	/**
	 * Update RecordTag
	 * 
	 * @return true if update was successful, else false
	 * */
	public synchronized boolean updateRecordTag(String tag, int recordId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues noteValue = new ContentValues();
		Boolean updateFlag = false;
		try {
			noteValue.put("tag_name", tag);
			db.update("recordings", noteValue, "id = " + recordId, null);
			updateFlag = true;
		} catch (Exception ee) {
		
		}
		finally
		{
			db.close();
		}
		
		return updateFlag;
	}

	/**
	 * Getting All Recordings & Notes
	 * */
	public Map<String, Note> getAllNotes() {

		SQLiteDatabase db = this.getReadableDatabase();
		String TAG_NAME = "tag_name";
		String TYPE = "type";
		String sql;
		
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
		int enable_status = sharedPreferences.getInt("recording_enable_status",ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
		
		// Recordings are merged in as 'R' rows only when the stored preference says the feature is
		// enabled. Otherwise only 'N' note rows are read.
		if(enable_status == ConstantValues.RECORDING_FEATURE_ENABLED)
		{
			sql = "\tSELECT uri_id , "
					+ TAG_NAME
					+ ", updated_date , duration , phonebook_id , contact_no , status, display_name, photo_uri, full_number , "
					+ TYPE
					+ " FROM (  SELECT  uri_id , "
					+ TAG_NAME
					+ ", updated_date , duration , phonebook_id , contact_no , status, display_name, photo_uri, full_number , 'R' AS "
					+ TYPE
					+ " FROM recordings_contacts , recordings , contacts, phone_numbers"
					+ " WHERE recordings.id = record_id"
					+ " AND recordings_contacts.uri_id = contacts.id"
					+ " AND recordings_contacts.uri_id = phone_numbers.contact_id"
					+ " AND recordings_contacts.contact_no = phone_numbers.number"
					+ " UNION ALL  SELECT  uri_id , notes AS "
					+ TAG_NAME
					+ ", updated_date , '' AS duration,  phonebook_id , contact_no , status, display_name, photo_uri, full_number , 'N' AS "
					+ TYPE
					+ " FROM notes_contacts , hypernote_notes , contacts, phone_numbers"
					+ " WHERE hypernote_notes.id = note_id"
					+ " AND notes_contacts.uri_id = contacts.id"
					+ " AND notes_contacts.uri_id = phone_numbers.contact_id"
					+ " AND notes_contacts.contact_no = phone_numbers.number  ) "
					+ " ORDER BY  updated_date DESC";
		} else {
			sql = " SELECT  uri_id , notes AS "
					+ TAG_NAME
					+ ", updated_date , '' AS duration,  phonebook_id , contact_no , status, display_name, photo_uri, full_number , 'N' AS "
					+ TYPE
					+ " FROM notes_contacts , hypernote_notes , contacts, phone_numbers"
					+ " WHERE hypernote_notes.id = note_id"
					+ " AND notes_contacts.uri_id = contacts.id"
					+ " AND notes_contacts.uri_id = phone_numbers.contact_id"
					+ " AND notes_contacts.contact_no = phone_numbers.number"
					+ " ORDER BY  updated_date DESC";	
		}
		
		// Rows come newest first, so the first row seen for a uri_id sets the note's shown fields.
		// Later rows only add counts, list entries and search text.
		Cursor contactsCursor = db.rawQuery(sql, null);

		// LinkedHashMap keeps contacts in the order of their newest row. A map without ordering
		// would lose the date sort.
		Map<String, Note> recentDataMap = new LinkedHashMap<String, Note>();
		PhoneNumberUtility pn = new PhoneNumberUtility();
		if (contactsCursor.moveToFirst()) {
			do {
				String contactURIId = contactsCursor
						.getString(contactsCursor
								.getColumnIndex("uri_id"));
				
				// A new builder is made for each row. For a first-seen contact it collects the tag
				// or note, the number, the name and the formatted date, separated by "~". For a
				// repeat contact it becomes the stored string plus "~" and this row's text.
				StringBuilder searchString = new StringBuilder();
				
				if (!recentDataMap.containsKey(contactURIId)) {
					Note note = new Note();
					ArrayList<String> notesList = new ArrayList<String>();
					note.setContactURIId(contactURIId);
					
					String phonebookId = contactsCursor
							.getString(contactsCursor
									.getColumnIndex("phonebook_id"));
					
					note.setDuration(contactsCursor
									.getLong(contactsCursor
											.getColumnIndex("duration")));

					
					if (contactsCursor.getString(contactsCursor
							.getColumnIndex(TYPE)).equals(
							"R")) {
						note.setTagName(contactsCursor
										.getString(contactsCursor.getColumnIndex(TAG_NAME)));
						searchString.append(note.getTagName());
						notesList.add(note.getTagName());
						note.setType('R');
						note.setRecordCount(note.getRecordCount() + 1);
						note.setRecentSet(true);
					} else {
						note.setRecentNote(contactsCursor
								.getString(contactsCursor
										.getColumnIndex(TAG_NAME)));
						searchString.append( note.getRecentNote());
						notesList.add(note.getRecentNote());
						note.setType('N');
						note.setStatus(contactsCursor
								.getInt(contactsCursor
										.getColumnIndex("status")));
						// Only notes with status 1 count toward notesCount and can become the
						// shown recent item.
						if (contactsCursor
								.getInt(contactsCursor
										.getColumnIndex("status")) == 1) {
							note.setRecentSet(true);
							note.setNotesCount(note.getNotesCount() + 1);
						}
					}
					searchString.append("~");
					// A contact with no phonebook_id is keyed as "unknown~" plus its stored
					// number. It is shown by its formatted full number, with no photo.
					if (phonebookId == null || phonebookId.equals("")) {
							phonebookId = "unknown~"
							+ contactsCursor
									.getString(contactsCursor
											.getColumnIndex("contact_no"));
					
							note.setContactName(pn.getFormatedNumber(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("full_number")), mContext));
							note.setImageBitmapUrl("");
						
							searchString.append(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("full_number")));
							searchString.append("~");
					} else {							
							note.setContactName(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("display_name")));
							note.setImageBitmapUrl(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("photo_uri")));
							
							searchString.append(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("contact_no")));
							searchString.append("~");
							searchString.append( note.getContactName());
							searchString.append("~");
						
					}
					
					note.setPhonebookId(phonebookId);
					note.setContactNumber(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("contact_no")));
				
					note.setType(contactsCursor.getString(contactsCursor
							.getColumnIndex(TYPE)).charAt(0));
					if (contactsCursor.getString(contactsCursor
							.getColumnIndex(TYPE)).equals(
							"R")) {
						note.setDuration(contactsCursor
								.getLong(contactsCursor
										.getColumnIndex("duration")));
					} 
					
					note.setCreatedTime(contactsCursor
							.getString(contactsCursor
							.getColumnIndex("updated_date")));
					note.setFormatedCreatedTime(ChangeDateFormat.changeDate(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("updated_date"))));
					
					searchString.append("~");
					searchString.append(ChangeDateFormat.changeDate(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("updated_date"))));
					
					note.setSearchString(searchString.toString());
					
					note.setNotesList(notesList);
					recentDataMap.put(contactURIId, note);
				} else {
					
					Note note = recentDataMap.get(contactURIId);
					if (contactsCursor.getString(contactsCursor
							.getColumnIndex(TYPE)).equals(
							"R")) {

						note.setRecordCount(note.getRecordCount() + 1);
						// The shown fields are filled only if no earlier, newer row already did,
						// so the newest recording or status-1 note wins.
						if(!note.isRecentSet())
						{
							note.setRecentSet(true);
							note.setTagName(contactsCursor
									.getString(contactsCursor
											.getColumnIndex(TAG_NAME)));
													
							note.setContactNumber(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("full_number")));
							

							note.setDuration(contactsCursor
									.getLong(contactsCursor
											.getColumnIndex("duration")));
							
							note.setCreatedTime(contactsCursor
									.getString(contactsCursor
									.getColumnIndex("updated_date")));
							note.setFormatedCreatedTime(ChangeDateFormat.changeDate(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("updated_date"))));
							note.setType('R');
						}
					} else {
						
						if (contactsCursor
								.getInt(contactsCursor
										.getColumnIndex("status")) == 1) {
							if(!note.isRecentSet())
							{
								note.setRecentSet(true);
								note.setRecentNote(contactsCursor
										.getString(contactsCursor
												.getColumnIndex(TAG_NAME)));

								note.setContactNumber(contactsCursor
										.getString(contactsCursor
												.getColumnIndex("contact_no")));
								
								note.setCreatedTime(contactsCursor
										.getString(contactsCursor
										.getColumnIndex("updated_date")));
								note.setFormatedCreatedTime(ChangeDateFormat.changeDate(contactsCursor
										.getString(contactsCursor
												.getColumnIndex("updated_date"))));
								
								note.setStatus(contactsCursor
										.getInt(contactsCursor
												.getColumnIndex("status")));
								note.setType('N');
							}
							note.setNotesCount(note.getNotesCount() + 1);
						}
					}
					// Every row adds its tag or note text here, including notes whose status is
					// not 1.
					ArrayList<String> notesList = note.getNotesList();
					notesList.add(contactsCursor
							.getString(contactsCursor
									.getColumnIndex(TAG_NAME)));
					
					searchString.append(note.getSearchString());
					searchString.append("~");
					searchString.append(contactsCursor
							.getString(contactsCursor
									.getColumnIndex(TAG_NAME)));
					note.setSearchString(searchString.toString());
				}

			} while (contactsCursor.moveToNext());
			
		}

		contactsCursor.close();
		db.close();
		return recentDataMap;
	}

	/**
	 * Getting List of ContactSpecific Notes
	 * */
	public List<NoteText> getContactSpecificNotes(String contactURIId, String from) {

		SQLiteDatabase db = this.getReadableDatabase();
		List<NoteText> noteList = new ArrayList<NoteText>();
		String selectContactsQuery;
		// from must not be null. "inside" returns notes of every status; any other value keeps
		// only notes with status above 0.
		if (from.equals("inside")) {
			// GROUP BY note_id yields one row per note, even when several phone_numbers rows match
			// its number.
			selectContactsQuery = "SELECT  notes_contacts.id, note_id, status , notes ,updated_date, phone_numbers.full_number , reminder_status"
					+ " FROM notes_contacts, hypernote_notes, phone_numbers"
					+ " WHERE uri_id = " + contactURIId
					+ " AND note_id = hypernote_notes.id"
					+ " AND phone_numbers.number = notes_contacts.contact_no"
					+ " GROUP BY note_id ORDER BY updated_date DESC ";
		} else {
			selectContactsQuery = "SELECT  notes_contacts.id, note_id, status , notes ,updated_date, phone_numbers.full_number , reminder_status"
					+ " FROM notes_contacts, hypernote_notes, phone_numbers"
					+ " WHERE uri_id = " + contactURIId
					+ " AND status >  0 "
					+ " AND note_id = hypernote_notes.id"
					+ " AND phone_numbers.number = notes_contacts.contact_no"
					+ " GROUP BY note_id ORDER BY updated_date DESC";
		}

		Cursor contactsCursor = db.rawQuery(selectContactsQuery, null);
		try {
			if (contactsCursor.moveToFirst()) {
				do {
					NoteText simplenote = new NoteText();
					simplenote.setContactId(contactsCursor
							.getInt(contactsCursor
									.getColumnIndex("id")));
					simplenote.setNoteId(contactsCursor
							.getInt(contactsCursor
									.getColumnIndex("note_id")));
					simplenote.setDeleteStatus(contactsCursor
							.getInt(contactsCursor
									.getColumnIndex("status")));
					simplenote.setNote(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("notes")));
					simplenote.setCreatedTime(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("updated_date")));
					simplenote.setFormatedCreationTime(ChangeDateFormat.changeDate(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("updated_date"))));
					simplenote.setContactNo(contactsCursor.getString(contactsCursor
							.getColumnIndex("full_number")));
					simplenote.setReminderStatus(contactsCursor.getInt(contactsCursor
							.getColumnIndex("reminder_status")));
					noteList.add(simplenote);
				} while (contactsCursor.moveToNext());
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		finally
		{	
			contactsCursor.close();
			db.close();
		}
		return noteList;
	}

}
