/*
 * Shows the recordings linked to one contact in a selectable list, and lets the user play, rename,
 * share or delete them. onCreateView wires up the views and the adapter, then starts ProgressTask.
 * ProgressTask refills mRecordList from DatabaseHelper for the contact id in the activity's
 * intent, then calls updateLayout to choose between the list and the empty view. Selection mode
 * and its action bar come from SelectedListFragment. When the mode is created, this class
 * registers itself as the rename, share and delete listener and acts on the records the adapter
 * reports as selected.
 */
package tts.hypernote.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.view.ActionMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import tts.hypernote.R;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.adapters.ContactSpecificRecordingsAdapter;
import tts.hypernote.dataModels.RecordText;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.ActionModeListeners;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.FragmentDataSingleton;
import tts.hypernote.utilities.Utilities;

/**
 * Besides the three action-mode listeners, it implements the scroll callbacks, which only hide the
 * soft keyboard.
 */
public class RecordingListFragment extends SelectedListFragment implements
        AbsListView.OnScrollListener, ActionModeListeners.RenameListener,
        ActionModeListeners.ShareListener, ActionModeListeners.DeleteListener {

    private NotesAndRecordingsActivity mActivity;

    private Context mContext;

    /**
     * Taken from FragmentDataSingleton when the fragment is constructed and handed to the adapter.
     * ProgressTask clears and refills this same list object, and rename writes into it by index.
     */
    private List<RecordText> mRecordList = FragmentDataSingleton.getInstance()
            .getArrayForRecordText();

    /**
     * Created in onCreateView. The null checks in updateSearchList, performSorting, isItemSelected
     * and getFragmentListviewCount cover calls made before that.
     */
    public ContactSpecificRecordingsAdapter mStaticContactSpecificRecordingsAdapter;

    /**
     * Read from the intent extra contact_uri_id. It scopes the database query and is passed to the
     * adapter; it is null when the extra is absent.
     */
    private String mContactURIId;

    /**
     * Number of loaded records, refreshed both by ProgressTask and by updateLayout.
     */
    private int mRecordingCount;

    private View mView;

    private TextView mNoRecordingsTextView;

    private DatabaseHelper mDBHelper;

    /**
     * Progress layout, visible only while ProgressTask is loading.
     */
    private LinearLayout mLinearLayout;

    private ListView mRecordingClipListView;

    /**
     * Started in onCreateView and cancelled in onDetach, so onPostExecute skips its UI work once
     * the task has been cancelled.
     */
    private ProgressTask progressTask;

    /**
     * The three sort labels are read from resources in onCreateView. Their order gives dialog
     * positions 0, 1 and 2 in performSorting.
     */
    private String TAGS;

    private String TIMES;

    private String DURATIONS;

    private TextView noRecordIcon;
    ImageView noRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs first so SelectedListFragment resets its selection state and builds its action
        // icons. The view it returns is discarded in favour of fragment_recording_list.
        super.onCreateView(inflater, container, savedInstanceState);

        Intent intent = getActivity().getIntent();
        mActivity = (NotesAndRecordingsActivity) getActivity();
        mContext = mActivity.getApplicationContext();
        mDBHelper = new DatabaseHelper(mContext);
        mView = inflater.inflate(
                R.layout.fragment_recording_list, container, false);
        TAGS = getResources().getString(R.string.nTag);
        TIMES = getResources().getString(R.string.nTime);
        DURATIONS = getResources().getString(R.string.nDuration);
        mRecordingClipListView = (ListView) mView
                .findViewById(android.R.id.list);
        // Long presses reach this class's onItemLongClick, which lets the parent enter or leave
        // selection mode.
        mRecordingClipListView.setOnItemLongClickListener(this);

        mContactURIId = intent.getStringExtra("contact_uri_id");

        mLinearLayout = (LinearLayout) mView
                .findViewById(R.id.nrs_recordings_progressbar_layout);

        mNoRecordingsTextView = (TextView) mView
                .findViewById(R.id.nrs_no_recordings);
        noRecordIcon = (TextView) mView.findViewById(R.id.no_record_icon);
        noRecord = (ImageView) mView.findViewById(R.id.no_record);
        // font glyph shown when there are no recordings
        FontIcon.getInstance().setIcon(mContext, noRecordIcon, '\ue62b');

        // Built before loading starts, so the adapter shows whatever mRecordList holds until
        // onPostExecute calls notifyDataSetChanged.
        mStaticContactSpecificRecordingsAdapter = new ContactSpecificRecordingsAdapter(
                mActivity.getBaseContext(), mRecordList, mContactURIId,
                getActivity(), RecordingListFragment.this, mNoRecordingsTextView, mRecordingClipListView, noRecordIcon, noRecord);

        mRecordingClipListView
                .setAdapter(mStaticContactSpecificRecordingsAdapter);

        // Loading is asynchronous: onPreExecute hides the list and shows the progress layout until
        // onPostExecute swaps them back.
        progressTask = new ProgressTask();
        progressTask.execute();

        return mView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The parent inflates the menu and stores its items first. The setters below call
        // setVisible on those items, so they must come after this call.
        boolean returnVal = super.onCreateActionMode(mode, menu);
        setRenameListener(this);
        setShareListener(this);
        setDeleteListener(this);
        return returnVal;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes any open action mode; onDestroyActionMode then clears the selection, so the
        // fragment always resumes outside selection mode.
        resetMultiSelectionList();
    }

    public void updateSearchList(String searchKey) {
        if (mRecordList != null && searchKey != null
                && mStaticContactSpecificRecordingsAdapter != null) {
            // Filtering is left to the adapter, then the list scrolls back to its first row. A
            // null key or a missing adapter makes this method do nothing.
            mStaticContactSpecificRecordingsAdapter.filter(searchKey);
            mRecordingClipListView.setSelectionAfterHeaderView();
        }
    }

    /**
     * updateLayout shows either the recording list or the empty view,
     * depending on the number of recordings
     */
    public void updateLayout() {
        // With records, the adapter's search list is reset to the full list, which drops any
        // active filter, and the list is shown. With none, the list is hidden and the empty-state
        // icon, image and text are shown.
        if (mRecordList.size() > 0) {
            mStaticContactSpecificRecordingsAdapter.mSearchArraylist.clear();
            mStaticContactSpecificRecordingsAdapter.mSearchArraylist
                    .addAll(mRecordList);
            mRecordingClipListView.setVisibility(View.VISIBLE);
            mNoRecordingsTextView.setVisibility(View.GONE);
            noRecordIcon.setVisibility(View.GONE);
            noRecord.setVisibility(View.GONE);
        } else {
            mRecordingClipListView.setVisibility(View.GONE);
            noRecordIcon.setVisibility(View.VISIBLE);
            noRecord.setVisibility(View.VISIBLE);
            mNoRecordingsTextView.setVisibility(View.VISIBLE);
        }
        mRecordingCount = mRecordList.size();
    }

    /**
     * performSorting sorts the recordings by tag, time or duration
     */
    @Override
    public void performSorting() {
        if (null != mStaticContactSpecificRecordingsAdapter) {
            // Item order maps dialog positions to sort modes: 0 is tag, 1 is time, 2 is duration.
            CharSequence[] items = {TAGS, TIMES, DURATIONS};
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(getResources().getString(R.string.sortBy));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            switch (position) {
                                case 0:
                                    // sort by tag name
                                    mStaticContactSpecificRecordingsAdapter
                                            .sortValues(ContactSpecificRecordingsAdapter.SortMode.TAG);
                                    mRecordingClipListView.setSelection(0); // set
                                    // the
                                    // view
                                    // to
                                    // the
                                    // top
                                    // of
                                    // the
                                    // list
                                    break;
                                case 1:
                                    mStaticContactSpecificRecordingsAdapter
                                            .sortValues(ContactSpecificRecordingsAdapter.SortMode.TIME);
                                    // Each sort also jumps back to the top row.
                                    mRecordingClipListView.setSelection(0);
                                    break;
                                case 2:
                                    mStaticContactSpecificRecordingsAdapter
                                            .sortValues(ContactSpecificRecordingsAdapter.SortMode.DURATION);
                                    mRecordingClipListView.setSelection(0);
                                    break;
                                default:
                                    break;

                            }
                        }
                    }).show();
        }
    }

    @Override
    public void resetMultiSelectionList() {
        resetMultiSelect();
    }

    @Override
    public boolean isItemSelected() {
        // True only when the adapter exists and the parent's selection count is at least one, e.g.
        // 0 selected gives false.
        boolean goAhead = false;
        if (mStaticContactSpecificRecordingsAdapter != null) {
            if (getSelectedCells() > 0) {
                goAhead = true;
            }
        }
        return goAhead;
    }

    @Override
    public int getFragmentListviewCount() {
        // Returns 0 before the adapter has been created.
        return mStaticContactSpecificRecordingsAdapter != null ? mStaticContactSpecificRecordingsAdapter.getCount() : 0;
    }

    @Override
    public void defaultSingleClick(int position) {
        // The file path is external storage, then the fixed HyperNoteRecordings/Recordings folder,
        // then the record's stored path. For example, a stored path a.mp3 becomes
        // <storage>/HyperNoteRecordings/Recordings/a.mp3. position is used directly as an index
        // into mRecordList.
        final File mFile = new File(Environment.getExternalStorageDirectory()
                + "/HyperNoteRecordings/Recordings/" + mRecordList.get(position).getPath());
        if (mFile.exists()) {
            try {
                Intent intentForPlayRecording = new Intent();
                intentForPlayRecording.setAction(android.content.Intent.ACTION_VIEW);
                intentForPlayRecording.setDataAndType(
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/HyperNoteRecordings/Recordings/" + mRecordList.get(position).getPath())),
                        "audio/*");
                intentForPlayRecording.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentForPlayRecording);
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(mContext, "Unable to play this recording",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // When the file is missing, a dismiss-only not-found dialog replaces playback.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    mActivity);
            alertDialogBuilder
                    .setMessage(getResources().getString(
                            R.string.nFileNotFound));
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setNegativeButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

            alertDialogBuilder.show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change in scroll state hides the soft keyboard.
        hideSoftKeyBoard(view);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void actionPerformedShare() {
        // All files the adapter reports for the current selection go into one ACTION_SEND_MULTIPLE
        // intent, which is wrapped in a chooser.
        Intent sharingaudio = new Intent(
                Intent.ACTION_SEND_MULTIPLE).setType("audio/*");
        sharingaudio.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                mStaticContactSpecificRecordingsAdapter.getRecordingFilesToSend());
        Intent chooserIntent = Intent.createChooser(sharingaudio, "Share via");
        startActivity(chooserIntent);
    }

    @Override
    public void actionPerformedDelete() {
        // Asks for confirmation first. Only Yes deletes through the adapter, shows the toast and
        // ends selection mode; No leaves the selection as it is.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                mActivity);
        alertDialogBuilder.setMessage(R.string.decision);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        mStaticContactSpecificRecordingsAdapter.delMultiRecording();

                        Utilities.showToast(R.string.recording_del_msg);

                        resetMultiSelectionList();

                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // nothing to do here

                    }
                });

        alertDialogBuilder.show();
    }

    @Override
    public void actionPerformedRename() {
        // Works on the single record the adapter returns. The parent hides the rename action
        // whenever more than one row is selected.
        final RecordText tempRecordText = mStaticContactSpecificRecordingsAdapter.getRecordTextToRename();
        // Looked up by equals before the dialog opens and reused on save to write the renamed
        // record back into mRecordList.
        final int pos = mRecordList.indexOf(tempRecordText);
        File mFile = new File(Environment.getExternalStorageDirectory()
                + "/HyperNoteRecordings/Recordings/" + tempRecordText.getPath());
        if (mFile.exists()) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    mActivity);
            alertDialogBuilder.setMessage(R.string.enter_new_name);

            final EditText editRecordName = new EditText(mContext);
            editRecordName.setTextColor(getResources().getColor(R.color.black));
            editRecordName.setText(tempRecordText.getTagName());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            editRecordName.setLayoutParams(layoutParams);

            // Selecting the prefilled tag lets typing replace it at once.
            editRecordName.selectAll();
            alertDialogBuilder.setView(editRecordName);
            alertDialogBuilder.setCancelable(false);
            // Empty listener, so the dialog still gets a Save button. Its real click handler is
            // attached after show().
            alertDialogBuilder.setPositiveButton(R.string.save,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

            alertDialogBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            hideSoftKeyBoard(editRecordName);
                        }
                    });

            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();

            // getButton only returns the button once the dialog is shown. A View.OnClickListener
            // set on the button replaces the builder's auto-dismiss, so the dialog can stay open
            // on blank input.
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE); // positive
            // button
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Blank or whitespace-only text does nothing and keeps the dialog open.
                    // Non-blank text is saved untrimmed, e.g. " Call " is stored with its spaces.
                    if (!(editRecordName.getText().toString().trim()
                            .equals(""))) {
                        String tempRecorName = editRecordName.getText()
                                .toString();
                        // The database is updated first. Only if it reports success are the
                        // record, the list slot and the adapter updated, and the activity's
                        // changesInNotesRecording flag set to true.
                        boolean flag = mDBHelper.updateRecordTag(tempRecorName,
                                tempRecordText.getRecordId());

                        if (flag == true) {
                            tempRecordText.setTagName(tempRecorName);
                            mRecordList.set(pos, tempRecordText);
                            mActivity.changesInNotesRecording = true;
                            mStaticContactSpecificRecordingsAdapter.notifyDataSetChanged(); // notify
                            // that
                            // there
                            // has
                            // been
                            // change
                            // in
                            // adapter
                        }

                        // Keyboard, selection mode and dialog are closed whether or not the update
                        // succeeded.
                        hideSoftKeyBoard(editRecordName);
                        resetMultiSelectionList();
                        dialog.dismiss();
                    }
                }
            });

            // Keeps Save disabled while the trimmed text is empty, e.g. typing only spaces
            // disables it. The watcher only fires on edits, so Save starts out enabled with the
            // prefilled tag.
            editRecordName.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (editRecordName.getText().toString().trim().equals("")
                            || editRecordName.getText().toString().trim() == null) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setEnabled(false);
                    } else {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setEnabled(true);
                    }
                }
            });
        } else {
            // When the file is missing, the same not-found dialog as in defaultSingleClick is
            // shown and no rename happens.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    mActivity);
            alertDialogBuilder
                    .setMessage(getResources().getString(
                            R.string.nFileNotFound));
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setNegativeButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

            alertDialogBuilder.show();
        }
    }

    public void hideSoftKeyBoard(View view) {
        InputMethodManager keyboard = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token. Flag 0 hides the keyboard whether it was opened
        // explicitly or implicitly.
        keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        boolean returnValue;
        // The parent toggles selection mode first. The pressed row's delete icon and sidebar are
        // then hidden in both cases.
        returnValue = super.onItemLongClick(parent, view, position, id);
        // hide the row's delete icon and sidebar while selecting
        view.findViewById(R.id.nrs_delete_record_icon).setVisibility(View.GONE);
        view.findViewById(R.id.sidebar).setVisibility(View.GONE);
        return (returnValue);
    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        super.onListItemClick(l, view, position, id);
        // After the parent handles the tap, the row's delete icon and sidebar are hidden if its
        // position is marked selected, and shown otherwise. A tap outside selection mode never
        // adds a map entry, so both stay visible.
        if (listSelectionMap.containsKey(position)
                && listSelectionMap.get(position)) {
            view.findViewById(R.id.nrs_delete_record_icon).setVisibility(
                    View.GONE);
            view.findViewById(R.id.sidebar).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.nrs_delete_record_icon).setVisibility(
                    View.VISIBLE);
            view.findViewById(R.id.sidebar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        // cancel(true) also interrupts doInBackground, and onPostExecute's isCancelled check then
        // skips the UI updates.
        if (progressTask != null)
            progressTask.cancel(true);
        super.onDetach();

    }

    /**
     * Loads the contact's records off the UI thread. onPreExecute and onPostExecute run on the UI
     * thread and swap the progress layout and the list.
     */
    private class ProgressTask extends AsyncTask<Void, Void, List<RecordText>> {

        @Override
        protected void onPreExecute() {

            mRecordingClipListView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected List<RecordText> doInBackground(Void... params) {
            // Refills the list in place, so the adapter's reference and FragmentDataSingleton's
            // reference both see the loaded rows.
            mRecordList.clear();
            mRecordList.addAll(mDBHelper
                    .getContactSpecificRecords(mContactURIId));
            mRecordingCount = mRecordList.size();
            return mRecordList;

        }

        @Override
        protected void onPostExecute(List<RecordText> result) {
            if (!isCancelled()) {
                mLinearLayout.setVisibility(View.GONE);
                mRecordingClipListView.setVisibility(View.VISIBLE);

                // Runs after the list is made visible and hides it again when zero records were
                // loaded. The count is then passed to the activity through recordCountChange.
                updateLayout();
                ((NotesAndRecordingsActivity) getActivity())
                        .recordCountChange(result.size());
                mStaticContactSpecificRecordingsAdapter.notifyDataSetChanged();
                super.onPostExecute(result);
            }
        }

    }
}
