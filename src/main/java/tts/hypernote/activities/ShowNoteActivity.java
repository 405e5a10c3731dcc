/*
 * Shows one contact's note, loaded from the database by the "contact_id" extra, and lets the user
 * activate, edit and save, cancel, or delete it, with each outcome sent back to the caller through
 * setResult under its own code (102 save, 103 delete, 104 activate, 1001 back). onCreate builds
 * the custom action bar before the layout, then loads the note, counts, numbers and call date and
 * opens the note read-only in a linkified copy of the text. onClick runs a two-state machine kept
 * in mEditStatus and mDeleteStatus: in view mode the buttons mean Edit/Delete, in edit mode
 * Save/Cancel. Reminder changes come back from TimeDateSetting under request 101, are held in the
 * tmp fields and are forwarded only when the user presses back.
 */
package tts.hypernote.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.date.time.TimeDateSetting;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.ChangeDateFormat;
import tts.hypernote.utilities.ColorCodeByName;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.PhoneNumbersDialog;
import tts.hypernote.utilities.Utilities;
import tts.hypernote.utilities.YesNoPressedListener;
import tts.lib.numberformat.PhoneNumberUtility;

@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class ShowNoteActivity extends SuperNoteActivity implements
		View.OnClickListener, TextWatcher {

	/** The link check count. */
	public static int checkLinkCount = -1;

	/** The m edit text disabled. */
	private EditText mEditTextDisabled;

	/** The m edit text. */
	private EditText mEditText;

	/** The m edit note. */
	private Button mEditNote;

	/** The m delete note. */
	private Button mDeleteNote;

	/** The m note. */
	private Note mNote;

	/** The call_date. */
	private HashMap<String, String> call_date;

	/** The contact id. */
	private int contactId;

	/** The mcontext. */
	private Context mContext;

	/** The m db helper. */
	private DatabaseHelper mDBHelper;

	/** The isUnknown. */
	private Boolean isUnknown = false;

	/** The contact uri id. */
	private String mContactURIId;

	/** The m contact numbers. */
	private ArrayList<String> mContactNumbers;

	/** The existing number. */
	private String existingNumber;

	/** The m edit status. */
	private int mEditStatus = 0;

	/** The all call layout. */
	private RelativeLayout mAllCallLayout;

	/** The m delete status. */
	private int mDeleteStatus = 0;

	private TextView mCallDate, mCallUpdateTime;
	private TextView mCallDateImage;
	private RelativeLayout mCallDateLayout;
	private SharedPreferences mSharedPreferences;

	// Filled from a successful reminder result and forwarded once by onBackPressed; -1 is the
	// default from getIntExtra.
	private int tmpNoteLinkId = -1;
	private int tmpNoteContactlinkId = -1;
	// Set when a reminder result arrives and cleared after onBackPressed has copied the held ids
	// into its result.
	private boolean isReminderUpdatedtmp;

	private int mRecordingEnableStatus;
	// Action Bar properties variable
	private ActionBar actionBar;
	private TextView actionBarTitle;
	private TextView actionBarsubTitle;
	private TextView actionBarNoteCount;
	private View actionBarLayout;
	private LinearLayout actionBarRecordingLayout;
	private Drawable actionBarContactDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActonBar();
		setContentView(R.layout.activity_show_note);
		mNote = new Note();
		Intent intent = getIntent();
		mContactNumbers = new ArrayList<String>();
		mContext = getApplicationContext();
		mDBHelper = new DatabaseHelper(mContext);
		// A missing extra yields 0, which skips all loading and only shows the problem toast.
		contactId = intent.getIntExtra("contact_id", 0);
		if (contactId != 0) {
			mNote = mDBHelper.getNoteDetails(contactId);
			mContactURIId = mNote.getContactURIId();
			// A phonebook id containing "unknown" marks a contact outside the address book; this
			// changes the action bar icon and title and is passed to every changeNoteStatus call.
			if (mNote.getPhonebookId().contains("unknown"))
				isUnknown = true;
			call_date = mDBHelper.getContactCallDate(mNote.getNoteContactlinkId());
			mNote.setNotesCount(mDBHelper.getNotesCount(mNote
					.getContactURIId())); 
			mNote.setRecordCount(mDBHelper.getRecordsCount(mNote
					.getContactURIId()));

			mCallDate = (TextView) findViewById(R.id.sn_contact_call_date);
			mCallDateLayout = (RelativeLayout) findViewById(R.id.sn_contact_call_date_layout);
			mCallDateImage = (TextView) findViewById(R.id.n_contact_call_date_icon);
			mCallUpdateTime = (TextView) findViewById(R.id.sn_contact_call_update_time);
			mEditText = (EditText) findViewById(R.id.sn_show_notes);
			mEditTextDisabled = (EditText) findViewById(R.id.sn_show_notes_disabled);
			mEditTextDisabled.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyBoard();
				}
			});
			mEditNote = (Button) findViewById(R.id.sn_edit_notes_button);
			mDeleteNote = (Button) findViewById(R.id.sn_delete_notes_button);
			mAllCallLayout = (RelativeLayout) findViewById(R.id.sn_contact_call_date_layout_parent);
			// The text is filled before the watcher is added, so loading the note does not run
			// afterTextChanged.
			setNoteEditText(mNote.getRecentNote());
			mEditText.addTextChangedListener(this);
			mContactNumbers = mDBHelper.getContactNumbers(mNote
					.getContactURIId());
			mNote.setContactImage(Utilities.getContactImage(mNote
					.getImageBitmapUrl()));
			mSharedPreferences = mContext.getSharedPreferences(
					"HyperNote", 0);
			mRecordingEnableStatus = mSharedPreferences.getInt(
					"recording_enable_status",
					ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
			if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
			}
			mCallUpdateTime.setText("Last Updated: "
					+ ChangeDateFormat.changeDate(mNote.getCreatedTime()));
			// The call date row is made visible only when the map holds a non-empty "date" entry.
			if (call_date.containsKey("date")
					&& call_date.get("date").length() != 0) {
				mCallDateLayout.setVisibility(View.VISIBLE);
				mCallDate.setText(call_date.get("date"));
			}
			FontIcon font = FontIcon.getInstance();
			// Call date icon glyph
			font.setIcon(mContext, mCallDateImage, '\ue60b');
			// Starts read-only: the editable field is hidden and the linkified copy is shown.
			openNoteInDisabledMode();

			if (isUnknown) {
				// Default contact image glyph
				actionBarContactDrawable = font.getDrawableForActionBarContact(
						'\ue610',
						ColorCodeByName.getColoreByName("Unknown"));
				actionBar.setIcon(actionBarContactDrawable);
			} else {
				Bitmap bitmap = mNote.getContactImage();
				if (bitmap != null) {
					Uri uri = Uri.parse(mNote.getImageBitmapUrl());
					Drawable drawable = font.getActionBarImage(uri, this);
					actionBar.setIcon(drawable);
				} else {
					// Letter for the generated contact icon, e.g. name "alice" gives 'A'; an empty
					// name makes charAt throw and leaves '#'.
					char c = '#';
					try {
						c = mNote.getContactName().toUpperCase(Locale.ENGLISH)
								.charAt(0);
					} catch (IndexOutOfBoundsException indexofBound) {
						// Empty name keeps the '#' placeholder
					}
					actionBarContactDrawable = font.getDrawableForActionBarContact(
							c, ColorCodeByName.getColoreByName(mNote
									.getContactName()));
					actionBar.setIcon(actionBarContactDrawable);
				}
			}
			// Status 0 is an inactive note; the edit button becomes Activate, and onClick takes
			// the activation path for it.
			if (mNote.getStatus() == 0)
				mEditNote.setText(R.string.activate);

			mEditNote.setOnClickListener(this);
			mDeleteNote.setOnClickListener(this);

		} else {
			Utilities.showToast(R.string.problem);
		}
		setActionBarTitlesubTitle();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Sort is hidden and share shown; the reminder icon reflects the reminder status and is
		// visible only for active notes.
		super.onCreateOptionsMenu(menu);
		MenuItem menuSort = menu.findItem(R.id.sort);
		menuSort.setVisible(false);
		showShareIcon();
		setShareIcon(true);
		if (mNote.getReminderStatus() == 0) {
			setReminderIcon(false);
		} else
			setReminderIcon(true);
		if (mNote.getStatus() != 0) {
			setReminderIconVisibility(true);
		} else
			setReminderIconVisibility(false);

		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Reloaded on every resume so reminder changes made in TimeDateSetting show up in the
		// icons.
		mNote = mDBHelper.getNoteDetails(contactId);
		mContactURIId = mNote.getContactURIId();
		if (mNote.getReminderStatus() == 0) {
			setReminderIcon(false);
		} else
			setReminderIcon(true);
		if (mNote.getStatus() != 0) {
			setReminderIconVisibility(true);
		} else
			setReminderIconVisibility(false);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		hideSoftKeyBoard();
		// The caller always gets code 1001 with the note link id and reminder status; the reminder
		// ids are added only when a reminder result arrived, and the flag is reset so they are
		// sent once.
		Intent intent = new Intent();
		intent.putExtra("noteId", mNote.getNoteContactlinkId());
		intent.putExtra("ReminderStatus", mNote.getReminderStatus());
		if (isReminderUpdatedtmp) {
			isReminderUpdatedtmp = false;
			intent.putExtra("NoteContactlinkId", tmpNoteContactlinkId);
			intent.putExtra("noteLinkId", tmpNoteLinkId);
		}
		setResult(1001, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sn_edit_notes_button:
			hideShareIcon();
			// Activation: status becomes 1 only if the database update succeeded, but the activity
			// still returns 104 with the note and finishes either way.
			if (mNote.getStatus() == 0) {
				boolean updateFlag = mDBHelper.changeNoteStatus(contactId,
						"enable", isUnknown,
						mContactURIId, mNote.getNoteId());
				if (updateFlag) {
					mNote.setStatus(1);
				}
				mEditNote.setText(R.string.edit);
				Intent intent = new Intent();
				intent.putExtra("NoteData", mNote);
				hideSoftKeyBoard();
				setResult(104, intent);
				finish();
			} else {
				// First press enters edit mode: keyboard shown, editable field swapped in, cursor
				// placed at the end, call info hidden, buttons relabelled Save and Cancel.
				if (mEditStatus == 0) {
					showSoftKeyBoard();
					openNoteInEditableMode();
					// Selection at the text length puts the cursor after the last character, e.g.
					// a 12-character note gets the cursor at 12.
					int cursorPosition = mEditText.length();
					Editable etext = mEditText.getText();
					Selection.setSelection(etext, cursorPosition);
					mEditText
							.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listBaseColor));
					mEditText.setEnabled(true);
					mAllCallLayout.setVisibility(View.INVISIBLE);
					mEditNote.setText(R.string.save);
					mDeleteNote.setText(R.string.cancel);
					mEditStatus = 1;
					mDeleteStatus = 1;
				} else {
					// With several numbers the user picks in a dialog preselected with the number
					// stored in the database, and the save runs in onYesPressed; with one or none
					// the note is saved directly below.
					if (mContactNumbers.size() > 1) {
						existingNumber = mDBHelper.getNoteDetails(contactId)
								.getContactNumber();
						final PhoneNumbersDialog phoneNumbersDialog = new PhoneNumbersDialog(
								this, mContactNumbers, existingNumber);
						phoneNumbersDialog
								.setYesNoPressedListener(new YesNoPressedListener() {
									@Override
									public void onYesPressed(
											ArrayList<String> selectedContactNumbers) {
										mContactNumbers = selectedContactNumbers;
										// The first selected number becomes the note's contact
										// number.
										mNote.setContactNumber(mContactNumbers
												.get(0));
										String note = mEditText.getText()
												.toString();
										// An empty note is not saved and the activity stays in
										// edit mode.
										if (!note.equals("")
												&& note != null) {
											mNote.setRecentNote(note);
											long update = mDBHelper
													.updateNote(mNote);
											// A positive update count counts as success; only then
											// does the activity leave edit mode, return 102 with
											// the note and finish. Otherwise edit mode stays as it
											// is.
											if (update > 0) {
												mEditText.setEnabled(false);
												mEditNote.setText(R.string.edit);
												mDeleteNote.setText(R.string.delete);
												mEditStatus = 0;
												mDeleteStatus = 0;
												mEditText.setClickable(true);
												mEditText.setLongClickable(true);
												Intent intent = new Intent();
												intent.putExtra(
														"NoteData",
														mNote);
												setResult(102, intent);
												finish();
											}
										}
										// The dialog closes whether or not the save went through.
										phoneNumbersDialog.dismiss();
									}
								});
						phoneNumbersDialog.show();
					} else {
						String note = mEditText.getText().toString();
						if (!note.equals("")
								&& note != null) {
							mNote.setRecentNote(note);
							long update = mDBHelper.updateNote(mNote);
							if (update > 0) {
								mEditText.setEnabled(false);
								mEditNote.setText(R.string.edit);
								mDeleteNote.setText(R.string.delete);
								mEditStatus = 0;
								mDeleteStatus = 0;
								Intent intent = new Intent();
								intent.putExtra("NoteData", mNote);
								setResult(102, intent);
								hideSoftKeyBoard();
								finish();
							}
						}
					}
				}
			}
			break;
		case R.id.sn_delete_notes_button:
			// In view mode the button asks for confirmation before deleting.
			if (mDeleteStatus == 0) {
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						v.getRootView().getContext());
				alertDialogBuilder.setMessage(R.string.decision);
				alertDialogBuilder.setIcon(0);
				alertDialogBuilder.setCancelable(true);
				alertDialogBuilder.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Deletion is keyed by the note's contact link id; 103 is set only
								// when it succeeds, but the activity finishes either way.
								if (mDBHelper.changeNoteStatus(mNote
										.getNoteContactlinkId(),
										"delete",
										isUnknown, mContactURIId,
										mNote.getNoteId())) {
									Intent intent = new Intent();
									intent.putExtra(
											"NoteContactlinkId",
											mNote.getNoteContactlinkId());
									setResult(103, intent);
								}
								finish();
							}
						});
				// No only closes the dialog, leaving the note as it was.
				alertDialogBuilder.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
				alertDialogBuilder.show();
			} else {
				// Cancel discards the edits by restoring the saved text from mNote and returns to
				// read-only mode with the original labels, colour and call info.
				showShareIcon();
				openNoteInDisabledMode();
				mEditText.setText(mNote.getRecentNote());
				mEditNote.setText(R.string.edit);
				mDeleteNote.setText(R.string.delete);
				mEditStatus = 0;
				mDeleteStatus = 0;
				mEditText.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
				hideSoftKeyBoard();
				mAllCallLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initiateRemainderActivity() {
		// Opens the reminder screen for this note's link id; the answer arrives in
		// onActivityResult under request 101.
		Intent intent = new Intent(ShowNoteActivity.this, TimeDateSetting.class);
		intent.putExtra("ContactLinkId",
				mNote.getNoteContactlinkId());
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled reminder screen changes nothing; a successful one stores the returned ids,
		// defaulting to -1, for onBackPressed.
		if (requestCode == 101
				&& resultCode == RESULT_CANCELED) {
			// Nothing to do when the reminder setting was cancelled
		} else if (requestCode == 101
				&& resultCode == RESULT_OK && data != null) {
			isReminderUpdatedtmp = true;
			tmpNoteContactlinkId = data.getIntExtra(
					"NoteContactlinkId", -1);
			tmpNoteLinkId = data.getIntExtra("noteLinkId", -1);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void shareSingleNote() {
		// Shares the saved note as plain text through the system chooser.
		Intent sharingIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, mNote.getRecentNote().toString());
		Intent chooserIntent = Intent.createChooser(sharingIntent,"Share via");
		startActivity(chooserIntent);
		
	}

	// Called before setContentView; inflates the custom title view and hides its note count and
	// recording parts, which this screen does not use.
	private void setActonBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBarLayout = getLayoutInflater()
				.inflate(R.layout.action_bar_view, null);
		actionBarRecordingLayout = (LinearLayout) actionBarLayout
				.findViewById(R.id.action_bar_view_recording_layout);
		actionBarTitle = (TextView) actionBarLayout
				.findViewById(R.id.action_bar_view_title);
		actionBarsubTitle = (TextView) actionBarLayout
				.findViewById(R.id.action_bar_view_note_icon);
		actionBarNoteCount = (TextView) actionBarLayout
				.findViewById(R.id.action_bar_view_note_count);
		actionBarNoteCount.setVisibility(View.GONE);
		actionBarRecordingLayout.setVisibility(View.GONE);
		// On Honeycomb and later, the first child of the home icon's parent gets 7 px of left and
		// right padding, but only if that view is found.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Hardcode the left and right padding of the Up drawable
			ImageView view = (ImageView) findViewById(android.R.id.home);
			if (view != null && view.getParent() instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view.getParent();
				final View upView = viewGroup.getChildAt(0);
				upView.setPadding(7, 0, 7, 0);
			}
		}
		actionBar.setCustomView(actionBarLayout);
	}

	private void setActionBarTitlesubTitle() {
		// Unknown contacts show the formatted number as title with "Unknown" below; known ones
		// show the name with the formatted number below.
		String contactName = mNote.getContactName();
		String contactNumber = mNote.getContactNumber();
		PhoneNumberUtility pn = new PhoneNumberUtility();
		String displayMobileNumber = pn.getFormatedNumber(contactNumber,
				mContext);
		if (isUnknown) {
			actionBarTitle.setText(displayMobileNumber);
			actionBarsubTitle.setText("Unknown");
		} else {
			actionBarTitle.setText(contactName);
			actionBarsubTitle.setText(displayMobileNumber);
		}
	}

	public void hideSoftKeyBoard() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// mEditText is assigned only when a valid contact_id was given, and onBackPressed calls
		// this in every case.
		if (mEditText != null)
			keyboard.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Save is enabled only for text that is non-empty after trimming, e.g. "   " disables it.
		if (!mEditText.getText().toString().trim()
				.equals("")
				&& mEditText.getText().toString().trim() != null) {
			mEditNote.setEnabled(true);

		} else
			mEditNote.setEnabled(false);
	}

	public void showSoftKeyBoard() {

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideSoftKeyBoard
		// does on save, cancel and back.
		inputMethodManager.toggleSoftInputFromWindow(mEditText.getWindowToken(),
				InputMethodManager.SHOW_FORCED, 0);

	}

	// The editable field is linkified only while editing; the read-only copy is always linkified
	// so links in it stay tappable.
	private void setNoteEditText(String text) {
		mEditText.setText(text);
		if (mEditStatus == 1) {
			Linkify.addLinks(mEditText, Linkify.ALL);
		}
		mEditTextDisabled.setText(text);
		Linkify.addLinks(mEditTextDisabled, Linkify.ALL);

	}

	private void openNoteInDisabledMode() {
		mEditText.setVisibility(View.GONE);
		mEditTextDisabled.setVisibility(View.VISIBLE);

	}

	private void openNoteInEditableMode() {
		mEditText.setVisibility(View.VISIBLE);
		mEditTextDisabled.setVisibility(View.GONE);

	}
	@Override
	protected void onDestroy() {
			super.onDestroy();
			memoryCleanUp();
	}
	// Clearing the callback stops the generated icon drawable from referring back to views of the
	// destroyed activity.
	private void memoryCleanUp() {
		if (actionBarContactDrawable != null)
			actionBarContactDrawable.setCallback(null);
	}
}
