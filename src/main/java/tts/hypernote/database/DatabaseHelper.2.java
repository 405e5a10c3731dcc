package tts.hypernote.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tts.hypernote.R;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.receivers.InCommingCallReceiver;
import tts.hypernote.services.CallLogObsever;
import tts.hypernote.utilities.CustomApplication;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.hypernote.utilities.TelephonyInfo;

public class DatabaseHelper extends SQLiteOpenHelper {

	private TelephonyInfo telephonyInfo;
	private boolean is_Dual_Sim = false;
	private String manufacturer = Build.MANUFACTURER;
	/**
	 * The zero-padded fixed-width patterns make stored dates and times sort correctly as strings,
	 * which the range comparisons in searchBy rely on.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	private SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
	private SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	private Context mContext;

	private HashMap<String, String> namesHashMap;

	/**
	 * Cached for the whole process and shared by every instance: -1 means the call log columns
	 * have not been probed yet, -2 means no usable SIM column, and any other value is the column
	 * index read by insertAllCallLogs. Once it becomes -2 it is never probed again.
	 */
	private static int simId = -1;


	/**
	 * Query the database for  the contact name
	 */
	public String getContactNameFromADB(String phoneNumber) {
		// Only successful lookups are cached. A number with no contact returns null and is queried
		// again next time, and a null cursor returns "Unknown" without caching. namesHashMap must
		// be non-null.
		String contactName = null;
		if (namesHashMap.containsKey(phoneNumber)) {
			contactName = namesHashMap.get(phoneNumber);
		} else {
			ContentResolver cr = mContext.getContentResolver();
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			Cursor cursor = cr.query(uri, new String[] { Contacts.DISPLAY_NAME }, null,
					null, null);
			if (cursor == null) {
				contactName = "Unknown";
			} else {
				if (cursor.moveToFirst()) {
					contactName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
					namesHashMap.put(phoneNumber, contactName);
				}
				if (cursor != null)
					cursor.close();
			}
		}

		return contactName;    
	}


	/**
	 * We're requesting details from the call_logs table
	 * for the given formatted phone nos.
	 * Result returned has all columns from call_logs table.
	 */
	public List<CallLogBean> getFullDetails(List<String> formattedNumbers) {
		// For three numbers the WHERE clause becomes "call_format_num = ? OR call_format_num = ?
		// OR call_format_num = ?". The first "?" follows the prefix written into selQuery.
		SQLiteDatabase dbInstance = this.getReadableDatabase();
		String appendQry = "";
		int i;
		List<CallLogBean> cBeanList = new ArrayList<CallLogBean>();
		if (formattedNumbers.size() > 0) {
			List<String> numberArgs = new ArrayList<String>();
			for (i = 0; i < formattedNumbers.size(); i++) {
				if (!appendQry.equals("")) {
					appendQry += " OR " + "call_format_num" + " = ";
				}
				appendQry += "?";
				numberArgs.add(formattedNumbers.get(i));
			}
			String selQuery = "SELECT " + " * " + "FROM " + "call_logs"
					+ " WHERE " + "call_format_num" + " = " + appendQry 
					+ " ORDER BY " + "call_date_time" + " DESC";

			Cursor cData = dbInstance.rawQuery(selQuery, numberArgs.toArray(new String[0]));

			cBeanList = processCursorData(cData, cBeanList);

			cData.close();
			dbInstance.close();

			return cBeanList;
		}
		return cBeanList;

	}

    /**
	 * Function to calculate the total duration in seconds from the string format of 
	 * hours, minutes and seconds.
	 */
	public int calculateDuration(String dur) {
		// Expects exactly "H:M:S" with numeric parts, e.g. "01:02:03" gives 3723. Fewer than three
		// parts throw ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		int hour, min, sec;
		String h1[] = dur.split(":");
		hour = Integer.parseInt(h1[0]);
		min = Integer.parseInt(h1[1]);
		sec = Integer.parseInt(h1[2]);
		return (hour*3600)+(min*60)+sec;
	}



	/**
	 *Advanced Search By
	 */
	public List<CallLogBean> searchBy(HashMap<String, String> adv_hmap) {
		String appendQuery = "";
		String logDateTime = "";
		String sim_type = "";
		String call_type = "";
		// Every key read here must be present and non-null, or the equals calls below throw
		// NullPointerException. Only the call type, SIM and known/unknown keys are tested by
		// presence alone.
		String name = adv_hmap.get("name");
		String number = adv_hmap.get("number");
		String start_date = adv_hmap.get("strt_date");
		String end_date = adv_hmap.get("end_date");
		String start_time = adv_hmap.get("strt_time");
		String end_time = adv_hmap.get("end_time");
		String start_duration = adv_hmap.get("strt_duration");
		String end_duration = adv_hmap.get("end_duration");

		if(!end_time.equals("")){
			// The end time arrives without seconds, so ":59" makes it cover the whole minute, e.g.
			// "14:30" becomes "14:30:59". The start time needs no padding because "14:30" sorts
			// before "14:30:00" as a string.
			end_time += ":59";
		}

		// A duration equal to its placeholder resource text means no bound was chosen.
		if(start_duration.equals(mContext.getResources().getString(R.string.startDur))){
			start_duration = "";
		}
		if(end_duration.equals(mContext.getResources().getString(R.string.endDuration))){
			end_duration = "";
		}

		List<String> selectionArgs = new ArrayList<String>();

		boolean checkFlag = false;
		if(!name.equals("") && !number.equals("")){
			checkFlag = true;
			appendQuery = "display_name" + " LIKE " + "?" + " AND " + "contact_number" + " LIKE " + "?";
			selectionArgs.add("%" + name + "%");
			selectionArgs.add("%" + number + "%");
		} else if (!name.equals("")){
			checkFlag = true;
			appendQuery = "display_name" + " LIKE " + "?";
			selectionArgs.add("%" + name + "%");
		} else if(!number.equals("")){
			appendQuery = "contact_number" + " LIKE "  + "?";
			selectionArgs.add("%" + number + "%");
		}
		// When both dates are given, date and time are compared as separate columns. A 09:00-17:00
		// window therefore applies to each day in the range. Only the single start or single end
		// date+time cases below compare against the combined call_date_time.
		if(!start_date.equals("") && !end_date.equals("") && !start_time.equals("") && !end_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >= " + "?" + " AND " + "call_date" + " <= "  + "?" + " AND " + "call_time" + " >= " + "?" + " AND " + "call_time" + " <= "  + "?";
			selectionArgs.add(start_date);
			selectionArgs.add(end_date);
			selectionArgs.add(start_time);
			selectionArgs.add(end_time);
		} else if(!start_date.equals("") && !end_date.equals("") && !start_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >= " + "?" + " AND " + "call_date" + " <= "  + "?" + " AND " + "call_time" + " >= " + "?";
			selectionArgs.add(start_date);
			selectionArgs.add(end_date);
			selectionArgs.add(start_time);
		} else if(!start_date.equals("") && !end_date.equals("") && !end_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >= " + "?" + " AND " + "call_date" + " <= "  + "?" + " AND " + "call_time" + " <= " + "?";
			selectionArgs.add(start_date);
			selectionArgs.add(end_date);
			selectionArgs.add(end_time);
		}else if (!start_date.equals("") && !end_date.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >= " + "?" + " AND " + "call_date" + " <= "  + "?";
			selectionArgs.add(start_date);
			selectionArgs.add(end_date);
		} else if (!start_time.equals("") && !end_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_time" + " >= " + "?" + " AND " + "call_time" + " <= "  + "?";
			selectionArgs.add(start_time);
			selectionArgs.add(end_time);
		} else if (!start_date.equals("") && !start_time.equals("")){
			logDateTime = start_date + " " + start_time;
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date_time" + " >= " + "?";
			selectionArgs.add(logDateTime);
		} else if (!end_date.equals("") && !end_time.equals("")){
			logDateTime = end_date + " " + end_time;
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date_time" + " <= " + "?";
			selectionArgs.add(logDateTime);
		} else if (!start_date.equals("") && !end_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >= " + "?" + " AND " + "call_time" + " <= " + "?";
			selectionArgs.add(start_date);
			selectionArgs.add(end_time);
		} else if (!end_date.equals("") && !start_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_time" + " >= " + "?" + " AND " + "call_date" + " <= " + "?";
			selectionArgs.add(start_time);
			selectionArgs.add(end_date);
		} else if (!end_date.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " <=  " + "?";
			selectionArgs.add(end_date);
		} else if (!start_date.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >=  " + "?";
			selectionArgs.add(start_date);
		} else if (!start_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_time" + " >= " + "?";
			selectionArgs.add(start_time);
		} else if (!end_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_time" + " <= " + "?";
			selectionArgs.add(end_time);
		}

		//CALL TYPE SEARCHING
		if (adv_hmap.containsKey("missed_call")) {
			// These codes are the CallLog.Calls types: 1 incoming, 2 outgoing, 3 missed.
			call_type = "3";
		}
		if (adv_hmap.containsKey("received_call")) {
			if (!call_type.equals("")) {
				call_type += " , ";
			}
			call_type += "1";
		}
		if (adv_hmap.containsKey("dialled_call")) {
			if (!call_type.equals("")) {
				call_type += " , ";
			}
			call_type += "2";
		}
		if (!call_type.equals("")) {
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_type" +" IN( "+ call_type +")";
		}

		//SIM TYPE SEARCHING
		if (adv_hmap.containsKey("sim_one") && !adv_hmap.containsKey("sim_two")) {
			sim_type = " IN (0,3) ";
		} else if (!adv_hmap.containsKey("sim_one") && adv_hmap.containsKey("sim_two")) {
			sim_type = " IN (1,4) ";
		} 
		
		if (!sim_type.equals("")) {
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_from" + sim_type ;
		}

		//DURATION SEARCHING
		if (!start_duration.equals("")) {
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_duration" + " >= " + calculateDuration(start_duration);
		}
		if (!end_duration.equals("")) {
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_duration" + " <= " + calculateDuration(end_duration);
		}

		if (adv_hmap.containsKey("known_num") && !adv_hmap.containsKey("unknown_num")) {
			checkFlag = true;
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			// display_name exists only in the joined query from getSQlForSearch, so checkFlag must
			// be true whenever this column is used.
			appendQuery += Contacts.DISPLAY_NAME + " not null";
		} 
		if (!adv_hmap.containsKey("known_num") && adv_hmap.containsKey("unknown_num")) {
			checkFlag = true;
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += Contacts.DISPLAY_NAME + " is null";
		}

		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor;
		// A name or known/unknown filter needs the contact join. A number-only or empty filter
		// queries call_logs directly, and an empty appendQuery then returns every row.
		if(checkFlag){
			String withNameQuery = getSQlForSearch()	+ " where " + appendQuery
					+ " ORDER BY " + "call_date_time" + " DESC";
			cursor = database.rawQuery(withNameQuery, selectionArgs.toArray(new String[0]));
		} else {
			cursor = database.query("call_logs", null, appendQuery, selectionArgs.toArray(new String[0]), null, null, "call_date_time" + " DESC");
		}
		List<CallLogBean> sortList = new ArrayList<CallLogBean>();
		
		sortList = processCursorData(cursor, sortList);
		
		cursor.close();
		database.close();

		return sortList;
	}



	/**
	 * To get the right query with name, we need to use the following SQL
	 * to ensure we don't have multiple records for same contact
	 * as 1 contact can have multiple phone numbers.
	 */
	public String getSQlForSearch() {
		// The left outer join keeps calls with no matching contact, leaving display_name null.
		// Grouping by number with GROUP_CONCAT(distinct) joins the names of several contacts
		// sharing one number, so each log row appears once.
		return "Select " + "display_name" + ", Logs.*" + " from " + "call_logs" + " as Logs" + " Left Outer Join" 
				+ " (" + "Select number, min(_id), contact_id, GROUP_CONCAT(distinct " + "display_name" + ")  as " + "display_name" 
				+ " from " + "phone_numbers" + " as Numbers, " + "call_logs" + " as Logs"
				+ ", " + "contacts" + " as Contacts"
				+ " where " + "Logs." + "call_format_num" + " = Numbers.number"
				+ " and Contacts.id = Numbers.contact_id group by Numbers.number" + ") as Result On Result.number = Logs." + "call_format_num";
	}



	/*
	 *  insertCallDetails to CallLogsTable
	 *
	 */
	public synchronized void insertAllCallLogs(Cursor curArray,String via) {
		// Reads only the cursor's current row, so the caller positions the cursor before each
		// call.
		SQLiteDatabase db = this.getWritableDatabase();
		insertAllCallLogs(curArray,via, db);
		db.close();
	}

	/*
	 * Inserts the cursor's current row into the call log table using the given database.
	 */

	private synchronized void insertAllCallLogs(Cursor curArray,String via, SQLiteDatabase db) {

		ContentValues values = new ContentValues();

		String number = "";
		int aId,dur;
		String cType,stringTime,unFrmtNumber,stringDate,stringDateTime, simNo;

		int id = curArray.getColumnIndex(CallLog.Calls._ID);
		int type = curArray.getColumnIndex(CallLog.Calls.TYPE);
		int duration = curArray.getColumnIndex(CallLog.Calls.DURATION);
		int dateColumn = curArray.getColumnIndex(CallLog.Calls.DATE);

		int numberColumn = curArray.getColumnIndex(CallLog.Calls.NUMBER);

		aId = curArray.getInt(id);
		dur = curArray.getInt(duration);
		cType = curArray.getString(type);
		unFrmtNumber = curArray.getString(numberColumn);
		Date dateVal = new Date(curArray.getLong(dateColumn));
		stringTime = stf.format(dateVal);
		stringDate = sdf.format(dateVal);
		stringDateTime = sdtf.format(dateVal);

		// A null number or "-1" is stored as empty strings. If formatting throws, call_format_num
		// stays empty while the raw number is still kept.
		if (unFrmtNumber != null && !(unFrmtNumber.equals("-1"))) {
			try {
				number = PhoneNumberFormatter.getFormattedPhoneNumber(unFrmtNumber);	
			} catch (Exception e) {

			}

		} else {
			number = "";
			unFrmtNumber = "";
		}
		// checking if device is dual sim,
		// if so, find the correct column name to fetch details from call log table.
		if (simId == -1) {
			if (is_Dual_Sim) {
				try {
					if (telephonyInfo.isSIM1Ready()
							&& telephonyInfo.isSIM2Ready()) {
						int len = curArray.getColumnCount();
						for (int i = 0; i < len; i++) {
							// Columns are checked in cursor order, so the first column matching
							// any of the three tests wins. A column merely containing "sim" that
							// comes before "simid" is picked over it.
							if (curArray.getColumnName(i).equals("simid")) {
								simId = i;
								break;
							} else if (curArray.getColumnName(i)
									.equals("sim_id")) {
								simId = i;
								break;
							} else if (curArray.getColumnName(i)
									.contains("sim")) {
								simId = i;
								break;
							}
						}
					} else {
						simId = -2;
					}
				} catch (Exception e) {
					simId = -2;
				}
			} else {
				simId = -2;
			}
		}

		// fetching sim details of the call from call log table.
		if (simId != -1 && simId != -2) {
			try {
				simNo = curArray.getString(simId);
				if (!simNo.equals("")) {
					// The raw SIM values are brought into the form searchBy filters on, where
					// call_from IN (0,3) is sim one and IN (1,4) is sim two. Micromax "3" becomes
					// "0", Lenovo "1"/"2" become "0"/"1", and "5" becomes "0" on every device.
					if (manufacturer.equals("Micromax")) {
						if (simNo.equals("1")) {
							simNo = "1";
						} else if (simNo.equals("3")) {
							simNo = "0";
						}
					} else if (manufacturer.equals("LENOVO")) {
						if (simNo.equals("1")) {
							simNo = "0";
						} else if (simNo.equals("2")) {
							simNo = "1";
						}
					}

					if (simNo.equals("5")) {
						simNo = "0";
					}
				} else {
					// An empty SIM value turns off SIM lookup for all later rows, not just this
					// one.
					simId = -2;
					simNo = "One Sim";
				}

			} catch (Exception e) {
				simId = -2;
				simNo = "One Sim";
			}
		} else {
			simNo = "One Sim";
		}
		
		// Inserting Row
		values.put("android_database_id", aId);
		values.put("call_time", stringTime);
		values.put("contact_number", unFrmtNumber);
		values.put("call_from", simNo);
		values.put("call_duration", dur);
		values.put("call_format_num", number);
		values.put("call_type", cType);
		values.put("call_date", stringDate);
		values.put("call_date_time", stringDateTime);
		 
		//to update new call logs if linked with Notes or Recordings in database
		if (via.equals("CallLogObserver")) {
			if (CallLogObsever.notesLinkMap.containsKey(number)
					&& CallLogObsever.recLinkMap.containsKey(number)) {
				// note_flag 1 means a note is linked, 2 a recording, and 3 both.
				values.put("note_flag", 3);
			} else if (CallLogObsever.notesLinkMap.containsKey(number)) {
				values.put("note_flag", 1);
			} else if (CallLogObsever.recLinkMap.containsKey(number)) {
				values.put("note_flag", 2);
			}
		}
		
		//insert new call details into call logs table
		long x = db.insert("call_logs", null, values);
		
		// storing the last android database id in shared preference
		if (x > -1) {		
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			int last_call_log_id = sharedPreferences.getInt("last_call_log_id", 0);
			if (aId > last_call_log_id) {
				 editor.putInt("last_call_log_id", aId);
				 editor.commit();
			}
		}
		
		if(via.equals("CallLogObserver")) {

			 if (CallLogObsever.notesLinkMap.containsKey(number)) {			 
				 linkNoteTable(aId, number);
				 
			 }
			//linking all pending notes
			if (!InCommingCallReceiver.isCallExist
					&& CallLogObsever.notesLinkMap.size() > 0) {
				for (Map.Entry<String, String> entry : CallLogObsever.notesLinkMap
						.entrySet()) {
					String key = entry.getKey();
					key = PhoneNumberFormatter.getFormattedPhoneNumber(key);
					int android_call_id = getLatestAndroidDataBaseId(db, key);
					ContentValues call_log_value = new ContentValues();
					try {
						// note flag 3 when a recording is linked too
						if (CallLogObsever.recLinkMap.containsKey(key)) {
							call_log_value.put("note_flag", 3);
						} else {
							call_log_value.put("note_flag", 1);
						}
						db.update("call_logs", call_log_value,
								"android_database_id" + " = " + android_call_id, null);
					} catch (Exception e) {

					}
					linkNoteTable(android_call_id, key);
					((CustomApplication) CustomApplication.getAppContext())
							.getCallChangesObserver().callForChanges(
									"UpdateNoteFlag-" + android_call_id);
				}
			}
	
			if (CallLogObsever.recLinkMap.containsKey(number)) {
				//link recording to table
				linkRecordingTable(aId, number);
			}
			// linking all pending recording links to table
			linkAllRecordings();

		}
	}


	
	/**
	 * Links all the recordings into the table
	 */
	private void linkAllRecordings() {
		// Linking the recordings to tables
		if (!InCommingCallReceiver.isCallExist
				&& CallLogObsever.recLinkMap.size() > 0) {
			// An existing flag of "1" (note only) is raised to 3 and "0" to 2. Any other flag
			// value is left unchanged, though the recording is still linked.
			SQLiteDatabase db = this.getWritableDatabase();
			for (Map.Entry<String, String> entry : CallLogObsever.recLinkMap
					.entrySet()) {
				String key = entry.getKey();
				key = PhoneNumberFormatter.getFormattedPhoneNumber(key);
				int android_call_id = getLatestAndroidDataBaseId(db, key);
				ContentValues call_log_value = new ContentValues();
				try {
					// Checking for the notes(note flag) is present then update
					// the call log
					// with note flag 3 for both recording and note status
					String checkFlag = getNotesAndRecordingFlagStatus(db,
							android_call_id);
					if (checkFlag.equals("1") || checkFlag.equals("0")) {
						if (checkFlag.equals("1")) {
							call_log_value.put(
									"note_flag", 3);
						} else if (checkFlag.equals("0")) {
							call_log_value.put(
									"note_flag", 2);
						}
						db.update("call_logs",
								call_log_value,
								"android_database_id"
										+ " = " + android_call_id, null);
					}
				} catch (Exception e) {

				}
				linkRecordingTable(android_call_id, key);
				((CustomApplication) CustomApplication.getAppContext())
						.getCallChangesObserver().callForChanges(
								"UpdateRecFlag-" + android_call_id);
			}

			db.close();

		}

	}
}
