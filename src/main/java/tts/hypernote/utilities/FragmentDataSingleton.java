/*
 * Holds one process-wide set of three lists (call history entries, notes and records) so different
 * screens can share the same data. getInstance creates the lists once. The getters hand out those
 * same list objects, so changes made through one caller are seen by all.
 */
package tts.hypernote.utilities;

import java.util.ArrayList;
import java.util.List;

import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.dataModels.NoteText;
import tts.hypernote.dataModels.RecordText;

public class FragmentDataSingleton
{

	private List<CallLogBean> callHistoryData;
	private List<NoteText> mNotesList;
	private List<RecordText> mRecordList;

	private static FragmentDataSingleton dataInstance = null;

	public static FragmentDataSingleton getInstance()
	{

		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops a second thread that waited on the lock from creating another.
		if (dataInstance == null)
		{
			synchronized (FragmentDataSingleton.class)
			{
				if (dataInstance == null)
				{
					dataInstance = new FragmentDataSingleton();

					dataInstance.callHistoryData = new ArrayList<CallLogBean>();
					dataInstance.mNotesList = new ArrayList<NoteText>();
					dataInstance.mRecordList = new ArrayList<RecordText>();
				}
			}

		}
		return dataInstance;
	}

	public List<CallLogBean> getArrayForCallHistory()
	{

		return callHistoryData;
	}

	public List<NoteText> getArrayForNoteList()
	{
		return mNotesList;
	}

	public List<RecordText> getArrayForRecordText()
	{
		return mRecordList;
	}

	/**
	 * Empties the lists in place rather than replacing them, so references already handed out stay
	 * valid and become empty.
	 */
	public void clearAllArray()
	{
		callHistoryData.clear();
		mNotesList.clear();
		mRecordList.clear();
	}
}
