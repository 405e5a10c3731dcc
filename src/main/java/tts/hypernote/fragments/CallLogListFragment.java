/*
 * Shows the phone's call log as a list on one tab of the home screen pager, with rows read from
 * DatabaseHelper by background tasks and grouped by the stored "call_group_type" value (0, 1 or
 * 2). Two lists share the row beans: callLogList holds what the adapter shows, and callLogList2
 * keeps the unfiltered rows of the last load so that keyword filtering, advanced search and reset
 * can rebuild the view without a query. Changes reported by the application's call changes
 * observer arrive in update(), which edits both lists in place. A long press opens an action
 * dialog whose delete path animates the row, deletes it in the database, then removes it from both
 * lists. Results from the notes, contact picker and advanced search screens come back through
 * onActivityResult by request code.
 */
package tts.hypernote.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import tts.hypernote.R;
import tts.hypernote.activities.AdvanceSearchActivity;
import tts.hypernote.activities.CreateNoteActivity;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.services.CallLogObsever;
import tts.hypernote.theme.ThemeRelativeLayout;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.ColorCodeByName;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.CustomApplication;
import tts.hypernote.utilities.CustomEditText;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.GroupByDialog;
import tts.hypernote.utilities.TextFormatting;
import tts.hypernote.utilities.Utilities;
import tts.hypernote.utilities.YesNoPressedListener;

public class CallLogListFragment extends HyperNoteListFrament implements
		Observer, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {

	/**
	 * Localized menu labels filled in onCreateView; the action and sort dialogs tell the chosen
	 * entry apart by comparing its text with these strings rather than by index.
	 */
	private String ADDCONTACT;
	private String ADDNOTE;
	private String ADD_IN_EXISTING;
	private String ADD_NEW_CONTACT;
	private String CALL;
	private String DELETE;
	private String MESSAGE;
	private String NAMES;
	private String TIMES;
	private ListView call_list;
	private TextView no_logs,no_log_msg;
	private DatabaseHelper clDb;
	private CallLogTask task;
	private CallLogAdapter clAdapter;
	/**
	 * Rows the adapter draws. Filtering, advanced search and sorting change this list in place,
	 * and a full load replaces it with the task's result list.
	 */
	private List<CallLogBean> callLogList;
	private LayoutInflater inflator;
	/**
	 * Row picked by the last long press; the action dialog listeners and deleteCallLog read it
	 * later, so it must still be that row when the delete is confirmed.
	 */
	private CallLogBean callBean;
	public String text;
	private LinearLayout lLayout;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private Context context;
	private SeachByLogTask sblTask;
	private ThemeRelativeLayout reset_Layout;
	private ThemeTextView callIcon;
	private View mView;
	private MenuItem advSearchButton;
	/**
	 * Grouping mode passed to getAllCallLogs: groupContactData sets 0 for the "contact" choice, 1
	 * for "multiple call" and 2 for anything else, and stores it under "call_group_type".
	 */
	private int call_group_by = 0;
	private ThemeTextView reset_ImageView;
	/**
	 * Unfiltered rows of the last load; revertBackArrayList and an emptied keyword copy it back
	 * into callLogList.
	 */
	private List<CallLogBean> callLogList2;
	private HomeScreenActivity mHomeScreenActivity;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private ContactDetailsSingleton cdSingleton;
	/**
	 * Contact details version seen at the last load; onResume compares it with the singleton's
	 * current version to decide whether to reload.
	 */
	private int currentCDSVersion;
	/**
	 * Display name put into the delete prompt; deleteCallLog picks the toast naming the contact
	 * only when this is non-empty and grouping is 0.
	 */
	private String name = "";
	private FontIcon font;
	/**
	 * Lower-cased keyword of the active filter; getView highlights its first match in each field
	 * while isSearch is true.
	 */
	private String searchStringFilter = "";
	private boolean isSearch = false;
	/**
	 * Number of a row deleted while advanced search results were shown; revertBackArrayList uses
	 * it to refresh that number's row. Every action dialog choice resets it to "".
	 */
	private String formattedPhoneNumber = "";
	/**
	 * Criteria passed to and returned by AdvanceSearchActivity and handed to searchBy;
	 * date_time_map travels with it the same way.
	 */
	private HashMap<String, String> adv_search_map = new HashMap<String, String>();
	private HashMap<String, String> date_time_map = new HashMap<String, String>();
	
	/**
	 * Read once in onCreateView; getView shows the recording icon only when this equals
	 * RECORDING_FEATURE_ENABLED.
	 */
	int mRecordingEnableStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Remembering the version now lets onResume skip a reload when contact details have not
		// changed since this view was built.
		cdSingleton = ContactDetailsSingleton.getInstance();
		currentCDSVersion = cdSingleton.getVersion();
		mHomeScreenActivity = (HomeScreenActivity) getActivity();
		viewPager = mHomeScreenActivity.mViewPager;
		fragments = mHomeScreenActivity.fragments;
		mView = inflater.inflate(R.layout.fragment_log_list, container, false);

		no_logs = (TextView) mView.findViewById(R.id.log_no_logs);
		lLayout = (LinearLayout) mView
				.findViewById(R.id.log_progress_bar_layout);
		call_list = (ListView) mView.findViewById(android.R.id.list);
		reset_ImageView = (ThemeTextView) mView
				.findViewById(R.id.reset_ImageView);
		reset_Layout = (ThemeRelativeLayout) mView
				.findViewById(R.id.reset_Layout);
		callIcon = (ThemeTextView) mView.findViewById(R.id.hs_call_icon);
		no_log_msg = (ThemeTextView) mView.findViewById(R.id.no_logs_msg);
		call_list.setOnScrollListener(this);
		context = getActivity();
		mSharedPreferences = context.getSharedPreferences("HyperNote",Context.MODE_PRIVATE);
		
		mRecordingEnableStatus = mSharedPreferences.getInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
		
		
		mEditor = mSharedPreferences.edit();
		// An existing helper from an earlier view of this fragment is reused rather than opened
		// again.
		if (clDb == null)
			clDb = new DatabaseHelper(context);
		callLogList = new ArrayList<CallLogBean>();
		callLogList2 = new ArrayList<CallLogBean>();
		inflator = LayoutInflater.from(context);


		// -1 marks a missing preference, so only a stored value of 0 or more replaces the default
		// grouping 0.
		if (mSharedPreferences.getInt("call_group_type", -1) > -1)
			call_group_by = mSharedPreferences.getInt("call_group_type", -1);

		// Offset 0 means a full reload: onPreExecute empties callLogList2 and shows the progress
		// layout until the rows arrive.
		task = new CallLogTask(0);
		task.execute();
		
		ADDCONTACT = getResources().getString(R.string.addcontact);
		ADDNOTE = getResources().getString(R.string.addNotes);
		CALL = getResources().getString(R.string.ncall);
		MESSAGE = getResources().getString(R.string.nMessage);
		DELETE = getResources().getString(R.string.ndelete);
		NAMES = getResources().getString(R.string.nName);
		TIMES = getResources().getString(R.string.nTime);
		ADD_IN_EXISTING = getResources().getString(R.string.nAddInExistingContact);
		ADD_NEW_CONTACT = getResources().getString(R.string.nCreateNewContact);
		
		((CustomApplication) CustomApplication.getAppContext())
				.getCallChangesObserver().addObserver(this);
		// Long presses go to onItemLongClick; the observer registration just before this line
		// makes update() run for each reported call change and is undone in onDestroy.
		call_list.setOnItemLongClickListener(this);
		
		font=FontIcon.getInstance();
		font.setIcon(reset_ImageView, '\ue603', ThemeTextView.getTextColorValue(ThemeTextView.type_invertedColor));
		font.setIcon(callIcon, '\ue60b', ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
		
		// The reset bar is visible only while advanced search results are on screen; tapping it
		// restores the full list, and callForFilter clicks it programmatically to leave that mode.
		reset_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				no_logs.setText(getResources().getString(R.string.no_call_logs));
				revertBackArrayList();
				Utilities.showToast( R.string.search_remove);
				
			}
		});
		
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A changed version means contact names or ids may differ from the loaded rows, so the
		// whole list is fetched again from offset 0.
		int v = cdSingleton.getVersion();

		if (currentCDSVersion != v) {
			currentCDSVersion = v;
			task = new CallLogTask(0);
			task.execute();
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		mHomeScreenActivity.removeAdvSearchHelpWithAnimation();
		openCallHistory(position);
	}

	/**
	 * Opens the notes and recordings screen for the selected call log entry
	 */

	private void openCallHistory(int pos) {
		// A phonebook id containing "unknown" marks a number without a contact, so the contact URI
		// id is looked up by number alone with an empty phonebook id.
		CallLogBean callBean = callLogList.get(pos);
		String phonebookId = callBean.getPhonebook_id();
		String contactURIId;
		if (!phonebookId.contains("unknown")) {
			contactURIId = clDb.getContactURIId(callBean.getFormattedPhoneNo(),
					phonebookId);
		} else {
			contactURIId = clDb.getContactURIId(callBean.getFormattedPhoneNo(),
					"");
		}
		Intent intentOfContactSpecificNotes = new Intent(context,
				NotesAndRecordingsActivity.class);
		intentOfContactSpecificNotes.putExtra("contact_uri_id", contactURIId);
		intentOfContactSpecificNotes.putExtra("phonebook_id",
				callBean.getPhonebook_id());
		intentOfContactSpecificNotes.putExtra("opentab", "call");

		// Rows with contact URI id "-1" also send both number forms, so the next screen can
		// identify the caller without a contact record.
		if (callBean.getContact_uri_id().equals("-1")) {

			intentOfContactSpecificNotes.putExtra("phone_number",
					callBean.getFormattedPhoneNo());
			intentOfContactSpecificNotes.putExtra("full_phone_number",
					callBean.getUnformatedPhoneNo());
		}
		// In groupings 1 and 2 the row's call type, count, id and number are added so the opened
		// screen can show the calls that row stands for.
		if (call_group_by == 2 || call_group_by == 1) {
			intentOfContactSpecificNotes.putExtra("from_grouping_log", true);
			intentOfContactSpecificNotes.putExtra("group_type",
					callBean.getCallType());
			intentOfContactSpecificNotes.putExtra("group_count",
					callBean.getCallsCount());
			intentOfContactSpecificNotes.putExtra("group_log_adbid",
					callBean.getId());
			intentOfContactSpecificNotes.putExtra("group_phone_number",
					callBean.getFormattedPhoneNo());

		}
		// Request 102 is matched in onActivityResult with result code 103 (note changed) or 105
		// (jump to recent notes).
		startActivityForResult(intentOfContactSpecificNotes,
				102);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * Contact Note Details are updated according to their state
		 */
		if (requestCode == 102
				&& resultCode == 103
				&& data != null) {
			((RecentNotesListFragment) fragments.get(0)).updateResult(
					requestCode, resultCode, data);
			// Only Action "A" switches the pager to tab 0; "R" and "E" leave the current tab.
			// Every case first forwards the result to the recent notes fragment.
			boolean handler_flag = false;
			String action = data.getStringExtra("Action");
			if (action.equals("R")) {
				handler_flag = false;
			} else if (action.equals("A")) {
				handler_flag = true;
			} else if (action.equals("E")) {
				handler_flag = false;
			}
			if (handler_flag) {
				// The tab switch is posted 200 ms later on a Handler bound to the main thread,
				// after the returning activity's result has been delivered.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						viewPager.setCurrentItem(0, true);
					}
				}, 200);
			}
		} else if (requestCode == 105
				&& resultCode == 104
				&& data != null) {

			/*
			 * Contact is selected and add a note related to the contact
			 */
			int contactId = (int) data.getLongExtra("contactId", 0l);

			// The picked contact id defaults to 0, so a missing extra or a non-positive id adds
			// nothing; otherwise the note's count is refreshed and the note is pushed to the
			// contacts tab (index 1) and the recent notes tab (index 0).
			if (contactId > 0) {
				Note note = clDb.getNoteDetails(contactId);
				note.setNotesCount(clDb.getNotesCount(note.getContactURIId()));
				((PhoneCantactsListFragment) fragments.get(1))
						.updateData(note);
				((RecentNotesListFragment) fragments.get(0)).updateData(note,
						true, "add");
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						viewPager.setCurrentItem(0, true);
					}
				}, 200);
			}
		} else if (requestCode == 3005
				&& resultCode == 3006
				&& data != null) {

			// Request 3005 comes from openAdvSearchActivity. Both flags true runs the search and
			// shows the reset bar, both false restores the full list, and a mixed pair only stores
			// the returned maps.
			boolean isSearchRequired = data.getExtras().getBoolean(
					"isSearchRequired", false);
			boolean needReload = data.getExtras().getBoolean(
					"needReload", false);
			adv_search_map = (HashMap<String, String>) data.getExtras()
					.getSerializable("search_map");
			date_time_map = (HashMap<String, String>) data.getExtras()
					.getSerializable("date_time_map");

			if (isSearchRequired && needReload) {
				sblTask = new SeachByLogTask();
				sblTask.execute();
				reset_Layout.setVisibility(View.VISIBLE);
			} else {
				if (!isSearchRequired && !needReload) {// when reset button of
														// adv search screen is
														// clicked
					revertBackArrayList();

				}
			}
		} else {
			// Result 105 for request 102 moves to the recent notes tab, then after 500 ms plays
			// the slide-in on that list's first visible child at position 0.
			if (requestCode == 102
					&& resultCode == 105) {

				viewPager.setCurrentItem(0, true);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((RecentNotesListFragment) fragments.get(0))
								.onRightIn(
										((RecentNotesListFragment) fragments
												.get(0)).mStaticRecentNotesAdapter.mNoteListView
												.getChildAt(0), 0);
					}
				}, 500);
			}
		}

	}

	
	@Override
	public void checkIfAdvSearchIsEnabled() {
		// Restores the full list unless advanced search results are on screen. Before the view
		// exists (tab restored while the activity is recreated) there is nothing to restore.
		if (reset_Layout != null && reset_Layout.getVisibility() != View.VISIBLE) {
			revertBackArrayList();
		}
	}

	/**
	 * Rebuilds callLogList from callLogList2 after an advanced search. If a row was deleted during
	 * the search, grouping 1 reloads from the database, and grouping 0 first refreshes that
	 * number's row in the full list only, since the copy that follows fills the shown list.
	 */
	private void revertBackArrayList() {
		adv_search_map.clear();
		date_time_map.clear();
		callLogList.clear();
		if (call_group_by == 1 && !formattedPhoneNumber.equals("")) {
			reloadList();
		} else {
			if (call_group_by == 0 && !formattedPhoneNumber.equals(""))
				changeTheList(formattedPhoneNumber, false);
			callLogList.addAll(callLogList2);
			notifyAdapterChange();
		}

		// Hiding the bar is what update() and checkIfAdvSearchIsEnabled test to know the full list
		// is showing again.
		reset_Layout.setVisibility(View.GONE);

	}

	/*
	 * Opens the advance search screen
	 */
	@Override
	public void openAdvSearchActivity(CustomEditText keyword) {

		// The maps go out under the same keys they come back with in onActivityResult for request
		// 3005, so the search screen receives the criteria last used.
		if (keyword != null)
			if (keyword.getText().length() > 0)
				keyword.setText("");
		Intent intentForAdvSearch = null;
		intentForAdvSearch = new Intent(context, AdvanceSearchActivity.class);
		intentForAdvSearch.putExtra("search_map", adv_search_map);
		intentForAdvSearch.putExtra("date_time_map", date_time_map);
		startActivityForResult(intentForAdvSearch,
				3005);

	}

	/*
	 * Filter the list value according to keyword
	 */
	@Override
	public void callForFilter(String charText) {
		// Kept so notifyAdapterChange can tell an empty keyword ("no call logs") from a keyword
		// with no matches ("no match found").
		text = charText;
		if (callLogList != null) {
			String s= charText.toLowerCase(Locale.getDefault());
			
			// Clicking the visible reset bar runs its listener, which restores the full list, so a
			// keyword filter never runs on advanced search results.
			if(reset_Layout!=null){
				if(reset_Layout.getVisibility()==View.VISIBLE){
					reset_Layout.performClick();
				}
			}
			callLogList.clear();	
			if(s.length() != 0){				
				// Rows standing for several calls match on their count instead of the duration,
				// mirroring what getView puts in that column; for example keyword "3" keeps a row
				// showing "(3)". getFormattedTime holds the text last set by getView.
				for (CallLogBean cb : callLogList2) {	
					if(cb.getCallsCount() >1){
						if (cb.getContactName().toLowerCase(Locale.getDefault()).contains(s)
								|| cb.getUnformatedPhoneNo().toLowerCase(Locale.getDefault()).contains(s)		
								|| String.valueOf(cb.getCallsCount()).toLowerCase(Locale.getDefault()).contains(s)
								|| cb.getFormattedTime().toLowerCase(Locale.getDefault()).contains(s))
							callLogList.add(cb);
					}else{
						if (cb.getContactName().toLowerCase(Locale.getDefault()).contains(s)
								|| cb.getUnformatedPhoneNo().toLowerCase(Locale.getDefault()).contains(s)		
								|| cb.getDuration() .toLowerCase(Locale.getDefault()).contains(s)
								|| cb.getFormattedTime().toLowerCase(Locale.getDefault()).contains(s))
							callLogList.add(cb);
					}	
				}
				isSearch = true;
				searchStringFilter = s;
			}else{
				callLogList.addAll(callLogList2);
				isSearch = false;
				searchStringFilter = "";
			}
			notifyAdapterChange();
		}
		// Scrolls back to the top so the first match is in view after each keystroke.
		call_list.setSelectionAfterHeaderView();
	}

	/**
	 * The adapter is created on first need with an empty tag, so this path never starts the
	 * 150-row paging that the "First" tag can trigger.
	 */
	private void notifyAdapterChange() {
		if (clAdapter == null) {
			clAdapter = new CallLogAdapter("");
			call_list.setAdapter(clAdapter);
		}
		// Only an empty or absent keyword gives the "no call logs" text with the call icon. Any
		// other state shows "no match found".
		if (clAdapter.getCount() <= 0 && callLogList.size() <= 0) {
			call_list.setVisibility(View.GONE);
			if (text == null || text.length() == 0) {
				no_logs.setText(getResources().getString(R.string.no_call_logs));	
				callIcon.setVisibility(View.VISIBLE);	
				no_log_msg.setVisibility(View.VISIBLE);	
			} else {
				no_logs.setText(getResources().getString(R.string.no_match_found));
				callIcon.setVisibility(View.GONE);
				no_log_msg.setVisibility(View.GONE);
			}
			no_logs.setVisibility(View.VISIBLE);
			disableAdvSearchButton();
		} else {
			no_logs.setVisibility(View.GONE);
			no_log_msg.setVisibility(View.GONE);
			callIcon.setVisibility(View.GONE);
			call_list.setVisibility(View.VISIBLE);
			clAdapter.notifyDataSetChanged();
			enableAdvSearchButton();
		}
	}
	
	/**
	 * This method is called when a call log is deleted from the phone call log.
	 * 
	 * @param via - from which it is called
	 * @param totalCount - total number of logs
	 */
	@Override
	public void deleteCallLogs(String via,int totalCount){
		
		// "Clear Call" empties both lists. "Keep 1st 500" and "Keep 1st 100" report totalCount
		// minus the kept count, e.g. 620 logs with "Keep 1st 500" gives "120 call logs are
		// deleted."; any other value reports 0.
		if(via.equals("Clear Call")){
			callLogList.clear();
			callLogList2.clear();
			no_logs.setText(getResources().getString(R.string.no_call_logs));
			Utilities.showToast(R.string.allLogsdelete);
			disableAdvSearchButton();
			notifyAdapterChange();
		}else{
			int removedItems = 0;
			if(via.equals("Keep 1st 500")){
				removedItems = totalCount - 500;
			}
			else if(via.equals("Keep 1st 100")){
                removedItems = totalCount - 100;
			}
			// Only grouping 2 trims in memory; each pass removes the element at index 500 (or 100)
			// from both lists while i stays put, so the loop runs until callLogList has at most
			// that many rows. Groupings 0 and 1 reload from the database.
			if (call_group_by == 2) {		
				if(via.equals("Keep 1st 500")){
					for(int i=500;i<callLogList.size();i--,i++){
						callLogList.remove(i);
						callLogList2.remove(i);
					}
				}
				else if(via.equals("Keep 1st 100")){
					for(int i=100;i<callLogList.size();i--,i++){
						callLogList.remove(i);
						callLogList2.remove(i);
					}
				}
				notifyAdapterChange();
			} else {
				reloadList();
			}
			if(removedItems == 1){
			  Utilities.showDynamicToast(removedItems+" call log is deleted.");
			}else{
			  Utilities.showDynamicToast(removedItems+"  call logs are deleted.");
			}
		}		
	
	}

	/**
	 * Applies an observer message whose "-"-separated second part is the call log id and optional
	 * third part a formatted number. Flag values follow getView: "1" note, "2" recording, "3"
	 * both. Any exception, such as a message without an id part, leaves the lists unchanged.
	 */
	private void changeBeanObjectValues(String data) {
		
		try {

			String[] arry = data.toString().split("-"); // second part is the call log id
			String a_id = arry[1];
			CallLogBean cb = new CallLogBean();
			cb.setAdbId(a_id);
			// The lookup depends on CallLogBean equality matching a bean that carries only this
			// id; when the row is not in the shown list, the flag edits below go to the throwaway
			// bean.
			int index = callLogList.indexOf(cb);
			if (index >= 0)
				cb = callLogList.get(index);
			// Removing a note from "3" leaves "2" (recording only) and removing a recording from
			// "3" leaves "1" (note only); from any other value both become "0".
			if (data.contains("DecrementNoteFlag")) {
				if (cb.getIsNoteAdded().equals("3"))
					cb.setIsNoteAdded("2");
				else
					cb.setIsNoteAdded("0");
			} else if (data.contains("DecrementRecordFlag")) {
				if (cb.getIsNoteAdded().equals("3"))
					cb.setIsNoteAdded("1");
				else
					cb.setIsNoteAdded("0");
			} else if (data.contains("DecrementCallCount")) {
				// Grouping 0 with a number refreshes just that contact's row from the database,
				// grouping 1 reloads everything, and grouping 2 drops the single row from both
				// lists by id.
				if (call_group_by == 0) {

					if (arry.length == 3) {
						String frmttedNum = arry[2];
						changeTheList(frmttedNum, true);
					} else {
						reloadList();
					}

				} else if (call_group_by == 1)
					reloadList();
				else {
					callLogList.remove(cb);
					CallLogBean cb2 = new CallLogBean();
					cb2.setAdbId(a_id);
					int index2 = callLogList2.indexOf(cb2);
					if (index2 >= 0)
						cb2 = callLogList2.get(index2);
					callLogList2.remove(cb2);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * isRemoving stops a reload from starting while the fragment is being taken out of its
	 * activity.
	 */
	private void reloadList() {
		if (!isRemoving()) {
			task = new CallLogTask(0);
			task.execute();
		}
	}

	/**
	 * Replaces one number's row with the newest entry from getParticularContactLog and keeps the
	 * lists newest first. With reloadbothlist false only callLogList2 changes; if the database
	 * returns nothing the number's row simply disappears.
	 */
	private void changeTheList(String frmttedNum, boolean reloadbothlist) {
		List<CallLogBean> tempList = clDb.getParticularContactLog(frmttedNum);
		int i ;
		if(reloadbothlist){
			for (i = 0;i<callLogList.size();i++){
				if(callLogList.get(i).getFormattedPhoneNo().equals(frmttedNum)){
					callLogList.remove(i);
					break;
				}
			}
		}
		for (i = 0;i<callLogList2.size();i++){
			if(callLogList2.get(i).getFormattedPhoneNo().equals(frmttedNum)){
				callLogList2.remove(i);
				break;
			}
		}
		if (tempList.size() > 0) {
			if(reloadbothlist){
				// The fresh row is appended and the list re-sorted; comparing rhs with lhs orders
				// dates descending, so the newest call comes first.
				callLogList.add(callLogList.size(), tempList.get(0));
				Collections.sort(callLogList,
						new Comparator<CallLogBean>() {
							public int compare(CallLogBean lhs,
									CallLogBean rhs) {
								return rhs
										.getDateTime()
										.compareTo(
												lhs.getDateTime());
							}
						});
			}
			callLogList2.add(callLogList2.size(), tempList.get(0));
			Collections.sort(callLogList2,
					new Comparator<CallLogBean>() {
						public int compare(CallLogBean lhs,
								CallLogBean rhs) {
							return rhs
									.getDateTime()
									.compareTo(
											lhs.getDateTime());
						}
					});
		}
	}

	/*
	 * Updates the call log lists when the call changes observer reports a change
	 */
	@Override
	public void update(Observable observable, Object data) {

		// Messages are told apart by substring in this order; any other text is taken as the id of
		// a newly added call, fetched with getNewlyAddedEntry and added through addLogToList.
		if (data != null && clDb != null) {
			
			if (data.toString().contains("DecrementNoteFlag")) {
				changeBeanObjectValues(data.toString());
			}else if (data.toString().contains("DecrementRecordFlag")) {
				changeBeanObjectValues(data.toString());
			}else if (data.toString().contains("UpdateNoteFlag")) {
				updateNotesRecFlag(data.toString());
			}else if (data.toString().contains("UpdateRecFlag")) {
				updateRecordingFlag(data.toString());
			}else if (data.toString().contains("DecrementCallCount")) {
				changeBeanObjectValues(data.toString());
			}
			else{
				try {
					List<CallLogBean> list = clDb.getNewlyAddedEntry(data
							.toString());
					if(list.size() > 0)
						addLogToList(list.get(0));
				} catch (Exception e) {
					
				}
			}
			// While advanced search results are on screen the adapter is not notified, so the
			// visible search results are not redrawn for live changes.
			try {
				if(reset_Layout.getVisibility() != View.VISIBLE)
				 notifyAdapterChange();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/**
	 * Sets the recording flag on the matching row in both lists: "1" becomes "3", "3" stays "3"
	 * and any other value becomes "2", e.g. "0" gives "2". The new value is decided from the shown
	 * list's row.
	 */
	private void updateRecordingFlag(String data) {
		
		
		try {

			String a_id = data.toString().split("-")[1];
			CallLogBean cb = new CallLogBean();
			CallLogBean cb2 = new CallLogBean();
			cb.setAdbId(a_id);
			cb2.setAdbId(a_id);
			int index = callLogList.indexOf(cb);
			int index2 = callLogList2.indexOf(cb2);
			if (index >= 0){
				cb = callLogList.get(index);
			}
			if(index2 >= 0){
				cb2 = callLogList2.get(index2);
			}
			if (cb.getIsNoteAdded().equals("3")) {
				cb.setIsNoteAdded("3");
				cb2.setIsNoteAdded("3");
			}
			else if(cb.getIsNoteAdded().equals("1")){
				cb.setIsNoteAdded("3");
				cb2.setIsNoteAdded("3");
			}
			else {
				cb.setIsNoteAdded("2");
				cb2.setIsNoteAdded("2");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same id parsing as the other flag handlers. A row with a recording ("2", "3" or a recording
	 * link) ends as "3", and every other value ends as "1".
	 */
	private void updateNotesRecFlag(String data) {

		try {

			// A number with an entry in CallLogObsever.recLinkMap is taken as having a recording.
			String a_id = data.toString().split("-")[1];
			CallLogBean cb = new CallLogBean();
			cb.setAdbId(a_id);
			int index = callLogList.indexOf(cb);
			if (index >= 0)
				cb = callLogList.get(index);
			if(CallLogObsever.recLinkMap.containsKey(cb.getFormattedPhoneNo()))
				cb.setIsNoteAdded("3");
			else if(cb.getIsNoteAdded().equals("3"))
			{
				cb.setIsNoteAdded("3");
			}
			else if(cb.getIsNoteAdded().equals("2"))
				cb.setIsNoteAdded("3");
			else
				cb.setIsNoteAdded("1");
		} catch (Exception e) {
		}
	}

	/*
	 * Shows the sort options dialog
	 */
	@Override
	public void performSorting() {
		// Sorting reorders only callLogList; callLogList2 keeps load order, so clearing a filter
		// or resetting a search brings the time order back.
		if (clAdapter != null) {
			
			CharSequence[] items = { NAMES,TIMES };

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getResources().getString(R.string.sortBy));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					
					switch (position) {
					case 0:
						clAdapter.sortValues(SortMode.NAME);
						call_list.setSelection(0);
						break;
					case 1:
						clAdapter.sortValues(SortMode.TIME);
						call_list.setSelection(0);
						break;
					case 2:
						clAdapter.sortValues(SortMode.DURATION);
						call_list.setSelection(0);
						break;
					}
				}
			}).show();
		}
	}

	/**
	 * Reads callLogList through the fragment field on every call, so it always draws the current
	 * list object. The "First" tag, used only after a full load, starts paging in grouping 2.
	 */
	public class CallLogAdapter extends BaseAdapter {
		private FontIcon fi ;
		public CallLogAdapter(String string) {
			fi = FontIcon.getInstance();
			if(string.equals("First") && call_group_by == 2){
				callForNextItemsToLoad();
			}
		}

		/**
		 * Exactly 150 rows means the first page came back full, so rows from offset 150 are
		 * fetched and appended by CallLogTask; with 149 rows nothing more is requested.
		 */
		public void callForNextItemsToLoad() {
			if (getCount() == 150) {
				task = new CallLogTask(150);
				task.execute();
			}
		}

		@Override
		public int getCount() {
			return callLogList.size();
		}

		@Override
		public Object getItem(int position) {
			return callLogList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			CallLogViewHolder holder;

			// Rows are recycled: a new row is inflated only when the list has none to reuse, and
			// its holder rides in the view tag.
			if (view == null) {

				view = inflator.inflate(R.layout.call_log_list_row, parent,
						false);
				holder = new CallLogViewHolder(view);
				view.setTag(holder);

			} else {
				holder = (CallLogViewHolder) view.getTag();
			}

			CallLogBean logObj = callLogList.get(position);
			// Rows without a contact show the number in the name slot and "Unknown" under it; the
			// highlighting below writes into the slots the same way.
			if (!logObj.isknownContact()) {
				holder.contactName.setText(logObj.getDisplayNumberWithFormat());
				holder.contactNum
						.setText("Unknown");
			} else {
				holder.contactName.setText(TextFormatting.textEllipsis(logObj.getContactName(),25));
				holder.contactNum.setText(logObj.getDisplayNumberWithFormat());
			}
			// The relative time is recomputed on each bind and stored on the bean, which is the
			// text callForFilter searches and the highlighting below marks.
			logObj.setFormattedTime(TextFormatting.toDuration(logObj
					.getDateTime()));
			holder.callDate.setText(logObj.getFormattedTime());
			// A row standing for several calls shows "(n)" in the duration slot instead of a
			// duration.
			if (logObj.getCallsCount() > 1) {
				holder.callDuration.setText(" ("
						+ logObj.getCallsCount()
						+ ")");
			} else
				holder.callDuration.setText(logObj.getDuration());

			if (logObj.getCallType().equals("1")) {
				fi.setIcon(context, holder.typeImage, '\ue61a', R.color.icon_blue);
			} else if (logObj.getCallType().equals("2")) {
				fi.setIcon(context, holder.typeImage, '\ue624', R.color.icon_green);
			} else {
				fi.setIcon(context,holder.typeImage, '\ue61c', R.color.icon_red);
			}

			// "One Sim" hides the SIM icon; ids "0" and "3" get the icon_sim1 glyph and any other
			// id the icon_sim2 glyph.
			if (logObj.getSimId().equals("One Sim")) {
				holder.simImage.setVisibility(View.GONE);
			} else if (logObj.getSimId().equals("0")
					|| logObj.getSimId().equals("3")) {
				fi.setIcon(context,holder.simImage, '\ue634', R.color.icon_sim1);
			} else {
				fi.setIcon(context,holder.simImage, '\ue635', R.color.icon_sim2);
			}

			// Both icons are hidden first because a recycled row may still show icons from its
			// previous row.
			holder.recordingImage.setVisibility(View.GONE);
			holder.noteImage.setVisibility(View.GONE);
			if (logObj.getIsNoteAdded().equals("1")) {
				holder.noteImage.setVisibility(View.VISIBLE);
				fi.setIcon(context,holder.noteImage, '\ue621', R.color.icon_note);
				
			} else if(logObj.getIsNoteAdded().equals("2")){
				if(mRecordingEnableStatus==ConstantValues.RECORDING_FEATURE_ENABLED){
					holder.recordingImage.setVisibility(View.VISIBLE);
					fi.setIcon(context,holder.recordingImage, '\ue62b', R.color.icon_note);
				}else{
					holder.recordingImage.setVisibility(View.GONE);
				}
			}else if (logObj.getIsNoteAdded().equals("3")) {
				holder.noteImage.setVisibility(View.VISIBLE);
				fi.setIcon(context,holder.noteImage, '\ue621', R.color.icon_note);
				if(mRecordingEnableStatus==ConstantValues.RECORDING_FEATURE_ENABLED){
					holder.recordingImage.setVisibility(View.VISIBLE);
					fi.setIcon(context,holder.recordingImage, '\ue62b', R.color.icon_note);
				}else{
					holder.recordingImage.setVisibility(View.GONE);
				}
			} 
			else {
				holder.noteImage.setVisibility(View.GONE);
				holder.recordingImage.setVisibility(View.GONE);
			}
			
			// Each field containing the keyword gets a red span over its first match, e.g. keyword
			// "55" in number "0555" colours characters 1 to 3. The index comes from the
			// lower-cased text and is applied to the original text.
			if(isSearch){
				holder.contactName.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
				holder.contactNum.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
				SpannableString styledString;
				if (logObj.getContactName().toLowerCase(Locale.getDefault()).contains(searchStringFilter)) {
					styledString = new SpannableString(logObj.getContactName());
					int index = logObj.getContactName().toLowerCase(Locale.getDefault())
							.indexOf(searchStringFilter);
					if (index != -1)
						styledString
								.setSpan(
										new ForegroundColorSpan(
												context.getResources().getColor(R.color.icon_red)),
										index,
										index + searchStringFilter
												.length(), 0);
					if(!logObj.isknownContact())
						holder.contactNum.setText(styledString);
					else
						holder.contactName.setText(styledString);}
				if (logObj.getUnformatedPhoneNo().toLowerCase(Locale.getDefault())
						.contains(searchStringFilter)) {
					styledString = new SpannableString(logObj.getUnformatedPhoneNo());
					int index = logObj.getUnformatedPhoneNo().toLowerCase(Locale.getDefault())
							.indexOf(searchStringFilter);
					if (index != -1)
						styledString
								.setSpan(
										new ForegroundColorSpan(
												context.getResources().getColor(R.color.icon_red)),
										index,
										index + searchStringFilter
												.length(), 0);
					if(!logObj.isknownContact())
						holder.contactName.setText(styledString);
					else
						holder.contactNum.setText(styledString);
				}
				// The count is matched inside "(n)", so keyword "2" on count 12 is found at index
				// 2 of "(12)".
				if (String.valueOf(logObj.getCallsCount())
						.contains(searchStringFilter)) {
					String count = "("
							+ logObj.getCallsCount() + ")";
					SpannableString styledString1 = new SpannableString(count);
					int index = count.toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);
					if (index != -1)
						styledString1.setSpan(
								new ForegroundColorSpan(
										context.getResources().getColor(R.color.icon_red)), index,
								index + searchStringFilter.length(), 0);
					holder.callDuration.setText(styledString1);
				}
				if (logObj.getFormattedTime()
						.toLowerCase(Locale.getDefault()).contains(searchStringFilter)) {
					SpannableString styledString1 = new SpannableString(
							logObj.getFormattedTime());
					int index = logObj.getFormattedTime().toLowerCase(Locale.getDefault())
							.indexOf(searchStringFilter);
					if (index != -1)
						styledString1.setSpan(
								new ForegroundColorSpan(
										context.getResources().getColor(R.color.icon_red)), index,
								index + searchStringFilter.length(), 0);
					holder.callDate.setText(styledString1);
				}
				// Duration is highlighted only for single-call rows, matching the filter rule in
				// callForFilter.
				if (logObj.getDuration()
						.toLowerCase(Locale.getDefault()).contains(searchStringFilter)
						&& logObj.getCallsCount() <=1) {
					SpannableString styledString1 = new SpannableString(
							logObj.getDuration());
					int index = logObj.getDuration().toLowerCase(Locale.getDefault())
							.indexOf(searchStringFilter);
					if (index != -1)
						styledString1.setSpan(
								new ForegroundColorSpan(
										context.getResources().getColor(R.color.icon_red)), index,
								index + searchStringFilter.length(), 0);
					holder.callDuration.setText(styledString1);
				}
			}else{
				// Colours are restored here because a recycled row may keep the dimmed colours set
				// during a search.
				holder.contactName.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
				holder.contactNum.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listBaseColor));
			}
			return view;
		}

		/**
		 * Sorts the Entire List according to the parameter passed. Passing NAME
		 * sorts by name. Passing TIME sorts by Time. Other modes leave the
		 * order unchanged.
		 * 
		 * @param sortMode
		 *            - mode of sorting
		 */
		public void sortValues(SortMode sortMode) {
			
			// Rows named "Unknown" (any case) go after named rows; two unknown rows are ordered by
			// raw number and two named rows by name, both ignoring case. For example "anna"
			// precedes "Bob", which precedes "Unknown".
			if (sortMode == SortMode.NAME) {
				Collections.sort(callLogList, new Comparator<CallLogBean>() {
					@Override
					public int compare(CallLogBean lhs, CallLogBean rhs) {
						String UNKNOWN = "Unknown";
						String lhsName = lhs.getContactName();
						String rhsName = rhs.getContactName();
						return !lhsName.equalsIgnoreCase(UNKNOWN)
								&& rhsName.equalsIgnoreCase(UNKNOWN) ? -1
								: lhsName.equalsIgnoreCase(UNKNOWN)
										&& !rhsName.equalsIgnoreCase(UNKNOWN) ? 1
										: lhsName.equalsIgnoreCase(UNKNOWN)
												&& rhsName
														.equalsIgnoreCase(UNKNOWN) ? lhs
												.getUnformatedPhoneNo()
												.compareToIgnoreCase(
														rhs.getUnformatedPhoneNo())
												: lhs.getContactName()
														.compareToIgnoreCase(
																rhs.getContactName());
					}
				});
			} else if (sortMode == SortMode.TIME) {
				Collections.sort(callLogList, new Comparator<CallLogBean>() {
					@Override
					public int compare(CallLogBean lhs, CallLogBean rhs) {
						return rhs.getDateTime()
								.compareTo(lhs.getDateTime());
					}
				});
			}
			notifyDataSetChanged();
		}

		/**
		 * Looks up each row's views once per inflated row so getView does not search the layout on
		 * every bind.
		 */
		public class CallLogViewHolder {
			TextView callDate, callDuration, contactNum, contactName, simImage, typeImage,
					noteImage,recordingImage;

			public CallLogViewHolder(View convertView) {
				callDate = (TextView) convertView
						.findViewById(R.id.log_call_date);
				callDuration = (TextView) convertView
						.findViewById(R.id.log_call_duration);
				contactNum = (TextView) convertView
						.findViewById(R.id.log_contact_no);
				contactName = (TextView) convertView
						.findViewById(R.id.log_caller_name);
				simImage = (TextView) convertView
						.findViewById(R.id.log_sim_type);
				typeImage = (TextView) convertView
						.findViewById(R.id.log_call_type);
				noteImage = (TextView) convertView
						.findViewById(R.id.note);
				recordingImage = (TextView) convertView.findViewById(R.id.recording);
			}
		}

	}

	/**
	 * The constructor value is the row offset passed to getAllCallLogs: 0 means a full reload that
	 * replaces both lists, and a larger value appends a further page.
	 */
	public class CallLogTask extends AsyncTask<Void, Void, List<CallLogBean>> {

		private int i = 0;

		public CallLogTask(int i) {
			this.i = i;
		}

		@Override
		protected void onPreExecute() {
			if (this.i == 0) {
				callLogList2.clear();
				lLayout.setVisibility(View.VISIBLE);
				call_list.setVisibility(View.GONE);
			}
			super.onPreExecute();
		}

		@Override
		protected List<CallLogBean> doInBackground(Void... params) {

			List<CallLogBean> tempList = clDb.getAllCallLogs(this.i,
					call_group_by);
			// Runs off the main thread; callLogList2 is filled in onPostExecute on the main
			// thread.
			return tempList;
		}

		@Override
		protected void onPostExecute(List<CallLogBean> result) {
			if (!this.isCancelled()) {
				lLayout.setVisibility(View.GONE);
				call_list.setVisibility(View.VISIBLE);
				no_logs.setVisibility(View.GONE);
				no_log_msg.setVisibility(View.GONE);
				callIcon.setVisibility(View.GONE);
				if (result.size() > 0 && result != null) {
					// A later page is appended to both lists and the adapter already on the list
					// is notified.
					if (this.i > 0) {
						callLogList2.addAll(result);
						callLogList.addAll(result);
						((CallLogAdapter) call_list.getAdapter())
								.notifyDataSetChanged();
					} else {
						// After a full load callLogList is the result list itself and callLogList2
						// a separate list holding the same beans, so flag changes on a shown bean
						// are seen through both lists.
						callLogList2.clear();
						callLogList2.addAll(result);
						callLogList = result;
						clAdapter = new CallLogAdapter("First");
						call_list.setAdapter(clAdapter);
						call_list.setFastScrollEnabled(true);
					}
				} else {
					// An empty later page changes nothing; an empty full load shows the empty
					// state and disables advanced search.
					if (this.i == 0) {
						call_list.setVisibility(View.GONE);
						no_logs.setVisibility(View.VISIBLE);
						no_log_msg.setVisibility(View.VISIBLE);
						callIcon.setVisibility(View.VISIBLE);
						disableAdvSearchButton();
					}
				}
				super.onPostExecute(result);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change in scroll state hides the soft keyboard left open by the search box.
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private enum SortMode {
		NAME, TIME, DURATION
	}
	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		
		// Returning true consumes the long press; the row is stored in callBean for the dialog's
		// listeners.
		callBean = callLogList.get(position);

		showActionAlertDialog(position, view);

		return true;
	}

	/**
	 * Set Icon drawable for menu
	 */
	private Drawable contextMenuDrawable;

	/**
	 * Show dialog to show a menu
	 */
	private void showActionAlertDialog(final int position, final View view) {
		
		// Rows without a contact get items1, which adds "add contact" first; the click listener
		// repeats the same phonebook id test to map the clicked index back to the right array.
		final CharSequence[] items2 = new CharSequence[] {ADDNOTE,
				CALL, MESSAGE, DELETE };
		final CharSequence[] items1 = new CharSequence[] {ADDCONTACT, ADDNOTE,
				CALL, MESSAGE, DELETE };

		final DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int position1) {
				formattedPhoneNumber = "";
				final String item;
				if (callBean.getPhonebook_id().contains(
						"unknown"))
					item = items1[position1].toString();
				else
					item = items2[position1].toString();

				// Request 105 is handled in onActivityResult when the note screen returns result
				// 104 with a contact id.
				if (item.equals(ADDNOTE)) {
					mHomeScreenActivity.clearSearch();
					Intent intentOfCreateNoteActivity = new Intent(
							getActivity(), CreateNoteActivity.class);

					String phonebookId = callBean.getPhonebook_id();
					String contactURIId;
					if (!phonebookId
							.contains("unknown")) {
						contactURIId = clDb.getContactURIId(
								callBean.getFormattedPhoneNo(), phonebookId);
					} else {
						contactURIId = clDb.getContactURIId(
								callBean.getFormattedPhoneNo(), "");
					}
					intentOfCreateNoteActivity.putExtra("contact_uri_id",
							contactURIId);
					intentOfCreateNoteActivity.putExtra("phonebook_id",
							callBean.getPhonebook_id());
					if (contactURIId
							.equals("-1")) {
						intentOfCreateNoteActivity.putExtra("phone_number",
								callBean.getFormattedPhoneNo());
						intentOfCreateNoteActivity.putExtra("full_phone_number",
								callBean.getUnformatedPhoneNo());
					}
					intentOfCreateNoteActivity.putExtra("from", "phone_contacts");
					startActivityForResult(intentOfCreateNoteActivity,
							105);
				} else if (item.equals(CALL)) {
					mHomeScreenActivity.clearSearch();
					InputMethodManager inputMethodManager = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getView()
							.getWindowToken(), 0);
					// ACTION_CALL dials right away rather than opening the dialer, and it needs
					// the CALL_PHONE permission.
					Intent callIntent = new Intent(
							Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"
							+ callBean.getUnformatedPhoneNo().trim()));
					callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
				} else if (item.equals(MESSAGE)) {
					mHomeScreenActivity.clearSearch();
					InputMethodManager inputMethodManager = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getView()
							.getWindowToken(), 0);
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
					smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
					smsIntent.setType("vnd.android-dir/mms-sms");
					smsIntent.setData(Uri.parse("sms:"
							+ callBean.getUnformatedPhoneNo().trim()));
					smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(smsIntent);
				} else if (item.equals(DELETE)) {
					mHomeScreenActivity.clearSearch();
					name = "";
					String deleteString = getResources().getString(
							R.string.decision);

					// Grouped rows of several calls get a prompt naming the contact (grouping 0)
					// or giving the call count (grouping 1); others keep the generic prompt and
					// leave name empty, which deleteCallLog uses to choose its toast.
					if ((call_group_by == 0 || call_group_by == 1)
							&& callBean.getCallsCount() > 1) {
						if (callBean.isknownContact())
							name = callBean.getContactName();
						else
							name = callBean.getDisplayNumberWithFormat();

						if (call_group_by == 0) {
							deleteString = getResources().getString(
									R.string.decisionForCallLog)
									+ " "
									+ "\""
									+ name
									+ "\""
									+ "?";

						} else {
							deleteString = getResources().getString(
									R.string.decisionForlimitedCallLog)
									+ " "
									+ callBean.getCallsCount()
									+ " call logs for \""
									+ name
									+ "\""
									+ "?";
						}

					}
					try {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								context);
						alertDialogBuilder.setMessage(deleteString);
						alertDialogBuilder.setIcon(0);
						alertDialogBuilder.setCancelable(true);
						alertDialogBuilder.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										try {
											// The delete runs only after the slide-out ends on the
											// long-pressed row's view.
											startDeleteAnimation(position, view);
										} catch (Exception e) {
										}
									}
								});
						alertDialogBuilder.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								});
						alertDialogBuilder.show();
					} catch (Exception e) {
					}
				} else if (item.equals(ADDCONTACT)) {
					// Both options read the number from the long-pressed position in callLogList;
					// "phone" is the contacts app's insert extra for a phone number.
					CharSequence[] saveiItems = { ADD_NEW_CONTACT,
							ADD_IN_EXISTING };
					DialogInterface.OnClickListener mclicklistener = new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int mPos) {
							switch (mPos) {
							case 0: {
								mHomeScreenActivity.clearSearch();
								Intent addContactIntent = new Intent(
										Intent.ACTION_INSERT);
								addContactIntent
										.setType("vnd.android.cursor.dir/contact");
								addContactIntent.putExtra("phone",
										callLogList
												.get(position)
												.getFormattedPhoneNo());
								startActivity(addContactIntent);
								break;
							}
							case 1: {
								mHomeScreenActivity.clearSearch();
								Intent intent = new Intent(
										"android.intent.action.INSERT_OR_EDIT");
								intent.putExtra(
										"phone",
										callLogList
												.get(position)
												.getFormattedPhoneNo());
								intent.setType("vnd.android.cursor.item/contact");
								startActivity(intent);
								break;
							}
							}
						}
					};
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(
							context);
					mBuilder.setCancelable(true);
					mBuilder.setItems(saveiItems, mclicklistener).show();
				}
			}
		};

		// The dialog icon comes from the contact photo URI when there is one, otherwise from a
		// font glyph: an "unknown" glyph for numbers without a contact, or the name's first
		// letter.
		Bitmap bitmap = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		Drawable drawable;
		boolean recycleSource = true;
		if (callBean.getImgBitmapUrl() != null
				&& !callBean.getImgBitmapUrl().equals("")) {
			try {
				InputStream inputStream = context.getContentResolver()
						.openInputStream(
								Uri.parse(callBean.getImgBitmapUrl()));
				try {
					drawable = Drawable.createFromStream(inputStream, callBean
							.getImgBitmapUrl());
				} finally {
					try {
						if (inputStream != null)
							inputStream.close();
					} catch (IOException e) {
					}
				}
			} catch (FileNotFoundException e) {
				// A missing photo file falls back to the app icon, which is marked not to be
				// recycled because that bitmap belongs to the shared resource.
				drawable = getResources().getDrawable(
						R.drawable.ic_launcher);
				recycleSource = false;
			}
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (callBean.getPhonebook_id().contains(
				"unknown")) {
			FontIcon unknownFont = FontIcon.getInstance();
			bitmap = ((BitmapDrawable) unknownFont.getDrawableForContextMenuContact('\ue610', ColorCodeByName.getColoreByName("Unknown"))).getBitmap();
		} else {
			// '#' stays as the letter when the name is empty or the lookup throws.
			char contactName = '#';
			try {
				contactName = callBean.getContactName()
						.toUpperCase(Locale.ENGLISH).charAt(0);
			} catch (Exception e) {
			}
			FontIcon nameFontIcon = FontIcon.getInstance();
			bitmap = ((BitmapDrawable) nameFontIcon.getDrawableForContextMenuContact(contactName, ColorCodeByName.getColoreByName(callBean.getContactName()))).getBitmap();
		}

		
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
				Utilities.getPixelValue(32),
				Utilities.getPixelValue(32), false);
		contextMenuDrawable = new BitmapDrawable(getResources(), scaledBitmap);
		// Only the 32-dp scaled copy is kept for the dialog icon; a shared source is left intact.
		if (recycleSource && scaledBitmap != bitmap)
			bitmap.recycle();
		builder.setIcon(contextMenuDrawable);
		// Title and item list follow the same phonebook id test as the click listener, so indexes
		// line up.
		if (callBean.getPhonebook_id().contains(
				"unknown")) {
			builder.setTitle(callBean.getDisplayNumberWithFormat());
			builder.setItems(items1, clicklistener).show();
		} else {
			builder.setTitle(callBean.getContactName());
			builder.setItems(items2, clicklistener).show();
		}

	}

	
	/**
	 * The row view animates out first; deleteCallLog runs from the animation's end callback with
	 * the long-pressed position.
	 */
	private void startDeleteAnimation(final int position,final View view) {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				deleteCallLog(position);

			}
		});
		view.startAnimation(animation);
	}

	/**
	 * Delete call log
	 * @param dataPosition - position of data in list
	 */
	private void deleteCallLog(int dataPosition){
		
		// Grouping 0 with several calls deletes all of that contact's logs, grouping 1 with
		// several calls deletes that many logs of the row's type and number, and anything else
		// deletes the single log by id.
		if (call_group_by == 0 && callBean.getCallsCount() > 1)
			clDb.deleteCallForContactLog(callBean.getPhonebook_id(),
					callBean.getAdbId());
		else if (call_group_by == 1 && callBean.getCallsCount() > 1)
			clDb.deleteCallLog(callBean.getAdbId(),
					callBean.getCallsCount(), callBean.getCallType(),
					callBean.getFormattedPhoneNo());
		else {
			clDb.deleteCallLog(callBean.getAdbId());
		}
		// During an advanced search the number is kept so revertBackArrayList can refresh that
		// number's row when the search is reset.
		if(reset_Layout.getVisibility() == View.VISIBLE){
			formattedPhoneNumber=callBean.getFormattedPhoneNo();
		}
		// The shown row is removed by position and its copy in the full list is found by id.
		CallLogBean cb = new CallLogBean();
		cb.setAdbId(callLogList.get(dataPosition).getAdbId());		
		int index = callLogList2.indexOf(cb);
		callLogList.remove(dataPosition);
		if (index > -1) {
			CallLogBean cb1 = callLogList2.get(index);
			callLogList2.remove(cb1);
		}
		notifyAdapterChange();
		if (call_group_by == 0 && !name.equals("")) {
			if(callBean.getCallsCount() > 1){
				
				Utilities.showDynamicToast(getResources().getString(
						R.string.allcallLogDeleted)
						+ " "
						+ "\""
						+ name
						+ "\""
						+ ".");}
			else			
                Utilities.showDynamicToast(getResources().getString(
						R.string.calllogisdeleted)
				+ " "
				+ "\""
				+ name
				+ "\""
				+ ".");
        }
		else{
			if(callBean.getCallsCount() > 1)
				Utilities.showToast(R.string.allLogsdelete);
			else
				Utilities.showToast(R.string.calllogDelete);
		}
	}
	
		
	@Override
	public void onDetach() {
		// Cancelling the tasks keeps their results from reaching views after the fragment leaves
		// its activity.
		if (sblTask != null)
			sblTask.cancel(true);
		if (task != null)
			task.cancel(true);
		super.onDetach();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is closed and the observer removed, so update() stops receiving changes for
		// this fragment.
		if (clDb != null)
			clDb.close();
		((CustomApplication) CustomApplication.getAppContext())
				.getCallChangesObserver().deleteObserver(this);
		memoryCleanUp();
	}

	/**
	 * Clearing the callback detaches the dialog icon drawable from any view that still references
	 * it.
	 */
	private void memoryCleanUp() {
		if (contextMenuDrawable != null) {
			contextMenuDrawable.setCallback(null);
		}
	}

	/**
	 * Runs the advanced search with adv_search_map: the shown list is emptied and filled with the
	 * results, while callLogList2 stays untouched so reset can restore it. The adapter already on
	 * the list is notified.
	 */
	public class SeachByLogTask extends AsyncTask<Void, Void, List<CallLogBean>> {

	

		@Override
		protected void onPreExecute() {

			callLogList.clear();
			no_logs.setVisibility(View.GONE);
			callIcon.setVisibility(View.GONE);
			no_log_msg.setVisibility(View.GONE);
			lLayout.setVisibility(View.VISIBLE);
			call_list.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected List<CallLogBean> doInBackground(Void... params) {
			List<CallLogBean> sortedList = clDb.searchBy(adv_search_map);
			return sortedList;

		}

		@Override
		protected void onPostExecute(List<CallLogBean> result) {
			if (!this.isCancelled()) {
				lLayout.setVisibility(View.GONE);
				call_list.setVisibility(View.VISIBLE);
				no_logs.setVisibility(View.GONE);
				callIcon.setVisibility(View.GONE);
				no_log_msg.setVisibility(View.GONE);
				// A found count goes out as a toast, e.g. 12 rows gives "Total 12 call logs
				// found"; no rows shows "no match found" instead of the list.
				if (result.size() > 0) {
					if (result.size() == 1) {
						Utilities.showDynamicToast("1 call log found");
					} else
						Utilities.showDynamicToast("Total " + result.size()
								+ " call logs found");
					callLogList.addAll(result);
					((CallLogAdapter) call_list.getAdapter())
							.notifyDataSetChanged();

				} else {
					call_list.setVisibility(View.GONE);
					no_logs.setText(getResources().getString(
							R.string.no_match_found));
					no_logs.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void groupContactData(int id) {

		// Labels are added at indexes 0 to 2 so the dialog's current selection matches
		// call_group_by.
		List<String> list = new ArrayList<String>();
		list.add(0, getResources().getString(R.string.contact));
		list.add(1, getResources().getString(R.string.multiple_call));
		list.add(2, getResources().getString(R.string.no_group));
		final GroupByDialog groupByDialog = new GroupByDialog(context, list,
				call_group_by);

		groupByDialog.setYesNoPressedListener(new YesNoPressedListener() {

			@Override
			public void onYesPressed(ArrayList<String> selectedGroup) {
				String groupName = selectedGroup.get(0);
				if (groupName.equals(getResources().getString(R.string.contact)))
					call_group_by = 0;
				else if (groupName.equals(getResources().getString(
						R.string.multiple_call)))
					call_group_by = 1;
				else
					call_group_by = 2;

				// The choice is saved before the full reload so the next onCreateView restores the
				// same grouping.
				mEditor.putInt("call_group_type", call_group_by);
				mEditor.commit();
				task = new CallLogTask(0);
				task.execute();
				groupByDialog.dismiss();
			}
		});
		groupByDialog.show();
	}

	private void addLogToList(CallLogBean callLogBean) {
		// Grouping 2 puts the new row at the top of both lists.
		if (call_group_by == 2) {
			callLogList.add(0, callLogBean);
			callLogList2.add(0, callLogBean);
		} else if (call_group_by == 0) {
			// Grouping 0 keeps one row per number: an existing row anywhere is replaced by the new
			// bean at the top with its count plus one, e.g. a row with count 4 becomes the top row
			// with count 5. The same bean goes into both lists.
			int i = getListPosition(callLogList,
					callLogBean.getFormattedPhoneNo());
			int j = getListPosition(callLogList2,
					callLogBean.getFormattedPhoneNo());
			if (i >= 0) {
				CallLogBean newBean = callLogList.get(i);
				callLogList.remove(newBean);
				callLogBean.setCallsCount(newBean.getCallsCount() + 1);
				callLogList.add(0, callLogBean);
			} else {
				callLogList.add(0, callLogBean);
			}

			if (j >= 0) {
				CallLogBean newBean = callLogList2.get(j);
				callLogList2.remove(newBean);
				callLogBean.setCallsCount(newBean.getCallsCount() + 1);
				callLogList2.add(0, callLogBean);
			} else {
				callLogList2.add(0, callLogBean);
			}

		} else if (call_group_by == 1) {
			// Grouping 1 merges only with the top row; an empty list simply gets the new row.
			// Rows match when number, call type and SIM are all equal, e.g. "num~~type~~sim". Two
			// back-to-back calls of the same type from one number on one SIM become a single row
			// with count 2.
			CallLogBean oldBean = callLogList.isEmpty() ? null : callLogList.get(0);
			CallLogBean oldBean_2 = callLogList2.isEmpty() ? null : callLogList2.get(0);
			String new_key = callLogBean.getFormattedPhoneNo()
					+ "~~" + callLogBean.getCallType() + "~~"
					+  callLogBean.getSimId();
			String last_key = oldBean == null ? null : oldBean.getFormattedPhoneNo()
					+ "~~" + oldBean.getCallType() + "~~"
					+  oldBean.getSimId();
			String last_key_2 = oldBean_2 == null ? null : oldBean_2.getFormattedPhoneNo()
					+ "~~" + oldBean_2.getCallType() + "~~"
					+  oldBean_2.getSimId();
			if (last_key != null && last_key.equalsIgnoreCase(new_key)) {
				callLogBean.setCallsCount(oldBean.getCallsCount() + 1);
				callLogList.remove(oldBean);
				callLogList.add(0, callLogBean);
			} else {
				callLogList.add(0, callLogBean);
			}
			if (last_key_2 != null && last_key_2.equalsIgnoreCase(new_key)) {
				callLogBean.setCallsCount(oldBean_2.getCallsCount() + 1);
				callLogList2.remove(oldBean_2);
				callLogList2.add(0, callLogBean);
			} else {
				callLogList2.add(0, callLogBean);
			}
		}
		// A first row after an empty list turns advanced search back on.
		if (callLogList.size() == 1)
			enableAdvSearchButton();
	}

	/**
	 * Returns the index of the first row with exactly this formatted number, or -1 when none
	 * matches.
	 */
	private int getListPosition(List<CallLogBean> list, String phNum) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getFormattedPhoneNo().equals(phNum))
				return i;
		}
		return -1;
	}

	public void setAdvSearchButton(MenuItem advSearch) {
		advSearchButton = advSearch;
	}

	@Override
	public void setAdvSearchMenuItem(MenuItem advSearch) {
		advSearchButton = advSearch;
	}

	private void disableAdvSearchButton() {
		if (advSearchButton != null)
			advSearchButton.setEnabled(false);
	}

	private void enableAdvSearchButton() {
		if (advSearchButton != null)
			advSearchButton.setEnabled(true);

	}

	@Override
	public int getFragmentListviewCount() {
		// Rows currently shown, or 0 before any adapter exists.
		return clAdapter != null ? clAdapter.getCount() : 0;
	}

}
