package tts.hypernote.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tts.hypernote.dataModels.NoteText;
import tts.hypernote.dataModels.RecordText;
import tts.hypernote.database.DatabaseHelper;

/**
 * Marks the notes/recordings of a contact as deleted in the database, and deletes the recordings' audio files.
 */
public class AsynchTaskForNoteRecording extends
		AsyncTask<String, String, List<Object>> {

	private Context mContext;
	private DatabaseHelper mDBHelper;
	private List<NoteText> mNotesList;
	private List<RecordText> mRecordList;
	private String mContactURIId;
	private String mMode;
	private List<Object> resultObject;
	private Boolean isUnknown = false;

	/**
	 * Constructor for asynch task
	 * 
	 * @param databaseHelper
	 *            - database helper object
	 * @param context
	 * @param uri
	 *            - URI string of the contact whose value is to be updated in
	 *            the database
	 * @param mode
	 *            - can be note/recording depends on the type of entry to be
	 *            updated in the database
	 */
	public AsynchTaskForNoteRecording(DatabaseHelper databaseHelper,
			Context context, String uri, String mode) {
		mDBHelper = databaseHelper;
		mContext = context;
		mContactURIId = uri;
		mMode = mode;
		mNotesList = new ArrayList<NoteText>();
		mRecordList = new ArrayList<RecordText>();
	}

	/**
	 * Loads the contact's records or notes off the main thread. The params are not read and the
	 * returned list is always empty. Modes other than "RECORDMODE" and "NOTEMODE" load nothing.
	 */
	@Override
	protected List<Object> doInBackground(String... params) {
		resultObject = new ArrayList<Object>();
		// Replaces the helper passed to the constructor with a new one built from the stored
		// context.
		mDBHelper = new DatabaseHelper(mContext);
		if (mMode.equals("RECORDMODE")) {
			mRecordList = mDBHelper.getContactSpecificRecords(mContactURIId);
		} else if (mMode.equals("NOTEMODE")) {
			mNotesList = mDBHelper.getContactSpecificNotes(mContactURIId,"inside");
		}
		return resultObject;
	}

	/**
	 * Runs on the main thread and marks every loaded entry with status "delete". The lists start
	 * empty, so nothing changes if loading found no entries.
	 */
	@Override
	protected void onPostExecute(List<Object> result) {
		resultObject = result;
		if (mMode.equals("NOTEMODE")) {
			for (int i = 0; i < mNotesList.size(); i++) {
				NoteText noteObj = mNotesList.get(i);
				// isUnknown is always false in this class.
				mDBHelper.changeNoteStatus(noteObj.getContactId(),"delete", isUnknown,
						mContactURIId, noteObj.getNoteId());
			}
		} else if (mMode.equals("RECORDMODE")) {

			for (int i = 0; i < mRecordList.size(); i++) {
				RecordText recordObj = mRecordList.get(i);

				mDBHelper.changeRecordStatus(recordObj.getContactId(),
						"delete", isUnknown, mContactURIId, recordObj
								.getRecordId());

				Boolean status = mDBHelper.changeRecordStatus(recordObj
						.getContactId(), "delete", isUnknown,
						mContactURIId, recordObj.getRecordId());
				if (status) {
					File file = new File(
							Environment.getExternalStorageDirectory()
									+ "/HyperNoteRecordings/Recordings/"
									+ recordObj.getPath());
					file.delete();

				}
			}
		}
	}
}
