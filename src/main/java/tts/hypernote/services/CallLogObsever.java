/*
 * Watches the system call log and copies new rows into the app database. On each change it queries
 * calls whose _id is above the stored last_call_log_id, in ascending _id order. It skips a row
 * equal to the static initialPos, hands each other row to DatabaseHelper.insertAllCallLogs and
 * notifies the application's call-changes observer. The last row also ends a pending test
 * recording: its duration sets is_call_duration_short before CallRecordingTestService is stopped.
 */
package tts.hypernote.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;

import java.util.HashMap;

import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.receivers.InCommingCallReceiver;
import tts.hypernote.utilities.CustomApplication;

public class CallLogObsever extends ContentObserver{
	private Context context;
	public static HashMap<String, String> notesLinkMap = new HashMap<String, String>();
	public static HashMap<String, String> recLinkMap = new HashMap<String, String>();
	/**
	 * Last _id handled, shared by every instance; through it, a repeated onChange for the same
	 * newest row is ignored.
	 */
	public static int initialPos = 0;
    public static int callLogObserverCalledFirst  = -1;
	  public CallLogObsever(Context cntx) {
		  super(new Handler());
		  this.context = cntx;
	   }
	@Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
		// While a call is active, wait briefly before reading the call log
	 if(InCommingCallReceiver.calling_ph_nums.size() > 0 && InCommingCallReceiver.isCallExist){
		// The 200 ms delay is used only when a tracked number exists and the call flag is set;
		// otherwise the log is read at once.
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	addNewCallLogEntryToDB();
		    }
		}, 200);
	 }
	 else{
    	addNewCallLogEntryToDB();	 
	 }
    	 
	}
	
	private void addNewCallLogEntryToDB() {
		Cursor cur = null;
		DatabaseHelper db = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences("HyperNote", 0);
		String selection = "_id > ? ";
		try {
			// Query failures are swallowed and leave cur null, which ends the method.
			cur = CustomApplication.getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selection, new String[] { "" + sharedPreferences.getInt("last_call_log_id", 0) }, "_id");
		} catch(Exception e) {
		}
		if (cur == null) {
			return;
		}

		if (cur.moveToFirst()) {
			int cursorCount = cur.getCount();
			int i = 0;
			do {
			    int id = cur.getColumnIndex("_id");
				int iVal = cur.getInt(id);
				if(iVal != initialPos) {
					initialPos = iVal;
					SharedPreferences.Editor editor = sharedPreferences.edit();
					i = i + 1;
					// i counts only rows that passed the initialPos check, so this holds only on
					// the last row and only when no earlier row was skipped.
					if(i == cursorCount) {
						// A zero duration marks the test call as too short; the preference is
						// committed before stopService so CallRecordingTestService.onDestroy reads
						// the new value.
						if(sharedPreferences.getBoolean("is_test_recording_call", false)) {
							long callDuration = cur.getLong(cur.getColumnIndex(CallLog.Calls.DURATION));
							if(callDuration > 0) {
								editor.putBoolean("is_call_duration_short", false);
								editor.commit();
							}else{
								editor.putBoolean("is_call_duration_short", true);
								editor.commit();
							}
							editor.putBoolean("is_test_recording_call", false);
							editor.commit();
							Intent serviceIntent = new Intent();
							serviceIntent.setClass(context, CallRecordingTestService.class);
							context.stopService(serviceIntent);
						}
					}
				if (iVal != sharedPreferences.getInt("last_call_log_id", 0)) {
					int log_type_id = checkIfSms(cur);
					int type = 0;
					if (log_type_id > -1)
						type = cur.getInt(log_type_id);

					// Rows whose log-type column holds 300 are not stored; where checkIfSms finds
					// no such column, type stays 0 and every row is stored.
					if (type != 300) {
						db = new DatabaseHelper(context);
						db.insertAllCallLogs(cur, "CallLogObserver");
						((CustomApplication)CustomApplication.getAppContext()).getCallChangesObserver().callForChanges(iVal);
					}
				}
			}
			}while (cur.moveToNext());
		}

		if(!cur.isClosed()) {
			cur.close();
		}
		
		if(db != null)
		db.close();
	}
	
	
	/**
	 * Returns the index of the first column named logtype or log_type when Build.MANUFACTURER
	 * contains lowercase "samsung", else -1.
	 */
	public static int  checkIfSms(Cursor cur) {
		int log_type_id = -1;
		String manufacturer = Build.MANUFACTURER;
		if(manufacturer.equals("samsung") || manufacturer.contains("samsung")) {
			int len = cur.getColumnCount();
			for (int j = 0; j < len; j++) {
				if (cur.getColumnName(j).equals("logtype")) {
					log_type_id = j;
					break;
				} else if(cur.getColumnName(j).equals("log_type")){
					log_type_id = j;
					break;
				}
			}
		}
		
		return log_type_id;
	}
}
