/*
 * Shows the call log entries for one contact or phone number in a list, with note and recording
 * markers on each row, search highlighting, sorting, and long-press actions to call, message or
 * delete. onCreateView reads the host activity's intent and either loads one group of calls
 * through GroupByLogTask or collects the contact's numbers and loads all their calls through
 * CallLogHistoryTask. Both tasks refill the shared callHistoryData list in place and attach a
 * CallHistoryAdapter over that same list. The fragment observes the application's call-change
 * observable, and update() parses each message string to change a row's flag or to add a newly
 * logged call. A row flag of "1", "2" or "3" decides which of the note and recording icons appear
 * and what tapping the row opens; pending loads are cancelled in onDetach and the observer is
 * removed in onDestroy.
 */
package tts.hypernote.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import tts.hypernote.R;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.activities.ShowNoteActivity;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.services.CallLogObsever;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.CustomApplication;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.FragmentDataSingleton;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.hypernote.utilities.Utilities;

/*
 * The purpose of this class list call history
 */
public class CallHistoryListFragment extends HyperNoteListFrament implements
		AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, Observer {

	/**
	 * Rows shown by the list. The same list object is handed to every CallHistoryAdapter, so
	 * sorting, filtering and deleting all change it in place. After construction it is only
	 * cleared and refilled, never reassigned.
	 */
	private List<CallLogBean> callHistoryData;
	private CallHistoryAdapter adapter;
	private TextView no_logs, no_contact_log, callIcon;
	private LinearLayout lLayout;
	private ListView call_list_history;
	private LayoutInflater inflator;
	/**
	 * Formatted numbers whose calls are loaded. update() adds a new entry only when its formatted
	 * number is in this list.
	 */
	private ArrayList<String> phones;
	private RelativeLayout viewAllLayout;
	/**
	 * Chooser dialog listing several notes or recordings for one call. It is kept so that picking
	 * an entry in CallNoteAdapter can dismiss it.
	 */
	private AlertDialog alertDialog;

	private DatabaseHelper db;
	/**
	 * Sibling fragments of the host. This is null when the no-argument constructor is used, a case
	 * onActivityResult handles.
	 */
	private List<Fragment> fragments;
	/**
	 * Labels loaded from resources in onCreateView and used as dialog items. Their order in each
	 * item array fixes the index that the dialog click handlers switch on.
	 */
	private String CALL, MESSAGE, DELETE, TIMES, DURATIONS;
	private Context context;
	private CallLogHistoryTask lTask;
	private View mView;
	/**
	 * Lower-cased filter text. CallHistoryAdapter.filter sets it together with isSearch, and
	 * getView reads both to colour matches.
	 */
	private String searchStringFilter = "";
	private boolean isSearch = false;
	private SharedPreferences mSharedPreferences;
	/**
	 * Recording feature state, read once in onCreateView. getView shows recording icons only when
	 * this equals RECORDING_FEATURE_ENABLED.
	 */
	int mRecordingEnableStatus;
	private GroupByLogTask grpByTask;
	/**
	 * Last raw string passed to filter, or null before the first search. The adapter's
	 * notifyDataSetChanged uses it to pick the empty-list message.
	 */
	public String text;

	/**
	 * Constructor
	 */
	public CallHistoryListFragment() {
		// Falls back to the list held by FragmentDataSingleton, because this constructor receives
		// no data, for example when the fragment is re-created.
		if (this.callHistoryData == null) {
			this.callHistoryData = FragmentDataSingleton.getInstance()
					.getArrayForCallHistory();
		}
	}

	/**
	 * Constructor
	 * 
	 * @param callHistoryData
	 * @param fragments
	 */
	public CallHistoryListFragment(List<CallLogBean> callHistoryData,
			List<Fragment> fragments) {
		// A null list falls back to the singleton's list, so callHistoryData is set whenever
		// getArrayForCallHistory returns a list.
		this.callHistoryData = callHistoryData;
		this.fragments = fragments;
		if (this.callHistoryData == null) {
			this.callHistoryData = FragmentDataSingleton.getInstance()
					.getArrayForCallHistory();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_log_history, container,
				false);
		no_logs = (TextView) mView.findViewById(R.id.call_log_history_no_data);
		lLayout = (LinearLayout) mView
				.findViewById(R.id.call_log_history_progress_bar);
		viewAllLayout = (RelativeLayout) mView.findViewById(R.id.viewall_layout);

		callIcon = (ThemeTextView) mView.findViewById(R.id.hs_call_icon);
		no_contact_log = (ThemeTextView) mView
				.findViewById(R.id.no_calllog_msg);

		call_list_history = (ListView) mView.findViewById(android.R.id.list);
		call_list_history.setOnScrollListener(this);
		call_list_history.setOnItemLongClickListener(this);
		context = getActivity();
		mSharedPreferences = getActivity().getSharedPreferences(
				"HyperNote", getActivity().MODE_PRIVATE);

		// The recording status falls back to RECORDING_FEATURE_NOT_ENABLED when the "HyperNote"
		// preferences hold no value.
		mRecordingEnableStatus = mSharedPreferences
				.getInt("recording_enable_status",ConstantValues.RECORDING_FEATURE_NOT_ENABLED);

		// The activity's intent selects how rows are loaded: either the grouping extras, or a
		// contact id plus a fallback phone number.
		final Intent intent = getActivity().getIntent();
		final String contact_uri_id = intent.getStringExtra("contact_uri_id");
		phones = new ArrayList<String>();
		inflator = LayoutInflater.from(context);
		// The helper is created before the observer is registered, because update() does nothing
		// while db is null.
		db = new DatabaseHelper(context);
		((CustomApplication) CustomApplication.getAppContext())
				.getCallChangesObserver().addObserver(this);

		// Grouped mode loads only the calls of one group, described by the grouping extras. A
		// missing group_count reads as 0.
		if (intent.getBooleanExtra("from_grouping_log", false)) {
			int count = intent.getIntExtra("group_count", 0);
			String adbId = intent.getStringExtra("group_log_adbid");
			String call_type = intent.getStringExtra("group_type");
			String frm_ph_num = intent.getStringExtra("group_phone_number");
			grpByTask = new GroupByLogTask(adbId, count, call_type, frm_ph_num);
			grpByTask.execute();

		} else {
			callAsyncTaskToShowCallHistory(contact_uri_id,
					intent.getStringExtra("phone_number"));
		}
		// View all clears the grouping flag on the shared activity intent, empties the grouped
		// rows and hides itself, then loads every call for the contact.
		viewAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("from_grouping_log", false);
				callHistoryData.clear();
				viewAllLayout.setVisibility(View.GONE);
				callAsyncTaskToShowCallHistory(contact_uri_id, intent
						.getStringExtra("phone_number"));
			}
		});
		TIMES = getResources().getString(R.string.nTime);
		DURATIONS = getResources().getString(R.string.nDuration);
		CALL = getResources().getString(R.string.ncall);
		MESSAGE = getResources().getString(R.string.nMessage);
		DELETE = getResources().getString(R.string.ndelete);

		FontIcon font = FontIcon.getInstance();
		font.setIcon(context, callIcon, '\ue60b');
		// Built over the shared list so that search, sorting and the row count work before loading
		// ends. It is not attached to the list view here; each load task attaches a new adapter
		// over the same list.
		adapter = new CallHistoryAdapter(this.callHistoryData);
		return mView;
	}

	/**
	 * This method processes the given contact uri and starts the async task
	 * 
	 * @param contact_uri_id
	 * @param phNum
	 */
	private void callAsyncTaskToShowCallHistory(String contact_uri_id,
			String phNum) {
		// "-1" means there is no stored contact: the number from the intent is formatted and
		// appended to phones. Otherwise phones is replaced by the contact's distinct numbers from
		// the database. contact_uri_id must not be null. When no numbers result, loading is
		// skipped and the empty state is shown at once.
		if (contact_uri_id.equals("-1")) {
			String ph_no = PhoneNumberFormatter.getFormattedPhoneNumber(phNum);
			phones.add(ph_no);
		} else {
			phones = db.getContactUniqueNumbers(contact_uri_id);
		}

		if (phones.size() > 0) {
			lTask = new CallLogHistoryTask();
			lTask.execute();
		} else {
			lLayout.setVisibility(View.GONE);
			call_list_history.setVisibility(View.GONE);
			no_logs.setVisibility(View.VISIBLE);
			no_contact_log.setVisibility(View.VISIBLE);
			callIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// checkLinkCount holds a call id set by ShowNoteActivity, or -1 when nothing is pending.
		// Rows with that id get flag "0" and the list is redrawn. The value is then reset, so the
		// change is applied only once.
		if (ShowNoteActivity.checkLinkCount > -1) {
			for (CallLogBean cb : callHistoryData) {
				if (cb.getAdbId().equals("" + ShowNoteActivity.checkLinkCount)) {
					cb.setIsNoteAdded("0");
				}
			}
			if (call_list_history != null && call_list_history.getAdapter() != null) {
				((CallHistoryAdapter) call_list_history.getAdapter())
						.notifyDataSetChanged();
			}
			ShowNoteActivity.checkLinkCount = -1;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The list and the adapter share callHistoryData, so the position maps to the tapped row
		// even while a filter is active. An empty flag means nothing is attached, and the tap does
		// nothing. Several attached items open a chooser. A single item opens as a note when the
		// flag is "1" and plays as a recording otherwise. No items does nothing.
		CallLogBean clb = (CallLogBean) callHistoryData.get(position);
		if (!clb.getIsNoteAdded().equals("")) {
			String android_id = clb.getAdbId();
			List<Note> data = db.getNotesForParticularCall(android_id);
			if (data.size() > 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setAdapter(new CallNoteAdapter(data), null);
				alertDialog = builder.show();
			} else if (data.size() == 1) {
				if (clb.getIsNoteAdded().equals("1")) {
					Intent intentOfShowNoteActivity = new Intent(context,
							ShowNoteActivity.class);
					intentOfShowNoteActivity.putExtra("contact_id", data.get(0)
							.getNoteContactlinkId());
					// Request code 101 brings the result back to onActivityResult.
					startActivityForResult(intentOfShowNoteActivity, 101);
				} else {
					playRecording(data.get(0).getPath());
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("HyperNote",
						getActivity().MODE_PRIVATE);

		int mRecordingEnableStatus = mSharedPreferences
				.getInt("recording_enable_status",ConstantValues.RECORDING_FEATURE_NOT_ENABLED);

		// With recording disabled, the result is forwarded to the first fragment, which must be a
		// NoteListFragment. A fragment the system recreated has no list; it then forwards to the
		// NoteListFragment that the fragment manager restored. Otherwise only the note count on
		// the host activity is refreshed.
		if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED) {
			if (fragments == null)
				for (Fragment fragment : getFragmentManager().getFragments())
					if (fragment instanceof NoteListFragment)
						fragments = Collections.singletonList(fragment);
			((NoteListFragment) fragments.get(0)).updateResult(requestCode,resultCode, data);
		}
		else {
			// With recording enabled, the contact's active note count is recounted and passed to
			// the host, which must be a NotesAndRecordingsActivity.
			int count = db.getActiveNotesCount(getActivity().getIntent()
					.getStringExtra("contact_uri_id"));
			((NotesAndRecordingsActivity) getActivity())
					.noteCountChange(count);
		}
	}

	/**
	 * To update the list for searched item
	 * 
	 * @param searchKey
	 */
	public void updateSearchList(String searchKey) {
		// Nothing happens until onCreateView has built the adapter. The filter rewrites the shared
		// list, and the view then jumps back to the first row.
		if (callHistoryData != null && searchKey != null && adapter != null) {
			adapter.filter(searchKey);
			call_list_history.setSelectionAfterHeaderView();
		}
	}

	/**
	 * To play recording
	 * 
	 * @param filePath
	 */
	public void playRecording(String filePath) {
		// Recordings are looked up by name under the external storage's
		// HyperNoteRecordings/Recordings folder. The same path is rebuilt for the intent's Uri,
		// which asks any audio viewer to open the file. A failure to start one, such as no
		// matching app, is only printed. A missing file shows a dismissible not-found dialog
		// instead.
		File mFile = new File(Environment.getExternalStorageDirectory()
				+ "/HyperNoteRecordings/Recordings/" + filePath);
		if (mFile.exists()) {
			try {
				Intent intentForPlayRecording = new Intent();
				intentForPlayRecording.setAction(android.content.Intent.ACTION_VIEW);
				intentForPlayRecording.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ "/HyperNoteRecordings/Recordings/" + filePath)),"audio/*");
				intentForPlayRecording.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentForPlayRecording);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setMessage(getResources().getString(R.string.nFileNotFound));
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setNegativeButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			alertDialogBuilder.show();
		}
	}

	/**
	 * This method performs sorting (time, duration) of call history logs and
	 * notifies the adapter
	 * 
	 */
	@Override
	public void performSorting() {
		// Item 0 sorts by time and item 1 by duration, matching the order of the items array.
		if (adapter != null) {// if there is no data, we don't want to perform sorting
			CharSequence items[] = new CharSequence[] { TIMES, DURATIONS };
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getResources().getString(R.string.sortBy));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					switch (position) {
					case 0:
						// Sorting reorders callHistoryData itself and redraws the list; the view
						// then scrolls to the first row.
						adapter.sortValues(SortMode.TIME);
						call_list_history.setSelection(0);
						break;
					case 1:
						adapter.sortValues(SortMode.DURATION);
						call_list_history.setSelection(0);
						break;
					}
				}
			}).show();
		}
	}

	private enum SortMode {
		TIME, DURATION
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Hide the keyboard while scrolling
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs on every scroll state change, including the return to idle.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		selectAction(position, view);
		// Returning true consumes the long press, so a plain item click is not also delivered.
		return true;
	}

	/**
	 * To perform action on call longclick(call, message, delete call log)
	 * 
	 * @param selectedPosition
	 * @param view
	 */
	public void selectAction(final int selectedPosition, final View view) {
		// The items are CALL, MESSAGE and DELETE in that order. Index 0 dials, index 1 opens an
		// SMS composer, and index 2 asks for confirmation before deleting. Each action reads the
		// row by the position captured at the long press.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {
				switch (index) {
				case 0:
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// ACTION_CALL places the call directly instead of opening the dialer.
					callIntent.setData(Uri.parse("tel:"
							+ callHistoryData.get(selectedPosition)
							.getUnformatedPhoneNo()));
					callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
					break;
				case 1:
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
					smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
					smsIntent.setType("vnd.android-dir/mms-sms");
					smsIntent.setData(Uri.parse("sms:"
							+ callHistoryData.get(selectedPosition)
							.getUnformatedPhoneNo()));
					smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(smsIntent);
					break;
				case 2:
					String deleteString = getResources().getString(
							R.string.decision);
					try {

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								context);
						alertDialogBuilder.setMessage(deleteString);
						alertDialogBuilder.setIcon(0);
						alertDialogBuilder.setCancelable(true);

						alertDialogBuilder.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,
									int arg1) {
								try {
									// After confirmation the row slides out first; the delete runs
									// only when the animation ends.
									startDeleteAnimation(
											selectedPosition, view);
								} catch (Exception e) {
								}
							}
						});

						alertDialogBuilder.setNegativeButton(
								R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								});
						alertDialogBuilder.show();
					} catch (Exception e) {
					}
					break;
				}
			}
		};
		// The dialog title is the selected row's formatted display number.
		builder.setTitle(callHistoryData.get(selectedPosition).getDisplayNumberWithFormat());
		CharSequence items[] = new CharSequence[] { CALL, MESSAGE, DELETE };
		builder.setItems(items, clicklistener).show();
	}

	/**
	 * This method initialises and notifies the adapter of the list view
	 */
	private void notifyAdapterChange() {
		// An adapter is created and attached only if none exists yet. An empty list shows the
		// no-data views; otherwise the list is shown and redrawn.
		if (adapter == null) {
			adapter = new CallHistoryAdapter(callHistoryData);
			call_list_history.setAdapter(adapter);
		}

		if ((adapter.getCount() <= 0) && (callHistoryData.size() <= 0)) {
			call_list_history.setVisibility(View.GONE);
			no_logs.setVisibility(View.VISIBLE);
			no_contact_log.setVisibility(View.VISIBLE);
			callIcon.setVisibility(View.VISIBLE);
		} else {
			no_logs.setVisibility(View.GONE);
			no_contact_log.setVisibility(View.GONE);
			callIcon.setVisibility(View.GONE);
			call_list_history.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * This method animates the list item before delete
	 * 
	 * @param position
	 * @param view
	 */
	private void startDeleteAnimation(final int position, final View view) {
		// The view passed in is the long-pressed row, so that row is the one animated.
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
	 * This method deletes a call log item
	 * 
	 * @param selectedPosition
	 */
	private void deleteCallLog(int selectedPosition) {
		// The id and number are read before removal, because the database delete and the change
		// message both need them.
		String adbId = callHistoryData.get(selectedPosition).getAdbId();
		String num = callHistoryData.get(selectedPosition)
				.getFormattedPhoneNo();

		// The database row goes first, then the in-memory row at the same position.
		db.deleteCallLog(adbId);
		// The row is also removed from the search backup. Clearing a filter restores rows from
		// that backup, so without this the deleted row would reappear.
		CallLogBean removed = callHistoryData.remove(selectedPosition);
		if (adapter != null && adapter.searchCallhistorylist != null) {
			adapter.searchCallhistorylist.remove(removed);
		}
		Utilities.showToast(R.string.calllogDelete);
		// After the redraw, observers receive "DecrementCallCount-<id>-<number>". update() keeps
		// that prefix out of its decrement branch.
		notifyAdapterChange();
		((CustomApplication) CustomApplication.getAppContext())
				.getCallChangesObserver().callForChanges(
						"DecrementCallCount" + "-" + adbId + "-" + num);
	}

	/**
	 * This method will be executed when there is a change in call log
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Messages are strings whose second "-"-separated field is a call id. "Decrement" messages
		// other than DecrementCallCount lower a row's flag. Removing a note turns "3" into "2",
		// removing a recording turns "3" into "1", and any other value becomes "0". UpdateNoteFlag
		// and UpdateRecFlag raise the flag. Every other message, DecrementCallCount included, is
		// treated as a new call entry.
		if (data != null && db != null) {
			if (data.toString().contains("Decrement")
					&& !data.toString().contains("DecrementCallCount")) {
				// The probe bean carries only the id, so finding the row depends on CallLogBean's
				// equals. An id that is not in the list changes nothing.
				String a_id = data.toString().split("-")[1];
				CallLogBean cb = new CallLogBean();
				cb.setAdbId(a_id);
				int index = callHistoryData.indexOf(cb);
				if (index >= 0) {
					CallLogBean cb1 = callHistoryData.get(index);
					if (data.toString().contains("DecrementNoteFlag")) {
						if (cb1.getIsNoteAdded().equals("3")) {
							cb1.setIsNoteAdded("2");
						} else {
							cb1.setIsNoteAdded("0");
						}
					} else if (data.toString()
							.contains("DecrementRecordFlag")) {
						if (cb1.getIsNoteAdded().equals("3")) {
							cb1.setIsNoteAdded("1");
						} else {
							cb1.setIsNoteAdded("0");
						}
					}
				}
			} else if(data.toString().contains("UpdateNoteFlag")) {
				updateNotesRecFlag(data.toString());
			} else if(data.toString().contains("UpdateRecFlag")) {
				updateRecordingFlag(data.toString());
			} else {
				try {
					// New calls are merged only when the full list is shown, not a group. An empty
					// list is reloaded from the database. Otherwise the entry found for the
					// message goes to the top, but only if its formatted number belongs to this
					// contact. Exceptions are caught here, so the redraw below still runs.
					if (viewAllLayout.getVisibility() != View.VISIBLE) {
						if (callHistoryData.size() == 0) {
							lTask = new CallLogHistoryTask();
							lTask.execute();
						} else {
							List<CallLogBean> list = db.getNewlyAddedEntry(data.toString());
							if (list.size() > 0 && phones.contains(list.get(0).getFormattedPhoneNo())) {
								callHistoryData.add(0, list.get(0));
							}
						}
					}
				} catch (Exception e) {
				}
			}

			try {
				// This runs for every message, so flag changes are redrawn as well.
				notifyAdapterChange();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds a recording to a row: "1" (note only) and "3" become "3", and any other value becomes
	 * "2". A message with no second field, or an id not in the list, leaves the list unchanged.
	 */
	private void updateRecordingFlag(String data) {
		try {
			String a_id = data.toString().split("-")[1];
			CallLogBean cb = new CallLogBean();
			cb.setAdbId(a_id);
			int index = callHistoryData.indexOf(cb);
			if (index >= 0) {
				cb = callHistoryData.get(index);
			}
			if (cb.getIsNoteAdded().equals("3")) {
				cb.setIsNoteAdded("3");
			} else if (cb.getIsNoteAdded().equals("1")) {
				cb.setIsNoteAdded("3");
			} else {
				cb.setIsNoteAdded("2");
			}
		} catch(Exception e) {}
	}

	private void updateNotesRecFlag(String data) {
		try {
			String a_id = data.toString().split("-")[1];
			CallLogBean cb = new CallLogBean();
			cb.setAdbId(a_id);
			int index = callHistoryData.indexOf(cb);
			if (index >= 0) {
				cb = callHistoryData.get(index);
			}
			// A number with a linked recording becomes "3". Otherwise a row with a recording ("2")
			// gains a note and becomes "3"; any other value becomes "1". An unknown id only
			// changes the probe bean.
			if (CallLogObsever.recLinkMap.containsKey(cb.getFormattedPhoneNo())) {
				cb.setIsNoteAdded("3");
			} else if (cb.getIsNoteAdded().equals("2")) {
				cb.setIsNoteAdded("3");
			} else {
				cb.setIsNoteAdded("1");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This method returns list view count
	 */
	@Override
	public int getFragmentListviewCount() {
		// Reports 0 until an adapter exists; while a filter is active it reports only the matching
		// rows.
		return (adapter != null) ? adapter.getCount() : 0;
	}

	/**
	 * List view adapter for the call history
	 */
	public class CallHistoryAdapter extends BaseAdapter {
		/**
		 * The same object as callHistoryData, so filter clears and refills the fragment's list
		 * too.
		 */
		private List<CallLogBean> callhistorylist;
		/**
		 * Copy of all rows, taken on the first filter call. It is the source every later filter
		 * reads from, and it is set back to null when an empty search restores all rows.
		 */
		private List<CallLogBean> searchCallhistorylist;

		public CallHistoryAdapter(List<CallLogBean> result) {
			callhistorylist = result;
		}

		@Override
		public int getCount() {
			return callhistorylist.size();
		}

		@Override
		public Object getItem(int position) {
			return callhistorylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			CallLogViewHolder holder = null;
			// A new row is inflated with its holder stored as the tag; a recycled row reuses its
			// holder.
			if (view == null) {
				view = inflator.inflate(R.layout.log_history, parent, false);
				holder = new CallLogViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (CallLogViewHolder) view.getTag();
			}
			final CallLogBean logObj = callhistorylist.get(position);
			holder.callDate.setText(logObj.getCallDate() + " | "
					+ logObj.getTime());
			holder.number.setText(logObj.getDisplayNumberWithFormat());
			holder.callDuration.setText(logObj.getDuration());

			FontIcon font = FontIcon.getInstance();

			// Call types "1" and "2" each get their own icon; any other value gets the third icon.
			if (logObj.getCallType().equals("1")) {
				font.setIcon(context, holder.typeImage, '\ue61a', R.color.icon_blue);
			} else if (logObj.getCallType().equals("2")) {
				font.setIcon(context, holder.typeImage, '\ue624', R.color.icon_green);
			} else {
				font.setIcon(context, holder.typeImage, '\ue61c', R.color.icon_red);
			}

			// "One Sim" hides the SIM marker. Otherwise "0" or "3" shows the first SIM icon and
			// any other value the second.
			if (logObj.getSimId().equals("One Sim")) {
				holder.simImage.setVisibility(View.GONE);
			} else {
				holder.simImage.setVisibility(View.VISIBLE);
				if (logObj.getSimId().equals("0") || logObj.getSimId().equals("3")) {
					font.setIcon(context, holder.simImage, '\ue634', R.color.icon_sim1);
				} else {
					font.setIcon(context, holder.simImage, '\ue635', R.color.icon_sim2);
				}
			}

			// Both markers are hidden first because a recycled row keeps its previous visibility.
			// Flag "1" shows the note icon, "2" the recording icon and "3" both, and recording
			// icons appear only when the feature is enabled.
			holder.recordingImage.setVisibility(View.GONE);
			holder.noteImage.setVisibility(View.GONE);
			if (logObj.getIsNoteAdded().equals("1")) {
				holder.noteImage.setVisibility(View.VISIBLE);
				font.setIcon(context, holder.noteImage, '\ue621', R.color.icon_note);
			} else if (logObj.getIsNoteAdded().equals("2")) {
				if(mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
					holder.recordingImage.setVisibility(View.VISIBLE);
					font.setIcon(context, holder.recordingImage, '\ue62b', R.color.icon_note);
				} else {
					holder.recordingImage.setVisibility(View.GONE);
				}
			} else if (logObj.getIsNoteAdded().equals("3")) {
				holder.noteImage.setVisibility(View.VISIBLE);
				font.setIcon(context, holder.noteImage, '\ue621', R.color.icon_note);
				if(mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
					holder.recordingImage.setVisibility(View.VISIBLE);
					font.setIcon(context, holder.recordingImage, '\ue62b', R.color.icon_note);
				} else {
					holder.recordingImage.setVisibility(View.GONE);
				}
			} else {
				holder.noteImage.setVisibility(View.GONE);
				holder.recordingImage.setVisibility(View.GONE);
			}

			// While searching, a matching number is shown unformatted with its first match
			// coloured. For example, filter "55" in "5551234" colours characters 0 to 2. Fields
			// with no match keep the text set above. Both sides are lower-cased before comparing.
			if (isSearch) {
				holder.number.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
				if (logObj.getUnformatedPhoneNo().toLowerCase(Locale.getDefault()).contains(searchStringFilter)) {
					SpannableString styledString = new SpannableString(logObj.getUnformatedPhoneNo());
					int index = logObj.getUnformatedPhoneNo().toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);
					if (index != -1) {
						styledString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.icon_red)), index, index + searchStringFilter.length(), 0);
					}
					holder.number.setText(styledString);
				}

				if (logObj.getDuration().toLowerCase(Locale.getDefault()).contains(searchStringFilter)) {
					SpannableString styledString = new SpannableString(logObj.getDuration());
					int index = logObj.getDuration().toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);
					if (index != -1) {
						styledString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.icon_red)), index, index + searchStringFilter.length(), 0);
					}
					holder.callDuration.setText(styledString);
				}

				// Date and time are matched separately, but the colour is placed at the first
				// occurrence in the joined "date | time" text.
				if (logObj.getCallDate().toLowerCase(Locale.getDefault()).contains(searchStringFilter) || logObj.getTime().toLowerCase(Locale.getDefault()).contains(searchStringFilter)) {
					String datetime = logObj.getCallDate() + " | " + logObj.getTime();
					SpannableString styledString = new SpannableString(datetime);
					int index = datetime.toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);
					if (index != -1) {
						styledString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.icon_red)), index, index + searchStringFilter.length(), 0);
					}
					holder.callDate.setText(styledString);
				}
			} else {
				holder.number.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
			}
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			// An empty list with filter text "" shows the no-history message and icon. Any other
			// text, including null before the first search, shows the no-match message without the
			// icon.
			if (callHistoryData.size() == 0) {
				if(text != null && text.length() == 0) {
					no_logs.setText(getResources().getString(R.string.no_call_history));
					no_contact_log.setVisibility(View.VISIBLE);
					callIcon.setVisibility(View.VISIBLE);
				} else {
					no_logs.setText(getResources().getString(R.string.no_match_found));
					no_contact_log.setVisibility(View.GONE);
					callIcon.setVisibility(View.GONE);
				}
				no_logs.setVisibility(View.VISIBLE);
			} else {
				no_logs.setVisibility(View.GONE);
				no_contact_log.setVisibility(View.GONE);
				callIcon.setVisibility(View.GONE);
			}
			super.notifyDataSetChanged();
		}

		/**
		 * Sort the call log values on time or duration
		 * 
		 * @param mode
		 */
		public void sortValues(SortMode mode) {
			// Newest first: rows are ordered by descending getDateTime.
			if (mode == SortMode.TIME) {
				Collections.sort(callHistoryData, new Comparator<CallLogBean>() {
					@Override
					public int compare(CallLogBean lhs, CallLogBean rhs) {
						return rhs.getDateTime().compareTo(lhs.getDateTime());
					}
				});
			} else if (mode == SortMode.DURATION) {
				// Subtraction gives descending durations. compare(30, 90) returns 60, so the
				// 90-second row comes first.
				Collections.sort(callHistoryData, new Comparator<CallLogBean>() {
					@Override
					public int compare(CallLogBean lhs, CallLogBean rhs) {
						return (rhs.getInteger_duration() - lhs.getInteger_duration());
					}
				});
			}
			notifyDataSetChanged();
		}

		/**
		 * Holds a row's views after one lookup per inflated row, so getView can refill recycled
		 * rows without searching again.
		 */
		public class CallLogViewHolder {
			TextView callDate;
			TextView callDuration;
			TextView simImage;
			TextView typeImage;
			TextView noteImage;
			TextView recordingImage;
			TextView number;

			public CallLogViewHolder(View convertView) {
				callDate = (TextView) convertView.findViewById(R.id.log_history_call_date);
				callDuration = (TextView) convertView.findViewById(R.id.log_history_call_duration);
				simImage = (TextView) convertView.findViewById(R.id.log_sim_type);
				typeImage = (TextView) convertView.findViewById(R.id.log_history_call_type);
				noteImage = (TextView) convertView.findViewById(R.id.note);
				recordingImage = (TextView) convertView.findViewById(R.id.recording);
				number = (TextView)convertView.findViewById(R.id.log_contact_no);
			}

		}

		/**
		 * This method filters the listview data during search action
		 * 
		 * @param charText
		 */
		public void filter(String charText) {
			// The raw text is saved in the fragment's text field for the empty-state message. The
			// first call copies all rows into searchCallhistorylist. Every call rebuilds the shown
			// list from that copy, keeping rows whose number, time, duration or date contains the
			// lower-cased text. An empty string restores every row, drops the copy and ends search
			// mode.
			text = charText;
			charText = charText.toLowerCase(Locale.getDefault());
			if (searchCallhistorylist == null) {
				searchCallhistorylist = new ArrayList<CallLogBean>();
				searchCallhistorylist.addAll(callhistorylist);
			}
			callhistorylist.clear();
			if (charText.length() != 0) {
				for (CallLogBean callLogBean : searchCallhistorylist)  {
					if (callLogBean.getUnformatedPhoneNo()
							.toLowerCase(Locale.getDefault())
							.contains(charText)
							|| callLogBean
							.getTime()
							.toLowerCase(Locale.getDefault())
							.contains(charText)
							|| callLogBean
							.getDuration()
							.toLowerCase(Locale.getDefault())
							.contains(charText)
							|| callLogBean
							.getCallDate()
							.toLowerCase(Locale.getDefault())
							.contains(charText))  {
						callhistorylist.add(callLogBean);
					}
				}
				searchStringFilter = charText;
				isSearch = true;
			} else {
				callhistorylist.addAll(searchCallhistorylist);
				searchCallhistorylist = null;
				searchStringFilter = "";
				isSearch = false;
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Loads every call for the numbers in phones off the main thread while the progress layout is
	 * shown.
	 */
	public class CallLogHistoryTask extends AsyncTask<Void, Void, List<CallLogBean>> {
		@Override
		protected void onPreExecute() {
			lLayout.setVisibility(View.VISIBLE);
			call_list_history.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected List<CallLogBean> doInBackground(Void... params) {
			// phones must be filled before execute; callAsyncTaskToShowCallHistory does that.
			List<CallLogBean> tempData = db.getFullDetails(phones);
			return tempData;
		}

		@Override
		protected void onPostExecute(List<CallLogBean> result) {
			if (!isCancelled()) {
				// The shared list is refilled in place rather than replaced, so the adapter built
				// here works over the same object. A cancelled task leaves the views alone.
				callHistoryData.clear();
				callHistoryData.addAll(result);
				lLayout.setVisibility(View.GONE);
				call_list_history.setVisibility(View.VISIBLE);
				no_logs.setVisibility(View.GONE);
				no_contact_log.setVisibility(View.GONE);
				callIcon.setVisibility(View.GONE);
				// A new adapter is attached on each load, which also starts with no search backup.
				// With no rows, the empty state is shown instead.
				if (result.size() > 0) {
					adapter = new CallHistoryAdapter(callHistoryData);
					call_list_history.setAdapter(adapter);
					call_list_history.setFastScrollEnabled(true);
				} else {
					call_list_history.setVisibility(View.GONE);
					no_logs.setVisibility(View.VISIBLE);
					no_contact_log.setVisibility(View.VISIBLE);
					callIcon.setVisibility(View.VISIBLE);
				}
			}
		}
	}


	@Override
	public void onDetach() {
		// Cancelling stops a load that finishes after detach from delivering rows to the views.
		if(lTask != null){
			lTask.cancel(true);
		}
		if(grpByTask != null){
			grpByTask.cancel(true);
		}
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Removes the observer added in onCreateView, so update() is no longer called for this
		// fragment.
		super.onDestroy();
		((CustomApplication) CustomApplication.getAppContext()).getCallChangesObserver().deleteObserver(this);
	}

	/**
	 *  List all notes/recording for an item in call log item
	 *
	 */
	public class CallNoteAdapter extends BaseAdapter {
		private List<Note> data;
		/**
		 * Per-type counters, recomputed from scratch in every getView call.
		 */
		private int n = 1, r = 1;
		/**
		 * Parses created times stored as yyyyMMddHHmmss and shows them as day, month name, year
		 * and 12-hour time.
		 */
		SimpleDateFormat dbdateformatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		SimpleDateFormat displaydateformatter = new SimpleDateFormat("dd MMM, yyyy  hh:mm:ss a", Locale.getDefault());

		public CallNoteAdapter(List<Note> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			if (view == null) {
				view = inflator.inflate(android.R.layout.simple_list_item_2, parent, false);
			}

			TextView lineOneView = (TextView) view.findViewById(android.R.id.text1);
			TextView lineTwoView = (TextView) view.findViewById(android.R.id.text2);

			Note note = data.get(pos);
			// Notes and recordings are numbered separately, by their position in the list.
			n = 1;
			r = 1;
			// Counts earlier items of each type. For types N, R, N, the item at position 2 is
			// labelled "Note #2" and the one at position 1 "Recording #1".
			for (int i = 0; i < pos; i++) {
				if (data.get(i).getType() == 'N') {
					n++;
				} else {
					r++;
				}
			}
			if (note.getType() == 'N') {
				lineOneView.setText("Note #" + n);
				n++;
			} else {
				lineOneView.setText("Recording #" + r);
				r++;
			}
			// An unparseable time is only printed, and the second line keeps whatever text it
			// already had.
			try {
				Date createdDate = dbdateformatter.parse(note.getCreatedTime());
				lineTwoView.setText(displaydateformatter.format(createdDate));
				lineTwoView.setTextColor(getResources().getColor(R.color.gray));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chooser is closed before the chosen note or recording opens.
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					if (data.get(pos).getType() == 'N') {
						Intent intentOfShowNoteActivity = new Intent(context, ShowNoteActivity.class);
						intentOfShowNoteActivity.putExtra("contact_id", data.get(pos).getNoteContactlinkId());
						startActivityForResult(intentOfShowNoteActivity, 101);
					} else {
						playRecording(data.get(pos).getPath());
					}
				}
			});
			return view;
		}
	}

	/**
	 *  Loads the grouped calls for a number
	 *
	 */
	public class GroupByLogTask extends AsyncTask<Void, Void, List<CallLogBean>> {
		private String adbId;
		/**
		 * count is the group size from the intent; total_count is filled in the background with
		 * all calls for the number.
		 */
		private int count, total_count = 0;
		private String call_type;
		private String frm_ph_num;

		public GroupByLogTask(String adbId, int count, String call_type, String frm_ph_num) {
			this.adbId = adbId;
			this.count = count;
			this.call_type = call_type;
			this.frm_ph_num = frm_ph_num;
		}

		@Override
		protected void onPreExecute() {
			// The shared list is emptied on the main thread before loading, so onPostExecute can
			// simply append.
			callHistoryData.clear();
			lLayout.setVisibility(View.VISIBLE);
			call_list_history.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected List<CallLogBean> doInBackground(Void... params) {
			// Both queries run off the main thread.
			total_count = db.getTotalCountForANumber(frm_ph_num);
			List<CallLogBean> tempData = db.getCallForGroup(adbId, count, call_type, frm_ph_num);
			return tempData;
		}

		@Override
		protected void onPostExecute(List<CallLogBean> result) {
			if (!isCancelled()) {
				// View all appears when the number has more calls than the group holds, for
				// example 12 in total against a group of 5.
				if (total_count > count) {
					viewAllLayout.setVisibility(View.VISIBLE);
				} else {
					viewAllLayout.setVisibility(View.GONE);
				}
				callHistoryData.addAll(result);
				lLayout.setVisibility(View.GONE);
				call_list_history.setVisibility(View.VISIBLE);
				no_logs.setVisibility(View.GONE);
				no_contact_log.setVisibility(View.GONE);
				callIcon.setVisibility(View.GONE);
				if (result.size() > 0) {
					adapter = new CallHistoryAdapter(callHistoryData);
					call_list_history.setAdapter(adapter);
				} else {
					call_list_history.setVisibility(View.GONE);
					no_logs.setVisibility(View.VISIBLE);
					no_contact_log.setVisibility(View.VISIBLE);
					callIcon.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
