package tts.hypernote.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;

public class DatabaseHelper extends SQLiteOpenHelper {

	public int getTotalCountForANumber(String phoneNumber) {
		String selectQuery = "SELECT  count(*) as count FROM call_logs WHERE call_format_num = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = db.rawQuery(selectQuery, new String[] { phoneNumber });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
		} catch (Exception e) {
			// Any query failure is reported as a count of zero rather than thrown.
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			db.close();
		}
		return count;
	}

	public void deleteCallForContactLog(String contactKey, String accountId) {
		try{
			if (contactKey.contains("unknown~")) {
				SQLiteDatabase db = this.getWritableDatabase();
				// Splitting on the marker gives ["", "5551234"] for "unknown~5551234"; rows are
				// deleted only when exactly one non-empty number follows the marker.
				String[] segmentedContact = contactKey.split("unknown~");
				if(segmentedContact.length==2 && !segmentedContact[1].equals("")){
					String deleteQuery2 = "delete from call_logs where call_format_num = ?";
					db.execSQL(deleteQuery2, new Object[] { segmentedContact[1] });
					db.close();
				}
				return;
			} 
			else {
				Contact contact= ContactDetailsSingleton.getInstance().getContactDetail(contactKey);
				String contactURIId = contact.getContactURIId();

				ArrayList<String> list = getContactUniqueNumbers(contactURIId);
				
				SQLiteDatabase db = this.getWritableDatabase();
				// A contact with no numbers deletes nothing.
				if(list.size()>0){
					// one bind placeholder per number
					String tempList="";
					// Builds one placeholder per number, so three numbers give "? , ? , ?" and the
					// values bind through list.toArray().
					for(int i=0 ; i < list.size(); i++){
						if(i==0){
							tempList = "?";	
						}
						else{
							tempList = tempList+" , "+"?";
						}
					}						
					String deleteQuery2 = "delete from call_logs where call_format_num IN ("+tempList+")";
					db.execSQL(deleteQuery2, list.toArray());
					db.close();
					return;
				}
			}
		}
		catch(Exception e){
		}
	}
}
