/*
 * Loads the device's contacts from ContactDetailsSingleton on a background AsyncTask and marks
 * each one with note and recording icons and counts, taken from a database map keyed by contact
 * URI id. It then sorts the contacts by name and shows them through PhoneContactsAdapter. onResume
 * reloads only when the singleton's version number has changed. Notes saved in CreateNoteActivity
 * and updates pushed from other screens patch the matching Contact and the shared map in place,
 * refresh the adapter and tell the RecentNotesListFragment at fragments index 0. A long press
 * offers add note, call or message, and a shake request scrolls to a contact whose row is shaken
 * once scrolling settles.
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
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tts.hypernote.R;
import tts.hypernote.activities.CreateNoteActivity;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.adapters.PhoneContactsAdapter;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.dataModels.NotesAndRecordingsCount;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.ColorCodeByName;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.Utilities;
import tts.lib.numberformat.PhoneNumberUtility;

/**
 * Acts as its own scroll listener, long-click listener and the Runnable posted to handler. run()
 * uses the index that the shake branch of updateData stores.
 */
public class PhoneCantactsListFragment extends HyperNoteListFrament implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, Runnable {
	/**
	 * Created once in onCreateView and reused by every reload; onPostExecute refills its
	 * mSearchArraylist from mContactsList.
	 */
	public PhoneContactsAdapter mContactsAdapter = null;
	
	private LinearLayout mLinearLayout;
	private ListView mContactsListView;
	private TextView mNoContactsTextView;

	private View mView;
	private Context mContext;
	/**
	 * Raw list from the singleton on the latest load; its Contact objects are annotated and then
	 * copied into mContactsList.
	 */
	public ArrayList<Contact> mLocalContactsList;
	private DatabaseHelper mDBHelper;
	/**
	 * Passed to the adapter in onCreateView and never reassigned after that; each reload clears
	 * and refills it in place. Row positions from clicks and long clicks index into it.
	 */
	private ArrayList<Contact> mContactsList;
	private String ADDNOTE;
	private String CALL;
	private String MESSAGE; 
	private TextView contactIcon, noContactMsg;
	private SharedPreferences mSharedPreferences;
	/**
	 * Read from preferences in onCreateView and again in every onResume; decides which sort option
	 * array performSorting offers.
	 */
	private int mRecordingEnableStatus;
	/**
	 * Static, so every instance shares it; set to the list size at the end of each background
	 * load.
	 */
	private static  int mContactsCount;
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private HomeScreenActivity mHomeScreenActivity;
	private Drawable contextMenuDrawable; 
	/**
	 * Singleton version seen at the last load; onResume compares it against the current one to
	 * decide whether to reload.
	 */
	private int currentCDSVersion;
	private ContactDetailsSingleton cdSingleton;
	private ProgressTask progressTask;
	/**
	 * Maps a contact URI id to its note and recording counts, with type 'B' (both), 'N' (notes) or
	 * 'R' (recordings). Assigned from the database on each load, then changed in place by
	 * onActivityResult and updateData.
	 */
	private Map<String,NotesAndRecordingsCount> mExistingContactURIIDs;
	/**
	 * Set by setNewlyAddedContact during a reload; onPostExecute scrolls to it once and then
	 * clears it.
	 */
	private Contact newlyAddedContact;
	/**
	 * List position of the contact to shake; written in the forShake branch of updateData and read
	 * by run().
	 */
	private int index;
	/**
	 * Set to false when a shake is requested, so the next scroll-state change posts run(). run()
	 * sets it back to true, so later scrolls do not shake again.
	 */
	private boolean isAnimated;
	/**
	 * Kept as a field so onScrollStateChanged can cancel a pending run() with removeCallbacks
	 * before posting a new one.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be HomeScreenActivity. Its pager and fragments list are shared, and
		// fragments index 0 is cast to RecentNotesListFragment throughout this class.
		mHomeScreenActivity = (HomeScreenActivity) this.getActivity();
		viewPager = mHomeScreenActivity.mViewPager;
		fragments = mHomeScreenActivity.fragments;
		cdSingleton = ContactDetailsSingleton.getInstance();
		// The version is recorded before the first load starts, so onResume reloads only after a
		// later change.
		currentCDSVersion = cdSingleton.getVersion();
		mContactsList = new ArrayList<Contact>();
		mContext = this.getActivity();
		mDBHelper = new DatabaseHelper(mContext);
		mView = inflater.inflate(R.layout.fragment_phone_contacts, container,
				false);
		mLinearLayout = (LinearLayout) mView
				.findViewById(R.id.hs_contacts_progressbar_layout);
		// calling the resource id of the list view
		mContactsListView = (ListView) mView.findViewById(android.R.id.list);
		mNoContactsTextView = (TextView) mView.findViewById(R.id.hs_no_contacts);
		contactIcon = (TextView) mView.findViewById(R.id.hs_contact_icon);
		noContactMsg = (TextView) mView.findViewById(R.id.no_contacts_msg);
		// calling the values from the string resource file
		ADDNOTE = getResources().getString(R.string.addNotes);
		CALL = getResources().getString(R.string.ncall);
		MESSAGE = getResources().getString(R.string.nMessage);
		mContactsListView.setOnScrollListener(this);
		mContactsListView.setOnItemLongClickListener(this);
		mSharedPreferences = mContext.getSharedPreferences("HyperNote",
				Context.MODE_PRIVATE);
		// Falls back to RECORDING_FEATURE_NOT_ENABLED when the key has never been stored.
		mRecordingEnableStatus = mSharedPreferences.getInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
		// Creating the ListviewAdapter object
		mContactsAdapter = new PhoneContactsAdapter(this, mContactsList, mNoContactsTextView, mContactsListView, contactIcon, noContactMsg);
		mContactsListView.setAdapter(mContactsAdapter);
		// The task hides the list behind the progress layout until the first load finishes.
		progressTask = new ProgressTask();
		progressTask.execute();
		
		FontIcon font = FontIcon.getInstance();
		// "add contact" glyph of the icon font
		font.setIcon(mContext, contactIcon, '\ue601');
		contactIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_INSERT with the Contacts content type asks the system contacts app to
				// open an editor for a new contact.
				Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
				addContactIntent.setType(Contacts.CONTENT_TYPE);
				startActivity(addContactIntent);
			}
		});
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again here so a settings change made on another screen shows up in the next sort
		// dialog.
		mRecordingEnableStatus = mSharedPreferences.getInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
		int version = cdSingleton.getVersion();
		// Reloads only on a version change; for example, a stored 3 against a current 4 starts a
		// task and stores 4. A fresh ProgressTask is needed because an AsyncTask instance can
		// execute only once.
		if(currentCDSVersion != version ) {
			currentCDSVersion = version;
			progressTask = new ProgressTask();
			progressTask.execute();
		}
		// Static flag shared through Utilities. When it is set, the adapter is attached again and
		// the flag is cleared, so this happens once per raise.
		if(Utilities.notifyImageFlag){
			setListAdapter(mContactsAdapter);
			Utilities.notifyImageFlag = false;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Opens CreateNoteActivity for the tapped contact with request code 105, which
		// onActivityResult matches. The note count is read from the database at the moment of the
		// tap.
		Intent intentOfCreateNoteActivity = new Intent(mContext,CreateNoteActivity.class);
		Contact contact = mContactsList.get(position);
     
		intentOfCreateNoteActivity.putExtra("from","phone_contacts");
		intentOfCreateNoteActivity.putExtra("contact_uri_id",contact.getContactURIId());
		intentOfCreateNoteActivity.putExtra("phonebook_id",contact.getPhonebookId());
		intentOfCreateNoteActivity.putExtra("note_count", mDBHelper.getNotesCount(contact.getContactURIId()));
		startActivityForResult(intentOfCreateNoteActivity,
				105);
		mHomeScreenActivity.removeAddContactHelpWithAnimation();
		// Saves the first visible position and the pixel top of the first child (0 when there is
		// no child). onPostExecute restores them with setSelectionFromTop after a reload.
		firstvisible = l.getFirstVisiblePosition();
		lview = l.getChildAt(0);
		top = (lview == null) ? 0 : lview.getTop();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 105 with result 104 carries the saved note's id in "contactId". A missing extra
		// defaults to 0 and fails the check below. The long value is narrowed to int.
		if(requestCode == 105 &&  resultCode == 104 && data != null){
			int contactId = (int) data.getLongExtra("contactId", 0);
			if(contactId > 0) {
				Note note = mDBHelper.getNoteDetails(contactId);
				int noteVisible = View.VISIBLE, recordingVisisble = View.VISIBLE;
				NotesAndRecordingsCount obj = null;
				// Counts one more note for this contact. 'B' and 'N' keep their type. 'R' becomes
				// 'B'; for example, an entry with 0 notes and 2 recordings becomes 'B' with 1 note
				// and 2 recordings. An unknown URI id gets a new 'N' entry with the recording icon
				// hidden.
				if(mExistingContactURIIDs.containsKey(note.getContactURIId())) {
					obj = (NotesAndRecordingsCount) mExistingContactURIIDs.get(note.getContactURIId());
					switch(obj.getType()) {
					case 'B':
						noteVisible = View.VISIBLE;
						obj.setNotesCount(obj.getNotesCount() + 1);
						recordingVisisble = View.VISIBLE;
						break;
					case 'N':
						noteVisible = View.VISIBLE;
						obj.setNotesCount(obj.getNotesCount() + 1);
						recordingVisisble = View.GONE;
						break;
					case 'R':
						noteVisible = View.VISIBLE;
						obj.setType('B');
						obj.setNotesCount(obj.getNotesCount() + 1);
						mExistingContactURIIDs.put(note.getContactURIId(), obj);
						recordingVisisble = View.VISIBLE;
						break;
					}
				} else {
					obj = new NotesAndRecordingsCount();
					obj.setType('N');
					obj.setNotesCount(obj.getNotesCount() + 1);
					mExistingContactURIIDs.put(note.getContactURIId(), obj);
					noteVisible = View.VISIBLE;
					recordingVisisble = View.GONE;
				}
				// The probe Contact carries only the URI id, so the match depends on
				// Contact.equals. An index of -1 leaves every row unchanged.
				Contact contact = new Contact();
				contact.setContactURIId(note.getContactURIId());
				int index = mContactsList.indexOf(contact);
				if(index >= 0 ) {
					Contact contactTmp = mContactsList.get(index);
					contactTmp.setNoteVisibility(noteVisible);
					contactTmp.setRecordVisibility(recordingVisisble);
					if(obj != null) {
						contactTmp.setNotesCount(obj.getNotesCount());
						contactTmp.setRecordingCount(obj.getRecordingCount());
					}
				}
				if (mContactsAdapter != null)
					mContactsAdapter.notifyDataSetChanged();
				// The note carries the updated counts to the recent notes fragment, which receives
				// the "add" action.
				note.setNotesCount(obj.getNotesCount());
				note.setRecordCount(obj.getRecordingCount());
				((RecentNotesListFragment) fragments.get(0))
						.updateData(note, true, "add");
				// After 200 ms the pager moves to page 0 and the activity collapses its menu item.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						viewPager.setCurrentItem(0, true);
						mHomeScreenActivity.collapseMenuItem();
					}
				}, 200);
			}
		} else if (requestCode == 102 && resultCode == 103 && data != null) {
			((RecentNotesListFragment) fragments.get(0)).updateResult(requestCode, resultCode,  data);
			// The recent notes fragment handles request 102 first. Afterwards only the action "A"
			// moves the pager to page 0 after 200 ms; "R", "E" and any other value leave the page
			// as it is.
			boolean handler_flag = false;
			String action = data.getStringExtra("Action");
			if(action.equals("R")) {
				handler_flag = false;
			} else if(action.equals("A")) {
				handler_flag = true;
			} else if(action.equals("E")) {
				handler_flag = false;
			}
			if(handler_flag) {
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						viewPager.setCurrentItem(0, true);
					}
				}, 200);
			}
		}
		// Called for every request, whether or not one of the branches above handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void updateSearchList(String searchKey) {
		// Ignored while the list or adapter is missing or the key is null. Otherwise the adapter
		// does the filtering and the list jumps back to the top.
		if ((mContactsList != null) && (searchKey != null) && (mContactsAdapter != null)) {
			mContactsAdapter.filter(searchKey);
			mContactsListView.setSelectionAfterHeaderView();
		}
	}


	// it displays the items according to the selection given in  the sort by
	// dailog box
	@Override
	public void performSorting() {
		// Does nothing until the adapter exists.
		if (mContactsAdapter != null) {
			CharSequence[] items;
			// The option array depends on the recording setting, but only positions 0 (name) and 1
			// (notes) map to a sort mode; any other choice closes the dialog without sorting. Both
			// modes reset the list to the first row.
			if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
				items = getResources().getStringArray(R.array.array_with_rec);
			} else {
				items = getResources().getStringArray(R.array.array_without_rec);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(getResources().getString(R.string.sortBy));
			builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int position) {
								switch (position) {
								case 0:
									mContactsAdapter.sortValues(PhoneContactsAdapter.SortMode.NAME);
									mContactsListView.setSelection(0);
									break;
								case 1:
									mContactsAdapter.sortValues(PhoneContactsAdapter.SortMode.NOTES);
									mContactsListView.setSelection(0);
									break;
								}
						}
					}).show();
		}
	}
	public void updateData(Object object) {
		// Two paths: a normal update writes new counts into the contact's row, while forShake only
		// scrolls to the row and arms the shake.
		Note note = (Note) object;
		if(!note.forShake) {
			int noteVisible = View.GONE, recordingVisisble = View.GONE;
			// Visibility follows the counts. Both above zero shows both icons, notes only shows
			// the note icon, recordings only shows the record icon, and none hides both.
			if (note.getNotesCount() > 0 && note.getRecordCount() > 0) {
				noteVisible = View.VISIBLE;
				recordingVisisble = View.VISIBLE;
			} else if (note.getNotesCount() > 0) {
				noteVisible = View.VISIBLE;
				recordingVisisble = View.GONE;
			} else if (note.getRecordCount() > 0) {
				noteVisible = View.GONE;
				recordingVisisble = View.VISIBLE;
			} else {
				noteVisible = View.GONE;
				recordingVisisble = View.GONE;
			}
			Contact contact = new Contact();
			contact.setContactURIId(note.getContactURIId());
			if(mContactsList != null) {
				int index = mContactsList.indexOf(contact);
				if(index >= 0 ) {
					Contact contactTmp = mContactsList.get(index);
					contactTmp.setNoteVisibility(noteVisible);
					contactTmp.setRecordVisibility(recordingVisisble);
					contactTmp.setNotesCount(note.getNotesCount());
					contactTmp.setRecordingCount(note.getRecordCount());
					// An existing map entry gets the new counts but keeps its old type. A new
					// entry's type is 'B' when both counts are positive, 'R' when only recordings
					// are, and 'N' otherwise, including when both are zero. For example, 0 notes
					// and 3 recordings gives 'R'.
					if(mExistingContactURIIDs.containsKey(note.getContactURIId())) {
						NotesAndRecordingsCount nr = (NotesAndRecordingsCount) mExistingContactURIIDs.get(note.getContactURIId());
						nr.setNotesCount(note.getNotesCount());
						nr.setRecordingCount(note.getRecordCount());
					} else 	{
						NotesAndRecordingsCount nr = new NotesAndRecordingsCount();
						nr.setType(note.getNotesCount() > 0 && note.getRecordCount() > 0 ? 'B' : (note.getRecordCount() > 0 ? 'R' : 'N'));
						nr.setNotesCount(note.getNotesCount());
						nr.setRecordingCount(note.getRecordCount());
						mExistingContactURIIDs.put(note.getContactURIId(), nr);
					}
					if (mContactsAdapter != null) {
						// The updated row is handed to the adapter's search list, and then the
						// list is redrawn.
						mContactsAdapter.addSearchList(contactTmp);
						mContactsAdapter.notifyDataSetChanged();
					}
				}
			}
		} else {
				// Finds the row for the note's contact and smooth-scrolls to it. Clearing
				// isAnimated lets the next scroll-state change post run(), which shakes the row.
				Contact contact = new Contact();
				contact.setContactURIId(note.getContactURIId());
				index = mContactsList.indexOf(contact);
				getListView().smoothScrollToPosition(index);
				isAnimated = false;
		}
			
	}

	public void onShake(View view) {
		// Any running animation on the row is cleared first, so repeated shakes restart from the
		// beginning.
		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		view.clearAnimation();
		view.startAnimation(shake);
		shake.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// After the shake ends and a further 200 ms pass, the pager returns to page 0 and
				// the recent notes fragment gets a plain Object with an empty action.
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						viewPager.setCurrentItem(0, true);
						((RecentNotesListFragment) fragments.get(0))
						.updateData(new Object(), true, "");
					}
				}, 200);
			}
		});
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll-state change hides the keyboard and cancels a pending run(). While a shake
		// is armed, it posts run() again for 300 ms later, so run() fires only 300 ms after the
		// last change. For example, a fling followed by idle 100 ms later fires 300 ms after idle.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		handler.removeCallbacks(this);
		if (!isAnimated)
			handler.postDelayed(this, 300);
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,  int visibleItemCount, int totalItemCount) {
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		selectActions(position);
		// Returning true consumes the long press, so onListItemClick does not also fire for it.
		return true;
	}
	
	/**
	 * Formats numbers for display in the call chooser only; dialing uses the raw strings.
	 */
	PhoneNumberUtility pn = new PhoneNumberUtility();
	/**
	 * Numbers for the contact on the last long press, loaded from the database in selectActions
	 * and read by the dialog listeners.
	 */
	private List<String> sLocalContactList = new ArrayList<String>();
	private String number;
	/**
	 * firstvisible and top hold the scroll position saved on the last tap; lview is the first
	 * visible child at that moment.
	 */
	int firstvisible =0;
	int top =0;
	int newheight = 0;
	static View lview;

	public void selectActions(final int selectedPosition) {
		// Offers add note, call and message in that order; the listener below switches on these
		// positions. The contact's stored numbers are loaded before the dialog opens.
		CharSequence[] itemsForConteact = { ADDNOTE, CALL, MESSAGE };
		sLocalContactList = mDBHelper.getContactFormattedNumbers(mContactsList.get(selectedPosition).getContactURIId());
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		android.content.DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {
				switch(index) {
				// Same launch as a plain tap, except the activity's search is cleared first.
				case 0:
				Intent intentOfCreateNoteActivity = new Intent(mContext,CreateNoteActivity.class);
				Contact contact = mContactsList.get(selectedPosition);
	     
				intentOfCreateNoteActivity.putExtra("from","phone_contacts");
				intentOfCreateNoteActivity.putExtra("contact_uri_id",contact.getContactURIId());
				intentOfCreateNoteActivity.putExtra("phonebook_id",contact.getPhonebookId());
				intentOfCreateNoteActivity.putExtra("note_count", mDBHelper.getNotesCount(contact.getContactURIId()));
				mHomeScreenActivity.clearSearch();
				startActivityForResult(intentOfCreateNoteActivity,105);
				break;
				case 1:
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
					mHomeScreenActivity.clearSearch();
					// With exactly one number, the list's toString gives "[n]" and the brackets
					// are cut off; for example, ["123"] becomes "[123]" and then "123". An empty
					// list also takes the else branch and shows an empty chooser.
					if (sLocalContactList.size() == 1) {
						number = sLocalContactList.toString().substring(1,sLocalContactList.toString().length() - 1);
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + number));
						callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(callIntent);
					} else {
					
						DialogInterface.OnClickListener multiCallListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int position) {
								Intent callIntents = new Intent(Intent.ACTION_CALL);
								// The chooser position indexes the raw list directly, which works
								// because the formatted labels are built in the same order.
								callIntents.setData(Uri.parse("tel:" + sLocalContactList.get(position)));
								callIntents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(callIntents);
							}
						};
						AlertDialog.Builder multiNumberBuilder = new AlertDialog.Builder(mContext);
						multiNumberBuilder.setTitle(R.string.choose_numbers);
						ArrayList<String> formatedContactNumbers = new ArrayList<String>();
						for(String contactNumber : sLocalContactList) {
							formatedContactNumbers.add(pn.getFormatedNumber(contactNumber, mContext));
						}
						multiNumberBuilder.setItems(formatedContactNumbers.toArray(new String[sLocalContactList.size()]),multiCallListener);
						multiNumberBuilder.show();
					}
					break;
				case 2:
					InputMethodManager imm1 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(getView().getWindowToken(), 0);
					mHomeScreenActivity.clearSearch();
					// Same rule as the call case: one number sends the message at once, otherwise
					// a chooser is shown.
					if (sLocalContactList.size() == 1) {
						number = sLocalContactList.toString().substring(1,sLocalContactList.toString().length() - 1);
						Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO);
						smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
						smsIntent.setType("vnd.android-dir/mms-sms");
						smsIntent.setData(Uri.parse("sms:" + number));
						smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(smsIntent);
					} else {
						DialogInterface.OnClickListener multiCallListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int position) {
								Intent smsIntents = new Intent(android.content.Intent.ACTION_SENDTO);
								smsIntents.addCategory(Intent.CATEGORY_DEFAULT);
								smsIntents.setType("vnd.android-dir/mms-sms");
								smsIntents.setData(Uri.parse("sms:" + sLocalContactList.get(position)));
								smsIntents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(smsIntents);
							}
						};
						AlertDialog.Builder multiNumberBuilder = new AlertDialog.Builder(mContext);
						multiNumberBuilder.setTitle(R.string.choose_numbers);
						// Unlike the call chooser, this one lists the raw numbers unformatted.
						multiNumberBuilder.setItems(sLocalContactList.toArray(new String[sLocalContactList.size()]),multiCallListener);
						multiNumberBuilder.show();
					}
					break;
				}
			}
		};
		Contact contact = mContactsList.get(selectedPosition);
		Bitmap bitmap;
		boolean ownBitmap = false;
		// Without an image URL, the dialog icon is the name's first letter in upper case on a
		// color derived from the name. If reading the first letter throws, for example on an empty
		// name, '#' is used instead.
		if(contact.getImageBitmapUrl() == null || contact.getImageBitmapUrl().equals("")) {
			char nameFirst = '#';
			try {
				nameFirst = contact.getContactName().toUpperCase(Locale.getDefault()).charAt(0);
			} catch(Exception e) {
			}
			int contactBackgroundColor = ColorCodeByName.getColoreByName(contact.getContactName());
			FontIcon nameFontIcon = FontIcon.getInstance();
			Drawable drawable = nameFontIcon.getDrawableForContextMenuContact(nameFirst,contactBackgroundColor);
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}else{
			Drawable drawable;
			try {
				// Otherwise the image is read through the content resolver, and
				// FileNotFoundException falls back to the launcher icon. ownBitmap is true only
				// for a bitmap decoded here from the stream.
				InputStream inputStream = mContext.getContentResolver().openInputStream(Uri.parse(contact.getImageBitmapUrl()));
				try {
					drawable = Drawable.createFromStream(inputStream, contact.getImageBitmapUrl());
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
						}
					}
				}
				ownBitmap = true;
			} catch (FileNotFoundException e) {
				drawable = getResources().getDrawable(R.drawable.ic_launcher);
			}
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		// Scaled to Utilities.getPixelValue(32) on each side. createScaledBitmap can return its
		// input when the size already matches, so the decoded bitmap is recycled only when a
		// distinct copy exists; bitmaps from FontIcon or resources are left alone.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Utilities.getPixelValue(32), Utilities.getPixelValue(32), false);
		// Stored in a field so memoryCleanUp can clear its callback when the fragment is
		// destroyed.
		contextMenuDrawable = new BitmapDrawable(getResources(), scaledBitmap);
		if (ownBitmap && scaledBitmap != bitmap)
			bitmap.recycle();
		builder.setIcon(contextMenuDrawable);
		builder.setTitle(contact.getContactName());
		builder.setItems(itemsForConteact,clicklistener).show();
	}
	
	private class ProgressTask extends AsyncTask<Void, Void, List<Contact>> {
		@Override
		protected void onPreExecute() {
			// Shows the progress layout and hides the list until onPostExecute runs.
			mLinearLayout.setVisibility(View.VISIBLE);
			mContactsListView.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected  List<Contact> doInBackground(Void... params) {
			// Runs off the main thread. setNewlyAddedContact must compare against the previous
			// contents of mContactsList before the clear below empties it; in the other order, a
			// new contact would never be detected.
			mLocalContactsList = cdSingleton.getAllContacts();
			setNewlyAddedContact(mContactsList, mLocalContactsList);
	        mContactsList.clear();			
			mExistingContactURIIDs = mDBHelper.getContactURIIdsForExistingNotes();
			for(Contact c: mLocalContactsList) {
				// An initial letter is set only for contacts without an image: the first character
				// of the trimmed name, upper-cased. It is empty for blank names and for contacts
				// that have an image.
				if(c.getImageBitmapUrl() == null || c.getImageBitmapUrl().equals("") ) {
					if (!(c.getContactName().trim().equals(""))) {
						c.setInitialLetter(String.valueOf(c.getContactName().trim().charAt(0)).toUpperCase(Locale.getDefault()));
					} else {
						c.setInitialLetter("");
					}
				}else{
					c.setInitialLetter("");
				}
			    // Uses the same type mapping as onActivityResult. 'N' copies only the note count
			    // and 'R' only the recording count. Contacts missing from the map get both icons
			    // hidden and their counts are left unchanged.
			    if(mExistingContactURIIDs.containsKey(c.getContactURIId())) {
			    	NotesAndRecordingsCount obj = (NotesAndRecordingsCount) mExistingContactURIIDs.get(c.getContactURIId());
			    	switch(obj.getType()){
				        case 'B':
				        	c.setNoteVisibility(View.VISIBLE);
				        	c.setRecordVisibility(View.VISIBLE);
				        	c.setNotesCount(obj.getNotesCount());
				        	c.setRecordingCount(obj.getRecordingCount());
				        	break;
					    case 'N':
				            c.setNoteVisibility(View.VISIBLE);
				            c.setRecordVisibility(View.GONE);
				    		c.setNotesCount(obj.getNotesCount());
				    		break;
					    case 'R':
				            c.setNoteVisibility(View.GONE);
				            c.setRecordVisibility(View.VISIBLE);
				            c.setRecordingCount(obj.getRecordingCount());
				            break;
				        }
			    } else {
			        c.setNoteVisibility(View.GONE);
				    c.setRecordVisibility(View.GONE);
			    }

			    mContactsList.add(c);
			 }
			
			

			// Sorted by the name comparator; the same list object is returned as the task result.
			Collections.sort(mContactsList, Contact.ContactNameComparator);
			mContactsCount = mContactsList.size();
			return mContactsList;
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			if (!isCancelled()) {
				mLinearLayout.setVisibility(View.GONE);
				mContactsListView.setVisibility(View.VISIBLE);

				// A non-empty result refills the adapter's search list and restores the scroll
				// position saved on the last tap. It then jumps to a newly detected contact once.
				// An empty result shows the empty-state text, message and add-contact icon instead
				// of the list.
				if (result.size() > 0) {
					mContactsListView.setFastScrollEnabled(true);
					mContactsAdapter.mSearchArraylist.clear();
					mContactsAdapter.mSearchArraylist.addAll(mContactsList);
					mContactsAdapter.notifyDataSetChanged();
					mContactsListView.setSelectionFromTop(firstvisible, top);
					mNoContactsTextView.setVisibility(View.GONE);
					contactIcon.setVisibility(View.GONE);
					noContactMsg.setVisibility(View.GONE);
					if(mContactsList.contains(newlyAddedContact) && newlyAddedContact != null) {
						mContactsListView.setSelection(mContactsList.indexOf(newlyAddedContact));
						newlyAddedContact = null;
					}
				} else {
					mContactsListView.setVisibility(View.GONE);
					mNoContactsTextView.setVisibility(View.VISIBLE);
					contactIcon.setVisibility(View.VISIBLE);
					noContactMsg.setVisibility(View.VISIBLE);
				}
				super.onPostExecute(result);
			}
		}
	}

	@Override
	public void run() {
		// getChildAt counts from the first visible row. For example, index 12 with first visible
		// 10 gives child 2. Only a non-negative offset is shaken.
		int tmp = index - mContactsListView.getFirstVisiblePosition();
		if (tmp >= 0) {
			onShake(mContactsListView.getChildAt(tmp));
		}
		isAnimated = true;
	}
	
	public void onDetach() {
		// Cancels a load that is still running, with interruption, so its result is not delivered
		// to a detached fragment.
		if(progressTask != null)
			progressTask.cancel(true);
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the callback of the last context-menu icon so the drawable no longer points back
		// at a view.
		memoryCleanUp();
	}

	private void memoryCleanUp() {
		if(contextMenuDrawable != null) {
			contextMenuDrawable.setCallback(null);
		}
	}
	
	@Override
	public int getFragmentListviewCount() {
		// Returns 0 before onCreateView has created the adapter.
		return(mContactsAdapter!=null?mContactsAdapter.getCount():0);
	}
	
	private void setNewlyAddedContact(ArrayList<Contact> oldList, ArrayList<Contact> newList) {
		// Runs only when the old list is non-empty and the new one is longer, so the first load
		// never marks a contact. Removing every old entry, by equals, from a copy of the new list
		// leaves the additions; for example, 10 old and 11 new leaves one, which becomes
		// newlyAddedContact.
		ArrayList<Contact> tempNewList = new ArrayList<Contact>(newList);
		if(oldList.size() > 0 && (tempNewList.size() > oldList.size())) {
			tempNewList.removeAll(oldList);
			newlyAddedContact = tempNewList.get(0);
		}
	}
}
