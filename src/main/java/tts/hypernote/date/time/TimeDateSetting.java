/*
 * Runs the screen where the user picks a reminder date and time for a note, then saves, edits or
 * removes that reminder and finishes with a result for the calling activity. onCreate reads the
 * extras, loads the note by its contact link id and fills the action bar from the phonebook
 * contact. It then enters edit mode (an existing or carried-over reminder) or new mode. The date
 * and time dialogs write the choice into mYear, mMonth, mDay, mHour and mMinute. Tapping the date
 * row opens the time dialog right after a date is set. The keep button turns those fields into
 * calendar, which setReminderForNotes, editReminder and tempReminderAction save or pass back only
 * if the time is far enough ahead.
 */
package tts.hypernote.date.time;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.format.Time;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.activities.CreateNoteActivity;
import tts.hypernote.activities.SuperActivity;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.ColorCodeByName;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.Utilities;
import tts.lib.numberformat.PhoneNumberUtility;

public class TimeDateSetting extends
		SuperActivity
{
	/**
	 * The chosen reminder moment, rebuilt from the m* fields on each keep or delete tap and then
	 * read by the save, edit, temporary and dismiss paths.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
	/**
	 * True when the screen opened on an existing reminder (status 1 or the reminderFlag extra); it
	 * switches keep to editReminder and delete to dismissReminder.
	 */
	boolean isEdit = false;
	private TextView date, time, dateRight, timeRight, dateIcon, timeIcon;
	/**
	 * Zero means the note is not yet stored, so the phonebook id comes from the extras and keep
	 * hands the time back through tempReminderAction.
	 */
	private int mConatctLinkId;
	private String mPhonebookId;
	LinearLayout datel, timel;
	DatabaseHelper mDatabaseHelper;

	/**
	 * Current selection, with month 0-based as Calendar uses it and hour in 24-hour form (0..23);
	 * the dialogs start from these and keep builds calendar from them.
	 */
	int mYear, mMonth, mDay, mHour, mMinute;
	private Note mNote;
	DatePickerDialog dp;
	private OnDateSetListener dpl;
	TimePickerDialog tp;
	private OnTimeSetListener tpl;
	Intent intent;
	/**
	 * Set from the reminderFlag extra; it marks a reminder chosen earlier for a note still being
	 * created, so results go back to the caller without database writes.
	 */
	private boolean remFlag;
	public ActionBar actionBar;
	private Drawable actionBarContactDrawable;
	private Drawable actionBarlogoDrawable;

	private TextView actionBarTitle;
	private TextView actionBarContactName;
	private TextView actionBarNoteCount;
	private LinearLayout actionBarRecordingLayout;

	DateFormat dateFormat, timeFormat;
	/**
	 * Raised by the date dialog's Set wrapper and checked and cleared by onDateSet, so only a Set
	 * press changes the selection.
	 */
	private boolean isset = false;

	/**
	 * Same gate for the time dialog; openTimePicker also raises it after showing the dialog.
	 */
	private boolean issettime = false;

	/**
	 * Builds the screen, decides between edit and new mode, loads the starting date and time, and
	 * wires the date row, time row, keep and delete taps.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before the contact and title code below, which writes into actionBarTitle,
		// actionBarContactName and actionBar that it sets up.
		setActonBar();
		setContentView(R.layout.time_date_settings_tab);
		date = (TextView) findViewById(R.id.date);
		time = (TextView) findViewById(R.id.time);
		dateRight = (TextView) findViewById(R.id.date_right);
		timeRight = (TextView) findViewById(R.id.time_right);
		dateIcon = (TextView) findViewById(R.id.date_icon);
		timeIcon = (TextView) findViewById(R.id.time_icon);
		// Display formats for the labels, for example "05 Mar, 2024" and "03:30 PM".
		dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
		timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
		Calendar today = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		Bundle bundle = getIntent().getExtras();
		remFlag = bundle.getBoolean("reminderFlag");
		// Defaults to the current moment; edit mode overwrites these below.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		Button keep, delete;
		mConatctLinkId = bundle.getInt("ContactLinkId");
		mDatabaseHelper = new DatabaseHelper(this);
		// The note is read even when the link id is 0, and its contact URI id and reminder status
		// are used further down.
		mNote = mDatabaseHelper.getNoteDetails(mConatctLinkId);
		intent = getIntent();
		// A stored note carries its own phonebook id; an unsaved one only has the id passed in the
		// extras.
		if (mConatctLinkId == 0)
		{
			mPhonebookId = bundle.getString("phonebook_id");
		} else
		{
			mPhonebookId = mNote.getPhonebookId();
		}
		 keep = (Button) findViewById(R.id.edit_reminder);
		 delete = (Button) findViewById(R.id.delete_reminder);
		
		datel = (LinearLayout) findViewById(R.id.datel);
		timel = (LinearLayout) findViewById(R.id.timel);
		
		FontIcon fi = FontIcon.getInstance();
		fi.setIcon(this, dateIcon, '\ue60a');
		fi.setIcon(this, timeIcon, '\ue60e');

		Contact contact = ContactDetailsSingleton.getInstance()
				.getContactDetail(mPhonebookId);

		// No phonebook contact: the title shows a formatted phone number, the logo is the generic
		// contact icon, and the number becomes the note's contact name.
		if (contact == null)
		{
			String mDisplayMobileNumber = "";

			PhoneNumberUtility pn = new PhoneNumberUtility();
			// A contact URI id of "-1" means the number comes from the full_phone_number extra
			// rather than from the phonebook id.
			if (mNote.getContactURIId().equals("-1"))
			{
				mDisplayMobileNumber = pn.getFormatedNumber(
						intent.getStringExtra("full_phone_number"),
						TimeDateSetting.this);
			} else
			{
				// Takes the text after the last '~'; for "abc~5551234" that is "5551234", and with
				// no '~' lastIndexOf gives -1, so the whole id is used.
				mDisplayMobileNumber = pn.getFormatedNumber(mPhonebookId
						.substring(mPhonebookId.lastIndexOf('~') + 1),
						TimeDateSetting.this);
			}

			actionBarContactName.setText(mDisplayMobileNumber);

			actionBarContactDrawable = fi.getDrawableForActionBarContact(
					(char) 0xe610,
					ColorCodeByName.getColoreByName("Unknown"));
			actionBar.setLogo(actionBarContactDrawable);

			mNote.setContactName(mPhonebookId.substring(mPhonebookId
					.lastIndexOf('~') + 1));
		} else
		{
			actionBarContactName.setText(contact.getContactName());

			mNote.setContactName(contact.getContactName());
			String imgURL = contact.getImageBitmapUrl();
			Bitmap bitmap = Utilities.getContactImage(imgURL);
			mNote.setContactImage(bitmap);

			// An image URL that is null or empty gives no URI, and the logo then falls back to the
			// letter drawable.
			Uri imgUri = null;
			if (imgURL != null && !imgURL.equals(""))
			{
				imgUri = Uri.parse(imgURL);
			}

			if (imgUri != null)
			{
				ImageView imageView = new ImageView(
						TimeDateSetting.this);
				imageView.setImageURI(imgUri);
				actionBarlogoDrawable = imageView.getDrawable();
				actionBar.setLogo(actionBarlogoDrawable);
			} else
			{

				// Letter logo: the first character of the upper-cased name, on a colour chosen
				// from the name.
				char firstLetter = contact.getContactName()
						.toUpperCase(Locale.getDefault()).charAt(0);
				actionBarContactDrawable = fi
						.getDrawableForActionBarContact(
								firstLetter,
								ColorCodeByName
										.getColoreByName(contact
												.getContactName()));
				actionBar.setLogo(actionBarContactDrawable);
			}

			if (bitmap != null)
			{
				actionBarContactName.setText(contact
						.getContactName());
			}
		}

		// Edit mode: the title says update, and the labels show the stored or carried-over
		// reminder time.
		if (mNote.getReminderStatus() == 1 || remFlag)
		{

			// Any exception in this block skips the remaining label updates; isEdit and the reset
			// texts below are still applied.
			try
			{
				actionBarTitle.setText(R.string.update_reminder);
				// Pattern for the reminder date stored on the note, for example "20240305153000".
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",
						Locale.getDefault());
				Calendar cal = Calendar.getInstance();
				if (remFlag)
				{

					// The extras hold the earlier choice as separate fields, and month uses the
					// 0-based Calendar numbering; "hh" is the 12-hour HOUR that goes with "am_pm".
					cal.set(Calendar.YEAR, bundle.getInt("yyyy"));
					cal.set(Calendar.MONTH, bundle.getInt("mon"));
					cal.set(Calendar.DAY_OF_MONTH, bundle.getInt("dd"));
					cal.set(Calendar.HOUR, bundle.getInt("hh"));
					cal.set(Calendar.MINUTE, bundle.getInt("mm"));
					cal.set(Calendar.AM_PM, bundle.getInt("am_pm"));

					// Reading back HOUR_OF_DAY turns the 12-hour pair into 24-hour form; hh 3 with
					// am_pm 1 gives mHour 15.
					mYear = cal.get(Calendar.YEAR);
					mMonth = cal.get(Calendar.MONTH);
					mDay = cal.get(Calendar.DAY_OF_MONTH);
					mHour = cal.get(Calendar.HOUR_OF_DAY);

					mMinute = cal.get(Calendar.MINUTE);
				} else
				{
					String dtStart = mNote.getReminderDate();
					// The stored date string is parsed with the pattern above; a string in another
					// format throws and lands in the empty catch.
					cal.setTime(df.parse(dtStart));
					mYear = cal.get(Calendar.YEAR);
					mMonth = cal.get(Calendar.MONTH);
					mDay = cal.get(Calendar.DAY_OF_MONTH);
					mHour = cal.get(Calendar.HOUR_OF_DAY);
					mMinute = cal.get(Calendar.MINUTE);
				}

				date.setText(dateFormat.format(cal.getTime()));
				time.setText(timeFormat.format(cal.getTime()));
			} catch (Exception e)
			{
			}
			isEdit = true;
			dateRight.setText(getResources().getString(R.string.resetdate));
			timeRight.setText(getResources().getString(R.string.resettime));
		} else
		{
			// New mode: the buttons read Add and Cancel, and the side labels show today's date and
			// time as hints.
			actionBarTitle.setText(R.string.set_reminder_text);
			delete.setText(getResources().getString(R.string.cancel));
			keep.setText(getResources().getString(R.string.add));
			dateRight.setText("" + dateFormat.format(today.getTime()));
			timeRight.setText("" + timeFormat.format(today.getTime()));
			isEdit = false;
		}
		// Opens a date dialog seeded with the current selection, limited to today onward and shown
		// as a spinner without the calendar view.
		datel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A fresh listener is built on each tap before the dialog that uses it.
				datePickerListner();

				dp = new DatePickerDialog(TimeDateSetting.this, dpl,
						mYear,
						mMonth, mDay);
				// Custom buttons replace the defaults: Set raises isset before letting the dialog
				// deliver onDateSet, and Cancel clears it, so only Set updates the date.
				dp.setButton(DialogInterface.BUTTON_POSITIVE,
						getString(R.string.set),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								isset = true;
								dp.onClick(dialog, which);
							}
						});

				dp.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(R.string.cancel),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								if (which == Dialog.BUTTON_NEGATIVE)
								{
									isset = false;
									dp.onClick(dialog, which);
								}
							}
						});

				dp.show();
				// setMinDate is called after show(), and its exceptions are ignored, so the picker
				// still works if the call fails.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					try
					{
						Time now = new Time();
						now.setToNow();
						dp.getDatePicker()
								.setMinDate(now.toMillis(false));
						dp.getDatePicker().setCalendarViewShown(false);
					} catch (Exception e)
					{
					}
				}

			}
		});
		timel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				openTimePicker();
			}
		});

		// Builds calendar from the selection and checks it against the clock. Edit mode goes to
		// editReminder, an unsaved note to tempReminderAction, and a stored note is saved here.
		keep.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{

				calendar.set(mYear, mMonth, mDay);
				// Splits the 24-hour value into AM_PM plus a 12-hour HOUR; mHour 15 gives PM and
				// HOUR 3, and mHour 0 gives AM and HOUR 0.
				if (mHour >= 12)
				{
					calendar.set(Calendar.AM_PM, 1);
					calendar.set(Calendar.HOUR, mHour - 12);
				} else
				{
					calendar.set(Calendar.AM_PM, 0);
					calendar.set(Calendar.HOUR, mHour);
				}

				calendar.set(Calendar.MINUTE, mMinute);
				calendar.set(Calendar.SECOND, 0);
				if (isEdit)

				{
					// An existing reminder may be kept up to three minutes in the past
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(calendar.getTimeInMillis());

					// Example: chosen 10:00 and now 10:02 still passes, since 10:03 is after now;
					// at 10:03 or later editReminder is not reached.
					cal.add(Calendar.MINUTE, 3);

					Calendar tmCal = Calendar.getInstance(Locale.ENGLISH);
					if (tmCal.before(cal))
					{
						editReminder();
					} else
						Utilities.showToast(R.string.before_time);

				} else
				{
					if (mConatctLinkId == 0)
					{
						// Note is not in DB list i.e. this is a temporary note
						tempReminderAction();

					} else
					{
						Calendar tmCal = Calendar.getInstance(Locale.ENGLISH);

						// A stored note needs a future time, and either its minute field must
						// differ from now's or it must be more than 5 minutes ahead. With now
						// 10:15:30, 10:16 passes, 11:15 passes through the second test, and 10:15
						// is rejected.
						if (calendar.getTimeInMillis() > tmCal
								.getTimeInMillis())
						{
							if (calendar.get(Calendar.MINUTE) != tmCal
									.get(Calendar.MINUTE))
							{
								// Note is already been into DB list

								setReminderForNotes(mNote.getNoteContactlinkId());
								long time = (calendar.getTimeInMillis() - tmCal
										.getTimeInMillis());

								// Whole days ahead, by integer division; anything under 16 full
								// days gets the relative message, otherwise the absolute date is
								// shown.
								long timeD = time / (1000 * 60 * 60 * 24);
								if (timeD <= 15)
								{
									final String reminderMsg = messageForReminder(time);
									Utilities.showDynamicToast(reminderMsg);
								} else
								{
									DateFormat df = new SimpleDateFormat(
											"dd-MMM-yyyy hh:mm a",
											Locale.getDefault());
									String formattedDate = df
											.format(calendar.getTime());
									formattedDate = getString(
											R.string.reminder, formattedDate);
									Utilities.showDynamicToast(formattedDate);
								}
							} else if (calendar.getTimeInMillis()
									- tmCal.getTimeInMillis() > 300000)
							{
								setReminderForNotes(mNote
										.getNoteContactlinkId());
								long time = (calendar.getTimeInMillis() - tmCal
										.getTimeInMillis());

								long timeD = time / (1000 * 60 * 60 * 24);
								if (timeD <= 15)
								{
									final String reminderMsg = messageForReminder(time);
									Utilities.showDynamicToast(reminderMsg);
								} else
								{
									DateFormat df = new SimpleDateFormat(
											"dd-MMM-yyyy hh:mm a",
											Locale.getDefault());
									String formattedDate = df
											.format(calendar.getTime());
									formattedDate = getString(
											R.string.reminder, formattedDate);
									Utilities.showDynamicToast(formattedDate);
								}
							} else
							{
								Utilities.showToast(R.string.before_time);
							}
						} else
						{
							Utilities.showToast(R.string.before_time);
						}
					}
				}
			}
		});

		// In edit mode it removes the reminder; in new mode the button reads Cancel and only
		// closes the screen.
		delete.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				if (isEdit)
				{
					dismissReminder();
				}
				else
				{
					finish();
				}

			}
		});

	}

	/**
	 * Builds the date listener that stores the picked date, updates the date label and chains
	 * straight into the time dialog.
	 */
	void datePickerListner()
	{
		dpl = new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth)
			{
				if (isset)
				{
					isset = false;
					Calendar temp = Calendar.getInstance(Locale.ENGLISH);
					// A scratch calendar with the new date and the current hour and minute, used
					// only to format the date label.
					temp.set(year, monthOfYear, dayOfMonth);
					if (mHour >= 12)
					{
						temp.set(temp.AM_PM, temp.PM);
						temp.set(temp.HOUR, mHour - 12);
					} else
					{
						temp.set(temp.AM_PM, temp.AM);
						temp.set(temp.HOUR, mHour);
					}
					temp.set(temp.MINUTE, mMinute);
					date.setText("" + dateFormat.format(temp.getTime()));
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					dateRight.setText(getResources().getString(
							R.string.resetdate));
					// Setting a date always continues into the time dialog, so a date change is
					// followed by a time choice.
					openTimePicker();
				}
			}
		};
	}

	/**
	 * Builds the time listener. Gated by issettime, it stores hourOfDay and minute into mHour and
	 * mMinute and formats the time label with the current date.
	 */
	void timePickerListner()
	{
		tpl = new OnTimeSetListener()
		{

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute)
			{
				if (issettime)
				{
					issettime = false;
					mHour = hourOfDay;
					mMinute = minute;
					Calendar temp = Calendar.getInstance(Locale.ENGLISH);
					temp.set(mYear, mMonth, mDay);
					if (mHour >= 12)
					{
						temp.set(temp.AM_PM, temp.PM);
						temp.set(temp.HOUR, mHour - 12);
					} else
					{
						temp.set(temp.AM_PM, temp.AM);
						temp.set(temp.HOUR, mHour);
					}
					temp.set(temp.MINUTE, mMinute);

					time.setText("" + timeFormat.format(temp.getTime()));
					timeRight.setText(getResources().getString(
							R.string.resettime));
				}

			}
		};
	}

	/**
	 * Going back reports RESULT_CANCELED so the caller keeps its earlier state.
	 */
	@Override
	public void onBackPressed()
	{
		setResult(Activity.RESULT_CANCELED);

		super.onBackPressed();
	}

	/**
	 * Opens a 12-hour time dialog (the false argument) seeded with mHour and mMinute, with Set and
	 * Cancel wrappers that drive issettime.
	 */
	void openTimePicker()
	{
		timePickerListner();
		tp = new TimePickerDialog(TimeDateSetting.this, tpl, mHour,
				mMinute, false);
		tp.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.set), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						issettime = true;
						tp.onClick(dialog, which);
					}
				});

		tp.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (which == Dialog.BUTTON_NEGATIVE)
						{
							issettime = false;
							tp.onClick(dialog, which);
						}
					}
				});

		tp.show();
		// From Android 8 the dialog's own Set button calls onTimeSet directly, skipping the
		// wrapper above, so the flag is raised here; Cancel still clears it.
		issettime = true;
	}

	/**
	 * Puts a custom view into the support action bar with the logo and up arrow shown, and keeps
	 * references to its title and contact name views for onCreate.
	 */
	private void setActonBar()
	{
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		View actionBarLayout = getLayoutInflater().inflate(
				R.layout.action_bar_view, null);

		actionBarRecordingLayout = (LinearLayout) actionBarLayout
				.findViewById(R.id.action_bar_view_recording_layout);
		actionBarTitle = (TextView) actionBarLayout
				.findViewById(R.id.action_bar_view_title);
		actionBarContactName = (TextView) actionBarLayout
				.findViewById(R.id.action_bar_view_note_icon);
		actionBarNoteCount = (TextView) actionBarLayout
				.findViewById(R.id.action_bar_view_note_count);
		// The note count and recording areas of the shared action bar view are hidden on this
		// screen.
		actionBarNoteCount.setVisibility(View.GONE);
		actionBarRecordingLayout.setVisibility(View.GONE);

		actionBarTitle.setText(R.string.set_reminder_text);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// On platforms that expose android.R.id.home, the first child of its parent (the up
			// indicator) gets 7 px of side padding; when the view is absent nothing changes.
			ImageView view = (ImageView) findViewById(android.R.id.home);
			if (view != null && view.getParent() instanceof ViewGroup)
			{
				ViewGroup viewGroup = (ViewGroup) view.getParent();
				View upView = viewGroup.getChildAt(0);
				upView.setPadding(7, 0, 7, 0);
			}
		}

		actionBar.setCustomView(actionBarLayout);
	}

	/**
	 * Turns a distance in milliseconds into English text naming only the nonzero days, hours and
	 * minutes, with singular or plural words.
	 */
	public String messageForReminder(long time)
	{

		long nextDays = 0;
		long nextHours = 0;
		long nextMinutes = 0;
		String displayMessage = null;
		// Count the current, partly elapsed minute as a full one
		time = time + 60000;

		// Example: 2 h 30 min 20 s is 9020000 ms, plus 60000 gives 9080000, which is 0 days, 2
		// hours and 31 minutes, so the text reads "2 hours and 31 minutes from now.".
		nextDays = (time) / (1000 * 60 * 60 * 24);
		nextHours = (time) / (1000 * 60 * 60) % 24;
		nextMinutes = (time) / (1000 * 60) % 60;
		// This chain covers the cases with at least two nonzero parts; the chain below covers
		// exactly one. Any non-negative input has at least one nonzero part after the minute added
		// above, so one branch always sets the text.
		if (nextDays > 0 && nextHours > 0 && nextMinutes > 0)
		{
			displayMessage = "Reminder set for " + nextDays;
			if (nextDays == 1)
			{
				displayMessage += " day, ";
			} else
			{
				displayMessage += " days, ";
			}
			displayMessage += nextHours;
			if (nextHours == 1)
			{
				displayMessage += " hour and ";
			} else
			{
				displayMessage += " hours and ";
			}
			displayMessage += nextMinutes;
			if (nextMinutes == 1)
			{
				displayMessage += " minute from now.";
			} else
			{
				displayMessage += " minutes from now.";
			}

		} else if (nextDays == 0 && nextHours > 0 && nextMinutes > 0)
		{
			displayMessage = "Reminder set for " + nextHours;
			if (nextHours == 1)
			{
				displayMessage += " hour and ";
			} else
			{
				displayMessage += " hours and ";
			}
			displayMessage += nextMinutes;
			if (nextMinutes == 1)
			{
				displayMessage += " minute from now.";
			} else
			{
				displayMessage += " minutes from now.";
			}

		} else if (nextDays > 0 && nextHours == 0 && nextMinutes > 0)
		{
			displayMessage = "Reminder set for " + nextDays;
			if (nextDays == 1)
			{
				displayMessage += " day and ";
			} else
			{
				displayMessage += " days and ";
			}
			displayMessage += nextMinutes;
			if (nextMinutes == 1)
			{
				displayMessage += " minute from now.";
			} else
			{
				displayMessage += " minutes from now.";
			}

		} else if (nextDays > 0 && nextHours > 0 && nextMinutes == 0)
		{
			displayMessage = "Reminder set for " + nextDays;
			if (nextDays == 1)
			{
				displayMessage += " day and ";
			} else
			{
				displayMessage += " days and ";
			}
			displayMessage += nextHours;
			if (nextHours == 1)
			{
				displayMessage += " hour from now.";
			} else
			{
				displayMessage += " hours from now.";
			}

		}
		if (nextDays > 0 && nextHours == 0 && nextMinutes == 0)
		{
			displayMessage = "Reminder set for " + nextDays;
			if (nextDays == 1)
			{
				displayMessage += " day from now.";
			} else
			{
				displayMessage += " days from now.";
			}
		} else if (nextDays == 0 && nextHours > 0 && nextMinutes == 0)
		{
			displayMessage = "Reminder set for " + nextHours;
			if (nextHours == 1)
			{
				displayMessage += " hour from now.";
			} else
			{
				displayMessage += " hours from now.";
			}
		} else if (nextDays == 0 && nextHours == 0 && nextMinutes > 0)
		{
			displayMessage = "Reminder set for " + nextMinutes;
			if (nextMinutes == 1)
			{
				displayMessage += " minute from now.";
			} else
			{
				displayMessage += " minutes from now.";
			}
		}
		return displayMessage;
	}

	/**
	 * Saves the reminder for a stored note: sets the note's date, writes it through the database
	 * helper, schedules it through Utilities, returns RESULT_OK with both ids and closes.
	 */
	public void setReminderForNotes(int noteLinkId)
	{

		// The note keeps Date.toString() text here, not the yyyyMMddHHmmss form that onCreate
		// parses.
		mNote.setReminderDate(calendar.getTime().toString());
		mDatabaseHelper.updateReminder(mNote.getNoteContactlinkId(), calendar);

		Utilities.setReminderForNote(calendar, noteLinkId);
		Intent intent = new Intent();
		intent.putExtra("NoteContactlinkId", mNote.getNoteContactlinkId());
		intent.putExtra("noteLinkId", noteLinkId);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Removes the reminder. With remFlag it only tells the caller through the result; otherwise it
	 * sets the stored status to 0 and cancels the scheduled reminder for the note.
	 */
	public void dismissReminder()
	{

		if (remFlag)
		{
			Bundle bundle = getIntent().getExtras();
			Intent intent = new Intent(TimeDateSetting.this,
					CreateNoteActivity.class);
			intent.putExtra("contact_uri_id", bundle.getString("contact_uri_id"));
			intent.putExtra("phonebook_id", bundle.getString("phonebook_id"));
			intent.putExtra("reminderFlag", true);
			setResult(Activity.RESULT_OK, intent);
			Utilities.showToast(R.string.reminder_removed);
			finish();
			return;
		}

		// Rebuilds calendar from the selection so the dismiss call gets the reminder's time.
		calendar.set(mYear, mMonth, mDay);
		calendar.set(Calendar.HOUR, mHour);
		calendar.set(Calendar.MINUTE, mMinute);
		calendar.set(Calendar.SECOND, 0);
		mDatabaseHelper.updateReminderStatus(mNote.getNoteContactlinkId(), 0);
		Utilities.dismissReminder(calendar, mNote.getNoteContactlinkId());
		Intent intent = new Intent();
		intent.putExtra("NoteContactlinkId", mNote.getNoteContactlinkId());
		setResult(Activity.RESULT_OK, intent);
		finish();
		Utilities.showToast(R.string.reminder_removed);
	}

	/**
	 * Applies the same validity window as new reminders (future, and a different minute or more
	 * than 5 minutes ahead). A carried-over reminder is handed to tempReminderAction; a stored one
	 * is updated, rescheduled and returned.
	 */
	public void editReminder()
	{
		Calendar tmCal_p = Calendar.getInstance(Locale.ENGLISH);

		if (calendar.getTimeInMillis() > tmCal_p.getTimeInMillis())
		{
			if (calendar.get(Calendar.MINUTE) != tmCal_p.get(Calendar.MINUTE))
			{

				long time = calendar.getTimeInMillis()
						- tmCal_p.getTimeInMillis();

				long timeD = time / (1000 * 60 * 60 * 24);

				if (remFlag)
				{
					tempReminderAction();
					return;
				}

				if (timeD <= 15)
				{
					final String reminderMsg = messageForReminder(time);
					Utilities.showDynamicToast(reminderMsg);
				} else
				{

					DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a",
							Locale.getDefault());
					String formattedDate = df.format(calendar.getTime());
					formattedDate = getString(R.string.reminder, formattedDate);
					Utilities.showDynamicToast(formattedDate);

				}
				// The note's date text changes only when the database update reports success, but
				// the reminder is rescheduled either way.
				if (mDatabaseHelper.updateReminder(
						mNote.getNoteContactlinkId(), calendar))
				{
					mNote.setReminderDate(calendar.getTime().toString());
				}
				Utilities.setReminderForNote(calendar,
						mNote.getNoteContactlinkId());
				Intent intent = new Intent();
				intent.putExtra("NoteContactlinkId",
						mNote.getNoteContactlinkId());
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else if (calendar.getTimeInMillis() - tmCal_p.getTimeInMillis() > 300000)
			{
				long time = calendar.getTimeInMillis()
						- tmCal_p.getTimeInMillis();

				long timeD = time / (1000 * 60 * 60 * 24);

				if (remFlag)
				{
					tempReminderAction();
					return;
				}

				if (timeD <= 15)
				{
					final String reminderMsg = messageForReminder(time);
					Utilities.showDynamicToast(reminderMsg);
				} else
				{

					DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a",
							Locale.getDefault());
					String formattedDate = df.format(calendar.getTime());
					formattedDate = getString(R.string.reminder, formattedDate);
					Utilities.showDynamicToast(formattedDate);

				}

				if (mDatabaseHelper.updateReminder(
						mNote.getNoteContactlinkId(), calendar))
				{
					mNote.setReminderDate(calendar.getTime().toString());
				}
				Utilities.setReminderForNote(calendar,
						mNote.getNoteContactlinkId());
				Intent intent = new Intent();
				intent.putExtra("NoteContactlinkId",
						mNote.getNoteContactlinkId());
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else
			{
				Utilities.showToast(R.string.before_time);
			}
		} else
		{
			Utilities.showToast(R.string.before_time);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * The up arrow behaves like back; every case returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:

			onBackPressed();

			break;
		default:

			break;
		}
		return false;
	}

	/**
	 * For a note not yet stored, sends the chosen time back to the caller as separate extras, with
	 * the hour in 12-hour form alongside AM_PM, plus tempRemTimeFlag, and nothing is written to
	 * the database.
	 */
	public void tempReminderAction()
	{
		Bundle bundle = getIntent().getExtras();
		Intent intent = new Intent(TimeDateSetting.this,
				CreateNoteActivity.class);
		intent.putExtra("contact_uri_id", bundle.getString("contact_uri_id"));
		intent.putExtra("phonebook_id", bundle.getString("phonebook_id"));
		intent.putExtra("phonebook_id", bundle.getString("phonebook_id"));
		intent.putExtra("year", calendar.get(Calendar.YEAR));
		intent.putExtra("month", calendar.get(Calendar.MONTH));
		intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
		intent.putExtra("hour", calendar.get(Calendar.HOUR));
		intent.putExtra("minute", calendar.get(Calendar.MINUTE));
		intent.putExtra("AM_PM", calendar.get(Calendar.AM_PM));
		Calendar tmCal_p = Calendar.getInstance(Locale.ENGLISH);
		// The same window check as editReminder and keep; a rejected time shows the before_time
		// message and the screen stays open.
		if (calendar.getTimeInMillis() > tmCal_p.getTimeInMillis())
		{
			if (calendar.get(Calendar.MINUTE) != tmCal_p.get(Calendar.MINUTE))
			{

				setResult(Activity.RESULT_OK, intent);
				intent.putExtra("tempRemTimeFlag", true);
				Utilities.showToast(R.string.reminder_attached);
				finish();
			} else if (calendar.getTimeInMillis() - tmCal_p.getTimeInMillis() > 300000)
			{
				setResult(Activity.RESULT_OK, intent);
				intent.putExtra("tempRemTimeFlag", true);
				Utilities.showToast(R.string.reminder_attached);
				finish();
			} else
			{
				Utilities.showToast(R.string.before_time);
			}
		} else
		{
			Utilities.showToast(R.string.before_time);
		}
	}

}
