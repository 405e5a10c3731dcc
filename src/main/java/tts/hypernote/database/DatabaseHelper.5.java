package tts.hypernote.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import tts.hypernote.dataModels.Note;
import tts.hypernote.dataModels.NotesAndRecordingsCount;
import tts.hypernote.dataModels.RecordText;
import tts.hypernote.utilities.ChangeDateFormat;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.CustomApplication;

/**
 * Helper for the notes and recordings tables. Each public method here opens its own database
 * handle and closes it when it is done, so callers never pass one in.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// Context
	private Context mContext;

	/**
	 * Returns one entry per recording linked to the contact, newest updated_date first. The list
	 * is empty when nothing matches. If a row fails to read, the exception is printed and the rows
	 * read so far are returned.
	 */
	public List<RecordText> getContactSpecificRecords(String contactURIId) {

		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// RecordText list which will be return as
		// result of this method to calling
		// function
		List<RecordText> recordList = new ArrayList<RecordText>();

		// Query will dynamically select contactURIId
		// passed as parameter
		// "GROUP BY record_id" : Grouping records which are marked in the
		// recordings_contacts table
		// ORDER BY updated_date DESC : It would return the most recently
		// updated
		// records
		String selectContactsQuery = "SELECT  recordings_contacts"
				+ ".id, record_id, status, tag_name, path, updated_date, "
				+ "duration, phone_numbers.full_number" + " FROM "
				+ "recordings_contacts, recordings, "
				+ "phone_numbers WHERE uri_id = ?"
				+ " AND record_id = recordings.id AND "
				+ "phone_numbers.number = recordings_contacts"
				+ ".contact_no GROUP BY record_id ORDER BY updated_date DESC ";
		// Building cursor for the select query
		Cursor contactsCursor = db.rawQuery(selectContactsQuery, new String[] { contactURIId });
		try {
			// Checking whether contactsCursor has any data
			if (contactsCursor.moveToFirst()) {

				// GROUP BY record_id collapses a recording that matches several phone_numbers rows
				// into one row. SQLite takes the other, non-aggregated columns from one row of
				// that group.
				do {
					// Instantiating a RecordText object and
					// storing return result of above select
					// query in RecordText object
					RecordText simpleRecord = new RecordText();

					// Storing return value in contactId property of RecordText
					// object. This is the id of recordings_contacts table
					simpleRecord.setContactId(contactsCursor.getInt(contactsCursor.getColumnIndex("id")));
					simpleRecord.setRecordId(contactsCursor.getInt(contactsCursor.getColumnIndex("record_id")));
					simpleRecord.setDeleteStatus(contactsCursor.getInt(contactsCursor.getColumnIndex("status")));
					simpleRecord.setTagName(contactsCursor.getString(contactsCursor.getColumnIndex("tag_name")));
					simpleRecord.setPath(contactsCursor.getString(contactsCursor.getColumnIndex("path")));
					// The creation time, raw and formatted, comes from updated_date, the same
					// column the list is sorted by.
					simpleRecord.setCreatedTime(contactsCursor.getString(contactsCursor.getColumnIndex("updated_date")));
					simpleRecord.setDuration(contactsCursor.getLong(contactsCursor.getColumnIndex("duration")));
					simpleRecord.setFormatedDuration(ChangeDateFormat.getFormatedTime(contactsCursor.getLong(contactsCursor.getColumnIndex("duration"))));
					simpleRecord.setFormatedCreationTime(ChangeDateFormat.changeDate(contactsCursor.getString(contactsCursor.getColumnIndex("updated_date"))));
					simpleRecord.setContactNo(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));

					// Adding RecordText details to RecordText list
					recordList.add(simpleRecord);
				}
				// Move to next row
				while (contactsCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close the cursor
			contactsCursor.close();
			// Close database
			db.close();
		}

		// Return record list
		return recordList;
	}

	/**
	 * This method verifies whether the contactURIId contains notes and
	 * recordings or only notes or only recordings and returns 'B' : Both notes
	 * and recordings 'N' : Only notes 'R' : Only recordings '0' : Neither notes
	 * nor recordings
	 */
	public char getExistsNotes_Recording(String contactURIId) {

		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Query to get notes count for the passed contactURIId
		String selectNotesContactURIIdsQuery = "SELECT  COUNT(*) AS count FROM "
				+ "notes_contacts"
				+ " WHERE uri_id = ?";

		// Building selectNotesContactURIIdsCursor using
		// selectNotesContactURIIdsQuery
		Cursor noteContactsCursor = db.rawQuery(selectNotesContactURIIdsQuery, new String[] { contactURIId });

		// Query to get recordings count for the passed contactURIId
		String selectRecordingContactURIIdsQuery = "SELECT COUNT(*) AS count FROM "
				+ "recordings_contacts WHERE  uri_id = ?";
		// Building selectRecordContactURIIdsCursor using
		// selectRecordContactURIIdsQuery
		Cursor recordingcontactsCursor = db.rawQuery(selectRecordingContactURIIdsQuery, new String[] { contactURIId });

		// Both COUNT(*) queries always return exactly one row. Their moveToFirst checks only guard
		// the reads.
		if (noteContactsCursor.moveToFirst()) {
			if (recordingcontactsCursor.moveToFirst()) {
				// 'B' must be tested first, because the 'N' and 'R' tests below would each also
				// pass when both counts are positive.
				if (noteContactsCursor.getInt(noteContactsCursor.getColumnIndex("count")) > 0 
						&& recordingcontactsCursor.getInt(recordingcontactsCursor.getColumnIndex("count")) > 0) {
					return 'B';
				} else if (noteContactsCursor.getInt(noteContactsCursor.getColumnIndex("count")) > 0) {
					return 'N';
				} else if (recordingcontactsCursor.getInt(recordingcontactsCursor.getColumnIndex("count")) > 0) {
					return 'R';
				}
			}
		}
		
		// Close noteContactsCursor and recordingcontactsCursor
		noteContactsCursor.close();
		recordingcontactsCursor.close();

		// Closing connection
		db.close();

		// Reached when both counts are zero.
		return '0';
	}

	/**
	 * Method to fetch all contacts URI Ids with existing notes from local
	 * database. It returns Map with key "contact_uri_id" and value as object of
	 * "NotesAndRecordingsCount" datamodel
	 */
	public Map<String, NotesAndRecordingsCount> getContactURIIdsForExistingNotes() {

		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Map which will hold the contact_uri_id as key and NotesAndRecordings
		// count datamodel object as
		// value
		Map<String, NotesAndRecordingsCount> contactURIIdsMap = new HashMap<String, NotesAndRecordingsCount>();

		// Replaced in both branches below before it is used.
		String selectNotesAndRecordingsContactURIIdsQuery = null;

		// Query to fetch only those contact URI IDs which contain notes,
		// selecting the count with type "N" which represents notes
		// and, if enabled, the count with type "R" which represents recordings

		// Fetching value from Hypernote shared preferences to check if the
		// recording
		// feature is enabled and show/hide records accordingly
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("HyperNote", 0);
		// Without a stored preference this defaults to not enabled, so recordings are left out
		// until the preference is set.
		int recordingStatus = sharedPreferences.getInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_NOT_ENABLED);

		// Only the exact ENABLED value adds the recordings count. Any other stored value takes the
		// notes-only query.
		if (recordingStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
			// Query to fetch notes and recording count
			selectNotesAndRecordingsContactURIIdsQuery = "SELECT  uri_id, count, type FROM ("
					+ " SELECT  uri_id, COUNT(*) AS count, 'N' AS type FROM "
					+ "notes_contacts WHERE status = 1 GROUP BY uri_id UNION ALL"
					+ " SELECT  uri_id, COUNT(*) AS count, 'R' AS type FROM "
					+ "recordings_contacts GROUP BY uri_id ) ";
		} else {
			// Query to fetch notes count
			selectNotesAndRecordingsContactURIIdsQuery = 
					"SELECT  uri_id, COUNT(*) AS count, 'N' AS type FROM "
							+ "notes_contacts WHERE status = 1 GROUP BY uri_id";
		}

		// Building cursor
		Cursor contactURIIdsCursor = db.rawQuery(selectNotesAndRecordingsContactURIIdsQuery, null);

		try {
			// UNION ALL keeps both rows when a uri_id has notes and recordings. Each sub-query
			// groups by uri_id, so an id appears at most once per type.
			if (contactURIIdsCursor.moveToFirst()) {

				// Note counts include only links with status 1. Recording counts include every
				// status.
				do {
					// Variable to store contact_uri_id value
					String contactURIId = contactURIIdsCursor.getString(contactURIIdsCursor.getColumnIndex("uri_id"));
					// Instance of NotesAndRecordingsCount data model class
					NotesAndRecordingsCount notesAndRecordingsCount = null;

					// A second row for the same id is always of the other type, which makes the
					// entry 'B'. Example: rows (42, 3, N) and (42, 2, R) give notes 3, recordings
					// 2, type 'B'.
					if (!contactURIIdsMap.containsKey(contactURIId)) {

						notesAndRecordingsCount = new NotesAndRecordingsCount();

						// Checking if the type is Recording
						if (contactURIIdsCursor.getString(contactURIIdsCursor.getColumnIndex("type")).equals("R")) {
							notesAndRecordingsCount.setRecordingCount(contactURIIdsCursor.getInt(contactURIIdsCursor.getColumnIndex("count")));
							notesAndRecordingsCount.setType('R');
						} else {
							notesAndRecordingsCount.setNotesCount(contactURIIdsCursor.getInt(contactURIIdsCursor.getColumnIndex("count")));
							notesAndRecordingsCount.setType('N');
						}

					} else {

						// Fetching already inserted record for contact_uri_id
						notesAndRecordingsCount = contactURIIdsMap.get(contactURIId);
						// Updating type to Both("B")
						notesAndRecordingsCount.setType('B');

						// Checking if the type is Recording
						if (contactURIIdsCursor.getString(contactURIIdsCursor.getColumnIndex("type")).equals("R")) {
							notesAndRecordingsCount.setRecordingCount(contactURIIdsCursor.getInt(contactURIIdsCursor.getColumnIndex("count")));
						} else {
							notesAndRecordingsCount.setNotesCount(contactURIIdsCursor.getInt(contactURIIdsCursor.getColumnIndex("count")));
						}
					}

					// updating contactURIIdsMap with value
					contactURIIdsMap.put(contactURIId, notesAndRecordingsCount);

				} while (contactURIIdsCursor.moveToNext());
			}

		} catch (Exception e) {
			// The exception is only logged; the map built so far is returned.
			Log.w("hypernote", "Exception raised - getContactURIIdsForExistingNotes - Database Helper" + e.getMessage());
		} finally {
			// Closing cursor and connection
			contactURIIdsCursor.close();
			db.close();
		}

		// returning contactURIIdsMap to calling function
		return contactURIIdsMap;

	}

	/**
	 * Method to get number of notes available for contact_uri_id passed
	 * parameter
	 */
	public int getNotesCount(String contactURIId) {
		// Stays 0 when no row is read or the query throws.
		int noteCount = 0;
		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Response cursor
		Cursor contactsCursor = null;

		// Counts distinct notes, not links, and ignores status. One note linked twice to this
		// contact counts as 1.
		try {
			// Query to get notes count for contact_uri_id passed as parameter
			String selectContactsQuery = "SELECT  COUNT(DISTINCT note_id) "
					+ "AS count FROM notes_contacts"
					+ " WHERE uri_id = ?";

			// building cursor for the query execution
			contactsCursor = db.rawQuery(selectContactsQuery, new String[] { contactURIId });
			if (contactsCursor.moveToFirst()) {
				// setting notesCount value to return result of count column
				noteCount = contactsCursor.getInt(contactsCursor.getColumnIndex("count"));
			}

			contactsCursor.close();

		} catch (Exception e) {

		} finally {
			// Close cursor
			if (contactsCursor != null)
				contactsCursor.close();
			// Closing connection
			db.close();
		}

		return noteCount;
	}

	/**
	 * Method to get active number of notes available for contact_uri_id passed
	 * parameter
	 */
	public int getActiveNotesCount(String contactURIId) {
		int noteCount = 0;
		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Response cursor
		Cursor contactsCursor = null;

		// Counts links, not distinct notes, and only those with status above 0.
		try {
			// Query to get notes count for contact_uri_id passed as parameter
			String selectContactsQuery = "SELECT  COUNT(*) AS count FROM "
					+ "notes_contacts WHERE uri_id = ?"
					+ " AND status > 0 ";

			// building cursor for the query execution
			contactsCursor = db.rawQuery(selectContactsQuery, new String[] { contactURIId });
			if (contactsCursor.moveToFirst()) {
				// setting notesCount value to return result of count column
				noteCount = contactsCursor.getInt(contactsCursor.getColumnIndex("count"));
			}

			contactsCursor.close();

		} catch (Exception e) {

		} finally {
			// Close cursor
			if (contactsCursor != null)
				contactsCursor.close();
			// Closing connection
			db.close();
		}

		return noteCount;
	}

	/**
	 * Method to get number of recordings with non-negative status available
	 * for contact_uri_id passed parameter
	 */
	public int getRecordsCount(String contactURIId) {
		int recordCount = 0;
		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Response cursor
		Cursor contactsCursor = null;

		// Counts recording links whose status is 0 or above, so disabled links with status 0 are
		// included.
		try {
			// Query to get records count for contact_uri_id passed as parameter
			String selectContactsQuery = "SELECT  COUNT(*) AS count FROM "
					+ "recordings_contacts WHERE uri_id = ?"
					+ " AND status >= 0 ";

			// building cursor for the query execution
			contactsCursor = db.rawQuery(selectContactsQuery, new String[] { contactURIId });
			if (contactsCursor.moveToFirst()) {
				// setting recordCount value to return result of count column
				recordCount = contactsCursor.getInt(contactsCursor.getColumnIndex("count"));
			}

			contactsCursor.close();

		} catch (Exception e) {

		} finally {
			// Close cursor
			if (contactsCursor != null)
				contactsCursor.close();
			// Closing connection
			db.close();
		}

		return recordCount;
	}

	/**
	 * Method to change status of the given note link id.
	 *
	 * "enable" sets status to 1, "disable" sets status to 0 and "delete"
	 * removes the note link, its call log link and, if no other link uses it,
	 * the parent note.
	 */
	public synchronized boolean changeNoteStatus(int noteLinkId, String statusValue, Boolean isUnknown, String contactURIId, int noteId) {

		// Open a database for writing.
		SQLiteDatabase db = this.getWritableDatabase();

		// Object for Content Values
		ContentValues contactValue = new ContentValues();

		// Set to true only when every step before it finishes without an uncaught exception.
		Boolean updateFlag = false;
		// A null statusValue throws inside this try, so the method returns false without changing
		// anything.
		try {

			// "disable" and "enable" only rewrite status on the link row. Only "delete" touches
			// other tables.
			if (statusValue.equalsIgnoreCase("disable")) {
				contactValue.put("status", 0);
				// Building where condition and finally updating Status value in
				// notes_contacts table
				db.update("notes_contacts", contactValue, "id = "
						+ noteLinkId, null);
			} else if (statusValue.equalsIgnoreCase("delete")) {

				// Deleting the note link from notes_contacts table
				db.delete("notes_contacts", "id=" + noteLinkId, null);

				/* Now checking for note in the call_logs table and modify note_flag */
				// storing android_database_id in aId
				// (call log id)
				String aId = getCallLogIdForNote(noteLinkId, db, "N");

				if (aId != null) {

					// deleting entries based on the note link id from
					// call_log_notes_recordings table
					db.execSQL("DELETE FROM call_log_notes_recordings"
							+ " WHERE call_log_note_rec_link_id = "
							+ noteLinkId + " AND call_log_entry_type = 'N'");

					// The note flag on the call log is only lowered once no 'N' link to that call
					// log remains.
					int i = getCallLogNoteLinkTableIdCount(aId, db, "N");

					// count is 0
					if (i == 0) {

						ContentValues call_log_value = new ContentValues();
						// A failing parse of aId or a failing flag update is caught here, so the
						// rest of the delete still runs.
						try {
							String checkFlag = getNotesAndRecordingFlagStatus(db, Integer.parseInt(aId));

							// note_flag acts as a sum of 1 for notes and 2 for recordings.
							// Removing the last note turns 3 into 2 and 1 into 0. Any other value
							// is left unchanged and no change is announced.
							if (checkFlag.equals("3") 
									|| checkFlag.equals("1")) {

								if (checkFlag.equals("3")) {
									call_log_value.put("note_flag", 2);
								} else if (checkFlag.equals("1")) {
									call_log_value.put("note_flag", 0);
								}

								db.update("call_logs", call_log_value, "android_database_id = " + aId, null);
								((CustomApplication) CustomApplication.getAppContext()).getCallChangesObserver().callForChanges("DecrementNoteFlag-"	+ aId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Query to get notes count from notes_contacts table
				// based on note ID passed as parameter
				String getNotesCountByNoteIdQuery = "SELECT  COUNT(*) AS "
						+ "count FROM notes_contacts WHERE note_id = "
						+ noteId;

				// Building cursor for getNotesCountByNoteId
				Cursor getNotesCountByNoteIdCursor = db.rawQuery(getNotesCountByNoteIdQuery, null);

				// Checking for other notes with same note id and deleting
				// parent note, if no other notes
				// with same note id
				int noteCountByNoteId = 0;

				// The parent note in hypernote_notes is removed only when no notes_contacts row,
				// of any status, still uses noteId.
				if (getNotesCountByNoteIdCursor.moveToFirst()) {
					// setting notesCount value to return result of count column
					noteCountByNoteId = getNotesCountByNoteIdCursor.getInt(getNotesCountByNoteIdCursor.getColumnIndex("count"));
				}

				getNotesCountByNoteIdCursor.close();

				// If noteCount is less than 1, then deleting parent note
				// from hypernote_notes table
				if (noteCountByNoteId < 1) {
					// Deleting parent note
					db.delete("hypernote_notes", "id=" + noteId, null);
				}

			} else if (statusValue.equalsIgnoreCase("enable")) {
				contactValue.put("status", 1);
				// Building where condition and finally updating Status value in
				// notes_contacts table
				db.update("notes_contacts", contactValue, "id = "
						+ noteLinkId, null);
			}

			// Any statusValue other than the three handled values changes nothing but still
			// returns true.
			updateFlag = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close connection
			db.close();
		}

		return updateFlag;
	}

	/**
	 * Method to change status of the given recording link id (contactId).
	 * contactURIId : Contact URI ID
	 *
	 * "disable" sets status to 0 and "delete" removes the recording link, its
	 * call log link, the contact entries of an unknown contact without notes
	 * and recordings and, if no other link uses it, the parent recording.
	 */
	public synchronized boolean changeRecordStatus(int contactId, String statusValue, Boolean isUnknown, String contactURIId, int recordId) {

		// Open a database for writing.
		SQLiteDatabase db = this.getWritableDatabase();

		// Object for Content Values
		ContentValues contactValue = new ContentValues();

		Boolean updateFlag = false;
		try {

			// Only "disable" and "delete" are handled. Any other value, "enable" included, changes
			// nothing but still returns true.
			if (statusValue.equalsIgnoreCase("disable")) {
				contactValue.put("status", 0);
				// Building where condition and finally updating Status value in
				// recordings_contacts table
				db.update("recordings_contacts", contactValue, "id = " + contactId, null);
			} else if (statusValue.equalsIgnoreCase("delete")) {

				// Deleting the recording link from recordings_contacts table
				db.delete("recordings_contacts", "id=" + contactId, null);

				/* Now checking for recording in the call_logs table */

				// storing android_database_id in aId
				String aId = getCallLogIdForNote(contactId, db, "R");

				if (aId != null) {

					// deleting entries based on the recording link id from
					// call_log_notes_recordings table
					db.execSQL("DELETE FROM call_log_notes_recordings"
							+ " WHERE call_log_note_rec_link_id = "
							+ contactId + " AND call_log_entry_type = 'R'");

					// The recording flag on the call log is only lowered once no 'R' link to that
					// call log remains.
					int i = getCallLogNoteLinkTableIdCount(aId, db, "R");
					// count is 0
					if (i == 0) {

						ContentValues call_log_value = new ContentValues();

						// Parse and update failures are caught here, so the delete carries on.
						try {
							String checkFlag = getNotesAndRecordingFlagStatus(db, Integer.parseInt(aId));
							// Mirrors the note case with the recording part worth 2. 3 becomes 1
							// and 2 becomes 0. Any other value is left unchanged.
							if (checkFlag.equals("3") 
									|| checkFlag.equals("2")) {

								if (checkFlag.equals("3")) {
									call_log_value.put("note_flag", 1);
								} else if (checkFlag.equals("2")) {
									call_log_value.put("note_flag", 0);
								}

								db.update("call_logs", call_log_value, "android_database_id"
										+ " = " + aId, null);
								((CustomApplication) CustomApplication.getAppContext()).getCallChangesObserver().callForChanges("DecrementRecordFlag-" + aId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// These counts are filled only for unknown contacts and cover every status, so a
				// disabled note or recording still keeps the contact's phone_numbers and contacts
				// rows. isUnknown is unboxed below and must not be null. For unknown contacts
				// contactURIId must parse as an int before those rows are deleted. A failure there
				// skips the rest and returns false.
				int noteCount = 0;
				int recordCount = 0;

				// If unknown is true, then we don't need entries in
				// phone_numbers, contacts table once no notes and recordings
				// are left

				if (isUnknown) {

					// Query to get notes count for contact_uri_id passed as
					// parameter
					String getNotesCountQuery = "SELECT COUNT(*) AS count FROM notes_contacts"
							+ " WHERE uri_id = ?";

					// building cursor for the query execution
					Cursor getNotesCountCursor = db.rawQuery(getNotesCountQuery, new String[] { contactURIId });
					if (getNotesCountCursor.moveToFirst()) {
						// setting noteCount value to return result of count
						// column
						noteCount = getNotesCountCursor.getInt(getNotesCountCursor.getColumnIndex("count"));
					}

					// closing cursor
					getNotesCountCursor.close();

					// Query to get recordings count for contact_uri_id passed
					// as parameter
					String getRecordsCountQuery = "SELECT COUNT(*) AS count FROM "
							+ "recordings_contacts WHERE uri_id = ?";

					// building cursor for the query execution
					Cursor getRecordsCountCursor = db.rawQuery(getRecordsCountQuery, new String[] { contactURIId });
					if (getRecordsCountCursor.moveToFirst()) {
						// setting recordCount value to return result of count
						// column
						recordCount = getRecordsCountCursor.getInt(getRecordsCountCursor.getColumnIndex("count"));
					}

					// closing cursor
					getRecordsCountCursor.close();

					// If there is no note and recording for this contact URI
					// Id, then deleting related contact entries from
					// phone_numbers and contacts table
					if (noteCount < 1 && recordCount < 1) {
						// Converting contact_uri_id
						int convertedContactURIId = Integer.parseInt(contactURIId);
						// Deleting from phone_numbers table
						db.delete("phone_numbers", "contact_id = " + convertedContactURIId, null);
						// Finally deleting from contacts table
						db.delete("contacts", "id = " + convertedContactURIId, null);
					}
				}

				/* Deleting recording if no other links are related to it */

				int recordCountByRecordId = 0;
				// Query to get recordings count from recordings_contacts table
				// based on record ID passed as parameter
				String getRecordsCountByRecordIdQuery = "SELECT  COUNT(*) AS "
						+ "count FROM recordings_contacts WHERE record_id = "
						+ recordId;

				// Building cursor for getRecordsCountByRecordId
				Cursor getRecordsCountByRecordIdCursor = db.rawQuery(getRecordsCountByRecordIdQuery, null);
				// The parent recording is removed only when no recordings_contacts row of any
				// status still uses recordId.
				if (getRecordsCountByRecordIdCursor.moveToFirst()) {
					// setting recordCountByRecordId value to return result of count column
					recordCountByRecordId = getRecordsCountByRecordIdCursor.getInt(getRecordsCountByRecordIdCursor.getColumnIndex("count"));
				}
				// Closing cursor
				getRecordsCountByRecordIdCursor.close();

				// If recordCountByRecordId is less than 1, then deleting parent
				// recording from recordings table
				if (recordCountByRecordId < 1) {
					// Deleting parent recording
					db.delete("recordings", "id=" + recordId, null);
				}

			}

			updateFlag = true;

		} catch (Exception e) {

		} finally {

			// Close connection
			db.close();
		}
		// Any exception in this method is swallowed and shows only as false.
		return updateFlag;
	}

	/**
	 * Method to get details of the most recently updated note of the given
	 * contactURIId, preferring active notes over inactive ones.
	 */
	public Note getRecentNoteDetails(String contactURIId) {
		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		Note recentNote = new Note();

		// Active notes (status 1) are preferred. The newest by hypernote_notes.updated_date wins.
		String sqlQueryForActiveNote = 
				"SELECT  notes_contacts.id FROM notes_contacts, "
				+ "hypernote_notes WHERE uri_id = ? AND note_id = "
				+ "hypernote_notes.id AND status = 1 ORDER BY updated_date DESC LIMIT 1" ;
		
		// Response cursor
		Cursor cursor_act = db.rawQuery(sqlQueryForActiveNote, new String[] { contactURIId });
		
		// Passed on unchanged when the contact has no linked note at all.
		int note_link_id = -1; //initial value of note_link_id
		
		if (cursor_act.moveToFirst()) {
			// Fetching link id of the recent active note
				note_link_id = cursor_act.getInt(cursor_act.getColumnIndex("id"));
		} else {
			// Used only when the contact has no active note: the newest note of any status.
			String sqlQueryForInActiveNote = 
					"SELECT  notes_contacts.id FROM notes_contacts, "
					+ "hypernote_notes WHERE uri_id = ? AND note_id = "
					+ "hypernote_notes.id ORDER BY updated_date DESC LIMIT 1" ;
			Cursor cursor_inact = db.rawQuery(sqlQueryForInActiveNote, new String[] { contactURIId });
			if (cursor_inact.moveToFirst()) {
				note_link_id = cursor_inact.getInt(cursor_inact.getColumnIndex("id"));
			}
			cursor_inact.close();
		}
		cursor_act.close();
		// Both cursors and this handle are closed before getNoteDetails is called with the chosen
		// link id.
		db.close();
		
		return getNoteDetails(note_link_id);
	}

}
