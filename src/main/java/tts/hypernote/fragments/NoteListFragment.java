/*
 * Shows the notes of one contact in a list. They are loaded from the database on a background task
 * into a list shared through FragmentDataSingleton and handed to the adapter. onCreateView reads
 * the contact ids from the activity's intent, builds the adapter over that list and starts the
 * load. ProgressTask then refills the list, shows either the rows or the empty-state views, and
 * sorts by time. Opening a note starts ShowNoteActivity with request code 101, and updateResult
 * applies each returned result code to the in-memory list without reloading it. Copy, share and
 * delete from the action mode work on the adapter's formatted text for the selected rows.
 */
package tts.hypernote.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import tts.hypernote.R;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.activities.ShowNoteActivity;
import tts.hypernote.adapters.ContactSpecificNotesAdapter;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.dataModels.NoteText;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.ActionModeListeners;
import tts.hypernote.utilities.ChangeDateFormat;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.FragmentDataSingleton;
import tts.hypernote.utilities.NotesAndRecordsCommunicator;
import tts.hypernote.utilities.Utilities;

/*
 * NoteListFragment : List of all the Notes 
 */
public class NoteListFragment extends SelectedListFragment implements AbsListView.OnScrollListener, ActionModeListeners.CopyListener,
								 	 ActionModeListeners.DeleteListener, ActionModeListeners.ShareListener {
	
	private String mContactURIId;
	private String mPhonebookId;
    private Context mContext;
	public ListView mNotesListView;	
	private TextView mNoNotesTextView;  // reference for no notes text view
	/**
	 * The adapter is built over this same reference, so ProgressTask refills it in place with
	 * clear and addAll rather than assigning a new list; a new list would leave the adapter
	 * showing stale rows.
	 */
	private List<NoteText> mNotesList = FragmentDataSingleton.getInstance().getArrayForNoteList();		//List of Notes of contact
	private DatabaseHelper mDBHelper;			// Database helper reference
	private Note mNote;							// Note member object holding the contact details
	public NotesAndRecordingsActivity mActivity;  // activity reference
	private ProgressTask progressTask;
	private LinearLayout mLinearLayout;
	public ContactSpecificNotesAdapter mStaticContactSpecificNotesAdapter;	// Adapter of the notes list view
	/**
	 * Set to true in onCreateView so the first onResume skips updateUiVisiblity; at that point the
	 * background load has not finished, and onPostExecute updates the visibility itself.
	 */
	private boolean isfirst;
	private ImageView noNote;
	private TextView noNoteIcon;
	/**
	 * Labels for the sort dialog, read in onCreateView; CONTENTS is item 0 and TIMES is item 1,
	 * which is the order the switch in performSorting relies on.
	 */
	private String CONTENTS;
	private String TIMES;
	
	/*
	 * Called to create the view of the fragment.
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		// The view returned by the base class is discarded; this fragment inflates and returns its
		// own layout.
		super.onCreateView(inflater, container, savedInstanceState);
		View mView=inflater.inflate(R.layout.fragment_note_list, container,false);
		mActivity=(NotesAndRecordingsActivity)getActivity();
		// The application context is used for the database helper, system services and the
		// ShowNoteActivity intent.
		mContext = mActivity.getApplicationContext();
		isfirst=true;
		mNote = new Note();
		
		mDBHelper = new DatabaseHelper(mContext);
		
		/* Get the intent and extract contact URI id and phone book id */
		Intent intent = getActivity().getIntent();
		mContactURIId = intent.getStringExtra("contact_uri_id");
		mPhonebookId = intent.getStringExtra("phonebook_id");
		CONTENTS = getResources().getString(R.string.nContent);
		TIMES = getResources().getString(R.string.nTime);
		mNote.setContactURIId(mContactURIId);
		mNote.setPhonebookId(intent.getStringExtra("phonebook_id"));
		// The count is read from the database here, before the background load fills the list.
		mNote.setNotesCount(mDBHelper.getNotesCount(mContactURIId));
		
		Contact contact = new Contact();
		contact = ContactDetailsSingleton.getInstance().getContactDetail(mPhonebookId);		
		if (contact == null) {
			// When the contact is not in ContactDetailsSingleton, the name is taken from the text
			// after the last '~' of the phonebook id. For example, "x~Alice" gives "Alice". An id
			// with no '~' makes lastIndexOf return -1, so substring(0) keeps the whole id.
			mNote.setContactName(mPhonebookId.substring(mPhonebookId.lastIndexOf('~') + 1));
		} else {
			mNote.setContactName(contact.getContactName());
			
		}
		
		/*
		 * initialize adapter for listView
		 * Display previous list of data if list of NoteText available in memory.
		 */
		mNotesListView = (ListView) mView.findViewById(android.R.id.list);
		// The long-click handler is this fragment's override below, which calls the base class and
		// then hides the row's delete icon and sidebar.
		mNotesListView.setOnItemLongClickListener(this);
		mNotesListView.setOnScrollListener(this);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.nrs_notes_progressbar_layout);
		mNoNotesTextView = (TextView) mView.findViewById(R.id.nrs_no_notes);
		noNoteIcon = (TextView) mView.findViewById(R.id.no_notes_icon);
		noNote = (ImageView) mView.findViewById(R.id.no_note);

		// The adapter receives the empty-state views and the list view so it can switch between
		// them itself when rows change.
		mStaticContactSpecificNotesAdapter = new ContactSpecificNotesAdapter(mActivity, mNotesList,
				  getActivity(), this, mNoNotesTextView, mNotesListView,noNoteIcon, noNote);

		mNotesListView.setAdapter(mStaticContactSpecificNotesAdapter);

		FontIcon font=FontIcon.getInstance();
		font.setIcon(mContext, noNoteIcon, '\ue602');
		// The empty-state icon also acts as a button that opens note creation in the activity.
		noNoteIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.launchCreateNoteActivity();
			}
		});
		
		// Load the notes of the contact
		
		updateNoteList();
		// updateNoteList only starts the task, so the view is returned while the list is still
		// hidden behind the progress layout.
		return mView;
	}
	
	
	@Override
	public boolean onCreateActionMode(ActionMode mode,
			Menu menu) {
		// The listeners are registered after the base class has built the action mode, so the base
		// class can route its copy, share and delete actions back here.
		boolean returnVal = super.onCreateActionMode(mode, menu);
		
		// Set the copy,delete and share action listeners so that they could be passed to the base class
		setCopyListener(this);
		setShareListener(this);
		setDeleteListener(this);
		return returnVal;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/*
	 * Called when Note list fragment is visible to user.
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(isfirst == true)
		{
			isfirst=false;
		}
		else
		{
			updateUiVisiblity();	
		}
		
		// While the keyguard is in restricted input mode, the current multi-selection is kept.
		// Otherwise the selection is cleared on every resume.
		KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		boolean showing = keyguardManager.inKeyguardRestrictedInputMode();
		if (!showing)
		{
			resetMultiSelectionList();	
		} // Resetting the Selection on resume
		
		
	}
	
	@Override
	public void onPause() {
		// Notifying the adapter on pause, the tooltip is not displayed
		if (ContactSpecificNotesAdapter.istooltip == false) {
			mStaticContactSpecificNotesAdapter.notifyDataSetChanged();
		}
		super.onPause();
	}
	
	/*
	 * Filter note list by the search key
	 */
	public void updateSearchList(String searchKey){
		// Filtering needs the adapter, which exists only after onCreateView. After filtering, the
		// list jumps back to the top so the first match is visible.
		if (mNotesList != null && searchKey != null && mStaticContactSpecificNotesAdapter != null) {
			mStaticContactSpecificNotesAdapter.filter(searchKey);
			mNotesListView.setSelectionAfterHeaderView();
		}
	}
	
	/* update ui visibility of note list  
	 * Case-1:if note list item greater than 0;show the listview else display above text view message.
	 * */
	public void updateUiVisiblity() {
		// The decision uses the size of the full shared list, not the adapter's count.
		if (mNotesList.size() > 0) {
			mNoNotesTextView.setVisibility(View.GONE);
			noNote.setVisibility(View.GONE);
			noNoteIcon.setVisibility(View.GONE);
			mNotesListView.setVisibility(View.VISIBLE);
		} else {
			mNoNotesTextView.setText(R.string.no_notes);
			noNote.setVisibility(View.VISIBLE);
			noNoteIcon.setVisibility(View.VISIBLE);
			mNotesListView.setVisibility(View.GONE);
			mNoNotesTextView.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * Loads the notes of the contact in the background.
	 */
	public void updateNoteList() {
		// Each call creates a new task and overwrites progressTask, which is the reference
		// onDetach cancels.
		progressTask = new ProgressTask();
		progressTask.execute();
	}

	/* 
	 * This method will sort the notes based on notes content or time
	 */
	@Override
	public void performSorting() {
		if (mStaticContactSpecificNotesAdapter != null) {
			CharSequence[] items = { CONTENTS, TIMES };
			AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
			b.setTitle(getResources().getString(R.string.sortBy));
			b.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {

					// The positions match the order of the items array; any other position does
					// nothing.
					switch (position) {
					case 0:
						mStaticContactSpecificNotesAdapter.callSort(ContactSpecificNotesAdapter.SortMode.NOTE);
						mNotesListView.setSelection(0);
						break;
					case 1:
						mStaticContactSpecificNotesAdapter.callSort(ContactSpecificNotesAdapter.SortMode.TIME);
						mNotesListView.setSelection(0);
						break;
					}
				}
			}).show();
		}
	}

	/*
	 * Resets the multi selection of the list.
	 */
	@Override
	public void resetMultiSelectionList() {
		resetMultiSelect();
	}

	/*
	 * Called when an item in the list is clicked. Opens the note
	 * based on the contact id.
	 */
	@Override
	public void defaultSingleClick(int position) {
		Intent intentOfShowNoteActivity = new Intent(
				mContext, ShowNoteActivity.class);

		// The row is looked up by position in mNotesList, and its getContactId value is passed as
		// "contact_id".
		intentOfShowNoteActivity.putExtra("contact_id",mNotesList.get(position).getContactId());

		// Request code 101 is the only code that updateResult acts on.
		startActivityForResult(intentOfShowNoteActivity, 101);
	}

	/*
	 * This will handle the result of the note screen.
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int,android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// updateResult runs before super so the list is already updated when the base class
		// handles the result.
		updateResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
	 * This method will handle the result of update, delete, reminder and status change of a note
	 */
	public void updateResult(int requestCode, int resultCode, Intent data) {
		// Result 102 means a note was edited. The returned Note supplies only its link id; the
		// fresh values are read back from the database and copied into every row with a matching
		// note id.
		if (requestCode == 101 && resultCode == 102 && data != null) {
			Note note = null;
			NoteText mNoteText;
			note = (Note) data.getExtras().getSerializable("NoteData");
			note = mDBHelper.getNoteDetails(note.getNoteContactlinkId());
			if (note != null) {
				for (Iterator<NoteText> noteTxtItr = mNotesList.iterator(); noteTxtItr.hasNext();) {
					mNoteText =(NoteText) noteTxtItr.next();
					if (mNoteText.getNoteId() == note.getNoteId()) {
						mNoteText.setNote(note.getRecentNote());
						mNoteText.setReminderStatus(note.getReminderStatus());
						mNoteText.setCreatedTime(note.getCreatedTime());
						mNoteText.setFormatedCreationTime(ChangeDateFormat.changeDate(note.getCreatedTime()));
					}
				}
				if (mStaticContactSpecificNotesAdapter != null) {

					mStaticContactSpecificNotesAdapter.notifyDataSetChanged();
					mActivity.changesInNotesRecording = true;
				}
				Handler handler = new Handler();
				// After 200 ms, the first visible row shakes. This is getChildAt(0), whichever row
				// is on screen first, not necessarily the edited note.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onShake(mNotesListView.getChildAt(0));
					}
				}, 200);
			}
		} else if (requestCode == 101 && resultCode == 103 && data != null) {
			NoteText mNoteText;
			// Result 103 means a note was deleted. Ids of zero or below are ignored; any other id
			// removes every row whose contact id matches.
			int mNoteContactlinkId = data.getExtras().getInt("NoteContactlinkId");
			if (mNoteContactlinkId > 0) {
				ListIterator<NoteText> noteTxtItr = mNotesList.listIterator();
				while (noteTxtItr.hasNext()) {
					mNoteText = (NoteText) noteTxtItr.next();
					if (mNoteText.getContactId() == mNoteContactlinkId) {
						// Removing through the iterator avoids the ConcurrentModificationException
						// that mNotesList.remove would cause during the loop.
						noteTxtItr.remove();
					}
				}
				if (mStaticContactSpecificNotesAdapter != null) {
					mStaticContactSpecificNotesAdapter.notifyDataSetChanged();
					mActivity.changesInNotesRecording = true;
				}
			}
		} else if (requestCode == 101 && resultCode == 1001 && data != null) {

			// Result 1001 carries a reminder change. A missing extra gives -1 for both values.
			int noteId = data.getIntExtra("noteId", -1);
			int reminder_status = data.getIntExtra("ReminderStatus", -1);
			// The row is found through contains and indexOf, which go through NoteText equality,
			// using a probe that has only the contact id set.
			NoteText note = new NoteText();
			note.setContactId(noteId);
			if (mNotesList.contains(note)) {
				int index = mNotesList.indexOf(note);
				note = mNotesList.get(index);
				// The test admits -1, so a missing ReminderStatus extra still writes -1 into the
				// row.
				if (reminder_status >= -1) {
					note.setReminderStatus(reminder_status);
					mStaticContactSpecificNotesAdapter.notifyDataSetChanged();
				}
			}

		} else if (requestCode == 101 && resultCode == 104 && data != null) {
			// Result 104 means the note's status changed. The note is re-read by link id, and the
			// new status goes into the matching row found with an id-only probe.
			Note note;
			NoteText temp;
			note = (Note) data.getExtras().getSerializable("NoteData");
			note = mDBHelper.getNoteDetails(note.getNoteContactlinkId());
			temp = new NoteText();
			temp.setContactId(note.getNoteContactlinkId());
			if (mNotesList.contains(temp)) {
				NoteText nt;
				int index = mNotesList.indexOf(temp);
				nt = mNotesList.get(index);
				nt.setDeleteStatus(note.getStatus());
				mActivity.changesInNotesRecording = true;
				mStaticContactSpecificNotesAdapter.notifyDataSetChanged();
				// The adapter scrolls to the changed row, and the activity is told through
				// NotesAndRecordsCommunicator.
				mStaticContactSpecificNotesAdapter.scrolltoRowAfterNoteStatusChanged(nt, "enable");
				((NotesAndRecordsCommunicator) getActivity()).noteUpdate(
						nt, true, false);
			}
		}
		// This runs for every call, including codes not handled above, and recounts active notes
		// from the whole list.
		mActivity.noteCountChange(mActivity.getActiveNoteCount(mNotesList));
	}

	/*
	 * Returns true if list view item is selected else return false.
	 */
	@Override
	public boolean isItemSelected() {
		// A selection counts only once the adapter exists and the base class reports at least one
		// selected cell.
		return (mStaticContactSpecificNotesAdapter != null && getSelectedCells() > 0);
	}

	/*
	 * Called while scrolling the contact list to hide keypad
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state, including the start of a fling or drag, hides the soft
		// keyboard.
		InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	
	/**
	 * Required by OnScrollListener; per-frame scroll positions are not used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
	
	
	@Override
	public void actionPerformedShare() {
		// Share the contents using intent.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// The shared text is the adapter's formatted text for the selected notes, sent as plain
		// text through the system chooser.
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mStaticContactSpecificNotesAdapter.getFormattedNotes());
		Intent chooserIntent = Intent.createChooser(sharingIntent, "Share via");
		startActivity(chooserIntent);
	}
	
	
	
	@Override
	public void actionPerformedDelete() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);		
		
		// The message and the Yes and No buttons are added only when the adapter returns non-empty
		// text for the selection.
		if (mStaticContactSpecificNotesAdapter.getFormattedNotes().length() != 0) {
			alertDialogBuilder.setMessage(R.string.decision);
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mStaticContactSpecificNotesAdapter.delMultiNotes();
							mActivity.changesInNotesRecording = true;
							// The toast uses the number of keys in listSelectionMap: more than one
							// uses the plural string (for example, 3 keys gives "3" followed by
							// notes_del), otherwise the singular one.
							if (listSelectionMap.keySet().size() > 1)
								Utilities.showDynamicToast(listSelectionMap.keySet().size()+ mContext.getResources().getString(R.string.notes_del));
							else
								Utilities.showDynamicToast(listSelectionMap.keySet().size()+ mContext.getResources().getString(R.string.note_del));
							// The selection is reset only after the toast, because the toast reads
							// the map's size.
							resetMultiSelectionList();
							updateUiVisiblity();
						}
					});

			alertDialogBuilder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, just close
							return;
						}
					});
		}
		alertDialogBuilder.show();		
	}
	

	@Override
	public void actionPerformedCopy() {
		// Uses the older android.text.ClipboardManager, whose setText stores plain text.
		ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(mStaticContactSpecificNotesAdapter.getFormattedNotes());
		Utilities.showToast(R.string.contentcopied);
		// Clearing the selection after copying ends the multi-select state.
		resetMultiSelectionList();
	}



	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean returnValue =  super.onItemLongClick(parent, view, position, id);
		// The long-pressed row enters selection mode, so its delete icon and sidebar are hidden
		// and any open tooltip is removed.
		view.findViewById(R.id.csn_delete_note_icon).setVisibility(View.GONE);
		view.findViewById(R.id.sidebar).setVisibility(View.GONE);
		if(mStaticContactSpecificNotesAdapter != null){
			mStaticContactSpecificNotesAdapter.removeToolTip();
		}
		
		return returnValue;
	}
	
	@Override
	public void onListItemClick(ListView l, View view, int position, long id) {
		super.onListItemClick(l, view, position, id);
		// The base class has already toggled the row. A row now marked selected hides its icons; a
		// row not marked selected shows them again.
		if(listSelectionMap.containsKey(position) && listSelectionMap.get(position)){
			view.findViewById(R.id.csn_delete_note_icon).setVisibility(View.GONE);
			view.findViewById(R.id.sidebar).setVisibility(View.GONE);
		}else{			
			view.findViewById(R.id.csn_delete_note_icon).setVisibility(View.VISIBLE);
			view.findViewById(R.id.sidebar).setVisibility(View.VISIBLE);
		}
		
	}

	
	
	/**
	 * Loads the notes from the database in the background while a progress bar is shown
	 */
	 private class ProgressTask extends AsyncTask<Void, Void, List<NoteText>> { 
		
		 @Override
		 protected void onPreExecute() {
			 // The list stays hidden and the progress layout stays visible until onPostExecute
			 // swaps them back.
			 mNotesListView.setVisibility(View.GONE);
			 mLinearLayout.setVisibility(View.VISIBLE);
			 super.onPreExecute();
		 }
		@Override
		 protected List<NoteText> doInBackground(Void... voids) {
			 // The notes are read on the worker thread and handed to onPostExecute, which refills
			 // the shared list on the UI thread.
			 return mDBHelper.getContactSpecificNotes(mContactURIId, "inside"); 
			 }
		 
		 @SuppressWarnings("static-access")
		@Override
		 protected void onPostExecute(List<NoteText> result) { 
			 // A task cancelled by onDetach skips the UI update, since the views may already
			 // belong to a detached fragment.
			 if(!isCancelled()){
			 mNotesList.clear();
			 mNotesList.addAll(result);
			 mStaticContactSpecificNotesAdapter.notifyDataSetChanged();
			 mLinearLayout.setVisibility(View.GONE);
			 mNotesListView.setVisibility(View.VISIBLE);

			 updateUiVisiblity();
			 ((NotesAndRecordingsActivity)getActivity()).noteCountChange(mActivity.getActiveNoteCount(result));
			 // Time order is reapplied after every load, so any sort the user picked earlier is
			 // replaced.
			 mStaticContactSpecificNotesAdapter.callSort(ContactSpecificNotesAdapter.SortMode.TIME); // Sorting by time by default.
			 super.onPostExecute(result); 
		 }
		 }
	 }

	 /**
	  * On Detaching task has to be cancelled
	  */
	@Override
	public void onDetach() {
		 if( progressTask != null){
			 // cancel(true) also interrupts the worker thread if the query is still running.
			 progressTask.cancel(true);
		 }
		super.onDetach();
	}
	
	
	@Override
	public int getFragmentListviewCount() {
		
		// Returns 0 before onCreateView has built the adapter; otherwise it returns the adapter's
		// count.
		return mStaticContactSpecificNotesAdapter != null ? mStaticContactSpecificNotesAdapter.getCount(): 0;
	}
	
	
	/*
	 * Plays the shake animation on the given view
	 */
	public void onShake(View v) {
		Animation shake = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
		// Clearing first restarts the shake even if an earlier animation is still running on the
		// view.
		v.clearAnimation();
		v.startAnimation(shake);
	}

	
	/**
	 * Slides the view in from the right; when the slide ends, the first visible row of the list is
	 * made visible.
	 */
	public void onRightIn(View v){
		Animation rightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in);
		rightIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The row made visible is the list's first visible child, not necessarily the
				// animated view.
				mNotesListView.getChildAt(0).setVisibility(View.VISIBLE);
				
			}
		});
		v.clearAnimation();
		v.startAnimation(rightIn);
		
	}
}
