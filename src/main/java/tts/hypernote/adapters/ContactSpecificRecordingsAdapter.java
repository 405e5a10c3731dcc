/*
 * Backs the list of one contact's recordings. Each row shows the tag, creation time and duration,
 * plus a delete button. mRecordsList is the list passed in, kept and changed in place, and holds
 * only the rows shown; mSearchArraylist keeps every record, and filter rebuilds the shown list
 * from it. Deleting one row (through a confirm dialog) or several rows (delMultiRecording) marks
 * the record deleted in the database and removes its audio file. updateRecordsListView then drops
 * the record from both lists, reports the new count to the activity and refreshes. Row selection
 * is read from the fragment's listSelectionMap, which is keyed by position in mRecordsList.
 */
package tts.hypernote.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.dataModels.RecordText;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.fragments.SelectedListFragment;
import tts.hypernote.theme.ThemeButton;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.ChangeDateFormat;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.NotesAndRecordsCommunicator;

@SuppressLint({"ResourceAsColor", "NewApi"})
@SuppressWarnings("unused")
public class ContactSpecificRecordingsAdapter extends BaseAdapter{

	@SuppressWarnings("unused")
	private File mFile;
	// True when the activity's phonebook_id extra contains "unknown"; passed to every
	// changeRecordStatus call.
	private Boolean isUnknown=false;
	// Last filter string as typed, not lowercased; notifyDataSetChanged uses it to choose between
	// the "no match" and "no recordings" messages.
	public String text;
	private LayoutInflater mInflater;
	private Context mContext;
	private List<RecordText> mRecordsList;
	ActionMode mActionModeRecording;
	private TextView mNoRecordingsTextView;

	private DatabaseHelper mDBHelper;
	private String mContactURIId;
	private NotesAndRecordsCommunicator mNotesAndRecordsCommunicator;
	public ListView mRecordingListView;
	private NotesAndRecordingsActivity mNotesAndRecordingsActivity;
	// Full set of records that filter searches and restores from; deletions remove from it too, so
	// a removed record never comes back when the filter changes.
	public ArrayList<RecordText> mSearchArraylist;
	private SelectedListFragment mFragment;
	// Lowercased filter text that getView highlights; empty and paired with isSearch false when no
	// filter is active.
	private String searchStringFilter = "";
	private boolean isSearch = false;
	private TextView noRecordIcon;
	private ImageView noRecord;

	@SuppressWarnings("unused")
	public ContactSpecificRecordingsAdapter(Context context,List<RecordText> list,String phoneBookContactIDAndName, FragmentActivity fragmentActivity, SelectedListFragment recordingPageFragment ,TextView noRecordingTextView ,ListView recordingListView, TextView noRecordIcon, ImageView noRecord) {
		this.mNotesAndRecordsCommunicator = (NotesAndRecordsCommunicator) fragmentActivity;
		mNotesAndRecordingsActivity = (NotesAndRecordingsActivity) fragmentActivity;
		this.mContext = context; 
		this.mRecordingListView = recordingListView;
		this.mRecordsList = list;
		mInflater = LayoutInflater.from(mContext);
		this.mContactURIId = phoneBookContactIDAndName;
		this.mFragment = recordingPageFragment;
		mSearchArraylist = new ArrayList<RecordText>();
		// Snapshot of the records at construction; the shown list is later cleared and refilled
		// from this copy.
		this.mSearchArraylist.addAll(mRecordsList);
		mDBHelper = new DatabaseHelper(mContext);
		items = new ArrayList<Integer>();
		mNoRecordingsTextView = noRecordingTextView;
		// The hosting activity's intent must carry a phonebook_id string extra.
		if (mNotesAndRecordingsActivity.getIntent().getStringExtra("phonebook_id").contains("unknown")) {
			isUnknown = true;
		}
		this.noRecordIcon = noRecordIcon;
		this.noRecord = noRecord;
	}

	@Override
	public int getCount() {
		return mRecordsList.size();
	}
	@Override
	public Object getItem(int position) {
		return mRecordsList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	ArrayList<Integer> items ;
	@Override
	public View getView(final int position, View view, ViewGroup parent) {  
		final ContactSpecificRecordViewHolder holder;

		// Recycled rows reuse the holder stored in the view tag, so every visual property below
		// must be set on each bind.
		if(view == null) {
			view = mInflater.inflate(R.layout.fragment_recording_list_item, parent, false);  
			holder = new ContactSpecificRecordViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ContactSpecificRecordViewHolder) view.getTag();
		}
		final RecordText recordText = mRecordsList.get(position);
		// Position at bind time, captured for the delete dialog; the row is later removed from the
		// list by this index.
		final int selectedPosition = position;
		holder.tagName.setText(recordText.getTagName());
		FontIcon font = FontIcon.getInstance();
		font.setIcon(mContext,holder.deleteRecordIcon ,'\ue612' );
		font.setIcon(mContext,holder.play ,'\ue626' );
		holder.createdTime.setText(ChangeDateFormat.changeDate(recordText.getCreatedTime()));
		holder.durationtext.setText(ChangeDateFormat.getFormatedTime(recordText.getDuration()));
		holder.deleteRecordIcon.setThemeButtonStyle(4);
		// A row marked true in the fragment's selection map hides its sidebar and delete icon. A
		// row that is false or absent shows them. Both branches set visibility because the view
		// may be recycled from a row in the other state.
		if (mFragment.listSelectionMap.containsKey(position)) {
			if (mFragment.listSelectionMap.get(position)) {
				holder.sidebar.setVisibility(View.INVISIBLE);
				holder.deleteRecordIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.sidebar.setVisibility(View.VISIBLE);
				holder.deleteRecordIcon.setVisibility(View.VISIBLE);
			}
		} else {
			holder.sidebar.setVisibility(View.VISIBLE);
			holder.deleteRecordIcon.setVisibility(View.VISIBLE);
		}
		//**************here color and value set FOR SEARCH FILTER ********************
		if (isSearch) {

			// Colours the first case-insensitive match in red. For example, filter "ab" on tag
			// "Lab Call" matches at index 1 of "lab call", so the span covers characters 1 to 3.
			if (recordText.getTagName().toLowerCase(Locale.getDefault()).contains(searchStringFilter)) {
				SpannableString str = new SpannableString(recordText.getTagName());
				int startIndexOfPattern = recordText.getTagName().toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);
				if(startIndexOfPattern != -1){
					str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.icon_red)),
							startIndexOfPattern, startIndexOfPattern+searchStringFilter.length(), 0);
				}
				// While searching, the rest of the tag uses the disabled colour so only the
				// matched part stands out.
				holder.tagName.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
				holder.tagName.setText(str);
			} 
			// On a match, the time shown is replaced by getFormatedCreationTime, the same string
			// filter searched. Rows without a match keep the changeDate text set above.
			if (recordText.getFormatedCreationTime().toLowerCase(Locale.getDefault()).contains(searchStringFilter)) {
				SpannableString str2 = new SpannableString(recordText.getFormatedCreationTime());
				int startIndexOfPattern2 = recordText.getFormatedCreationTime().toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);
				if(startIndexOfPattern2 != -1){
					str2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.icon_red)),
							startIndexOfPattern2, startIndexOfPattern2+searchStringFilter.length(), 0);
				}
				holder.createdTime.setText(str2);
			}

			if (recordText.getFormatedDuration().toLowerCase(Locale.getDefault()).contains(searchStringFilter)) {
				SpannableString str1 = new SpannableString(recordText.getFormatedDuration());
				int startIndexOfPattern1 = recordText.getFormatedDuration().toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);
				if(startIndexOfPattern1 != -1){
					str1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.icon_red)),
							startIndexOfPattern1, startIndexOfPattern1+searchStringFilter.length(), 0);
				}
				holder.durationtext.setText(str1);

			}
		}
		else{
			// Restores the normal tag colour, since a recycled view may still carry the search
			// colour.
			holder.tagName.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor)); 
		}

		//************* END FOR SEARCH FILTER *****************************

		final View rowView = view;
        //add delete button listener
		holder.deleteRecordIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext());
				alertDialogBuilder.setMessage(R.string.decision);
				alertDialogBuilder.setCancelable(true);
				// 	set positive button: Yes message
				alertDialogBuilder.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						// The file is deleted and the row animated out only when the database
						// update returns true.
						if (mDBHelper.changeRecordStatus(recordText.getContactId(),"delete",isUnknown,mContactURIId,recordText.getRecordId())== true) {
							// Recordings live under HyperNoteRecordings/Recordings on external
							// storage, named by the record's path.
							mFile = new File(Environment.getExternalStorageDirectory()+ "/HyperNoteRecordings/Recordings/"+ recordText.getPath());
							mFile.delete();
							try {
								// Any exception while starting the animation is caught and
								// ignored.
								startDeleteAnimation(selectedPosition, rowView);
							} catch (Exception e1) {
							}
						}
					}
				});
				// set Negative button: No Message
				alertDialogBuilder.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Do Nothing
					}
				});
				// Showing Alert Message
				alertDialogBuilder.show();
			}
		});
		return view;
	}

	/*
	 * Record row view holder
	 */
	public class ContactSpecificRecordViewHolder {
		TextView tagName;
		TextView createdTime;
		ThemeButton deleteRecordIcon;
		View sidebar ;
		CheckBox selectForDelete;
		TextView play;
		TextView durationtext;

		public ContactSpecificRecordViewHolder(View view) {
			sidebar = view.findViewById(R.id.sidebar);
			tagName = (TextView) view.findViewById(R.id.nrs_record_tag_name);
			createdTime = (TextView) view.findViewById(R.id.nrs_record_created_time);
			deleteRecordIcon = (ThemeButton) view.findViewById(R.id.nrs_delete_record_icon);
			play = (TextView) view.findViewById(R.id.play);
			durationtext = (TextView) view.findViewById(R.id.durationtext);
        }
	}
	/**
	 * notifyDataSetChanged() for List
	 */
	@Override
	public void notifyDataSetChanged() {
		// When the shown list is empty, a non-empty filter text gives "no match found" with the
		// empty-state icons hidden. Otherwise it shows "no recordings" with the icons.
		if (mRecordsList.size() == 0){
			if (text!=null && text.length()>0) {
				mNoRecordingsTextView.setText(R.string.no_match_found);
				noRecordIcon.setVisibility(View.GONE);
				noRecord.setVisibility(View.GONE);
			}else{
				mNoRecordingsTextView.setText(R.string.no_recordings);
				noRecordIcon.setVisibility(View.VISIBLE);
				noRecord.setVisibility(View.VISIBLE);
			}
			mNoRecordingsTextView.setVisibility(View.VISIBLE);
		} else{
			mNoRecordingsTextView.setVisibility(View.GONE);
			noRecordIcon.setVisibility(View.GONE);
			noRecord.setVisibility(View.GONE);
		}
		// Observers are notified only after the empty-state views are set.
		super.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	private void startDeleteAnimation(final int position, final View view) {
		// Removal from the list waits for onAnimationEnd, so the row slides out before the data
		// shifts under it.
		Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.slide_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				updateRecordsListView(position, "delete");
			}
		});
		view.startAnimation(animation); 
	}

	// Filters records by tag, creation time or duration
	public void filter(String charText) {  
		text = charText;
		charText = charText.toLowerCase(Locale.getDefault());
		// Clears the caller's list in place; the results are rebuilt from mSearchArraylist.
		mRecordsList.clear();
		// An empty string restores every record and turns highlighting off.
		if (charText.length() != 0) {   
			for (RecordText wp : mSearchArraylist) {   
				// A record matches if its tag, formatted creation time or formatted duration
				// contains the text. For example, "3" can match through the time or the duration
				// alone.
				if (wp.getTagName().toLowerCase(Locale.getDefault()).contains(charText) ||
						wp.getFormatedCreationTime().toLowerCase(Locale.getDefault()).contains(charText) ||
						wp.getFormatedDuration().toLowerCase(Locale.getDefault()).contains(charText)) {
					mRecordsList.add(wp);  
				}
			}
			searchStringFilter = charText;
			isSearch= true;
		} 
		else {   
			mRecordsList.addAll(mSearchArraylist);
			searchStringFilter = "";
			isSearch= false;
		}
		notifyDataSetChanged();  
	}

	/**
	 * Update ListView
	 * 
	 * @param selectedPosition
	 */
	public void updateRecordsListView(int selectedPosition,String status) {
		// Only status "delete" changes data; any other status just refreshes the view.
		if (status.equalsIgnoreCase("delete")) {
			// Removes by index from the shown list, then by equality from the full list.
			RecordText removedRecord = mRecordsList.remove(selectedPosition);
			mSearchArraylist.remove(removedRecord);
			// Reports the remaining count to the activity through the communicator.
			mNotesAndRecordsCommunicator.recordCountChange(mRecordsList.size());
			if (mRecordsList.size()==0) {
				mNoRecordingsTextView.setVisibility(View.VISIBLE);
			}
			mNotesAndRecordingsActivity.changesInNotesRecording = true;
		}
		notifyDataSetChanged();
	}
	/**
	 * for get Time Formate
	 * @param time
	 * @return (minutes : seconds)
	 */
	public String getTimeFormate(long time){
		String TimeStr = null;
		// Milliseconds to whole seconds, then minutes and seconds with no zero padding. For
		// example, 125000 gives 125 seconds and "2 : 5".
		int Time = (int) (time / 1000);
		int Minutes = Time / 60;
		int Seconds = Time % 60;
		TimeStr = String.valueOf(Minutes) + " : " + String.valueOf(Seconds);
		return TimeStr;
	}
	/**
	 * delete recording
	 */
	public void delMultiRecording() {

		// Selected records are collected as objects first, because removing by index would shift
		// the later positions.
		ArrayList<RecordText> removeObjects = new ArrayList<RecordText>();

		for (int position :mFragment.listSelectionMap.keySet()) {

			if (mFragment.listSelectionMap.get(position)) {
				removeObjects.add(mRecordsList.get(position));
			}
		}
		for (int position = 0; position < removeObjects.size(); position++) {
			RecordText recordText = removeObjects.get(position);
			// Looks up the index again for each record, because earlier removals shift positions.
			// With 1 and 3 selected, after index 1 is removed the second record is at index 2.
			final int selectedPosition = mRecordsList.indexOf(recordText);
			if (mDBHelper.changeRecordStatus(recordText.getContactId(),"delete",isUnknown,mContactURIId ,recordText.getRecordId())== true) {
				new File(Environment.getExternalStorageDirectory() + "/HyperNoteRecordings/Recordings/" + recordText.getPath()).delete();
			}
			updateRecordsListView(selectedPosition, "delete");
		}
		// Selection is cleared only after every selected record has been processed.
		mFragment.resetMultiSelectionList();
	}
	/*
	 * Set Arraylist of record files which are selected to send multiple records at a time
	 */
	public ArrayList<Uri> getRecordingFilesToSend() {

		// Builds a file Uri under external storage for each selected row; rows marked false in the
		// map are skipped.
		ArrayList<Uri> originalRecordings = new ArrayList<Uri>();
		for (int position :mFragment.listSelectionMap.keySet()) {
			if (mFragment.listSelectionMap.get(position)) {
				String path="/HyperNoteRecordings/Recordings/"+mRecordsList.get(position).getPath();
				File fileName=new File(Environment.getExternalStorageDirectory(), path);
				Uri finalpath=Uri.fromFile(fileName);
				originalRecordings.add(finalpath);
			}  
		}
		return originalRecordings;

	}
	/*
	 * fetch the selected record and return it to rename
	 */
	public RecordText getRecordTextToRename() {

		// Returns the first selected record met while iterating the map, or null when nothing is
		// selected.
		for (int position :mFragment.listSelectionMap.keySet()) {
			if (mFragment.listSelectionMap.get(position)) {
				RecordText recordText = mRecordsList.get(position);
				return recordText;
			}
		} 
		return null;
	}
//************* sorting the records by tag, time or duration ************//
	/**
	 * for Sorting Record by SortMode
	 * @param sortMode order(what need to Sorting enum value)
	 */
	public void sortValues(SortMode sortMode) {
		// TAG sorts ascending ignoring case. TIME puts the newest first by comparing r2 to r1.
		// Only mRecordsList is reordered, so clearing the filter brings back the order of
		// mSearchArraylist.
		if(sortMode == SortMode.TAG){
		Collections.sort(mRecordsList,new Comparator<RecordText>() {
			@Override
			public int compare(RecordText r1, RecordText r2) {
				return r1.getTagName().compareToIgnoreCase(r2.getTagName());
			}
		});}
		else if (sortMode == SortMode.TIME) {
			Collections.sort(mRecordsList, new Comparator<RecordText>() {
				@Override
				public int compare(RecordText r1, RecordText r2) {
					return r2.getCreatedTime().compareTo(r1.getCreatedTime());
				}
			});
		} else if (sortMode == SortMode.DURATION) {
			Collections.sort(mRecordsList, new Comparator<RecordText>() {
				@Override
				public int compare(RecordText r1, RecordText r2) {
					// Longest first: compare(5000, 2000) gives 2000 - 5000 = -3000, so the 5000
					// record comes first.
					return (int) (r2.getDuration()- r1.getDuration());
				}
			});
		}
		notifyDataSetChanged();
	}
	/*
	 * SortMode
	 * Condition 
	 */
	public enum SortMode{ 
		/**
		 * Sort keys accepted by sortValues; any other value only triggers a refresh.
		 */
		TAG, TIME, DURATION
	}
}
