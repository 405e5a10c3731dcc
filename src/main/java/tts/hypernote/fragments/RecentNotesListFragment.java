/*
 * Shows one row per contact that has notes or recordings, and keeps those rows in step with
 * changes made elsewhere in the app. ProgressTask loads the rows in the background from
 * DatabaseHelper.getAllNotes into mNotesList, and the RecentNotesAdapter is built over that list.
 * A tap opens NotesAndRecordingsActivity and a long press opens an action menu. Results that come
 * back pass through onActivityResult and updateResult into updateData on the activity's fragments
 * at index 1 and index 0. Each change edits mNotesList and the adapter's search list in pairs,
 * then calls notifyDataSetChanged and notifyVisibility. A change in the ContactDetailsSingleton
 * version makes onResume reload everything.
 */
package tts.hypernote.fragments;

import android.annotation.SuppressLint;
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
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tts.hypernote.R;
import tts.hypernote.activities.CreateNoteActivity;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.adapters.RecentNotesAdapter;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.dataModels.RecordText;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.AsynchTaskForNoteRecording;
import tts.hypernote.utilities.ColorCodeByName;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.Utilities;

/**
 * This list fragment lists the recent notes of contacts.
 *
 */
public class RecentNotesListFragment extends HyperNoteListFrament implements AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * NAMES represents string variable to sort contact names.
     */
    private String NAMES;

    /**
     * TIMES represents string variable to sort by time.
     */
    private String TIMES;

    /**
     * ADD_AS_NEW_CONTACT represents to store string variable representation.
     */
    private String ADD_AS_NEW_CONTACT;

    /**
     * ADD_IN_EXISTING represents to store string variable representation.
     */
    private String ADD_IN_EXISTING;

    /**
     * mHomeScreenActivity represents to store instance of HomeScreenActivity
     * class.
     */
    public HomeScreenActivity mHomeScreenActivity;

    /**
     * mNoNotessTextView represents to store instance of
     * TextView.
     */
    private TextView mNoNotessTextView,mNoNotessTextViewIcon,featureIcon1,featureIcon2,featureIcon3;

    /**
     * mNotesListView represents to store instance of ListView.
     */
    private ListView mNotesListView;

    /**
     * mContext represents to store instance of Context.
     */
    private Context mContext;

    /**
     * mDBHelper represents to store database object.
     */
    private DatabaseHelper mDBHelper;

    /**
     * mSharedPreferences represents to store getSharedPreferences(SharedPreferences)
     */
    private SharedPreferences mSharedPreferences;

    /**
     * mLinearLayout represents LinearLayout object.
     */
    private LinearLayout mLinearLayout,feature;

    /**
     * mNotesList represents to store contact details.
     */
    private List<Note> mNotesList = new ArrayList<Note>();

    /**
     * mStaticNotesCount represents to store count.
     */
    private int mStaticNotesCount;

    /**
     * mStaticRecentNotesAdapter represents to store RecentNotesAdapter object.
     */
    public RecentNotesAdapter mStaticRecentNotesAdapter = null;

    /**
     * mNote represents to store contact details.
     */
    private Note mNote;

    /**
     * mView represents to store instance of View.
     */

    private View mView;

    /**
     * Scaled contact icon built for the long-press menu title. It is kept in a field so
     * memoryCleanUp can clear its callback when the fragment is destroyed.
     */
    private Drawable contextMenuDrawable;
    /**
     * Phone number text made from sNList's toString with the outer brackets cut off; for example,
     * a list printing as [555, 777] becomes "555, 777".
     */
    private String number;
    /**
     * Formatted numbers of the contact last opened with a long press. selectActions replaces this
     * list on every call, and the call, message and add-contact handlers read it later when the
     * user picks an item.
     */
    private List<String> sNList = new ArrayList<String>();
    /**
     * Filled by ProgressTask.doInBackground with the map from getAllNotes; the rows come out in
     * that map's iteration order.
     */
    private Map<String, Note> mRecentItems;
    /**
     * The latest load task; onDetach cancels it so that onPostExecute skips all view work.
     */
    private ProgressTask progressTask;
    /**
     * The activity's fragment list; index 1 is cast to PhoneCantactsListFragment and index 0 to
     * RecentNotesListFragment whenever a change is passed on.
     */
    private List<Fragment> fragments;
    private ContactDetailsSingleton cdSingleton;
    /**
     * Contact-details version seen at the last load; onResume compares the singleton's current
     * version with it to decide whether to reload.
     */
    private int currentCDSVersion;
    /**
     * Recording feature flag read from preferences; it decides whether the delete-notes and
     * delete-recordings items appear, and which delete-all message and toast are used.
     */
    int mRecordingEnableStatus;

    /**
     * The setup order matters. Views are looked up before the adapter is built, because the
     * adapter takes the empty-state views. The adapter is set before ProgressTask starts, because
     * onPostExecute writes into the adapter's search list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mHomeScreenActivity = (HomeScreenActivity) getActivity();
        fragments = mHomeScreenActivity.fragments;

        // Taking the version here means a later onResume reloads only if the singleton changed
        // after this first load.
        cdSingleton = ContactDetailsSingleton.getInstance();
        currentCDSVersion = cdSingleton.getVersion();
        mRecentItems = new LinkedHashMap<String, Note>();
        mContext = getActivity();
        // The private "HyperNote" preferences hold recording_enable_status, which is read here and
        // again in every onResume.
        mSharedPreferences = mContext.getSharedPreferences("HyperNote",
                Context.MODE_PRIVATE);
        mDBHelper = new DatabaseHelper(mContext);
        mView = inflater.inflate(R.layout.fragment_recent_notes, container, false);

        // Localized labels cached for the sort dialog and the add-contact submenu; the click
        // listeners compare the chosen text against them with equals.
        NAMES = getResources().getString(R.string.nName);
        TIMES = getResources().getString(R.string.nTime);
        ADD_AS_NEW_CONTACT = getResources().getString(R.string.nAddAsNewContact);
        ADD_IN_EXISTING = getResources().getString(R.string.nAddInExistingContact);

        // The platform list id. Long clicks and scroll state changes on it are routed to this
        // fragment's own listener methods.
        mNotesListView = (ListView) mView.findViewById(android.R.id.list);
        mNotesListView.setOnItemLongClickListener(this);
        mNotesListView.setOnScrollListener(this);
        mLinearLayout = (LinearLayout) mView.findViewById(R.id.hs_notes_progressbar_layout);
        feature =(LinearLayout)mView.findViewById(R.id.feature);
        mNoNotessTextView = (TextView) mView.findViewById(R.id.hs_no_notes);
        featureIcon1 = (TextView) mView.findViewById(R.id.feature_icon1);
        featureIcon2 = (TextView) mView.findViewById(R.id.feature_icon2);
        featureIcon3 = (TextView) mView.findViewById(R.id.feature_icon3);
        mNoNotessTextViewIcon = (TextView) mView.findViewById(R.id.hs_no_notes_icon);

        // FontIcon draws glyph characters into the empty-state icon and the three feature
        // TextViews; the character codes are passed through as given.
        FontIcon font = FontIcon.getInstance();
        font.setIcon(mContext, mNoNotessTextViewIcon,((char) 0xe602));
        font.setIcon(mContext, featureIcon1,((char) 0xe60d));
        font.setIcon(mContext, featureIcon2,((char) 0xe602));
        font.setIcon(mContext, featureIcon3,((char) 0xe60c));


        mRecordingEnableStatus = mSharedPreferences.getInt("recording_enable_status",ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
        // The adapter receives mNotesList together with the empty-state text, icon, list view and
        // feature layout. After that, this fragment edits mNotesList and the adapter's search list
        // itself and then calls notifyDataSetChanged.
        mStaticRecentNotesAdapter = new RecentNotesAdapter(mContext,
                mNotesList,mNoNotessTextView,mNotesListView,feature,mNoNotessTextViewIcon);
        mNotesListView.setAdapter(mStaticRecentNotesAdapter);

        // Starts the first load. The list stays hidden behind the progress layout until
        // onPostExecute runs.
        progressTask = new ProgressTask();
        progressTask.execute();
        mSharedPreferences.getInt("recording_enable_status",ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
        return mView;
    }

    /**
     * The recording flag is read again on each resume, so the long-press menu matches a setting
     * changed while the fragment was paused. The list reloads only when the version has moved; for
     * example, a stored 3 against a current 4 stores 4 and starts a new ProgressTask, while equal
     * versions skip the reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        mRecordingEnableStatus = mSharedPreferences.getInt("recording_enable_status",ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
        int version = this.cdSingleton.getVersion();
        if (this.currentCDSVersion != version) {
            this.currentCDSVersion = version;
            progressTask = new ProgressTask();
            progressTask.execute();
        }
        // When Utilities.notifyImageFlag is set, the same adapter is set again so the rows are
        // rebuilt, which picks up changed contact images.
        if (Utilities.notifyImageFlag) {
            setListAdapter(mStaticRecentNotesAdapter);
        }
    }

    /**
     * To animate screen transition
     *
     * @param mView
     *            the mView
     * @param mPos
     *            the mPos
     */
    public void onShake(final View mView, final int mPos) {
        // mPos is a child index among the visible rows, the same index that getChildAt takes, not
        // an adapter position. If a null view is passed in because the row is off screen,
        // startAnimation throws and the catch only logs it.
        try {
            Animation mScreanAnimation;
            mScreanAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.shake);

            mScreanAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    // animation started event
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                    // animation repeating event
                }

                // Makes the row visible again at the end of the animation, which undoes any hiding
                // animateRow did before the animation started.
                @Override
                public void onAnimationEnd(Animation arg0) {
                    // animation ended event
                    mNotesListView.getChildAt(mPos).setVisibility(View.VISIBLE);
                }

            });
            mView.clearAnimation();
            mView.startAnimation(mScreanAnimation);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * To animate screen transition
     *
     * @param mView
     *            the mView
     * @param mPos
     *            the mPos
     */
    public void onRightIn(final View mView, final int mPos) {
        // Same pattern as onShake but with the right_in slide. animateRow hides the row before
        // calling this, so the end listener is what makes the row visible again.
        try {
            Animation mScreanAnimation;
            mScreanAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.right_in);

            mScreanAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    // animation started event
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                    // animation repeating event
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // animation ended event
                    mNotesListView.getChildAt(mPos).setVisibility(View.VISIBLE);
                }

            });
            mView.clearAnimation();
            mView.startAnimation(mScreanAnimation);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Adapter position of the last tapped row. animateRow falls back to it when a change is
     * neither an add nor an edit with the list scrolled to the top.
     */
    private int pos;

    /**
     * Opens the per-contact notes screen with request code 102; onActivityResult handles the
     * replies with result code 103 or 104. mNote is kept so later code can use the tapped contact.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        mNote = (Note) mNotesList.get(position);
        pos = position;
        Intent intentOfContactSpecificNotes = new Intent(mContext,
                NotesAndRecordingsActivity.class);
        intentOfContactSpecificNotes.putExtra(
                "contact_uri_id", mNote.getContactURIId());
        intentOfContactSpecificNotes.putExtra("phonebook_id", mNote.getPhonebookId());
        intentOfContactSpecificNotes.putExtra("note_count", mNote.getNotesCount());
        startActivityForResult(intentOfContactSpecificNotes, 102);
    }


    /**
     * Request 101 comes from the add-note menu item, and request 102 comes from a row tap. Any
     * other pair of request and result codes, or a null intent, changes nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 101 && resultCode == 104 && data != null) {

                // The contact id arrives as a long and is narrowed to int; the default of 0 means
                // the extra was absent, and the block is then skipped.
                int contactId= (int)data.getLongExtra("contactId",0);
                if (contactId>0) {
                    // The count is derived from what the list already shows. A contact not yet
                    // listed gets 1, and a listed contact with 4 notes gets 5; the lookup uses
                    // Note.equals through indexOf.
                    Note note = mDBHelper.getNoteDetails(contactId);
                    int index = mNotesList.indexOf(note);
                    if (index < 0) {
                        note.setNotesCount(1);
                    } else {
                        Note temp = (Note) mNotesList.get(index);
                        note.setNotesCount(temp.getNotesCount() + 1);
                    }
                    ((PhoneCantactsListFragment) fragments.get(1)).updateData(note);
                    ((RecentNotesListFragment) fragments.get(0)).updateData(note,true,"edit");
                }



        } else if (requestCode == 102 && resultCode == 103 && data != null) {
            // Result 103 carries an "Action" extra, which updateResult decodes.
            updateResult(requestCode, resultCode, data);
        }else if (requestCode == 102 && resultCode == 104 && data != null) {
            // Builds a lookup Note that has only the contact URI id set, then refreshes the
            // matching listed entry in place as an edit with the shake animation.
            String tmpContactUriId=data.getStringExtra("contactUriId");
            Note note = new Note();
            note.setContactURIId(tmpContactUriId);
            Note tmpNote = mNotesList.get(mNotesList.indexOf(note));
            ((RecentNotesListFragment)fragments.get(0)).updateData(tmpNote, true, "edit");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches on the "Action" extra: "R" removes a contact's row, "A" adds or moves a contact
     * to the top, and "E" refreshes an edited note or recording. Each path updates the contacts
     * fragment first and then the recent list.
     */
    public void updateResult(int requestCode, int resultCode, Intent data) {
        String action = data.getStringExtra("Action");
        if( action.equals("R") ) {
            String id = data.getStringExtra("Id");
            // On removal, a Note with count 0 and only the URI id set is enough: the contacts
            // fragment sees zero notes, and the delete branch matches rows by that id.
            if( id != null ) {
                Note note = new Note();
                note.setContactURIId(id);
                note.setNotesCount(0);
                ((PhoneCantactsListFragment)this.fragments.get(1)).updateData(note);
                ((RecentNotesListFragment)this.fragments.get(0)).updateData(note,false,"delete");
            }
        }else if ( action.equals("A") ) {
            int contactId = data.getIntExtra("contactId",0);
            int noteCount = data.getIntExtra("noteCount",0);
            int recordingCount = data.getIntExtra("recordingCount",0);
            // The contact is passed on only when both contactId and the loaded link id are
            // positive, so a contact with no stored link is left alone.
            if (contactId>0) {
                Note note= mDBHelper.getNoteDetails(contactId);
                note.setNotesCount(noteCount);
                note.setRecordCount(recordingCount);
                if (note.getNoteContactlinkId()>0){
                    ((PhoneCantactsListFragment)this.fragments.get(1)).updateData(note);
                    ((RecentNotesListFragment)this.fragments.get(0)).updateData(note, true, "add");
                }
            }
        }else if ( action.equals("E") ) {
            // The type defaults to 'N', so a reply without a type is treated as a note edit; 'R'
            // means a recording edit.
            char type= data.getCharExtra("type",'N');
            int noteCount = data.getIntExtra("noteCount",0);
            int recordingCount = data.getIntExtra("recordingCount",0);
            if (type== 'N') {
                boolean checkNoteDisabled = data.getExtras().getBoolean("checkDisableNotes");
                boolean checkEnabledNotes = data.getExtras().getBoolean("checkEnabledNotes");
                int contactId = data.getIntExtra("contactId", 0);
                if (contactId > 0) {
                    Note note = mDBHelper.getNoteDetails(contactId);
                    // The status is set to 0 before the contacts fragment is updated, so that
                    // fragment sees the note as disabled. When both flags are set, the disable
                    // branch below is taken first.
                    if (checkNoteDisabled) {
                        note.setStatus(0);
                    }
                    note.setNotesCount(noteCount);
                    note.setRecordCount(recordingCount);
                    ((PhoneCantactsListFragment) this.fragments.get(1)).updateData(note);
                    if (checkNoteDisabled) {
                        ((RecentNotesListFragment) this.fragments.get(0)).updateData(note, true, "disable");
                    } else if (checkEnabledNotes) {
                        ((RecentNotesListFragment) this.fragments.get(0)).updateData(note, true, "enabled");
                    } else {
                        ((RecentNotesListFragment) this.fragments.get(0)).updateData(note, true, "edit");
                    }
                }
            }else if(type=='R'){
                // For a recording, the contact id comes from the serialized RecordText. The row is
                // refreshed with shake set to false, so no animation runs.
                RecordText rt=(RecordText)(data.getExtras().getSerializable("recordingObject"));
                Note note=mDBHelper.getRecordingDetails(rt.getContactId());
                note.setNotesCount(noteCount);
                note.setRecordCount(recordingCount);
                ((PhoneCantactsListFragment)this.fragments.get(1)).updateData(note);
                ((RecentNotesListFragment)this.fragments.get(0)).updateData(note,false,"edit");
            }
        }
    }


    /**
     * To update the search list.
     *
     * @param searchKey
     *            the searchKey
     */
    public void updateSearchList(String searchKey) {
        // The null checks make calls that arrive before onCreateView has built the adapter do
        // nothing. After filtering, the list jumps back to the top.
        if (mNotesList != null && searchKey != null && mStaticRecentNotesAdapter != null) {
            mStaticRecentNotesAdapter.filter(searchKey);
            mNotesListView.setSelectionAfterHeaderView();
        }
    }

    /**
     * Does nothing until the adapter exists. The dialog index maps to the items array, so 0 sorts
     * by NAME and 1 by TIME; either way the list then scrolls to the first row.
     */
    @Override
    public void performSorting() {
        if (mStaticRecentNotesAdapter != null) {
            CharSequence[] items = {NAMES,TIMES};
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getResources().getString(R.string.sortBy));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch(item){
                        case 0:
                            mStaticRecentNotesAdapter.callSort(RecentNotesAdapter.SortMode.NAME);
                            mNotesListView.setSelection(0);
                            break;

                        case 1:
                            mStaticRecentNotesAdapter.callSort(RecentNotesAdapter.SortMode.TIME);
                            mNotesListView.setSelection(0);
                            break;
                    }
                }
            }).show();
        }
    }

    /**
     * mNote must be set before selectActions runs, because the menu reads its phonebook id, image
     * URL and name. Returning true consumes the long press, so the normal item click does not also
     * fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                mNote = (Note) mNotesList.get(position);
                selectActions(position,view);

        return true;
    }

    /**
     * Shows the action menu for the note at the selected position.
     */
    public void selectActions(final int selectedPosition,final View view) {

        // The labels are resolved on each call. The click listener finds the chosen action by
        // comparing text with equals, so the first branch whose label matches is the one that
        // runs.
        String ADDCONTACT = getResources().getString(R.string.addcontact);
        String ADDNOTE = getResources().getString(R.string.addNotes);
        String CALL = getResources().getString(R.string.ncall);
        String MESSAGE = getResources().getString(R.string.nMessage);
        String DELETENOTE = getResources().getString(R.string.nDelNotes);
        String DELETERECORDING = getResources().getString(R.string.nDelRec);
        String DELETEALL = getResources().getString(R.string.nDelAll);


        // The base menu is add note, call, message and delete all. It is wrapped in an ArrayList
        // so optional items can be inserted at fixed indexes.
        final ArrayList<String> mainItems = new ArrayList<String>(Arrays.asList(ADDNOTE, CALL,
                MESSAGE, DELETEALL));
        // Loads the selected contact's numbers into sNList, which the call, message and
        // add-contact paths read later.
        sNList=mDBHelper.getContactFormattedNumbers(mNotesList.get(selectedPosition).getContactURIId());

        // A phonebook id containing "unknown" marks a contact not saved in the phone book, so "add
        // contact" is put first.
        if (mNote.getPhonebookId().contains("unknown") && !mainItems.contains(ADDCONTACT)) {
            mainItems.add(0, ADDCONTACT);
        } else if (mainItems.contains(ADDCONTACT)) {
            mainItems.remove(ADDCONTACT);
        }
        // Both delete items are inserted at index 3, so they end up in the order delete notes,
        // delete recordings. Without "add contact" the menu becomes add note, call, message,
        // delete notes, delete recordings, delete all. With "add contact" at the front, the two
        // delete items land after call, ahead of message.
        if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED && !mainItems.contains(DELETERECORDING)) {
            mainItems.add(3, DELETERECORDING);
            mainItems.add(3, DELETENOTE);
        }

        final DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // The clicked index is mapped back to a label through mainItems, because the
                // positions shift with the optional items.
                final String item = mainItems.get(position);

                if (item.equals(ADDCONTACT)) {
                        CharSequence[] saveiItems = {ADD_AS_NEW_CONTACT,ADD_IN_EXISTING};
                    final DialogInterface.OnClickListener mclicklistener = new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int mPos) {
                            // All of the contact's numbers are joined into one string; for
                            // example, a list printing as [555, 777] is passed as "555, 777" in
                            // the phone extra.
                            number = sNList.toString().substring(1,sNList.toString().length() - 1);
                            String nItem = saveiItems[mPos].toString();
                            if(nItem.equals(ADD_AS_NEW_CONTACT)){
                                mHomeScreenActivity.clearSearch();
                                // ACTION_INSERT with the contacts directory type opens a
                                // new-contact form with the number filled in. The
                                // ACTION_INSERT_OR_EDIT branch below instead lets the user pick an
                                // existing contact to add it to.
                                Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
                                addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                                startActivity(addContactIntent);
                            }else if(nItem.equals(ADD_IN_EXISTING)){
                                mHomeScreenActivity.clearSearch();
                                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                                startActivity(intent);
                            }
                        }
                    };
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                    mBuilder.setCancelable(true);
                    mBuilder.setItems(saveiItems, mclicklistener).show();

                } else if (item.equals(ADDNOTE)) {
                    // Row values are read through the adapter's getItem at the long-pressed
                    // position. The reply comes back as request 101, which onActivityResult
                    // handles.
                    Intent intentOfCreateNoteActivity = new Intent(getActivity(),CreateNoteActivity.class);
                    intentOfCreateNoteActivity.putExtra("contact_uri_id",
                            ((Note) mStaticRecentNotesAdapter.getItem(selectedPosition)).getContactURIId());
                    intentOfCreateNoteActivity.putExtra("phonebook_id",
                            ((Note) mStaticRecentNotesAdapter.getItem(selectedPosition)).getPhonebookId());
                    intentOfCreateNoteActivity.putExtra("note_count",
                            ((Note) mStaticRecentNotesAdapter.getItem(selectedPosition)).getNotesCount());
                    intentOfCreateNoteActivity.putExtra("from", "notes_records");
                    intentOfCreateNoteActivity.putExtra("recorded_count",
                            String.valueOf(((Note) mStaticRecentNotesAdapter.getItem(selectedPosition)).getRecordCount()));
                    mHomeScreenActivity.clearSearch();
                    startActivityForResult(intentOfCreateNoteActivity, 101);
                } else if (item.equals(CALL)) {
                    mHomeScreenActivity.clearSearch();
                    // Hides the keyboard before leaving the screen. Exactly one number dials at
                    // once. Any other count, zero included, shows a chooser built from sNList.
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    if (sNList.size()==1){
                        number = sNList.toString().substring(1,
                                sNList.toString().length() - 1);
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + number));
                        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(callIntent);
                    }else{
                        DialogInterface.OnClickListener multiCallListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                Intent callIntents = new Intent(Intent.ACTION_CALL);
                                // The chooser index is the same index in sNList, because the
                                // dialog items were built from that list in order.
                                callIntents.setData(Uri.parse("tel:" + sNList.get(position)));
                                callIntents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(callIntents);
                            }
                        };
                        AlertDialog.Builder multiNumberBuilder =new AlertDialog.Builder(mContext);
                        multiNumberBuilder.setTitle(R.string.choose_numbers);
                        multiNumberBuilder.setItems(sNList.toArray(new CharSequence[sNList.size()]), multiCallListener);
                        multiNumberBuilder.show();
                    }
                } else if (item.equals(MESSAGE)) {
                    mHomeScreenActivity.clearSearch();
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    // Same split as the call path: one number opens the messaging screen directly,
                    // and otherwise a chooser of sNList entries is shown.
                    if (sNList.size()==1){
                        number = sNList.toString().substring(1,
                                sNList.toString().length() - 1);
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                        smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        smsIntent.setType("vnd.android-dir/mms-sms");
                        smsIntent.setData(Uri.parse("sms:" + (number)));
                        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(smsIntent);
                    }else{
                        DialogInterface.OnClickListener multismsListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                Intent smsIntents = new Intent(Intent.ACTION_SENDTO);
                                smsIntents.addCategory(Intent.CATEGORY_DEFAULT);
                                smsIntents.setType("vnd.android-dir/mms-sms");
                                smsIntents.setData(Uri.parse("sms:" + sNList.get(position)));
                                smsIntents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(smsIntents);
                            }
                        };
                        AlertDialog.Builder multiNumberBuilder =new AlertDialog.Builder(mContext);
                        multiNumberBuilder.setTitle(R.string.choose_numbers);
                        multiNumberBuilder.setItems(sNList.toArray(new CharSequence[sNList.size()]), multismsListener);
                        multiNumberBuilder.show();
                    }
                } else if (item.equals(DELETENOTE)) {
                    mHomeScreenActivity.clearSearch();
                    // With zero notes, only a toast is shown. After confirmation, a contact with
                    // no recordings will lose the whole row, so the row slides out first through
                    // startDeleteAnimation. A contact that still has recordings is replaced in
                    // place by removeNotes right away.
                    if (mNotesList.get(selectedPosition).getNotesCount() == 0) {
                        Utilities.showToast(R.string.nonote);
                    } else {
                        AlertDialog.Builder builder4 = new AlertDialog.Builder(mContext);
                        builder4.setMessage(R.string.decision);
                        builder4.setCancelable(true);
                        builder4.setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int index) {
                                        try {
                                            if (mNotesList.get(selectedPosition).getRecordCount() == 0) {
                                                startDeleteAnimation(selectedPosition, view, "deleteNotes");
                                            } else {
                                                removeNotes(selectedPosition);
                                            }
                                        } catch (Exception exception) {
                                            // nothing to do
                                        }
                                    }
                                });
                        builder4.setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int index) {
                                        // nothing to do
                                    }
                                });
                        builder4.show();
                    }
                } else if (item.equals(DELETERECORDING)) {
                    mHomeScreenActivity.clearSearch();
                    // Mirror of the delete-notes path: with no notes left, the row slides out
                    // before removal; otherwise removeRecordings swaps the row at once.
                    if (mNotesList.get(selectedPosition).getRecordCount() == 0) {
                        Utilities.showToast(R.string.norec);
                    } else {
                        AlertDialog.Builder recordingBuilder = new AlertDialog.Builder(mContext);
                        recordingBuilder.setMessage(R.string.decision);
                        recordingBuilder.setCancelable(true);
                        recordingBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int index) {
                                try {
                                    if (mNotesList.get(selectedPosition).getNotesCount() == 0) {
                                        startDeleteAnimation(selectedPosition, view, "deleteRecordings");
                                    } else {
                                        removeRecordings(selectedPosition);
                                    }
                                } catch (Exception exception) {
                                    // nothing to do
                                }
                            }
                        });
                        recordingBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int index) {
                                // nothing to do
                            }
                        });
                        recordingBuilder.show();

                    }
                } else if (item.equals(DELETEALL)) {
                    mHomeScreenActivity.clearSearch();
                    AlertDialog.Builder allBuilder = new AlertDialog.Builder(mContext);
                    // The confirmation names the contact in quotes and ends with a question mark.
                    // The wording differs when recordings are enabled, because they are deleted
                    // too.
                    if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
                        allBuilder.setMessage(getResources().getString(R.string.decisionForDel_with_rec) + " " + "\"" + mNote.getContactName() + "\"" + "?");
                    } else {
                        allBuilder.setMessage(getResources().getString(R.string.decisionForDel) + " " +  "\"" + mNote.getContactName() + "\"" + "?");
                    }
                    allBuilder.setCancelable(true);
                    allBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int index) {
                            try {
                                // Delete all always removes the row, so it always slides out
                                // before removeRow runs.
                                startDeleteAnimation(selectedPosition, view, "deleteRow");
                            } catch (Exception exception) {
                                // nothing to do
                            }
                        }
                    });
                    allBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int index) {
                            // nothing to do
                        }
                    });
                    allBuilder.show();
                }
            }
        };
        // The menu icon comes from one of three sources: the stored image URI, a glyph for unknown
        // contacts, or the contact's initial letter drawn in a colour chosen from the name.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        Bitmap contextMenuContactImage;
        boolean sharedSource = false;
        if (mNote.getImageBitmapUrl() != null && !mNote.getImageBitmapUrl().equals("")) {
            Drawable d;
            try {
                // If the URI cannot be opened, the launcher icon is used instead, and sharedSource
                // is set so that the bitmap from the resources is not recycled further down.
                InputStream is = mContext.getContentResolver().openInputStream(Uri.parse(mNote.getImageBitmapUrl()));
                d = Drawable.createFromStream(is, mNote.getImageBitmapUrl());
                try { is.close(); } catch (IOException closeException) { closeException.printStackTrace(); }
            } catch (FileNotFoundException e) {
                d = getResources().getDrawable(R.drawable.ic_launcher);
                sharedSource = true;
            }
            contextMenuContactImage = ((BitmapDrawable)d).getBitmap();
        } else if (mNote.getPhonebookId().contains("unknown")) {
            FontIcon unknownfont = FontIcon.getInstance();
            contextMenuContactImage = ((BitmapDrawable) unknownfont.getDrawableForContextMenuContact('\ue610',ColorCodeByName.getColoreByName("Unknown"))).getBitmap();
        } else {
            // Falls back to '#' when the name is null or empty, since charAt or toUpperCase then
            // throws; a name like "zed" gives 'Z'.
            char c = '#';
            try {
                c = mNote.getContactName().toUpperCase(Locale.getDefault()).charAt(0);
            } catch (Exception e) {}

            FontIcon nameFontIcon = FontIcon.getInstance();
            contextMenuContactImage = ((BitmapDrawable) (nameFontIcon.getDrawableForContextMenuContact(c, ColorCodeByName.getColoreByName(mNote.getContactName())))).getBitmap();
        }
        // Scales to the pixel size Utilities.getPixelValue gives for 32, without filtering, so
        // every menu icon has the same size.
        Bitmap scaledContactImage = Bitmap.createScaledBitmap(contextMenuContactImage, Utilities.getPixelValue(32), Utilities.getPixelValue(32), false);
        contextMenuDrawable = new BitmapDrawable(getResources(), scaledContactImage);
        // Bitmap.createScaledBitmap returns its source when the size already matches. The source
        // is recycled only when it is a separate bitmap that did not come from the resources.
        if (!sharedSource && scaledContactImage != contextMenuContactImage) {
            contextMenuContactImage.recycle();
        }
        builder.setIcon(contextMenuDrawable);
        builder.setTitle(mNote.getContactName());
        builder.setCancelable(true);
        builder.setItems(mainItems.toArray(new CharSequence[mainItems.size()]),
                clicklistener).show();
    }

    /**
     * The slide-out animation plays on the row view. The data change is deferred to onAnimationEnd
     * so the row is not replaced before the animation finishes. A via value other than the three
     * names does nothing.
     */
    private void startDeleteAnimation(final int position, final View view, final String via){
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (via.equals("deleteRow")) {
                    removeRow(position);
                } else if (via.equals("deleteRecordings")) {
                    removeRecordings(position);
                } else if (via.equals("deleteNotes")) {
                    removeNotes(position);
                }
            }
        });
        view.startAnimation(animation);
    }

    /**
     * To remove notes of recent notes list.
     */
    private void removeNotes(int selectedPosition) {
        // The deletion runs in a background task with NOTEMODE, and the list is updated right away
        // without waiting for that task to finish. The contacts fragment receives the entry with
        // its notes count set to 0.
        AsynchTaskForNoteRecording mAsyntask = new AsynchTaskForNoteRecording(mDBHelper, mContext, ((Note) mStaticRecentNotesAdapter.getItem(selectedPosition)).getContactURIId(), "NOTEMODE");
        mAsyntask.execute();
        mNotesList.get(selectedPosition).setNotesCount(0);
        ((PhoneCantactsListFragment) fragments.get(1)).updateData(mNotesList.get(selectedPosition));
        // With recordings also at 0, the row is dropped from both lists. Otherwise it is replaced
        // at the same position by the contact's latest recording entry, which keeps the old
        // recording count.
        if (mNotesList.get(selectedPosition).getNotesCount() == 0 && mNotesList.get(selectedPosition).getRecordCount() == 0) {
            mStaticRecentNotesAdapter.removeFromSearchList(mNotesList.get(selectedPosition));
            mNotesList.remove(selectedPosition);
        } else {
            Note note = mNotesList.get(selectedPosition);
            mNotesList.remove(selectedPosition);
            mStaticRecentNotesAdapter.removeFromSearchList(note);
            Note new_note= mDBHelper.getRecentRecordingDetails(note.getContactURIId());
            new_note.setRecordCount(note.getRecordCount());
            mNotesList.add(selectedPosition,new_note);
            mStaticRecentNotesAdapter.addToSearchList(new_note,selectedPosition);
        }
        Utilities.showToast(R.string.allnotedel);
        mStaticRecentNotesAdapter.notifyDataSetChanged();
        notifyVisibility();
    }

    /**
     * To remove recordings from recent recording notes list.
     */
    private void removeRecordings(int selectedPosition) {
        // Same as removeNotes but with RECORDMODE. The remaining row is rebuilt from
        // getRecentNoteDetails and keeps the old notes count.
        AsynchTaskForNoteRecording mAsyntask = new AsynchTaskForNoteRecording(mDBHelper, mContext, ((Note) mStaticRecentNotesAdapter.getItem(selectedPosition)).getContactURIId(), "RECORDMODE");
        mAsyntask.execute();
        mNotesList.get(selectedPosition).setRecordCount(0);
        ((PhoneCantactsListFragment) fragments.get(1)).updateData(mNotesList.get(selectedPosition));
        if (mNotesList.get(selectedPosition).getNotesCount() == 0 && mNotesList.get(selectedPosition).getRecordCount() == 0) {
            mStaticRecentNotesAdapter.removeFromSearchList(mNotesList.get(selectedPosition));
            mNotesList.remove(selectedPosition);
        } else {
            Note note = mNotesList.get(selectedPosition);
            mNotesList.remove(selectedPosition);
            mStaticRecentNotesAdapter.removeFromSearchList(note);
            Note new_note= mDBHelper.getRecentNoteDetails(note.getContactURIId());
            new_note.setNotesCount(note.getNotesCount());
            mNotesList.add(selectedPosition, new_note);
            mStaticRecentNotesAdapter.addToSearchList(new_note, selectedPosition);
        }
        mStaticRecentNotesAdapter.notifyDataSetChanged();
        notifyVisibility();
        Utilities.showToast(R.string.allrecdel);
    }

    /**
     * To remove recent notes and recordings list.
     */
    private void removeRow(int selectedPosition) {
        // Both a NOTEMODE task and a RECORDMODE task are started for the contact. Both counts are
        // then set to 0, so the check below always holds and the row is always removed.
        AsynchTaskForNoteRecording mAsyntask = new AsynchTaskForNoteRecording(mDBHelper, mContext, ((Note) mStaticRecentNotesAdapter.getItem(selectedPosition)).getContactURIId(), "NOTEMODE");
        mAsyntask.execute();
        AsynchTaskForNoteRecording mresAsyntask = new AsynchTaskForNoteRecording(mDBHelper, mContext, ((Note) mStaticRecentNotesAdapter.getItem(selectedPosition)).getContactURIId(), "RECORDMODE");
        mresAsyntask.execute();
        mNotesList.get(selectedPosition).setRecordCount(0);
        mNotesList.get(selectedPosition).setNotesCount(0);
        ((PhoneCantactsListFragment)fragments.get(1)).updateData(mNotesList.get(selectedPosition));
        if (mNotesList.get(selectedPosition).getNotesCount() == 0 && mNotesList.get(selectedPosition).getRecordCount() == 0) {
            mStaticRecentNotesAdapter.removeFromSearchList(mNotesList.get(selectedPosition));
            mNotesList.remove(selectedPosition);
        }
        mStaticRecentNotesAdapter.notifyDataSetChanged();
        notifyVisibility();
        // With recordings enabled, a fixed toast is shown; otherwise the toast names the contact
        // taken from mNote, which the long press set.
        if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
            Utilities.showToast(R.string.allrecnotesdel);
        } else {
            Utilities.showDynamicToast(getResources().getString(R.string.allnotedel) + " " + "\"" + mNote.getContactName() + "\"" + ".");
        }
    }

    /**
     * An empty list shows the feature intro, the empty text and the icon, and hides the list and
     * the activity's search. A non-empty list does the reverse. Every change made in this fragment
     * ends with this call.
     */
    public void notifyVisibility(){
        if (mNotesList.size()==0){
            feature.setVisibility(View.VISIBLE);
            mNoNotessTextView.setText(getResources().getString(R.string.no_note_swipe));
            mNoNotessTextView.setVisibility(View.VISIBLE);
            mNoNotessTextViewIcon.setVisibility(View.VISIBLE);
            mNotesListView.setVisibility(View.GONE);
            mHomeScreenActivity.hideSearch();
        }else{
            feature.setVisibility(View.GONE);
            mNoNotessTextView.setVisibility(View.GONE);
            mNoNotessTextViewIcon.setVisibility(View.GONE);
            mNotesListView.setVisibility(View.VISIBLE);
            mHomeScreenActivity.showSearch();
        }
    }


    /**
     * Updates the list after a note was added, edited, deleted, disabled or enabled.
     */
    @SuppressLint("NewApi")
    public void updateData(final Object object,boolean shake, String req_type) {
        // Before removing anything, the code records whether the note was already listed. The old
        // row is then removed from both lists by a lookup key holding only the URI id, both counts
        // are reloaded from the database, and the note is inserted at the top of both lists. A
        // newly listed contact slides in, and one that was already listed shakes.
        if(req_type.equals("add")) {
            Note noteTmp= new Note();
            noteTmp.setContactURIId(((Note)object).getContactURIId());
            Note note= (Note)object;
            boolean animation=  false;
            animation= mNotesList.contains(note);

            mNotesList.remove(noteTmp);
            mStaticRecentNotesAdapter.removeFromSearchList(noteTmp);
            note.setNotesCount(mDBHelper.getActiveNotesCount(((Note)(object)).getContactURIId()));
            note.setRecordCount(mDBHelper.getRecordsCount(((Note)(object)).getContactURIId()));
            mNotesList.add(0, note);
            mStaticNotesCount = mNotesList.size();
            // The selection change is posted, so it runs after the list has handled the data
            // change.
            mNotesListView.post(new Runnable() {
                @Override
                public void run() {
                    // move selection to top of the list
                    mNotesListView.setSelection(0);
                }
            });
            mStaticRecentNotesAdapter.addToSearchList(((Note)(object)), 0);
            animateRow(shake, !animation, animation,noteTmp);
        }else if(req_type.equals("edit")){
             // An edited row keeps its position. If the note is not found, it goes to the top at
             // index 0. Its counts are reloaded after it is inserted again, and since the same
             // object is in the list, the row shows the new values.
             Note noteTmp= (Note)object;
             int note_index=mNotesList.indexOf(noteTmp);
             if(note_index<0){
                 note_index=0;
             }
            mNotesList.remove(noteTmp);
            mStaticRecentNotesAdapter.removeFromSearchList(noteTmp);
            mNotesList.add(note_index,noteTmp);
            mStaticRecentNotesAdapter.addToSearchList(((Note)(object)), note_index);
            noteTmp.setNotesCount(mDBHelper.getActiveNotesCount(noteTmp.getContactURIId()));
            noteTmp.setRecordCount(mDBHelper.getRecordsCount(noteTmp.getContactURIId()));
            mStaticNotesCount = mNotesList.size();
            mNotesListView.post(new Runnable() {
                @Override
                public void run() {
                    // move selection to top of the list
                    mNotesListView.setSelection(0);
                }
            });
            animateRow(shake, false, true,noteTmp);

        }else if(req_type.equals("delete")){
            // Matches by URI id alone, so a Note carrying only that id is enough to remove the row
            // from both lists.
            Note noteTmp= new Note();
            noteTmp.setContactURIId(((Note)object).getContactURIId());
            mNotesList.remove(noteTmp);
            mStaticRecentNotesAdapter.removeFromSearchList(noteTmp);
        }else if(req_type.equals("disable")){
            // Updates the listed entry in place with the latest note text and the incoming notes
            // count. The status becomes 0 only when that count is 0. A contact that is not listed
            // only causes a warning in the log.
            Note noteTmp= new Note();
            int count;
            noteTmp.setContactURIId(((Note) object).getContactURIId());
            if (mNotesList.contains(noteTmp)){
                Note note=mNotesList.get(mNotesList.indexOf(noteTmp));
                note.setRecentNote(mDBHelper.getRecentNoteDetails(note.getContactURIId()).getRecentNote());
                count=((Note)object).getNotesCount();
                note.setNotesCount(count);
                if (count==0){
                    note.setStatus(0);
                }
            }else{
                Log.w("RecentNotesListFragment UpdateData.","Check this case.");
            }
            animateRow(shake,false,false,noteTmp);
        }else if(req_type.equals("enabled")){
            // Mirror of disable: the text and count are refreshed, and the status becomes 1 only
            // when the count is non-zero.
            Note noteTmp= new Note();
            int count;
            noteTmp.setContactURIId(((Note)object).getContactURIId());
            if (mNotesList.contains(noteTmp)){
                Note note=mNotesList.get(mNotesList.indexOf(noteTmp));
                note.setRecentNote(mDBHelper.getRecentNoteDetails(note.getContactURIId()).getRecentNote());
                count=((Note)object).getNotesCount();
                note.setNotesCount(count);
                if (count !=0){
                    note.setStatus(1);
                }
            }else{
                Log.w("RecentNotesListFragment UpdateData.","Check this case.");
            }
            animateRow(shake,false,false,noteTmp);
        }
        mStaticRecentNotesAdapter.notifyDataSetChanged();
        notifyVisibility();

    }


    /**
     * Waits 300 ms so the list has laid out its rows after notifyDataSetChanged before getChildAt
     * is used. Nothing happens unless shake is true.
     */
    private void animateRow(final boolean shake, final boolean add, final boolean edit, final Note note ) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (shake) {
                        int pos1;
                        // With the list scrolled to the top, the note's index in mNotesList is
                        // used as its child index. A new row is hidden and then slid in, and
                        // onRightIn makes it visible again when the animation ends.
                        if (add && mNotesListView.getFirstVisiblePosition()== 0) {
                             pos1 = mNotesList.indexOf(note);
                            mNotesListView.getChildAt(pos1).setVisibility(View.INVISIBLE);
                            onRightIn(mNotesListView.getChildAt(pos1), pos1);
                        } else if(edit && mNotesListView.getFirstVisiblePosition()== 0){
                            pos1 = mNotesList.indexOf(note);
                            onShake(mNotesListView.getChildAt(pos1), pos1);
                        }else{
                            // Otherwise the last tapped position is turned into a child index; for
                            // example, pos 12 with first visible 9 gives child 3. A missing child
                            // throws, and the catch logs it.
                            pos1 =  ( pos - mNotesListView.getFirstVisiblePosition());
                            onShake(mNotesListView.getChildAt(pos1), pos1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, 300);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change in scroll state hides the soft keyboard, which the search field may have
        // opened.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View viewid) {
    }

    @Override
    public void onDetach() {
        // Cancelling makes onPostExecute's isCancelled check skip all view work after the fragment
        // has left its activity.
        if (progressTask != null) {
            progressTask.cancel(true);
        }

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        memoryCleanUp();
    }

    /**
     * Clearing the callback stops the menu icon drawable from keeping a reference to the view it
     * was last drawn in.
     */
    private void memoryCleanUp() {

        if (contextMenuDrawable != null) {
            contextMenuDrawable.setCallback(null);
        }
    }
    /**
     * Gets fragment ListView item count
     *
     * @return Count of ListView items
     */
    @Override
    public int getFragmentListviewCount() {
        // Returns 0 before onCreateView has built the adapter.
        return (mStaticRecentNotesAdapter != null) ? mStaticRecentNotesAdapter.getCount() : 0;
    }

    /**
     * Loads all rows in three steps. onPreExecute on the UI thread shows the progress layout,
     * doInBackground reads the database on a worker thread, and onPostExecute fills the list and
     * the empty state on the UI thread.
     */
    private class ProgressTask extends AsyncTask<Void, Void, List<Note>> {

        @Override
        protected void onPreExecute() {
            mNotesListView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }


        @Override
        protected List<Note> doInBackground(Void... nulls) {
            mRecentItems = mDBHelper.getAllNotes();
            // A new list in the map's order is returned; mNotesList is refilled from it on the UI
            // thread.
            return new ArrayList<Note>(mRecentItems.values());
        }

        @Override
        protected void onPostExecute(List<Note> result) {
            // mNotesList is refilled in place rather than reassigned, so the list object given to
            // the adapter in onCreateView stays the one this fragment edits.
            if(!isCancelled()){
                mNotesList.clear();
                mNotesList.addAll(result);
                mStaticNotesCount = mNotesList.size();
                mLinearLayout.setVisibility(View.GONE);
                mNotesListView.setVisibility(View.VISIBLE);
                mNotesListView.setFastScrollEnabled(true);
                // Tapping the empty-state text or its icon sends the user to the phone contacts
                // screen.
                mNoNotessTextView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHomeScreenActivity.navigateToPhoneContact();
                            }
                        }
                );
                mNoNotessTextViewIcon.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHomeScreenActivity.navigateToPhoneContact();
                            }
                        }
                );
                if (result.size() > 0) {
                    feature.setVisibility(View.GONE);
                    mNoNotessTextView.setVisibility(View.GONE);
                    mNoNotessTextViewIcon.setVisibility(View.GONE);
                    // The adapter's search list is refilled to match mNotesList, so filtering and
                    // the paired remove and add calls start from the same rows.
                    mStaticRecentNotesAdapter.mSearchArraylist.clear();
                    mStaticRecentNotesAdapter.mSearchArraylist.addAll(mNotesList);
                    mStaticRecentNotesAdapter.notifyDataSetChanged();

                } else {
                    mNoNotessTextView.setText(getResources().getString(R.string.no_note_swipe));
                    mNotesListView.setVisibility(View.GONE);
                    mNoNotessTextView.setVisibility(View.VISIBLE);
                    mNoNotessTextViewIcon.setVisibility(View.VISIBLE);
                    feature.setVisibility(View.VISIBLE);
                }

                // Repeats the same visibility choice and also shows or hides the activity's
                // search; the options menu is then rebuilt.
                notifyVisibility();
                mHomeScreenActivity.refreshOptionMenu();
                super.onPostExecute(result);
            }
        }
    }

}
