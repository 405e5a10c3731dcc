/*
 * Lets the user write a note for one contact, optionally with a reminder, and saves it through
 * DatabaseHelper. onCreate reads the launching intent's extras, loads an existing note in edit
 * mode and fills the action bar from the contact cache or a formatted phone number. The reminder
 * time comes back from TimeDateSetting under request code 5 and is kept in the shared calendar
 * field together with reminderFlag. Saving updates (insert_mode 1) or inserts (insert_mode 0),
 * possibly after a phone-number picker or an add-to-phonebook dialog, then schedules the reminder.
 * It then either opens NotesAndRecordingsActivity in a new task (popup flow) or finishes with
 * result code 104.
 */
package tts.hypernote.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.tts.tooltips.ToolTip;
import in.tts.tooltips.ToolTipView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.date.time.TimeDateSetting;
import tts.hypernote.utilities.AddContact;
import tts.hypernote.utilities.ColorCodeByName;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.PhoneNumbersDialog;
import tts.hypernote.utilities.Utilities;
import tts.hypernote.utilities.YesNoPressedListener;
import tts.lib.numberformat.PhoneNumberUtility;

/**
 * Note editor screen; it is its own click, text-change and tooltip-click listener, and the save
 * button is enabled only while the text box holds non-blank text.
 */
@SuppressLint("InflateParams")
public class CreateNoteActivity extends SuperNoteActivity implements
		View.OnClickListener, TextWatcher, ToolTipView.OnToolTipViewClickedListener {

	private EditText mNotesInput;
	private Button mSaveNotes, mCancelNotes;
	private Context mContext;
	private DatabaseHelper mDBHelper;
	private Note mNote;
	/**
	 * 1 edits the note found by the contact_id extra, 0 inserts a new note; a save with any other
	 * value writes nothing.
	 */
	private int mInsertMode = 0;
	private String notes;
	private TextView actionBarTitle, actionBarsubTitle, actionBarNoteCount;
	private Drawable actionBarLogoDrawable, actionBarContactDrawable;
	private ActionBar actionBar;
	/**
	 * Read in onCreate from the "HyperNote" preferences, defaulting to
	 * RECORDING_FEATURE_NOT_ENABLED.
	 */
	int mRecordingEnableStatus;
	private SharedPreferences mSharedPreferences;
	private LinearLayout actionBarRecordingLayout;
	/**
	 * Preference key; while it reads true (the default), the reminder tooltip has not yet been
	 * placed.
	 */
	private static String REMINDER_HELP = "reminderHelp";
	/**
	 * Picks the exit route after saving or going back: true opens another activity as a new task,
	 * false returns a result to the caller.
	 */
	private boolean callFromPopup;
	/**
	 * Numbers stored for the contact; more than one makes the save ask which numbers the note
	 * belongs to.
	 */
	private ArrayList<String> mContactNumbers;
	/**
	 * Reminder date and time fields as last returned by TimeDateSetting; sent back to it when the
	 * picker is opened again.
	 */
	private int year, month, day, hour, minute, am_pm;
	/**
	 * String resource passed to the toast in redirectToPrevious; the save handler sets it to 0
	 * before any save.
	 */
	private int messageRef;
	Intent intent;
	/**
	 * Reminder moment: set field by field in onActivityResult and checked against the current
	 * minute before it is scheduled.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Row id returned by insertNote; the save paths go on only while it is greater than 0.
	 */
	long lastInsertedNoteLinkId = 0;
	/**
	 * True while a reminder time has been picked but not yet stored; cleared once the reminder is
	 * written and scheduled.
	 */
	boolean reminderFlag = false;
	boolean tempTimeFlag = false;
	/**
	 * Set when the contact URI id is "-1", so the save offers to add the number to the phonebook.
	 */
	private boolean newNumberFlag = false;
	/**
	 * Set by expiredReminderAction after the note is already inserted, so a later save skips
	 * insertNote and reuses lastInsertedNoteLinkId instead of adding a second row.
	 */
	private boolean checkNote = false;
	/**
	 * Null whenever no reminder tooltip is on screen; removeReminderHelpView relies on it being
	 * set.
	 */
	private ToolTipView rmndrToolTipView;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the rest of onCreate, because it creates actionBar and actionBarTitle,
		// which the contact branch below writes to.
		setActonBar();
		setContentView(R.layout.activity_create_note);
		intent = getIntent();
		mContext = this;
		mDBHelper = new DatabaseHelper(mContext);
		mNote = new Note();
		mContactNumbers = new ArrayList<String>();
		mNotesInput = (EditText) findViewById(R.id.cn_notes_input);
		// Registered before any prefill, so setting the text below also triggers afterTextChanged.
		mNotesInput.addTextChangedListener(this);
		mSaveNotes = (Button) findViewById(R.id.cn_save_notes_button);
		mCancelNotes = (Button) findViewById(R.id.cn_cancel_notes_button);
		FontIcon font = FontIcon.getInstance();
		mSharedPreferences = mContext.getSharedPreferences("HyperNote",
				Context.MODE_PRIVATE);
		mRecordingEnableStatus = mSharedPreferences.getInt(
				"recording_enable_status",
				ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
		mInsertMode = intent.getIntExtra("insert_mode", 0);
		callFromPopup = intent.getBooleanExtra("callFromPopup", false);
		// Edit mode with a nonzero contact_id replaces mNote with the stored note details and puts
		// its recent note into the text box.
		if (mInsertMode == 1) {
			int contactId = intent.getIntExtra("contact_id", 0);
			if (contactId != 0) {
				mNote.setNoteContactlinkId(contactId);
				mNote = mDBHelper.getNoteDetails(contactId);
				mNotesInput.setText(mNote.getRecentNote());
			}
		}
		// These extras are applied in both modes, on top of any note loaded above.
		String phonebookId = intent
				.getStringExtra("phonebook_id");
		mNote.setContactURIId(intent.getStringExtra("contact_uri_id"));
		mNote.setPhonebookId(phonebookId);
		mNote.setNotesCount(mDBHelper.getNotesCount(intent.getStringExtra("contact_uri_id")));
		mNote.setRecordCount(mDBHelper.getRecordsCount(intent.getStringExtra("contact_uri_id")));
		mContactNumbers = mDBHelper.getContactNumbers(mNote.getContactURIId());
		Contact contact = ContactDetailsSingleton.getInstance()
				.getContactDetail(phonebookId);
		reminderFlag = intent.getBooleanExtra("reminderFlag", false);
		// Contact not in the singleton cache: the title shows a formatted phone number and the
		// icon uses a fixed glyph coloured for "Unknown".
		if (contact == null) {
			PhoneNumberUtility pn = new PhoneNumberUtility();
			String mDisplayMobileNumber;
			// "-1" marks a number with no stored contact URI id, so the raw full_phone_number
			// extra is formatted instead of a database lookup.
			if (mNote.getContactURIId().equals("-1")) {
				mDisplayMobileNumber = pn.getFormatedNumber(intent.getStringExtra("full_phone_number"),
						mContext);
			} else {
				// Only the part of phonebookId after the last '~' is used; "abc~42" gives "42",
				// and an id with no '~' is used whole because lastIndexOf returns -1.
				mDisplayMobileNumber = pn.getFormatedNumber(
					mDBHelper.getFullPhoneNumber(phonebookId.substring(phonebookId.lastIndexOf('~')+1), mNote.getContactURIId()),mContext);
			}
			actionBarTitle.setText(mDisplayMobileNumber);
			actionBarContactDrawable = font.getDrawableForActionBarContact(
					'\ue610',
					ColorCodeByName.getColoreByName("Unknown"));
			actionBar.setIcon(actionBarContactDrawable);
		} else {
			actionBarTitle.setText(contact.getContactName());
			String imgURL = contact.getImageBitmapUrl();
			Uri imgUri = null;
			if (imgURL != null && !imgURL.equals("")) {
				imgUri = Uri.parse(imgURL);
			}
			if (imgUri != null) {
				actionBarLogoDrawable = font.getActionBarImage(imgUri, this);
				actionBar.setIcon(actionBarLogoDrawable);
			} else {
				// '#' stays the icon letter when the name is empty, since charAt(0) then throws
				// StringIndexOutOfBoundsException, a subclass of the caught exception.
				char c = '#';
				try {
					c = contact.getContactName().toUpperCase(Locale.ENGLISH)
							.charAt(0);
				} catch (IndexOutOfBoundsException e) {
				}
				actionBarContactDrawable = font.getDrawableForActionBarContact(
						c, ColorCodeByName.getColoreByName(
								contact.getContactName()));
				actionBar.setIcon(actionBarContactDrawable);
			}
		}
		mSaveNotes.setOnClickListener(this);
		// Runs after any prefilled text has been set, so an existing note cannot be saved until
		// the user edits it.
		mSaveNotes.setEnabled(false);
		mCancelNotes.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.findItem(R.id.sort).setVisible(false);
		hideShareIcon();
		// The tooltip is posted 500 ms later so that it is placed after the options menu is set
		// up; showReminderHelp clears the flag only when it finds the menu item's view, so a miss
		// is retried the next time the menu is created.
		if (mSharedPreferences.getBoolean(REMINDER_HELP, true)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					showReminderHelp();
				}
			}, 500);
		}
		return true;
	}

	@Override
	protected void onResume() {
		// Restores the menu reminder icon from reminderFlag, including after the picker activity
		// returns.
		if (reminderFlag) {
			setReminderIcon(true);
		} else {
			setReminderIcon(false);
		}
		super.onResume();
	}

	/**
	 * Used after an edit-mode save: shows the toast, opens NotesAndRecordingsActivity for the same
	 * contact as a new task and closes this screen.
	 */
	public void redirectToPrevious() {
		Utilities.showToast(messageRef);
		Intent intentOfNotesAndRecordingsActivity = new Intent(mContext,
				NotesAndRecordingsActivity.class);
		intentOfNotesAndRecordingsActivity.putExtra("contact_uri_id",
				mNote.getContactURIId());
		intentOfNotesAndRecordingsActivity.putExtra("phonebook_id",
				mNote.getPhonebookId());
		intentOfNotesAndRecordingsActivity.putExtra("note_count",
				mNote.getNotesCount());
		intentOfNotesAndRecordingsActivity
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intentOfNotesAndRecordingsActivity);
		CreateNoteActivity.this.finish();
	}

	/**
	 * Back button: asks before discarding a typed note or a pending reminder
	 * and hides the keyboard.
	 */
	@Override
	public void onBackPressed() {
		// The popup flow always leaves to HomeScreenActivity, while the normal flow just finishes.
		if (callFromPopup) {
			// A blank note with no pending reminder leaves at once; anything else asks first, and
			// answering no keeps the reminder icon lit.
			if (mNotesInput.getText().toString().trim().equals("")
					&& (reminderFlag == false)) {
				Intent intentOfNotesAndRecordingsActivity = new Intent(
						mContext, HomeScreenActivity.class);
				intentOfNotesAndRecordingsActivity
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intentOfNotesAndRecordingsActivity);
				checkDiscardNotes();

			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder.setMessage(R.string.discard_note);
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										Intent intentOfNotesAndRecordingsActivity = new Intent(
												mContext, HomeScreenActivity.class);
										intentOfNotesAndRecordingsActivity
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(intentOfNotesAndRecordingsActivity);
										checkDiscardNotes();
										setReminderIcon(false);
									}
								})
						.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										setReminderIcon(true);
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
			hideSoftKeyBoard();
		} else {
			if (mNotesInput.getText().toString().trim().equals("")
					&& (reminderFlag == false)) {
				checkDiscardNotes();

			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder.setMessage(R.string.discard_note);
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										checkDiscardNotes();
										setReminderIcon(false);
									}
								})
						.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										setReminderIcon(true);
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}
		// Runs as soon as the dialog is shown, not after it is answered.
		hideSoftKeyBoard();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel uses exactly the back-button path, confirmation dialog included.
		case R.id.cn_cancel_notes_button:
			onBackPressed();
			break;

		case R.id.cn_save_notes_button:
			// Any tap on save clears showAddNoteHelp in the "VERSION" preferences, even when the
			// note is blank.
			SharedPreferences pref = getSharedPreferences("VERSION",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("showAddNoteHelp", false);
			editor.commit();
			messageRef = 0;
			notes = mNotesInput.getText().toString();
			// Blank or whitespace-only text saves nothing and leaves the screen open.
			if (mNotesInput.getText().toString().trim().equals("")
					|| mNotesInput.getText().toString().trim() == null) {
			} else {
				mNote.setRecentNote(notes);
				// Any exception from the save is printed and swallowed; finally closes the helper
				// when this handler returns, which is before any dialog shown below is answered.
				try
				{
					// Edit mode stores a reminder only when contact_id is positive, and unlike the
					// insert paths it does not compare the reminder time with the current minute.
					if (mInsertMode == 1) {
						mDBHelper.updateNote(mNote);
						int noteLinkId = intent.getIntExtra("contact_id", 0);
						if (reminderFlag && noteLinkId > 0) {
							mDBHelper.updateReminderStatus(noteLinkId, 1);
							mDBHelper.updateReminder(noteLinkId, calendar);
							Utilities.setReminderForNote(calendar, noteLinkId);
							reminderFlag = false;
						}
						redirectToPrevious();
					} else if (mInsertMode == 0) {
						// With several numbers the insert waits until the picker's yes button,
						// which supplies the chosen numbers for the note.
						if (mContactNumbers.size() > 1) {
							final PhoneNumbersDialog phoneNumbersDialog = new PhoneNumbersDialog(
									mContext, mContactNumbers, "");
							phoneNumbersDialog
									.setYesNoPressedListener(new YesNoPressedListener() {
										@Override
										public void onYesPressed(
												ArrayList<String> selectedContactNumbers) {
											// After an expired-reminder prompt the note already
											// exists, so only the reminder part runs again.
											if (!checkNote) {
												mContactNumbers = selectedContactNumbers;
												mNote.setContactNumbers(mContactNumbers);
												lastInsertedNoteLinkId = mDBHelper
														.insertNote(mNote,"FromApp","NoNum");
											}
											if(lastInsertedNoteLinkId > 0 ){
												if (reminderFlag) {
													// Reminder time must be later than the current minute
													Calendar tempCalendar = Calendar.getInstance();
													int day = tempCalendar.get(Calendar.DAY_OF_MONTH);
													int month = tempCalendar.get(Calendar.MONTH);
													int year = tempCalendar.get(Calendar.YEAR);
													tempCalendar.set(year, month, day);
													tempCalendar.set(Calendar.HOUR,tempCalendar.get(Calendar.HOUR));
													tempCalendar.set(Calendar.MINUTE,tempCalendar.get(Calendar.MINUTE));
													tempCalendar.set(Calendar.AM_PM,tempCalendar.get(Calendar.AM_PM));
													// Truncates "now" to the whole minute: year, month,
													// day, hour, minute and AM_PM are set back to their
													// own values and seconds and milliseconds are
													// zeroed. At 10:15:42 this gives 10:15:00, so a
													// reminder at 10:15 counts as expired and one at
													// 10:16 is accepted.
													tempCalendar.set(Calendar.SECOND, 0);
													tempCalendar.set(Calendar.MILLISECOND,0);
													// Expired: the picker closes and the user chooses
													// between a new time and no reminder, with the note
													// already stored.
													if (tempCalendar.getTimeInMillis() >= calendar.getTimeInMillis()) {
														phoneNumbersDialog.dismiss();
														expiredReminderAction();
														return;
													}else{
														// Marks the reminder active, stores its time and
														// schedules the alert under the new note's id.
														mDBHelper
														.updateReminderStatus(
																(int) lastInsertedNoteLinkId,
																1);
														mDBHelper
														.updateReminder(
																(int) lastInsertedNoteLinkId,
																calendar);
														mDBHelper
																.getNoteDetails(intent
																		.getIntExtra(
																				"contact_id",
																				0));
														Utilities
														.setReminderForNote(
																calendar,
																(int) lastInsertedNoteLinkId);
														reminderFlag = false;
													}
												}
												// The popup flow opens the notes list for this
												// contact in a new task; otherwise the caller gets
												// result 104 with the new id.
												if (callFromPopup) {
													Intent intentOfNotesAndRecordingsActivity = new Intent(
															mContext,
															NotesAndRecordingsActivity.class);
													intentOfNotesAndRecordingsActivity
															.putExtra(
																	"contact_uri_id",
																	mNote.getContactURIId());
													intentOfNotesAndRecordingsActivity
															.putExtra(
																	"phonebook_id",
																	mNote.getPhonebookId());
													intentOfNotesAndRecordingsActivity
															.putExtra(
																	"note_count",
																	mNote.getNotesCount());
													intentOfNotesAndRecordingsActivity
															.putExtra(
																	"callFromPopup",
																	callFromPopup);
													intentOfNotesAndRecordingsActivity
															.putExtra(
																	"full_phone_number",
																	intent.getStringExtra("full_phone_number"));
													intentOfNotesAndRecordingsActivity
															.putExtra(
																	"name",
																	intent.getStringExtra("full_phone_number"));
													intentOfNotesAndRecordingsActivity
															.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													mContext.startActivity(intentOfNotesAndRecordingsActivity);
													CreateNoteActivity.this
															.finish();
												} else {
													// Shadows the activity's intent field; pagerNumber
													// is passed back as given, or -1 when the launching
													// intent lacks it.
													final Intent intent = new Intent();
													intent.putExtra(
															"contactId",
															lastInsertedNoteLinkId);
													intent.putExtra("pagerNumber",
															getIntent().getIntExtra(
																	"pagerNumber", -1));
													CreateNoteActivity.this
															.setResult(104,
																	intent);
													CreateNoteActivity.this
															.finish();
												}
											}
											phoneNumbersDialog.dismiss();

										}
									});
							phoneNumbersDialog.show();
						} else {
							// A number with no contact URI id gets one created from
							// full_phone_number, and that number becomes the note's only number.
							if (mNote.getContactURIId().equals("-1")) {
								newNumberFlag = true;
								mNote.setContactURIId(mDBHelper
										.insertNewContactURIId(intent
												.getStringExtra("full_phone_number")));
								mContactNumbers.add(intent
										.getStringExtra("full_phone_number"));
							}
							if (!checkNote) {
								mNote.setContactNumbers(mContactNumbers);
								// The returned id also becomes the note's own id.
								lastInsertedNoteLinkId = mDBHelper.insertNote(mNote,"FromApp","NoNum");
								mNote.setNoteId((int) lastInsertedNoteLinkId);
							}
							// Same minute check as in the picker path, so a reminder must be at
							// least one whole minute ahead.
							if (lastInsertedNoteLinkId > 0 && reminderFlag == true) {
								// Reminder time must be later than the current minute
								final Calendar tempCalendar = Calendar
										.getInstance(Locale.ENGLISH);
								int day = tempCalendar.get(Calendar.DAY_OF_MONTH);
								int month = tempCalendar.get(Calendar.MONTH);
								int year = tempCalendar.get(Calendar.YEAR);
								tempCalendar.set(year, month, day);
								tempCalendar.set(Calendar.HOUR,
										tempCalendar.get(Calendar.HOUR));
								tempCalendar.set(Calendar.MINUTE,
										tempCalendar.get(Calendar.MINUTE));
								tempCalendar.set(Calendar.AM_PM,
										tempCalendar.get(Calendar.AM_PM));
								tempCalendar
										.set(Calendar.SECOND, 0);
								tempCalendar
										.set(Calendar.MILLISECOND,
												0);
								if (tempCalendar.getTimeInMillis() >= calendar
										.getTimeInMillis()) {
									expiredReminderAction();
									// Leaves the switch, so neither the add-contact dialog nor any
									// navigation happens; the finally block still closes the
									// helper.
									break;
								}
								mDBHelper
										.updateReminderStatus(
												(int) lastInsertedNoteLinkId,
												1);
								mDBHelper
										.updateReminder(
												(int) lastInsertedNoteLinkId,
												calendar);
								mDBHelper
										.getNoteDetails(intent
												.getIntExtra(
														"contact_id",
														0));
								Utilities
										.setReminderForNote(
												calendar,
												(int) lastInsertedNoteLinkId);
								reminderFlag = false;
							}
							// New number: a non-cancelable dialog offers to save it under a typed
							// name before leaving the screen.
							if (newNumberFlag) {
								final Dialog dialog = new Dialog(this);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.custom_alert);
								final TextView msg = (TextView) dialog	.findViewById(R.id.msg);
								final EditText input = (EditText) dialog.findViewById(R.id.name);
								dialog.setCancelable(false);
								msg.setText(getResources().getString(R.string.do_you_want)+ " "+
													intent.getStringExtra("full_phone_number")+
													" "+getResources().getString(R.string.in_your_phonebook));
								Button skip = (Button) dialog.findViewById(R.id.skip);
								// Skip hides the keyboard and leaves by the same two routes as a
								// known number, without adding a contact.
								skip.setOnClickListener(new android.view.View.OnClickListener() {
											@Override
											public void onClick(View v) {
												InputMethodManager keyboard = (InputMethodManager) 
														getSystemService(Context.INPUT_METHOD_SERVICE);
												keyboard.hideSoftInputFromWindow(input.getWindowToken(), 0);
												if (callFromPopup) {
													Intent   intentOfNotesAndRecordingsActivity = new Intent(
														mContext,NotesAndRecordingsActivity.class);
													intentOfNotesAndRecordingsActivity.putExtra(
																	"contact_uri_id",
																	mNote.getContactURIId());
													intentOfNotesAndRecordingsActivity.putExtra(
																	"phonebook_id",
																	mNote.getPhonebookId());
													intentOfNotesAndRecordingsActivity.putExtra(
																	"note_count",
																	mNote.getNotesCount());
													intentOfNotesAndRecordingsActivity.putExtra(
																	"callFromPopup",
																	callFromPopup);
													intentOfNotesAndRecordingsActivity
														.putExtra("contactId",lastInsertedNoteLinkId);
													intentOfNotesAndRecordingsActivity
														.putExtra(
																"full_phone_number",
																intent.getStringExtra("full_phone_number"));
													intentOfNotesAndRecordingsActivity
														.putExtra(
																"name",
																intent.getStringExtra("full_phone_number"));
													intentOfNotesAndRecordingsActivity
														.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													mContext.startActivity(intentOfNotesAndRecordingsActivity);
													CreateNoteActivity.this.finish();
													dialog.dismiss();
												} else {
													final Intent intent = new Intent();
													intent.putExtra("contactId",
															lastInsertedNoteLinkId);
													intent.putExtra("pagerNumber",
															getIntent().getIntExtra(
																	"pagerNumber", -1));
													CreateNoteActivity.this
															.setResult(104, intent);
													hideSoftKeyBoard();
													CreateNoteActivity.this
															.finish();
													dialog.dismiss();
												}
											}
										});
								// Add requires a non-empty name; an empty one sets an error on the
								// field and keeps the dialog open.
								Button add = (Button) dialog.findViewById(R.id.add);
								add.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
									InputMethodManager keyboard = (InputMethodManager) 
										getSystemService(Context.INPUT_METHOD_SERVICE);
									keyboard.hideSoftInputFromWindow(input.getWindowToken(), 0);
									String name = input.getText().toString();
									if (!name.equals("")) {
										// Saves the typed name with the full number, then passes
										// name and number on to the next screen or back to the
										// caller.
										AddContact ae = new AddContact();
										ae.addContact(
												CreateNoteActivity.this,
												name,	intent.getStringExtra("full_phone_number"));
										if (callFromPopup) {
											Intent intentOfNotesAndRecordingsActivity = 
												new Intent(mContext,NotesAndRecordingsActivity.class);
											intentOfNotesAndRecordingsActivity.putExtra(
															"contact_uri_id",
															mNote.getContactURIId());
											intentOfNotesAndRecordingsActivity.putExtra(
													"phonebook_id",
													mNote.getPhonebookId());
											intentOfNotesAndRecordingsActivity.putExtra(
													"callFromPopup",
													callFromPopup);
											intentOfNotesAndRecordingsActivity.putExtra(
													"full_phone_number",
													intent.getStringExtra("full_phone_number"));
											intentOfNotesAndRecordingsActivity
													.putExtra("contactId",
															lastInsertedNoteLinkId);
											intentOfNotesAndRecordingsActivity
													.putExtra("name", name);
											intentOfNotesAndRecordingsActivity
													.putExtra(
															"number",
															intent.getStringExtra("full_phone_number"));
											intentOfNotesAndRecordingsActivity
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											mContext.startActivity(intentOfNotesAndRecordingsActivity);
											CreateNoteActivity.this.finish();
										} else {
											final Intent intent = new Intent();
											intent.putExtra("contactId",
													lastInsertedNoteLinkId);
											intent.putExtra("name", name);
											intent.putExtra(
													"number",
													CreateNoteActivity.this.intent.getStringExtra("full_phone_number"));
											intent.putExtra("pagerNumber",
													getIntent().getIntExtra(
																"pagerNumber", -1));
											CreateNoteActivity.this
													.setResult(104, intent);
										}
										hideSoftKeyBoard();
										CreateNoteActivity.this.finish();
										dialog.dismiss();
									} else {
										// Below Honeycomb the error text is a literal string
										// wrapped in black font HTML; newer versions use the
										// empty_name resource.
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
											input.setError(Html
													.fromHtml("<font color='black'>Empty name</font>"));
										} else {
											input.setError(getResources()
													.getString(
															R.string.empty_name));
										}
									}
								}});
								dialog.show();
							} else {
								// Known number with no new contact: the same two exit routes,
								// without the add dialog.
								if (callFromPopup) {
									Intent intentOfNotesAndRecordingsActivity = new Intent(
											mContext,NotesAndRecordingsActivity.class);
									intentOfNotesAndRecordingsActivity.putExtra("contact_uri_id",	mNote.getContactURIId());
									intentOfNotesAndRecordingsActivity.putExtra("phonebook_id",	mNote.getPhonebookId());
									intentOfNotesAndRecordingsActivity.putExtra("callFromPopup",callFromPopup);
									intentOfNotesAndRecordingsActivity.putExtra("full_phone_number",intent.getStringExtra("full_phone_number"));
									intentOfNotesAndRecordingsActivity.putExtra("contactId",	lastInsertedNoteLinkId);
									intentOfNotesAndRecordingsActivity.putExtra("number",intent.getStringExtra("full_phone_number"));
									intentOfNotesAndRecordingsActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intentOfNotesAndRecordingsActivity);
									CreateNoteActivity.this.finish();
								} else {
									final Intent intent = new Intent();
									intent.putExtra("contactId",lastInsertedNoteLinkId);
									intent.putExtra("pagerNumber",getIntent().getIntExtra("pagerNumber",-1));
									CreateNoteActivity.this.setResult(104,intent);
									hideSoftKeyBoard();
									CreateNoteActivity.this.finish();
								}
							}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					mDBHelper.close();
				}
			}
			break;

		default:
			break;
		}
	}

	public void showReminderHelp() {
		ToolTip toolTip = new ToolTip()
		.withText(getResources().getString(
				R.string.add_reminder_tooltip))
		.withColor(
				getResources().getColor(
						R.color.apptheme_color_blue))
		.withTextColor(
				getResources().getColor(R.color.white));
		// Looks up the on-screen view of the reminder menu item by that item's id; it is null
		// until the action bar has laid it out.
		int id = getReminderMenuItem().getItemId();
		View view = findViewById(id);
		if (view != null) {
			rmndrToolTipView = new ToolTipView(this);
			rmndrToolTipView.setToolTip(toolTip, view);
			RelativeLayout parentView = (RelativeLayout) findViewById(R.id.cn_rl_rootvw);
			// The tooltip is added to the root layout, and a tap on it removes it through
			// onToolTipViewClicked.
			parentView.addView(rmndrToolTipView);
			rmndrToolTipView.setOnToolTipViewClickedListener(this);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean(REMINDER_HELP, false);
			editor.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only a successful result from the reminder picker (request code 5) with data is handled.
		if (requestCode == 5 && resultCode == Activity.RESULT_OK
				&& intent != null) {
			switch (requestCode) {
			case 5:
				if (intent.hasExtra("year")) {
					year = intent.getExtras().getInt("year");
					month = intent.getExtras().getInt("month");
					day = intent.getExtras().getInt("day");
					hour = intent.getExtras().getInt("hour");
					minute = intent.getExtras().getInt("minute");
					am_pm = intent.getExtras().getInt("AM_PM");
					tempTimeFlag = intent.getExtras().getBoolean(
							"tempRemTimeFlag");
					this.calendar.set(Calendar.YEAR, this.year);
					this.calendar.set(Calendar.MONTH, this.month);
					this.calendar.set(Calendar.DAY_OF_MONTH, this.day);
					// Calendar.HOUR is the 12-hour field, so it pairs with AM_PM; hour 3 with
					// AM_PM 1 gives 15:00.
					this.calendar.set(Calendar.HOUR, this.hour);
					this.calendar.set(Calendar.MINUTE, this.minute);
					this.calendar.set(Calendar.AM_PM, this.am_pm);
					this.calendar.set(Calendar.SECOND, 0);
					this.calendar
							.set(Calendar.MILLISECOND, 0);
					reminderFlag = true;
				}
				// Checked after the time is copied, so a returned reminderFlag of true cancels the
				// pending reminder even when a time came back.
				if (intent.getExtras().getBoolean("reminderFlag")) {
					reminderFlag = false;
				}
				break;
			}
		}
	}

	/**
	 * Called on every discard path; it only closes the screen, with nothing saved.
	 */
	public void checkDiscardNotes() {
		CreateNoteActivity.this.finish();
	}

	public void expiredReminderAction() {
		// The note is already inserted when this is called, so the next save must not insert it
		// again.
		checkNote = true;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(R.string.change_rem_time_msg);
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(R.string.modify,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Modify reopens the picker with the same extras as
								// initiateRemainderActivity minus the previous time; the user then
								// has to tap save again to store the reminder.
								Intent intentForReminder = new Intent(mContext,
										TimeDateSetting.class);
								intentForReminder.putExtra("ContactLinkId", 0);
								intentForReminder
										.putExtra(
												"contact_uri_id",
												intent.getStringExtra("contact_uri_id"));
								intentForReminder.putExtra("phonebook_id",
										intent.getStringExtra("phonebook_id"));
								startActivityForResult(intentForReminder,	5);
							}
						})
				.setNegativeButton(R.string.remove,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Remove drops the pending reminder but keeps the saved note, and
								// the screen stays open.
								reminderFlag = false;
								setReminderIcon(false);
								dialog.cancel();
								Utilities.showToast(R.string.reminder_removed);
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected void initiateRemainderActivity() {
		if (rmndrToolTipView != null) {
			removeReminderHelpView();
		}
		Intent intentForReminder = new Intent(this, TimeDateSetting.class);
		intentForReminder.putExtra("ContactLinkId", 0);
		intentForReminder.putExtra("contact_uri_id",
				intent.getStringExtra("contact_uri_id"));
		intentForReminder.putExtra("phonebook_id",
				intent.getStringExtra("phonebook_id"));
		// The previous time is sent whenever a reminder is pending, and am_pm only when
		// tempTimeFlag is set.
		if (reminderFlag) {
			intentForReminder.putExtra("reminderFlag", true);
			intentForReminder.putExtra("yyyy", year);
			intentForReminder.putExtra("mon", month);
			intentForReminder.putExtra("dd", day);
			intentForReminder.putExtra("hh", hour);
			intentForReminder.putExtra("mm", minute);
		}
		intentForReminder.putExtra("tempRemTimeFlag", tempTimeFlag);
		if (tempTimeFlag) {
			intentForReminder.putExtra("yyyy", year);
			intentForReminder.putExtra("mon", month);
			intentForReminder.putExtra("dd", day);
			intentForReminder.putExtra("hh", hour);
			intentForReminder.putExtra("mm", minute);
			intentForReminder.putExtra("am_pm", am_pm);
		}
		startActivityForResult(intentForReminder, 5);
	}

	private void setActonBar() {
		// Builds a custom action bar view; the note-count and recording parts are hidden and the
		// subtitle shows the create-note title.
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View actionBarLayout = getLayoutInflater().inflate(R.layout.action_bar_view, null);
		actionBarRecordingLayout = (LinearLayout) actionBarLayout.findViewById(R.id.action_bar_view_recording_layout);
		actionBarTitle = (TextView) actionBarLayout.findViewById(R.id.action_bar_view_title);
		actionBarsubTitle = (TextView) actionBarLayout.findViewById(R.id.action_bar_view_note_icon);
		actionBarNoteCount = (TextView) actionBarLayout.findViewById(R.id.action_bar_view_note_count);
		actionBarsubTitle.setText(R.string.create_note_activity_title);
		actionBarNoteCount.setVisibility(View.GONE);
		actionBarRecordingLayout.setVisibility(View.GONE);
		// From Honeycomb on, the first child of the home icon's parent gets 7 px side padding,
		// when that view exists.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			ImageView v = (ImageView) findViewById(android.R.id.home);
			if (v != null && v.getParent() instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v.getParent();
				View child = vg.getChildAt(0);
				child.setPadding(7, 0, 7, 0);
			}
		}
		actionBar.setCustomView(actionBarLayout);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Enables save only for text with non-whitespace characters; this keeps the blank check in
		// onClick and the button state in agreement.
		if (mNotesInput.getText().toString().trim().equals("")
				|| mNotesInput.getText().toString().trim() == null) {
			mSaveNotes.setEnabled(false);
		} else {
			mSaveNotes.setEnabled(true);
		}
	}

	public void hideSoftKeyBoard() {
		InputMethodManager keyboard = (InputMethodManager)
		getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard shown for the note field using that field's window token.
		keyboard.hideSoftInputFromWindow(mNotesInput.getWindowToken(),0);
	}

	public void showSoftKeyBoard() {
		// Focus is taken from the field before the keyboard is toggled on with SHOW_FORCED.
		mNotesInput.setClickable(false);
		mNotesInput.setFocusable(false);
		mNotesInput.setFocusableInTouchMode(false);
		InputMethodManager inputMethodManager =
		(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInputFromWindow(mNotesInput.getWindowToken(),InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		memoryCleanUp();
	}

	/**
	 * Clears the drawables' callbacks so the action bar icons no longer point back to this
	 * activity after it is destroyed.
	 */
	private void memoryCleanUp() {
		if (actionBarLogoDrawable != null) {
			actionBarLogoDrawable.setCallback(null);
		}
		if (actionBarContactDrawable != null) {
			actionBarContactDrawable.setCallback(null);
		}
	}

	@Override
	public void onToolTipViewClicked(ToolTipView toolTipView) {
		removeReminderHelpView();
	}

	/**
	 * Requires rmndrToolTipView to be non-null; setting it to null afterwards stops
	 * initiateRemainderActivity from removing it again.
	 */
	private void removeReminderHelpView() {
		rmndrToolTipView.removeWithAnimation();
		rmndrToolTipView = null;
	}
}
