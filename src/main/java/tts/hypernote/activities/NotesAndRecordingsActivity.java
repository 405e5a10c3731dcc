/*
 * Shows one contact's notes, optional recordings and call history as tabs kept in step with a
 * ViewPager. onCreate reads the launching intent, the "recording_enable_status" preference and
 * database counts, then fills the action bar with the contact's icon, title and counts. It builds
 * the tabs and then the pages in the same order, so a tab index and a page index name the same
 * fragment. Note and recording changes arrive through update() from the application's observable
 * and through results from CreateNoteActivity. Both paths edit mNotesList and mRecordList, then
 * refresh the notes fragment at index 0 and the recordings fragment at index 1. On back, the
 * accumulated change flags decide which result code (103, 104 or 105) and which extras go to the
 * caller.
 */
package tts.hypernote.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import tts.hypernote.R;
import tts.hypernote.adapters.RecordsAndNotesViewPagerAdapter;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.dataModels.NoteText;
import tts.hypernote.dataModels.RecordText;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.fragments.CallHistoryListFragment;
import tts.hypernote.fragments.HyperNoteListFrament;
import tts.hypernote.fragments.NoteListFragment;
import tts.hypernote.fragments.RecordingListFragment;
import tts.hypernote.theme.ThemeTabHost;
import tts.hypernote.utilities.ChangeDateFormat;
import tts.hypernote.utilities.ColorCodeByName;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.CustomApplication;
import tts.hypernote.utilities.CustomEditText;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.FragmentDataSingleton;
import tts.hypernote.utilities.NotesAndRecordsCommunicator;
import tts.hypernote.utilities.NotesOperation;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.lib.numberformat.PhoneNumberUtility;

/**
 * Listens for tab and page changes, so either one can move the other. It serves the fragments as a
 * NotesAndRecordsCommunicator for count updates, note updates and starting note creation. It also
 * observes the application's observable for note and recording operations.
 */
public class NotesAndRecordingsActivity extends SuperFragmentActivity
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener,
        NotesAndRecordsCommunicator,Observer {

    /**
     * Views inside the custom action bar layout. setActonBar assigns them, and onCreate calls it
     * before any of them is used.
     */
    private TextView actionBarRecordingIcon;
    private TextView actionBarNoteIcon;
    private TextView actionBarRecordingCount;
    private TextView actionBarNoteCount;
    private LinearLayout actionBarRecordingLayout;
    private TextView actionBarTitle;

    private SharedPreferences mSharedPreferences;
    private ThemeTabHost mTabHost;

    /**
     * Holds the pages in the order of the fragments list, and getCurrentselectedfragment and
     * closeAllActionMode read the pages back from it.
     */
    private RecordsAndNotesViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Notes sits at 0, recordings at 1 only when the feature is enabled, and call history is last,
     * at 2 or 1. pageSelectedEvent, updateNotesData and the tab indices all rely on this order.
     */
    private List<Fragment> fragments;

    private Intent intent;
    /**
     * Holds the contact's URI id, phonebook id, display name and the two counts shown in the
     * action bar; other screens receive these values from it.
     */
    private Note mNote;

    /**
     * New entries are inserted at index 0, so index 0 is treated as the newest note or recording.
     */
    private List<NoteText> mNotesList;
    private List<RecordText> mRecordList;
    /**
     * Static handle to the running screen, set in onCreate and cleared in finish().
     */
    public static Activity forOverlay;
    private DatabaseHelper mDBHelper;
    private Context mContext;
    /**
     * Last page index reported by onPageSelected; stays 0 until the user changes page.
     */
    private int mPageSelected = 0;
    /**
     * Tab tags; getSearchText compares the current tag with these to pick the fragment type.
     */
    final String NOTES = "NOTES";
    final String RECORDINGS = "RECORDINGS";

    private Drawable actionBarlogoDrawable;
    private Drawable actionBarContactDrawable;
    private ActionBar actionBar;

    private List<CallLogBean> callHistoryData;
    /**
     * Comes from the "callFromPopup" extra. It changes which title is shown and makes back open
     * HomeScreenActivity instead of returning a result.
     */
    public boolean callFromPopup;
    private String number;
    /**
     * Dialog labels loaded in onCreate. addToAddressBook compares the chosen item's text with them
     * to decide which insert intent to send.
     */
    private String ADD_AS_NEW_CONTACT;
    private String ADD_IN_EXISTING;
    /**
     * Set by noteUpdate and cleared when it reports a deletion. onBackPressed prefers it over the
     * newest note and resets it after use.
     */
    private NoteText tmpNoteText;
    /**
     * Notes added through updateNotesdata. A non-empty tmpNotesList makes back report action "A"
     * with the last entry of tmpNoteList.
     */
    private List<NoteText> tmpNotesList = new ArrayList<NoteText>();
    private List<Note> tmpNoteList = new ArrayList<Note>();
    /**
     * Formatted numbers of the contact, used by call, SMS and add-to-contact. For an unknown
     * caller ("-1") it also holds the display number.
     */
    private List<String> sNlist = new ArrayList<String>();
    String opentab;
    private boolean tmpEnable;
    /**
     * Raw full number, set only for contact URI id "-1". update() compares it, after formatting,
     * against the first number of an incoming note.
     */
    private String contact_num = "";
    /**
     * Set when an observed note operation changes the lists; onBackPressed then returns a 103
     * result with action "R" or "E".
     */
    public boolean changesInNotesRecording = false;
    /**
     * Set when a reminder result matches a listed note; back then returns 104 with the two ids
     * below.
     */
    private boolean isReminderUpdatedtmp;
    /**
     * Filled from a 1001 result and -1 when the extras are absent.
     */
    private int tmpNoteLinkId = -1;
    private int tmpNoteContactlinkId = -1;
    /**
     * Set after a new note comes back from CreateNoteActivity. Back returns 105 only if no earlier
     * case applies.
     */
    private boolean isAdded;
    //recording_enable_status value read from mSharedPreferences
    int mRecordingEnableStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registration pairs with deleteObserver in onDestroy. Without that call, the
        // application's observable would keep calling update() on a destroyed screen.
        CustomApplication customApplication = (CustomApplication)getApplication();
        customApplication.getObserver().addObserver(this);
        super.onCreate(savedInstanceState);
        // Must run before the code below, because it assigns actionBar and actionBarTitle, which
        // are used for the icon and title.
        setActonBar();
        setContentView(R.layout.activity_notes_recording_screen);

        intent = getIntent();
        mContext = getApplicationContext();
        forOverlay = this;
        mNotesList = FragmentDataSingleton.getInstance().getArrayForNoteList();
        callHistoryData = FragmentDataSingleton.getInstance()
                .getArrayForCallHistory();

        mRecordList = FragmentDataSingleton.getInstance()
                .getArrayForRecordText();
        mSharedPreferences = mContext.getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
        ADD_AS_NEW_CONTACT = getResources().getString(
                R.string.nAddAsNewContact);
        ADD_IN_EXISTING = getResources()
                .getString(R.string.nAddInExistingContact);

        //decides whether the recordings tab is shown
        mRecordingEnableStatus = mSharedPreferences.getInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_NOT_ENABLED);

        mDBHelper = new DatabaseHelper(mContext);
        fragments = new Vector<Fragment>();
        mNote = new Note();
        FontIcon fi = FontIcon.getInstance();

        //Contact Uri_Id and Phonebook Id of selected contact to set the note and add the note in that contact.
        mNote.setContactURIId(intent.getStringExtra("contact_uri_id"));
        mNote.setPhonebookId(intent.getStringExtra("phonebook_id"));
        opentab = intent.getStringExtra("opentab");

        callFromPopup = intent.getBooleanExtra("callFromPopup", false);

        // Both counts are fetched by the contact_uri_id extra. onResume later writes them into the
        // action bar labels.
        mNote.setNotesCount(mDBHelper.getActiveNotesCount(intent
                .getStringExtra("contact_uri_id")));
        mNote.setRecordCount(mDBHelper.getRecordsCount(intent
                .getStringExtra("contact_uri_id")));

        String phonebookId = intent.getStringExtra("phonebook_id");
        Contact contact = ContactDetailsSingleton.getInstance()
                .getContactDetail(phonebookId);

        // No phonebook contact for this id, so the title is a formatted number and the icon is the
        // glyph coloured for "Unknown".
        if (contact == null) {// UNKNOWN CALL
            PhoneNumberUtility pn = new PhoneNumberUtility();
            String mDisplayMobileNumber;
            // For URI id "-1" the number comes straight from the intent. Otherwise the text after
            // the last '~' of the phonebook id is passed with the URI id to getFullPhoneNumber.
            // For example "abc~42" gives "42". An id without '~' is passed whole, because
            // lastIndexOf returns -1 and substring(0) keeps everything.
            if (mNote.getContactURIId().equals("-1")) {
                contact_num = intent.getStringExtra("full_phone_number");
                mDisplayMobileNumber = pn.getFormatedNumber(
                        intent.getStringExtra("full_phone_number"),
                        mContext);
            } else {
                mDisplayMobileNumber = pn
                        .getFormatedNumber(
                                mDBHelper.getFullPhoneNumber(
                                        phonebookId.substring(phonebookId
                                                .lastIndexOf('~') + 1),
                                        mNote.getContactURIId()), mContext);
            }
            mNote.setContactName(mDisplayMobileNumber);

            actionBarContactDrawable = fi.getDrawableForActionBarContact(
                    '\ue610', ColorCodeByName.getColoreByName("Unknown"));
            actionBar.setIcon(actionBarContactDrawable);
        }else {

            mNote.setContactName(contact.getContactName());

            // A null or empty image URL falls back to a letter avatar coloured by name.
            String imgURL = contact.getImageBitmapUrl();
            Uri imgUri = null;
            if (imgURL != null && !imgURL.equals("")) {
                imgUri = Uri.parse(imgURL);
            }

            if (imgUri != null) {
                actionBarlogoDrawable = fi.getActionBarImage(imgUri, this);
                actionBar.setIcon(actionBarlogoDrawable);
            } else {
                // The first letter is upper-cased with the English locale. The contact name must
                // be non-empty, because charAt(0) is read.
                char c = contact.getContactName().toUpperCase(Locale.ENGLISH)
                        .charAt(0);

                actionBarContactDrawable = fi.getDrawableForActionBarContact(
                        c,
                        ColorCodeByName.getColoreByName(contact
                                .getContactName()));
                actionBar.setIcon(actionBarContactDrawable);
            }
        }
        // Default title; the branch below may replace it.
        actionBarTitle.setText(mNote.getContactName());

        // From a popup, an unknown contact shows the raw full number and a known one prefers the
        // "name" extra. Without a popup the contact name stays.
        if (callFromPopup) {
            if (mNote.getContactURIId().equals("-1")) {
                actionBarTitle.setText(intent.getStringExtra("full_phone_number"));
            } else {
                if (intent.getStringExtra("name") != null) {
                    actionBarTitle.setText(intent.getStringExtra("name"));
                } else {
                    actionBarTitle.setText(mNote.getContactName());
                }
            }
        } else {
            actionBarTitle.setText(mNote.getContactName());
        }
        // Tabs must exist before intialiseViewPager, which can select the call history tab by tag.
        initialiseTabHost(savedInstanceState);
        /*
         * Showing the recording details if its enabled
		 */
        if (mRecordingEnableStatus != ConstantValues.RECORDING_FEATURE_ENABLED) {
            // INVISIBLE hides the recording count but keeps its space in the action bar layout.
            actionBarRecordingLayout.setVisibility(View.INVISIBLE);
        }

        intialiseViewPager();

        // The "tab" extra is matched against the tab tags NOTES, RECORDINGS and "CALLHISTORY". An
        // unknown tag leaves the current tab as it is.
        if (intent.getStringExtra("tab") != null) {

            mTabHost.setCurrentTabByTag(intent.getStringExtra("tab"));
        }
        sNlist = mDBHelper.getContactFormattedNumbers(mNote.getContactURIId());
        // A "-1" contact has no stored numbers, so its own number is offered to SMS and add-contact.
        if (mNote.getContactURIId().equals("-1"))
            sNlist.add(mNote.getContactName());
        // Starts the section of the page the pager now shows and ends the others.
        pageSelectedEvent(mViewPager.getCurrentItem());
    }

    @Override
    public int getCurrentTabSelected() {
        // Lets fragments ask which page is showing. The value follows onPageSelected, not the tab
        // host.
        return mPageSelected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the labels from mNote each time the screen returns to the foreground.
        noteCountChange(mNote.getNotesCount());
        recordCountChange(mNote.getRecordCount());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        CustomApplication customApplication = (CustomApplication)getApplication();
        // Stops update() calls from the application's observable once the screen is gone.
        customApplication.getObserver().deleteObserver(this);
        txtSearch.cleanCustomEditTextDrawable();
        memoryCleanUp();
        super.onDestroy();
    }

    private void memoryCleanUp() {

        // Drawables given to the action bar keep a callback to the views that drew them; clearing
        // it drops that link.
        if (actionBarlogoDrawable != null)
            actionBarlogoDrawable.setCallback(null);

        if (actionBarContactDrawable != null)
            actionBarContactDrawable.setCallback(null);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //saving the selected tab when recordings are enabled
        if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED)
            outState.putString("tab", mTabHost.getCurrentTabTag());
        super.onSaveInstanceState(outState);
    }

    /**
     * Initialize the ViewPager and add the fragments for viewpager
     */
    private void intialiseViewPager() {
        // The fragment list built below must follow the tab order in initialiseTabHost.
        // onTabChanged and onPageSelected pass indices between the two without any mapping.
        FragmentDataSingleton.getInstance().clearAllArray();

        NoteListFragment noteListFragment = new NoteListFragment();
        fragments.add(noteListFragment);
        /**
         * Showing the recording details if its enabled
         */
        if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
            RecordingListFragment recordingListFragment = new RecordingListFragment();
            fragments.add(recordingListFragment);
        }
        // The call history page receives the call data and the whole fragment list.
        CallHistoryListFragment callHistoryListFragment = new CallHistoryListFragment(
                callHistoryData, fragments);
        fragments.add(callHistoryListFragment);
        mPagerAdapter = new RecordsAndNotesViewPagerAdapter(super
                .getSupportFragmentManager(), fragments);
        mViewPager = (ViewPager) super.findViewById(R.id.nrs_view_pager);

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);

        // An "opentab" value of "call" selects the call history tab. onTabChanged then moves the
        // pager to the same index.
        if (opentab != null) {
            if (opentab.equals("call")) {

                mTabHost.setCurrentTabByTag("CALLHISTORY");

            }
        }
    }

    /**
     * Initialize the tabhost and add the tabs
     */
    private void initialiseTabHost(Bundle args) {
        // Adds notes, then recordings when enabled, then call history: the same order as the
        // fragments list.
        mTabHost = (ThemeTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        FontIcon font = FontIcon.getInstance();

        TabHost.TabSpec notes = mTabHost.newTabSpec(NOTES);
        TabHost.TabSpec callLogg = mTabHost.newTabSpec("CALLHISTORY");


        addTab(this, mTabHost, notes, getResources()
                .getString(R.string.notes), '\ue621');

        /**
         * Showing the recording details if its enabled
         */
        if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
            TabHost.TabSpec recordings = mTabHost.newTabSpec(RECORDINGS);
            addTab(this, mTabHost, recordings, getResources().getString(
                    R.string.recordings), '\ue62b');
        }
        addTab(this, mTabHost, callLogg, getResources().getString(
                R.string.callhistory), '\ue60b');
        // The listener is attached after all tabs are added, so adding tabs does not move the
        // pager.
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * Each tab gets an empty view from TabFactory, because the real content lives in the ViewPager
     * pages.
     */
    private void addTab(NotesAndRecordingsActivity activity, ThemeTabHost tabHost, TabHost.TabSpec tabSpec,
                        String name, char fontname) {
        tabSpec.setContent(activity.new TabFactory(activity));
        tabHost.addTabWithSelector(name, tabSpec, fontname);

    }

    @Override
    public void onTabChanged(String tag) {
        // The tab position is used directly as the page index. The resulting onPageSelected sets
        // the same tab again, which already holds that index.
        int pos = mTabHost.getCurrentTab();
        mTabHost.setBackgroundSelectedColor(pos);
        mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Keeps the tab strip on the page that was swiped to.
        mTabHost.setCurrentTab(position);
        mPageSelected = position;

        // Any search text is cleared and the keyboard hidden when the page changes, so the next
        // page starts unfiltered.
        if (txtSearch != null && txtSearch.getText().toString() != null) {

            txtSearch.setText("");
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(txtSearch.getWindowToken(),
                    0);
        }
        // Clears multi-selection on every page, then starts the new page's section and ends the
        // others.
        closeAllActionMode();
        pageSelectedEvent(position);
        // Row 0 of the notes list may have been set to GONE for the insert animation. It is shown
        // again here in case a page change cut the animation short.
        if (((NoteListFragment) fragments.get(0)).mNotesListView!=null&&((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0)!=null)
            ((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0).setVisibility(View.VISIBLE);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onBackPressed() {
        // From a popup, back opens HomeScreenActivity and ends this screen without setting a
        // result.
        if (callFromPopup) {
            Intent intent = new Intent(this, HomeScreenActivity.class);
            startActivity(intent);
            finish();
        } else {
            // When search text is present, the first back press only clears the search, and the
            // screen stays open.
            if (txtSearch.getText().length() != 0) {
                txtSearch.setText("");
                ((NoteListFragment) fragments.get(0)).mStaticContactSpecificNotesAdapter
                        .notifyDataSetChanged();
                return;
            } else if (mRecordList.size() == 0 && mNotesList.size() == 0
                    && changesInNotesRecording) {
                // Changes happened and both lists are now empty, so the caller gets action "R"
                // with zero counts.
                Intent intent = new Intent();
                intent.putExtra("Action", "R");
                intent.putExtra("Id", mNote.getContactURIId());
                intent.putExtra("NoteCount", mNotesList.size());
                intent.putExtra("RecCount", mRecordList.size());
                setResult(103, intent);
                finish();
            } else if (changesInNotesRecording &&
                    (mRecordList.size() > 0 || mNotesList.size() > 0)) {
                changesInNotesRecording = false;
                // Reuses the launching intent as the result, so its original extras travel back
                // with action "E".
                intent.putExtra("Action", "E");
                RecordText recording = null;
                NoteText notetext = null;
                if (mRecordList.size() > 0) {
                    recording = mRecordList.get(0);
                }
                int noteCount = 0;
                if (mNotesList.size() > 0) {
                    // A note reported through noteUpdate wins over the newest note in the list.
                    if (tmpNoteText != null)
                        notetext = tmpNoteText;
                    else
                        notetext = mNotesList.get(0);

                    noteCount = getActiveNoteCount(mNotesList);
                }
                // A deleteStatus of 0 sets checkDisableNotes to true; any other status sets
                // checkEnabledNotes.
                if (tmpNoteText != null) {
                    if (tmpNoteText.getDeleteStatus() == 0)
                        intent.putExtra("checkDisableNotes", true);
                    else
                        intent.putExtra("checkEnabledNotes", true);
                    tmpNoteText = null;
                } else
                    intent.putExtra("checkDisableNotes", false);

                intent.putExtra("noteCount", noteCount);
                if (recording != null && notetext != null) {
                    // Both times are parsed as long numbers, and the later one decides the type.
                    // For example, a note at 2000 and a recording at 1500 give 'N', while equal
                    // times give 'R'.
                    long record_date = Long
                            .parseLong(recording.getCreatedTime());
                    long note_date = Long.parseLong(notetext.getCreatedTime());
                    if (note_date > record_date) {
                        intent.putExtra("type", 'N');
                        intent.putExtra("contactId", notetext.getContactId());
                    } else {
                        intent.putExtra("type", 'R');
                        intent.putExtra("recordingObject", recording);
                        intent.putExtra("contactURIId", mNote.getContactURIId());

                    }
                    intent.putExtra("recordingCount", mRecordList.size());
                } else if (recording != null) {
                    intent.putExtra("recordingObject", recording);
                    intent.putExtra("type", 'R');
                    intent.putExtra("noteCount", 0);
                    intent.putExtra("recordingCount", mRecordList.size());
                    intent.putExtra("contactURIId", mNote.getContactURIId());
                } else if (notetext != null) {
                    intent.putExtra("contactId", notetext.getContactId());
                    intent.putExtra("type", 'N');
                    intent.putExtra("recordingCount", 0);
                }
                setResult(103, intent);
                finish();
            } else if (tmpNotesList.size() > 0) {
                // Notes were added through updateNotesdata. The last added note's link id is
                // reported with action "A", and the added list is emptied.
                Intent intent = new Intent();
                intent.putExtra("contactId",
                        tmpNoteList.get(tmpNoteList.size() - 1).getNoteContactlinkId());
                intent.putExtra("noteCount", getActiveNoteCount(mNotesList));
                intent.putExtra("recordingCount", mRecordList.size());
                intent.putExtra("Action", "A");
                setResult(103, intent);
                tmpNotesList.clear();
                finish();

            } else if (isReminderUpdatedtmp) {
                // Sets result 104 with the reminder ids. finish() is left to super.onBackPressed
                // below.
                isReminderUpdatedtmp = false;
                Intent newLoadIntent = new Intent();
                newLoadIntent.putExtra("NoteContactlinkId", tmpNoteContactlinkId);
                newLoadIntent.putExtra("noteLinkId", tmpNoteLinkId);
                newLoadIntent.putExtra("contactUriId", mNote.getContactURIId());
                setResult(104, newLoadIntent);

            } else if (isAdded) {
                // Result 105 without extras tells the caller a note was added.
                setResult(105);
            }
        }

        // Runs for every branch except the search-clearing one, which returns early.
        super.onBackPressed();
    }

    /**
     * Counts over the field mNotesList, not over the parameter; every shown call passes mNotesList
     * anyway. Notes with deleteStatus 0 are subtracted. For example, 5 notes with 2 at status 0
     * give 3, and an empty list gives 0.
     */
    public int getActiveNoteCount(List<NoteText> mNoteList) {
        int checkDisableNoteCount = 0;
        if (mNotesList.size() > 0) {
            for (Iterator<NoteText> itr = mNotesList.iterator(); itr.hasNext(); ) {
                NoteText noteText = itr.next();
                if (noteText.getDeleteStatus() == 0)
                    checkDisableNoteCount++;
            }
            return mNotesList.size() - checkDisableNoteCount;
        }
        return 0;
    }

    @Override
    public void noteCountChange(int count) {
        mNote.setNotesCount(count);
        String s = "—";
        if (mNote.getNotesCount() > 0) {
            s = mNote.getNotesCount() + "";
        }
        actionBarNoteCount.setText(s);
    }

    @Override
    public void recordCountChange(int count) {
        mNote.setRecordCount(count);
        String s = "—";
        if (mNote.getRecordCount() > 0) {
            s = mNote.getRecordCount() + "";
        }
        actionBarRecordingCount.setText(s);
    }

    @Override
    protected void getSearchText(String searchkeyword) {

        // The tab tag picks the fragment type and the pager's current item picks the index. Both
        // agree because tabs and pages share one order.
        if (!searchkeyword.equals(null)) {
            int currntSel = mViewPager.getCurrentItem();
            if (mTabHost.getCurrentTabTag().equals(NOTES))
                ((NoteListFragment) fragments.get(currntSel))
                        .updateSearchList(searchkeyword);

            else if (mTabHost.getCurrentTabTag().equals(RECORDINGS))
                ((RecordingListFragment) fragments.get(currntSel))
                        .updateSearchList(searchkeyword);

            else if (mTabHost.getCurrentTabTag().equals("CALLHISTORY"))
                ((CallHistoryListFragment) fragments.get(currntSel))
                        .updateSearchList(searchkeyword);

        }
        super.getSearchText(searchkeyword);
    }

    /**
     * To recreate the Activity if any settings changes take place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //To recreate the Activity if any settings changes take place.
        if (mRecordingEnableStatus != mSharedPreferences.getInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_NOT_ENABLED)) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }

        // Request 103 is the create-note launch in launchCreateNoteActivity; result 104 means a
        // note was saved.
        if (requestCode == 103 && resultCode == 104) {
            if(data != null) {

                // The id comes as a long and is cast to int. A missing extra gives 0, and then
                // nothing is done.
                int contactId = (int) data.getLongExtra("contactId", 0);
                if (contactId > 0) {
                    Note note = mDBHelper.getNoteDetails(contactId);

                    NoteText noteText = new NoteText(contactId, note.getNoteId(), note.getRecentNote(), note
                            .getCreatedTime(), note.getStatus(), note.getContactNumber(), true, note.getReminderStatus(),ChangeDateFormat.changeDate(note.getCreatedTime()));

                    // mNote takes the saved note's contact URI id, which update() and later
                    // launches compare or send.
                    mNote.setContactURIId(note.getContactURIId());

                    if (data.hasExtra("name"))
                        actionBarTitle.setText((data.getStringExtra("name")));

                    if (((NoteListFragment) fragments.get(0)) != null && ((NoteListFragment) fragments.get(0)).mStaticContactSpecificNotesAdapter != null)
                        ((NoteListFragment) fragments.get(0)).mStaticContactSpecificNotesAdapter.hidden = true;

                    // Scrolls to the notes page. The runnable below runs 300 ms later and edits
                    // rows of that page.
                    mViewPager.setCurrentItem(0, true);
                    isAdded = true;
                    //to update the notes list shortly after switching to the notes page
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            int current=mViewPager.getCurrentItem();
                            if(mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED)
                                getIntent().putExtra("contact_uri_id",mNote.getContactURIId());
                            if(((NoteListFragment) fragments.get(0)).mStaticContactSpecificNotesAdapter!=null) {
                                // pagerNumber is the page CreateNoteActivity was opened from. From
                                // any page but 2, the note is inserted and row 0 hidden. From page
                                // 2 with no rows, it is inserted and slid in. Otherwise row 0 is
                                // only slid in. A missing value (-1) also leads to the slide only.
                                int prevPage = data.getIntExtra("pagerNumber", -1);
                                if (prevPage != -1 && prevPage != 2) {
                                    updateNotesdata(noteText, note);
                                    if (((NoteListFragment) fragments.get(0)).mNotesListView.getChildCount() > 0)
                                        ((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0).setVisibility(View.GONE);
                                } else if (prevPage == 2 && ((NoteListFragment) fragments.get(0)).mNotesListView.getChildCount() == 0) {
                                    updateNotesdata(noteText, note);
                                    if (((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0) != null)
                                        onRightIn(((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0));
                                } else {
                                    if (((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0) != null) {
                                        onRightIn(((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0));
                                    }
                                }
                            }else{

                                // When the notes adapter does not exist yet, only the slide-in of
                                // row 0 is played.
                                onRightIn(((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0));

                            }
                        }
                    }, 300);
                }
            }
        }else if (resultCode == 1001 && data != null) {
            // Result 1001 carries reminder ids; both default to -1.
            tmpNoteContactlinkId = data.getIntExtra("NoteContactlinkId", -1);
            tmpNoteLinkId = data.getIntExtra("noteLinkId", -1);
            // contains and indexOf find the entry that NoteText's equals matches against this
            // probe, which carries only the contact id.
            final NoteText noteText = new NoteText();
            noteText.setContactId(tmpNoteContactlinkId);
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mNotesList.contains(noteText)) {
                        isReminderUpdatedtmp = true;
                        int indx = mNotesList.indexOf(noteText);
                        // Turns a list index into a child index by subtracting the first visible
                        // position. For example, index 7 with 5 first visible gives child 2. An
                        // off-screen row gives null and no shake.
                        View row = ((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(indx - ((NoteListFragment) fragments.get(0)).mNotesListView.getFirstVisiblePosition());
                        if (row != null)
                            onShake(row);
                    }
                }
            }, 200);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the note on top and records it in both temporary lists for the back result. It then
     * updates the count and refreshes the adapter. 200 ms later, row 0 is hidden and slid in, and
     * onRightIn shows it again when the animation ends.
     */
    public void updateNotesdata(NoteText noteText,Note note){
        mNotesList.add(0, noteText);
        tmpNotesList.add(noteText);
        tmpNoteList.add(note);
        noteCountChange(getActiveNoteCount(mNotesList));
        ((NoteListFragment) fragments.get(0)).updateUiVisiblity();
        ((NoteListFragment) fragments.get(0)).mStaticContactSpecificNotesAdapter
                .notifyDataSetChanged();
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                ((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0).setVisibility(View.GONE);
                onRightIn(((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0));
            }
        }, 200);
    }
    public void onShake(View view) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // Clearing first restarts the shake even if one is still running.
        view.clearAnimation();
        view.startAnimation(shake);
    }

    /**
     * When the slide ends, row 0 of the notes list is made visible. Every shown call passes that
     * same row as the view.
     */
    public void onRightIn(View view){
        Animation rightIn = AnimationUtils.loadAnimation(this, R.anim.right_in);
        rightIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                ((NoteListFragment) fragments.get(0)).mNotesListView.getChildAt(0).setVisibility(View.VISIBLE);
            }
        });
        view.clearAnimation();
        view.startAnimation(rightIn);
    }

    @Override
    protected void sortData() {
        // getCurrentselectedfragment returns null when the current page is not a
        // HyperNoteListFrament.
        HyperNoteListFrament frament = getCurrentselectedfragment();
        frament.performSorting();
    }

    private HyperNoteListFrament getCurrentselectedfragment() {
        HyperNoteListFrament fragment = mPagerAdapter.getItem(mPageSelected) instanceof HyperNoteListFrament ?
                (HyperNoteListFrament) mPagerAdapter.getItem(mPageSelected) : null;
        return fragment;
    }

    private void closeAllActionMode() {
        // Resets multi-selection on every page, not only the visible one.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            if (mPagerAdapter.getItem(i) instanceof HyperNoteListFrament) {
                ((HyperNoteListFrament) mPagerAdapter.getItem(i)).resetMultiSelectionList();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem menuCall, menuMsg, menuViewContact, menuAddContact;
        menuCall = menu.findItem(R.id.menu_call);
        menuMsg = menu.findItem(R.id.menu_sms);
        menuViewContact = menu.findItem(R.id.open_contact);
        menuAddContact = menu.findItem(R.id.add_to_contact);
        // A phonebook id containing "unknown" offers adding to contacts; any other id offers
        // opening the contact. Call and SMS are shown in both cases.
        if (mNote.getPhonebookId().contains("unknown")) {
            menuAddContact.setVisible(true);
        } else {
            menuViewContact.setVisible(true);
        }
        menuCall.setVisible(true);
        menuMsg.setVisible(true);
        return true;
    }

    @Override
    public void launchCreateNoteActivity() {
        // Clears the search before leaving, so the list is unfiltered when the screen returns.
        txtSearch.setText("");
        Intent intentOfCreateNoteActivity = new Intent(getApplicationContext(),
                CreateNoteActivity.class);

        intentOfCreateNoteActivity.putExtra("contact_uri_id",
                mNote.getContactURIId());
        // Only an unknown caller ("-1") has its raw and full numbers forwarded, since it has no
        // contact to look them up from.
        if (mNote.getContactURIId().equals("-1")) {

            intentOfCreateNoteActivity.putExtra("phone_number", intent
                    .getStringExtra("phone_number"));
            intentOfCreateNoteActivity.putExtra("full_phone_number", intent
                    .getStringExtra("full_phone_number"));
        }
        intentOfCreateNoteActivity.putExtra("phonebook_id",
                mNote.getPhonebookId());
        intentOfCreateNoteActivity.putExtra("note_count", mNote
                .getNotesCount());
        intentOfCreateNoteActivity.putExtra("from", "notes_records");
        intentOfCreateNoteActivity.putExtra("recorded_count",
                String.valueOf(mNote.getRecordCount()));
        // Read back as "pagerNumber" in onActivityResult to choose how the new note row is
        // animated.
        intentOfCreateNoteActivity.putExtra("pagerNumber", mViewPager.getCurrentItem());
        // Request code 103 is what onActivityResult checks for the saved-note result.
        startActivityForResult(intentOfCreateNoteActivity, 103);
    }


    /**
     * Sets the ActionBar
     */
    @SuppressLint("InflateParams")
    private void setActonBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Inflated with a null parent and then installed through setCustomView at the end.
        View actionBarLayout = getLayoutInflater().inflate(
                R.layout.action_bar_view, null);
        actionBarRecordingLayout = (LinearLayout) actionBarLayout
                .findViewById(R.id.action_bar_view_recording_layout);
        actionBarTitle = (TextView) actionBarLayout
                .findViewById(R.id.action_bar_view_title);
        actionBarRecordingIcon = (TextView) actionBarLayout
                .findViewById(R.id.action_bar_view_recording_icon);
        actionBarRecordingCount = (TextView) actionBarLayout
                .findViewById(R.id.action_bar_view_recording_count);
        actionBarNoteIcon = (TextView) actionBarLayout
                .findViewById(R.id.action_bar_view_note_icon);
        actionBarNoteCount = (TextView) actionBarLayout
                .findViewById(R.id.action_bar_view_note_count);

        final FontIcon fi = FontIcon.getInstance();
        fi.setIcon(this, actionBarRecordingIcon,
                '\ue62b');
        fi.setIcon(this, actionBarNoteIcon,
                '\ue621');
        // On API 11 and above, the first child next to the home icon gets 7-pixel side padding,
        // provided the home view exists and has a ViewGroup parent.
        if (Build.VERSION.SDK_INT >= 11) {
            ImageView view = (ImageView) findViewById(android.R.id.home);
            if (view != null && view.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                View upView = ((ViewGroup) viewGroup).getChildAt(0);
                upView.setPadding(7, 0, 7, 0);
            }
        }
        actionBar.setCustomView(actionBarLayout);
    }

    @Override
    protected int getCurrentTabCount() {
        // Requires the current page to be a HyperNoteListFrament, because
        // getCurrentselectedfragment returns null otherwise.
        return getCurrentselectedfragment().getFragmentListviewCount();
    }

    /********************
     * Remaining methods required for super
     *******************************************************/
    @Override
    protected void viewInContactBook() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The phonebook id is appended as the last segment of the Contacts content URI.
        Uri uri = Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_URI,
                String.valueOf(mNote.getPhonebookId()));
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void performAction() {
        // Fetches the search field again from the search item's action view before creating a
        // note, because launchCreateNoteActivity clears it.
        txtSearch = (CustomEditText) MenuItemCompat.getActionView(
                search).findViewById(R.id.search_input);
        launchCreateNoteActivity();
        super.performAction();

    }

    @Override
    protected void addToAddressBook() {

        final CharSequence[] saveiItems = {ADD_AS_NEW_CONTACT,
                ADD_IN_EXISTING};
        DialogInterface.OnClickListener mclicklistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int mPos) {

                // Joins all numbers by stripping the brackets from the list's toString. For
                // example, ["111", "222"] gives "111, 222".
                number = sNlist.toString().substring(1, sNlist.toString().length() - 1);
                // Item selected
                String nItem2 = ((saveiItems)[mPos]).toString();
                // The chosen label is matched against the two resource strings to pick a new
                // contact or an existing one.
                if (nItem2.equals(ADD_AS_NEW_CONTACT)) {
                    Intent addContactIntent = new Intent(
                            Intent.ACTION_INSERT);
                    addContactIntent
                            .setType(ContactsContract.Contacts.CONTENT_TYPE);
                    addContactIntent
                            .putExtra(
                                    ContactsContract.Intents.Insert.PHONE,
                                    number);
                    startActivity(addContactIntent);
                } else if (nItem2.equals(ADD_IN_EXISTING)) {
                    Intent intent = new Intent(
                            Intent.ACTION_INSERT_OR_EDIT);
                    intent.putExtra(
                            ContactsContract.Intents.Insert.PHONE,
                            number);
                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    startActivity(intent);
                }

            }
        };
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setCancelable(true);
        mBuilder.setItems(saveiItems, mclicklistener)
                .show();

    }

    @Override
    protected void callToNumber() {


        // The keyboard is hidden before another app takes over.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                txtSearch.getWindowToken(), 0);


        // An unknown id dials mNote's contact name. onCreate sets that name to the formatted
        // number when the phonebook lookup finds no contact.
        if (mNote.getPhonebookId().contains("unknown")) {
            number = sNlist.toString().substring(1, sNlist.toString().length() - 1);

            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + mNote.getContactName()));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
        } else {


            // One number is dialled at once; two or more show a chooser. ACTION_CALL starts the
            // call directly and needs the call permission.
            if (sNlist.size() == 1) {
                number = sNlist.toString().substring(1, sNlist.toString().length() - 1);


                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + number));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);

            } else {

                DialogInterface.OnClickListener multiCallListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int position) {

                        Intent callIntents = new Intent(Intent.ACTION_CALL);
                        callIntents.setData(Uri.parse("tel:" + sNlist.get(position)));
                        callIntents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(callIntents);
                    }

                };
                AlertDialog.Builder multiNumBuilder = new AlertDialog.Builder(
                        NotesAndRecordingsActivity.this);
                multiNumBuilder.setTitle(R.string.choose_numbers);
                multiNumBuilder.setItems(sNlist
                        .toArray(new CharSequence[sNlist.size()]), multiCallListener);
                multiNumBuilder.show();

            }
        }

    }

    @Override
    protected void msgToNumber() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                txtSearch.getWindowToken(), 0);

        // With one number the SMS screen opens at once. Otherwise the user picks from the same
        // number list.
        if (sNlist.size() == 1) {

            number = sNlist.toString().substring(1, sNlist.toString().length() - 1);


            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
            smsIntent.setType("vnd.android-dir/mms-sms");
            // The "sms:" URI carries the number; the fixed type string names the messaging content
            // type.
            smsIntent.setData(Uri.parse("sms:" + number));
            smsIntent
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(smsIntent);

        } else {
            DialogInterface.OnClickListener multiCallListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int position) {
                    Intent smsIntents = new Intent(Intent.ACTION_SENDTO);
                    smsIntents.addCategory(Intent.CATEGORY_DEFAULT);
                    smsIntents.setType("vnd.android-dir/mms-sms");
                    smsIntents.setData(Uri.parse("sms:" + sNlist.get(position)));
                    smsIntents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(smsIntents);

                }
            };
            AlertDialog.Builder multiNumberBuilder = new AlertDialog.Builder(
                    NotesAndRecordingsActivity.this);
            multiNumberBuilder.setTitle(R.string.choose_numbers);
            multiNumberBuilder.setItems(sNlist
                    .toArray(new CharSequence[sNlist.size()]), multiCallListener);
            multiNumberBuilder.show();
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        // Only NotesOperation data is handled; any other observable payload is ignored.
        if(data instanceof NotesOperation ) {

            NotesOperation notesOperation = (NotesOperation)data;

            // Handled for this contact's URI id, or for an unknown caller whose formatted number
            // matches the note's first number. Otherwise only reminder operations matter; they set
            // reminderStatus to 1 or 0 on every listed note with that link id.
            if(notesOperation.getNote().getContactURIId().equals(mNote.getContactURIId()))
                updateNotesData(notesOperation);
            else if(notesOperation.getNote().getContactNumbers()!= null&&notesOperation.getNote().getContactNumbers().size()>0&&
                    PhoneNumberFormatter.getFormattedPhoneNumber(contact_num).equals
                            (PhoneNumberFormatter.getFormattedPhoneNumber(notesOperation.getNote().getContactNumbers().get(0)))){
                updateNotesData(notesOperation);

            }else if(notesOperation.isReminder()){
                int contactLinkId=notesOperation.getNote().getNoteContactlinkId();
                if(notesOperation.isAdd()){
                    for(NoteText noteText:mNotesList){
                        if(noteText.getContactId()==contactLinkId)
                            noteText.setReminderStatus(1);
                    }
                }else if(notesOperation.isDelete()){
                    for(NoteText noteText:mNotesList){
                        if(noteText.getContactId()==contactLinkId)
                            noteText.setReminderStatus(0);
                    }
                }
                ((NoteListFragment) fragments.get(0)).mStaticContactSpecificNotesAdapter
                        .notifyDataSetChanged();
            }
        }

    }

    /**
     * Reads the newest stored note or recording for the contact and applies the add, update or
     * delete to the shared lists.
     */
    public void updateNotesData(NotesOperation notesOperation) {

        if(notesOperation.isNoteTxt()){
            Note noteTmp = mDBHelper.getRecentNoteDetails(notesOperation.getNote().getContactURIId());
            if(notesOperation.isAdd()){
                mNotesList.add(0, noteTmp.getNoteText());
                changesInNotesRecording = true;
            } else if(notesOperation.isUpdate()){
                NoteText textTmp = noteTmp.getNoteText();
                // Update removes the equal entry, then reinserts the fresh one at the top, so the
                // edited note moves to index 0.
                mNotesList.remove(textTmp);
                mNotesList.add(0, textTmp);
                changesInNotesRecording = true;
            } else if(notesOperation.isDelete()){
                // Delete does not remove the note; it sets deleteStatus to 0, so
                // getActiveNoteCount stops counting it.
                NoteText noteText = new NoteText();
                noteText.setContactId(notesOperation.getNote().getNoteContactlinkId());

                if(mNotesList.indexOf(noteText)!=-1)
                    mNotesList.get(mNotesList.indexOf(noteText)).setDeleteStatus(0);
                changesInNotesRecording = true;
            }
            noteCountChange(getActiveNoteCount(mNotesList));

			// The notes page is refreshed unless page 2 is showing. On page 2 only the intent's
			// contact_uri_id is updated.
			if (mViewPager.getCurrentItem() != 2) {
				((NoteListFragment) fragments.get(0)).mStaticContactSpecificNotesAdapter
						.notifyDataSetChanged();
                ((NoteListFragment) fragments.get(0)).updateUiVisiblity();
			}else{
                getIntent().putExtra("contact_uri_id", noteTmp.getContactURIId());
			}

        }else if(notesOperation.isRecording()){
            Note noteTmp =  mDBHelper.getRecentRecordingDetails(notesOperation.getNote().getContactURIId());
            if(notesOperation.isAdd()){
                mRecordList.add(0,noteTmp.getRecordText());
                // Index 1 holds the recordings fragment only when recordings are enabled.
                if (((RecordingListFragment) fragments.get(1)).mStaticContactSpecificRecordingsAdapter != null)
					((RecordingListFragment) fragments.get(1)).mStaticContactSpecificRecordingsAdapter
							.notifyDataSetChanged();
                recordCountChange(mRecordList.size());
            }else if(notesOperation.isUpdate()) {

            }else if(notesOperation.isDelete()){

            }
        }
        // The recordings layout is refreshed only when there are recordings and the feature is on,
        // matching the index 1 rule.
        if (mRecordList.size() > 0 && mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
			((RecordingListFragment) fragments.get(1)).updateLayout();
        }

    }

    /**
     * Starts the section of the selected page and ends the others. For example, position 1 with
     * recordings enabled ends 0, starts 1 and ends 2. Without recordings only positions 0 and 1
     * exist. Any other position does nothing.
     */
    public void pageSelectedEvent(int position){
        if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
            switch (position) {
                case 0:
                    ((HyperNoteListFrament) fragments.get(position + 2)).endSection();
                    ((HyperNoteListFrament) fragments.get(position + 1)).endSection();
                    ((HyperNoteListFrament) fragments.get(position)).startSection();
                    break;
                case 1:
                    ((HyperNoteListFrament) fragments.get(position - 1)).endSection();
                    ((HyperNoteListFrament) fragments.get(position)).startSection();
                    ((HyperNoteListFrament) fragments.get(position + 1)).endSection();
                    break;
                case 2:
                    ((HyperNoteListFrament) fragments.get(position - 2)).endSection();
                    ((HyperNoteListFrament) fragments.get(position - 1)).endSection();
                    ((HyperNoteListFrament) fragments.get(position)).startSection();
                    break;
            }
        }else {
            switch (position) {
                case 0:
                    ((HyperNoteListFrament) fragments.get(position + 1)).endSection();
                    ((HyperNoteListFrament) fragments.get(position)).startSection();
                    break;
                case 1:
                    ((HyperNoteListFrament) fragments.get(position - 1)).endSection();
                    ((HyperNoteListFrament) fragments.get(position)).startSection();
                    break;
            }
        }
    }

    /**
     * The Factory interface of tab content creator
     */
    class TabFactory implements TabHost.TabContentFactory {
        private final Context tContext;

        public TabFactory(Context context) {
            tContext = context;
        }

        /**
         * Creating the view to return
         */
        @Override
        public View createTabContent(String tag) {
            View v = new View(tContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }

    @Override
    public void finish() {
        // Clears the static handle before the screen ends, so forOverlay never points at a
        // finished screen.
        forOverlay = null;
        super.finish();
    }

    public void hideSearch() {
        // search is the menu item from the superclass; disabling it blocks the search action on
        // this screen.
        search.setEnabled(false);
    }

    public void showSearch() {
        search.setEnabled(true);
    }

    @Override
    public void noteUpdate(NoteText noteText, boolean enabled,
                           boolean deleted) {

        // The note is kept for onBackPressed's result. A deletion clears it, and tmpEnable stores
        // the enabled flag.
        tmpNoteText = noteText;
        tmpEnable = enabled;
        if (deleted)
            tmpNoteText = null;

    }

}
