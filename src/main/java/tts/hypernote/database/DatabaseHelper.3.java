package tts.hypernote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.receivers.InCommingCallReceiver;
import tts.hypernote.services.CallLogObsever;
import tts.hypernote.utilities.CustomApplication;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.lib.numberformat.PhoneNumberUtility;

/**
 * Date and time formatters are per-instance fields. SimpleDateFormat is not thread-safe, so the
 * cursor-processing methods share them only within one instance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// Date Time Formats
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	private SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss",
			Locale.getDefault());
	private SimpleDateFormat otf = new SimpleDateFormat("hh:mm a",
			Locale.getDefault());
	private SimpleDateFormat odf = new SimpleDateFormat("EEE, dd MMM, yyyy",
			Locale.getDefault());
	private Context mContext;

	/**
	 * Returns note_flag as text, or "" when no row matches or the query fails. Callers treat "" as
	 * "leave the flag alone".
	 */
	public String getNotesAndRecordingFlagStatus(SQLiteDatabase db,
												 int android_call_id) {
		String sql = "";
		String s = "";
		try {
			sql = "SELECT note_flag as noteFlag FROM call_logs WHERE android_database_id = "
					+ android_call_id + " ";
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				s = cursor.getString(cursor.getColumnIndex("noteFlag"));
			}
			cursor.close();

		} catch (Exception e) {
			s = "";
		}
		return s;
	}

	public void linkNoteTable(int aId, String number) {
		// Precondition: number must have an entry in notesLinkMap, or get returns null and
		// contains throws. The entry is removed after linking so the same ids are never linked
		// twice.
		String noteIdString = CallLogObsever.notesLinkMap.get(number);

		if (noteIdString.contains(",")) {
			String[] data = noteIdString.split(",");
			for (String element : data) {
				insertCallNoteTable(aId, element.toString().trim(), "N");
			}
		} else {
			insertCallNoteTable(aId, noteIdString, "N");
		}

		CallLogObsever.notesLinkMap.remove(number);

	}

	public void linkRecordingTable(int aId, String number) {
		String recIdString = CallLogObsever.recLinkMap.get(number);

		if (recIdString.contains(",")) {
			String[] data = recIdString.split(",");
			for (String element : data) {
				insertCallNoteTable(aId, element.toString().trim(), "R");
			}
		} else {
			insertCallNoteTable(aId, recIdString, "R");
		}
		CallLogObsever.recLinkMap.remove(number);

	}

	/**
	 * Same as the two-argument form, but inserts through the caller's open db and does not close
	 * it.
	 */
	public void linkRecordingTable(int aId, String number, SQLiteDatabase db) {
		String recIdString = CallLogObsever.recLinkMap.get(number);

		if (recIdString.contains(",")) {
			String[] data = recIdString.split(",");
			for (String element : data) {
				insertCallNoteTable(aId, element.toString().trim(), "R", db);
			}
		} else {
			insertCallNoteTable(aId, recIdString, "R", db);
		}
		CallLogObsever.recLinkMap.remove(number);

	}

	/**
	 * Opens and closes its own writable database for each row. Insert failures are swallowed, but
	 * a non-numeric nLinkId throws NumberFormatException before the insert.
	 */
	public synchronized void insertCallNoteTable(int aId, String nLinkId,
												 String type) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues call_log_notes_value = new ContentValues();
		call_log_notes_value.put("call_log_note_rec_cllink_id", aId);
		call_log_notes_value.put("call_log_note_rec_link_id",
				Integer.parseInt(nLinkId));
		call_log_notes_value.put("call_log_entry_type", type);
		try {
			db.insert("call_log_notes_recordings", null,
					call_log_notes_value);
		} catch (Exception e) {
			return;
		} finally {
			db.close();
		}
	}

	/**
	 * The caller owns db and must close it. Integer.parseInt runs outside the try, so a
	 * non-numeric nLinkId throws NumberFormatException to the caller instead of being swallowed.
	 */
	public synchronized void insertCallNoteTable(int aId, String nLinkId,
												 String type, SQLiteDatabase db) {
		ContentValues call_log_notes_value = new ContentValues();
		call_log_notes_value.put("call_log_note_rec_cllink_id", aId);
		call_log_notes_value.put("call_log_note_rec_link_id",
				Integer.parseInt(nLinkId));
		call_log_notes_value.put("call_log_entry_type", type);
		try {
			db.insert("call_log_notes_recordings", null,
					call_log_notes_value);
		} catch (Exception e) {
		}
	}

	/**
	 * This function is used to get the call log entries from the database,
	 * either grouped by contact, grouped by consecutive identical calls or
	 * paged with limit and offset, depending on the group value
	 * 
	 * @return List<CallLogBean> which contains the call log entries
	 */
	public List<CallLogBean> getAllCallLogs(int offset, int group) {
		List<CallLogBean> clList = new ArrayList<CallLogBean>();
		String selectQuery = "";
		String limit;
		boolean multipleGrouping = false;
		if (offset == 0) {
			limit = "150";
		} else {
			// SQLite accepts OFFSET only together with LIMIT, so any later page uses the largest
			// 64-bit value as a limit that never cuts rows. Offset 0 returns the first 150 rows;
			// offset 150 returns everything after them.
			limit = "9223372036854775807";
		}
		switch (group) {
		case 0:
			// Rows group by contact_id when the formatted number belongs to a known contact.
			// Otherwise they group by the number itself, so each unknown number forms its own
			// group. The subquery keeps one contact per number.
			selectQuery = "Select display_name, ifnull(contact_id, call_format_num) as new_contact, max(call_date_time) as last_call_time, count(*) as calls_count, Logs.* from "
					+ "call_logs" + " as Logs "
					+ "Left Outer Join  "
					+ "(Select number, min(_id), contact_id , display_name "
					+ "from phone_numbers as Numbers, call_logs as Logs, contacts as Contacts where Logs.call_format_num = Numbers.number "
					+ "and  Contacts.id = Numbers.contact_id group by Numbers.number) "
					+ " as Result On Result.number = Logs.call_format_num "
					+ "group by new_contact ORDER BY call_date_time DESC ";
			break;
		case 1:
			selectQuery = "SELECT  * FROM call_logs  ORDER BY call_date_time DESC ";
			multipleGrouping = true;
			break;
		case 2:
			selectQuery = "SELECT  * FROM call_logs  ORDER BY call_date_time  DESC LIMIT "
					+ limit + " OFFSET " + offset;
			break;
		default:
			break;
		}
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (multipleGrouping)
			clList = processCursorForMultipleGrouping(cursor, clList);
		else
			clList = processCursorData(cursor, clList);
		cursor.close();
		db.close();
		return clList;
	}

	public List<CallLogBean> getParticularContactLog(String num) {
		List<CallLogBean> clList = new ArrayList<CallLogBean>();
		String selectQuery = "Select display_name, ifnull(contact_id, call_format_num) as new_contact, max (call_date_time) as last_call_time, count(*) as calls_count, Logs.* from "
				+ "call_logs"
				+ " as Logs "
				+ "Left Outer Join  "
				+ "(Select number, min(_id), contact_id , display_name "
				+ "from phone_numbers as Numbers, call_logs as Logs, contacts as Contacts where Logs.call_format_num = Numbers.number "
				+ "and  Contacts.id = Numbers.contact_id group by Numbers.number) "
				+ " as Result On Result.number = Logs.call_format_num "
				+ " where Result.number = ?"
				+ " group by new_contact ORDER BY call_date_time DESC ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(num) });
		clList = processCursorData(cursor, clList);
		cursor.close();
		db.close();
		return clList;
	}

	public List<CallLogBean> getNewlyAddedEntry(String id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from call_logs"
				+ " where android_database_id = ?  ",
				new String[] { String.valueOf(id) });
		List<CallLogBean> clList = new ArrayList<CallLogBean>();
		clList = processCursorData(cursor, clList);
		cursor.close();
		db.close();
		return clList;
	}

	// Consecutive entries with the same number, call type and SIM are merged
	// into one entry whose calls count is incremented
	private List<CallLogBean> processCursorForMultipleGrouping(Cursor cursor,
															   List<CallLogBean> clList) {
		try {
			if (cursor.moveToFirst()) {
				PhoneNumberUtility pn = new PhoneNumberUtility();
				int numColumn, dateColumn, typeColumn, durColumn, idColumn,sIdColumn,timeColumn,incIdColumn,fmtNumColumn,isNoteAddedColumn,calls_count;
				numColumn = cursor.getColumnIndex("contact_number");
				dateColumn = cursor.getColumnIndex("call_date");
				int dateTimeColumn = cursor.getColumnIndex("call_date_time");
				typeColumn = cursor.getColumnIndex("call_type");
				durColumn = cursor.getColumnIndex("call_duration");
				idColumn = cursor.getColumnIndex("android_database_id");
				sIdColumn = cursor.getColumnIndex("call_from");
				timeColumn = cursor.getColumnIndex("call_time");
				incIdColumn = cursor.getColumnIndex("id");
				fmtNumColumn = cursor.getColumnIndex("call_format_num");
				isNoteAddedColumn = cursor.getColumnIndex("note_flag");
				calls_count = cursor.getColumnIndex("calls_count");

				int year = Calendar.getInstance().get(Calendar.YEAR);
				CallLogBean logObj;
				ContactDetailsSingleton cdSingleton;
				Contact c;
				String img_uri, name,no,phonebookId,last_key;
				String new_key;
				cdSingleton = ContactDetailsSingleton.getInstance();
				int i=0;
				last_key = "";
				do {
					logObj = new CallLogBean();
					no = cursor.getString(fmtNumColumn);
					phonebookId = cdSingleton.getPhoneBookID(no);
					if(phonebookId == null){
						phonebookId = "unknown~"+no;
					}
					c = cdSingleton.getContactDetail(phonebookId);
					if(c!=null){
						name = c.getContactName();
						img_uri = c.getImageBitmapUrl();
						logObj.setKnownOrUnknown(true);
					} else {
						name = "Unknown";
						img_uri = "";
						logObj.setKnownOrUnknown(false);
					}
					logObj.setContactName(name);
					logObj.setImgBitmapUrl(img_uri);
					logObj.setContact_uri_id("-1");
					logObj.setPhonebook_id(phonebookId);

					logObj.setFormattedPhoneNo(no);
					logObj.setDuration(calculateTime(cursor.getLong(durColumn)));
					logObj.setUnformatedPhoneNo(cursor.getString(numColumn));
					logObj.setCallType(cursor.getString(typeColumn));
					logObj.setSimId(cursor.getString(sIdColumn));
					logObj.setAdbId(cursor.getString(idColumn));
					logObj.setId(cursor.getString(incIdColumn));
					logObj.setIsNoteAdded(cursor.getString(isNoteAddedColumn));
					logObj.setInteger_duration(cursor.getInt(durColumn));
					logObj.setDateTime(cursor.getString(dateTimeColumn));
					logObj.setDisplayNumberWithFormat(pn.getFormatedNumber(
							cursor.getString(numColumn), mContext));
					// getColumnIndex returns -1 when the query has no calls_count column, as with
					// the plain SELECT * queries. In that case the count is not read from the
					// cursor.
					if(calls_count >= 0)
						logObj.setCallsCount(cursor.getInt(calls_count));
					try {
						String fDate = odf.format(sdf.parse(cursor
								.getString(dateColumn)));
						// In the current year the trailing ", yyyy" is cut from the "EEE, dd MMM,
						// yyyy" output, so only weekday, day and month remain. Other years keep
						// it.
						if (fDate.contains(year + ""))
							fDate = fDate.replace(", " + year, "");
						logObj.setCallDate(fDate);
					} catch (Exception e) {
					}
					try {
						// Converts the stored 24-hour "HH:mm:ss" value to "hh:mm a". In an English
						// locale "14:05:00" becomes "02:05 PM". A parse failure leaves the time
						// unset.
						String fTime = otf.format(stf.parse(cursor
								.getString(timeColumn)));
						logObj.setTime(fTime);
					} catch (Exception e) {
					}

					new_key = logObj.getFormattedPhoneNo()+"~~"+logObj.getCallType()+"~~"+logObj.getSimId();
					// Consecutive rows with the same formatted number, call type and SIM collapse
					// into one. The newer list entry is dropped and replaced by the current, older
					// row, with a count one higher. So three matching calls in a row leave one
					// entry with count 2 above whatever count the first row got. i always equals
					// clList.size(), so i - 1 is the last entry.
					if (last_key!="" && last_key.equalsIgnoreCase(new_key)){
						logObj.setCallsCount(clList.get(i - 1).getCallsCount() +1);
						clList.remove(i - 1);
						i--;
					}
					last_key = new_key.toString();
					clList.add(logObj);
					i++;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		}
		return clList;
	}

	private List<CallLogBean> processCursorData(Cursor cursor,
			List<CallLogBean> clList) {
		try {
			if (cursor.moveToFirst()) {
				PhoneNumberUtility pn = new PhoneNumberUtility();
				int numColumn, dateColumn, typeColumn, durColumn, idColumn,sIdColumn,timeColumn,incIdColumn,fmtNumColumn,isNoteAddedColumn,calls_count;
				numColumn = cursor.getColumnIndex("contact_number");
				dateColumn = cursor.getColumnIndex("call_date");
				int dateTimeColumn = cursor.getColumnIndex("call_date_time");
				typeColumn = cursor.getColumnIndex("call_type");
				durColumn = cursor.getColumnIndex("call_duration");
				idColumn = cursor.getColumnIndex("android_database_id");
				sIdColumn = cursor.getColumnIndex("call_from");
				timeColumn = cursor.getColumnIndex("call_time");
				incIdColumn = cursor.getColumnIndex("id");
				fmtNumColumn = cursor.getColumnIndex("call_format_num");
				isNoteAddedColumn = cursor.getColumnIndex("note_flag");
				calls_count = cursor.getColumnIndex("calls_count");

				int year = Calendar.getInstance().get(Calendar.YEAR);
				CallLogBean logObj;
				ContactDetailsSingleton cdSingleton;
				Contact c;
				String img_uri, name,no,phonebookId;
				cdSingleton = ContactDetailsSingleton.getInstance();
				do {
					logObj = new CallLogBean();
					no = cursor.getString(fmtNumColumn);
					phonebookId = cdSingleton.getPhoneBookID(no);
					if(phonebookId == null){
						phonebookId = "unknown~"+no;
					}
					c = cdSingleton.getContactDetail(phonebookId);
					if(c!=null){
						name = c.getContactName();
						img_uri = c.getImageBitmapUrl();
						logObj.setKnownOrUnknown(true);
					} else {
						name = "Unknown";
						img_uri = "";
						logObj.setKnownOrUnknown(false);
					}
					logObj.setContactName(name);
					logObj.setImgBitmapUrl(img_uri);
					logObj.setContact_uri_id("-1");
					logObj.setPhonebook_id(phonebookId);

					logObj.setFormattedPhoneNo(no);
					logObj.setDuration(calculateTime(cursor.getLong(durColumn)));
					logObj.setUnformatedPhoneNo(cursor.getString(numColumn));
					logObj.setCallType(cursor.getString(typeColumn));
					logObj.setSimId(cursor.getString(sIdColumn));
					logObj.setAdbId(cursor.getString(idColumn));
					logObj.setId(cursor.getString(incIdColumn));
					logObj.setIsNoteAdded(cursor.getString(isNoteAddedColumn));
					logObj.setInteger_duration(cursor.getInt(durColumn));
					logObj.setDateTime(cursor.getString(dateTimeColumn));
					logObj.setDisplayNumberWithFormat(pn.getFormatedNumber(
							cursor.getString(numColumn), mContext));
					if(calls_count >= 0)
						logObj.setCallsCount(cursor.getInt(calls_count));
					try {
						String fDate = odf.format(sdf.parse(cursor
								.getString(dateColumn)));
						// In the current year the trailing ", yyyy" is cut, leaving weekday, day
						// and month.
						if (fDate.contains(year + ""))
							fDate = fDate.replace(", " + year, "");
						logObj.setCallDate(fDate);
					} catch (Exception e) {
					}
					try {
						String fTime = otf.format(stf.parse(cursor
								.getString(timeColumn)));
						logObj.setTime(fTime);
					} catch (Exception e) {
					}

					clList.add(logObj);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.w("hypernote", "Cursor exception raised - processCursorData - Database Helper"
					+e.getMessage());
		}
		return clList;
	}

	/**
	 * This function helps to delete a particular call log entry 
	 * @param logId android database id of the call log entry
	 * @return boolean type representing 1 or more rows deleted or not deleted 
	 */
	public synchronized boolean deleteCallLog(String logId) {
		boolean ischeckFlag = false;
		SQLiteDatabase dbNew = getWritableDatabase();
		int checkFlag = 0;
		try {
			// A failed delete leaves checkFlag at 0, so the method reports false.
			checkFlag = dbNew.delete("call_logs", "android_database_id"
					+ " = ?", new String[] { logId });
		} catch (Exception e) {
		}

		dbNew.close();
		if (checkFlag > 0) {
			ischeckFlag = true;
		}
		return ischeckFlag;
	}

	/**
	 * This function helps to delete multiple call log entry at one time
	 * @param type which denotes the filter on which we have to delete the database
	 * @return boolean type representing 1 or more rows deleted or not deleted 
	 */
	public synchronized boolean deleteMultipleCallLogs(String type) {
		SQLiteDatabase db = this.getWritableDatabase();

		int checkFlag = 1;
		try {
			if (type.equals("All")) {
				// Only the "All" filter reports an actual count of deleted rows.
				checkFlag = db.delete("call_logs", null, null);

			} else {
				if (type.equals("Keep 1st 500")) {
					String selectQuery = "delete from call_logs where id NOT IN (SELECT id from call_logs order by call_date_time desc  limit 500 )";
					// execSQL returns no row count, so checkFlag keeps its initial 1 and this
					// filter always reports true.
					db.execSQL(selectQuery);
				} else {
					if (type.equals("Keep 1st 100")) {
						String selectQuery = "delete from call_logs where id NOT IN (SELECT id from call_logs order by call_date_time desc  limit 100 )";
						db.execSQL(selectQuery);
					}
				}
			}

		} catch (Exception e) {
			String exp = e.getMessage();
		} finally {
			db.close();
		}

		if (checkFlag > 0) {
			return true;
		}
		return false;
	}

	/**
	 * This function is used to enter the Notes entry in the database. In this
	 * firstly Note information is stored in the Notes table and then we get the
	 * SQL inserted row id's and then these Inserted id's are stored in the
	 * notes contacts table where foreign key will be the row id of the Notes
	 * table. When the note comes from the call screen it is also linked to the
	 * call log entry. Finally we return the row id of the last inserted notes
	 * contacts entry
	 * 
	 * @param note
	 *            It is a object of Note class
	 * @return long which is the last inserted row id of the notes contacts table
	 */
	public synchronized long insertNote(Note note, String via, String ph_num) {
		long lastInsertNLinkId = 0;
		String tempString = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String currentDate = "";
		boolean isUpdateNeeded = false;
		try {
			ContentValues note_values = new ContentValues();
			SimpleDateFormat sdfe = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault());
			Calendar c = Calendar.getInstance();
			currentDate = sdfe.format(c.getTime());
			note_values.put("notes", note.getRecentNote());
			note_values.put("updated_date", currentDate);
			// lastInsertNoteId is the parent row for every notes_contacts row inserted below.
			long lastInsertNoteId = db.insert("hypernote_notes", null,
					note_values);

			Iterator<String> it = note.getContactNumbers().iterator();
			while (it.hasNext()) {

				String unFormatedContactNumber = it.next();
				// Numbers are normalised before storage so they match call_format_num and the keys
				// in the link maps.
				String contactNumber = PhoneNumberFormatter
						.getFormattedPhoneNumber(unFormatedContactNumber);
				ContentValues contact_values = new ContentValues();
				contact_values.put("note_id", lastInsertNoteId);
				contact_values.put("uri_id", note.getContactURIId());
				contact_values.put("contact_no", contactNumber);
				lastInsertNLinkId = db.insert("notes_contacts", null,
						contact_values);

				if (via.equals("FromCallScreen")) {
					String keyForMap = PhoneNumberFormatter
							.getFormattedPhoneNumber(ph_num);
					int android_call_id = 0;
					// isCallExist false means the call has ended and its call_logs row can be
					// linked now. Otherwise the id is queued in notesLinkMap.
					if (!InCommingCallReceiver.isCallExist) {
						isUpdateNeeded = true;
						android_call_id = getLatestAndroidDataBaseId(db,
								keyForMap);
						ContentValues call_log_value = new ContentValues();

						try {
							// A queued recording for this number means the call will carry both a
							// note and a recording, so the flag goes straight to 3.
							if (CallLogObsever.recLinkMap
									.containsKey(keyForMap)) {
								call_log_value.put("note_flag", Integer.valueOf(3));
							} else {
								String checkFlag = getNotesAndRecordingFlagStatus(
										db, android_call_id);

								if (checkFlag.equals("2")) {
									call_log_value.put("note_flag", Integer.valueOf(3));
								} else {
									// Adding a note moves note_flag from 0 to 1 and from 2 to 3.
									// Any other value, including the empty string from a missing
									// row, leaves the row untouched.
									if (checkFlag.equals("0")) {
										call_log_value.put("note_flag", Integer.valueOf(1));
									} else {
										isUpdateNeeded = false;
									}
								}

							}
							if(isUpdateNeeded)
								db.update("call_logs", call_log_value,
										"android_database_id = "
												+ android_call_id, null);

						} catch (Exception e) {
						}
						// This must use the overload that takes db, because the other overload
						// closes its own database, and db is still needed for later numbers in the
						// loop. If no call_logs row matched, android_call_id is 0 and the note is
						// linked to id 0.
						insertCallNoteTable(android_call_id,
								String.valueOf(lastInsertNLinkId), "N", db);
						if(isUpdateNeeded){
							((CustomApplication)CustomApplication.getAppContext())
							.getCallChangesObserver().callForChanges("UpdateNoteFlag-"+android_call_id);
						}

						CallLogObsever.notesLinkMap.remove(keyForMap);

					} else {
						// The call is still going on, so the note is linked
						// once the call log entry exists
						if (CallLogObsever.notesLinkMap.containsKey(keyForMap)) {
							tempString = CallLogObsever.notesLinkMap
									.get(keyForMap);
							// Ids are joined with " , ", which is why the link methods split on
							// "," and trim each part. For example "12 , 15" yields "12" and "15".
							tempString = tempString + " , "
									+ lastInsertNLinkId;

						} else {
							tempString = String.valueOf(lastInsertNLinkId);
						}
						CallLogObsever.notesLinkMap.put(keyForMap, tempString);
					}
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return lastInsertNLinkId;
	}

	/**
	 * Picks the highest android_database_id for the formatted number. Returns 0 when there is no
	 * matching row or the query fails.
	 */
	public int getLatestAndroidDataBaseId(SQLiteDatabase db, String fNum) {
		int c = 0;
		String sql = "";
		try {
			sql = "SELECT android_database_id as aid FROM call_logs WHERE call_format_num = ?"
					+ " ORDER BY aid DESC LIMIT 1";
			Cursor cursor = db.rawQuery(sql, new String[] { fNum });

			if (cursor.moveToFirst()) {
				c = cursor.getInt(cursor.getColumnIndex("aid"));
			}
			cursor.close();
		} catch (Exception e) {
			c = 0;
		}

		return c;
	}

	/**
	 * This method checks for entry in contacts table is exist or not
	 * @param contactURIId
	 * @return true if contact is exist in table contacts else false
	 */
	public boolean isContactURIIdExist(String contactURIId) {

		SQLiteDatabase db = this.getReadableDatabase();
		// contactURIId must parse as an int, otherwise Integer.parseInt throws
		// NumberFormatException.
		String sql = "SELECT COUNT(*) as count FROM contacts"
				+ " WHERE id = "
				+ Integer.parseInt(contactURIId);
		Cursor cursor = db.rawQuery(sql, null);
		Boolean flag = false;
		if (cursor.moveToFirst()) {
			int count = cursor.getInt(cursor.getColumnIndex("count"));
			if (count > 0) {
				flag = true;
			}
		}
		cursor.close();
		db.close();

		return flag;
	}

}
