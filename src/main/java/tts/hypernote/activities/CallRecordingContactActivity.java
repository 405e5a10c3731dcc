/*
 * Shows a searchable contact list and a phone-number field from which the user places a call
 * marked as a test recording call. A background task copies every contact from the shared contact
 * singleton into the list the adapter was built on, sorts it by name, and then refills the
 * adapter's search list on the UI thread. Typing in the field filters that adapter and turns the
 * call icon on only for numeric input longer than two characters. Both the call icon and a tapped
 * contact lead to makeCall, which saves the number and recording state to the "HyperNote"
 * preferences, starts the phone call and closes the screen.
 */
package tts.hypernote.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.inmobi.analytics.InMobiAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tts.hypernote.R;
import tts.hypernote.adapters.RecordingContactsAdapter;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.CallRecordingNotifier;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;

public class CallRecordingContactActivity extends ActionBarActivity implements CallRecordingNotifier {
    private EditText mInputEditText;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;
    /**
     * Same list instance the adapter receives in onCreate, so the background task fills it in
     * place rather than replacing it.
     */
    private ArrayList<Contact> mContactsList;
    private ArrayList<Contact> mLocalContactsList;
    private RecordingContactsAdapter recordingContactsAdapter = null;
    private ProgressTask progressTask;
    private Context mContext;
    private ListView mContactListView;
    private DatabaseHelper mDBHelper;
    private TextView mNoContactsTextView;
    private TextView noContactMsg;
    private ContactDetailsSingleton cdSingleton;
    private int currentCDSVersion;
    private TextView callIcon;
    private FontIcon font;
    private String mDialNumber;
    /**
     * Scroll position captured in onCreate and reapplied once the contacts arrive; top stays 0
     * when the list has no child row yet.
     */
    int firstvisible = 0;
    int top = 0;
    static View lview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opens an analytics section named after this class; onDestroy closes the same section.
        InMobiAnalytics.beginSection(this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(
                R.string.callrecording));
        actionBar.setDisplayUseLogoEnabled(false);

        setContentView(R.layout.activity_contact_recording);

        // initialize data members
        this.mContext = getApplicationContext();
        // Created empty before the adapter so the adapter and ProgressTask share one list.
        this.mContactsList = new ArrayList<Contact>();
        this.mDBHelper = new DatabaseHelper(mContext);

        // Extract the views
        mContactListView = (ListView) findViewById(android.R.id.list);
        callIcon = (TextView) findViewById(R.id.callIcon);
        mInputEditText = (EditText) findViewById(R.id.input_phone_number);
        mNoContactsTextView = (TextView) findViewById(R.id.rs_no_contacts);
        noContactMsg = (TextView) findViewById(R.id.rs_no_contacts_msg);

        mSharedPreferences = getApplicationContext().getSharedPreferences(
                "HyperNote", MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        cdSingleton = ContactDetailsSingleton.getInstance();
        currentCDSVersion = cdSingleton.getVersion();

        // create the adapter
        this.recordingContactsAdapter = new RecordingContactsAdapter(
                mContactsList, mContactListView, mNoContactsTextView,
                noContactMsg);
        // set the adapter to the contact list view
        mContactListView.setAdapter(recordingContactsAdapter);

        // Asynchronous thread to load the contact details
        progressTask = new ProgressTask();
        // Starts loading contacts; until onPostExecute runs, the list shows only what the adapter
        // holds from the empty list.
        progressTask.execute();

        // refresh the call recording status for the first time
        refreshCallRecordingStatus("inside");

        font = FontIcon.getInstance();
        callIcon.setEnabled(false);
        // '\ue60b' is the call glyph of the icon font
        font.setIcon(this, callIcon, '\ue60b',
                R.color.diabledInvertColor);

        mInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every edit, including the setText calls made by the click handlers, so
                // those also refilter the list.
                recordingContactsAdapter.filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs a match of the numeric pattern and at least three characters: "12" keeps
                // the icon grey, "123" and "-12" turn it green, and "555-1234" stays grey because
                // of the inner hyphen.
                if (isNumeric(s.toString()) && s.length() > 2) {
                    callIcon.setEnabled(true);
                    font.setIcon(CallRecordingContactActivity.this, callIcon,
                            '\ue60b', R.color.icon_green);
                } else {
                    callIcon.setEnabled(false);
                    font.setIcon(CallRecordingContactActivity.this, callIcon,
                            '\ue60b',
                            R.color.diabledInvertColor);
                }
            }
        });

        callIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialNumber = mInputEditText.getText().toString();
                // Writing the same text back fires the text watcher again, refiltering the list
                // with the dialed number.
                mInputEditText.setText(mDialNumber);
                makeCall(mDialNumber);
            }
        });

        mContactListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1,
                                            int position, long id) {
                        final Contact contact = (Contact) parent
                                .getItemAtPosition(position);
                        final ArrayList<String> list;
                        final String contactId = contact.getContactURIId();
                        // A contact with a non-empty URI id gets its formatted numbers from the
                        // database; otherwise the numbers stored on the Contact object are used.
                        if (contactId != null && !contactId.equals("")) {
                            list = mDBHelper.getContactFormattedNumbers(contactId);
                        } else {
                            list = contact.getContactNumbers();
                        }
                        // Several numbers open a chooser whose item index picks the number; a
                        // single number is called at once, so the list must hold at least one
                        // entry.
                        if (list.size() > 1) {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    makeCall(list.get(which));
                                    mInputEditText.setText(list.get(which));
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    CallRecordingContactActivity.this);
                            builder.setTitle(R.string.choose_numbers);
                            builder.setItems(
                                    list.toArray(new CharSequence[list.size()]),
                                    listener);
                            builder.show();
                        } else {
                            mDialNumber = list.get(0);
                            makeCall(mDialNumber);
                        }
                        // Runs right after the dialog is shown, so the field first shows the name
                        // and the dialog callback later replaces it with the chosen number.
                        mInputEditText.setText(contact.getContactName());
                    }
                });

        // Read while the list is still empty, so these usually hold position 0 and offset 0.
        firstvisible = mContactListView.getFirstVisiblePosition();
        lview = mContactListView.getChildAt(0);
        top = (lview == null ? 0 : lview.getTop());

        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled; returning true for every item also consumes unknown
        // menu items.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void refreshCallRecordingStatus(String state) {

    }

    /**
     * Saves the call state and number before the call starts so they are stored once the dialer is
     * in front; commit writes synchronously, unlike apply.
     */
    @SuppressWarnings("deprecation")
    public void makeCall(String phoneNumber) {
        // Assigning values to shared Preference
        mEditor.putBoolean(
                "is_test_recording_call", true);
        mEditor.putString("last_dialed_no",
                phoneNumber);
        mEditor.putInt("recording_state_one",
                ConstantValues.RECORDING_STATE_CALL_TRIED);
        mEditor.commit();
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
        // The number goes into the tel URI wrapped in double quotes.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:\"" + phoneNumber + "\""));
        // Puts the dial screen in a new task, separate from this activity's task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
        // Closes this screen after handing off the call, so returning from the call does not come
        // back here.
        finish();
    }

    @Override
    protected void onDestroy() {
        InMobiAnalytics.endSection(this.getClass().getSimpleName());
        super.onDestroy();
    }

    /**
     * Method to update the contact list from cds
     *
     * @param object
     */
    public void updateData(Object object) {
        Contact contact = new Contact();
        if (mContactsList == null)
            return;
        // Looks up the given contact in the full list using Contact's equals; only a found entry
        // is added to the adapter's search list and redrawn.
        int idx = mContactsList.indexOf(contact);
        if (idx >= 0) {// old contact
            Contact contactTmp = mContactsList.get(idx);
            if (recordingContactsAdapter != null) {
                recordingContactsAdapter
                        .addSearchList(contactTmp);
                recordingContactsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @param key
     */
    public void updateSearchList(String key) {
        // Does nothing until the list, the key and the adapter all exist.
        if ((mContactsList == null) || (key == null) || (recordingContactsAdapter == null))
            return;
        recordingContactsAdapter.filter(key);
        // Moves the selection to the first row after any header so filtered results start at the
        // top.
        mContactListView.setSelectionAfterHeaderView();
    }

    /**
     * Accepts an optional leading sign, one or more digits and an optional decimal part: "+123"
     * and "12.5" match, "12." and "1 2" do not.
     */
    public static boolean isNumeric(String str) {
        return str.matches("^[-+]?\\d+(\\.\\d+)?$");
    }

    /**
     * class to load the contact details
     */
    private class ProgressTask extends AsyncTask<Void, Void, List<Contact>> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected List<Contact> doInBackground(Void... params) {

            // Copies into the shared list instead of using the singleton's list directly, so
            // sorting never reorders the list the singleton returned.
            mLocalContactsList = cdSingleton.getAllContacts();
            mContactsList.clear();
            for (Contact c : mLocalContactsList) {
                mContactsList.add(c);
            }
            Collections.sort(mContactsList,
                    Contact.ContactNameComparator);

            return mContactsList;
        }

        protected void onPostExecute(final List<Contact> result) {
            // A cancelled task leaves the views untouched.
            if (isCancelled()) {
                return;
            } else if (result.size() > 0) {
                // Replaces the adapter's search list with the full sorted list so an empty filter
                // shows every contact.
                recordingContactsAdapter.mSearchArraylist
                        .clear();
                recordingContactsAdapter.mSearchArraylist
                        .addAll(mContactsList);
                recordingContactsAdapter.notifyDataSetChanged();
                mContactListView.setSelectionFromTop(firstvisible, top);
                mNoContactsTextView.setVisibility(View.GONE);
                noContactMsg.setVisibility(View.GONE);
            } else {
                // With no contacts, the list is hidden and both empty-state messages are shown
                // instead.
                mContactListView.setVisibility(View.GONE);
                mNoContactsTextView.setVisibility(View.VISIBLE);
                noContactMsg.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }
}
