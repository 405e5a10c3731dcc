package tts.hypernote.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.date.time.TimeDateSetting;
import tts.hypernote.utilities.CustomApplication;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.NotesOperation;
import tts.hypernote.utilities.TextFormatting;
import tts.hypernote.utilities.Utilities;

/**
 * Receiver to handle alarm broadcast at perticular time reminder set for
 * perticular note.
 * 
 */

public class AlarmReceiver extends BroadcastReceiver implements View.OnClickListener {

	/*
	 * declaring all views used in class
	 */
	private TextView headerIcon;
	private TextView btnCall;
	private TextView btnSnooz;
	private TextView btnNothing;
	private TextView btnSms;
	private View mReminderActionView;
	// LayoutInflater object
	private LayoutInflater mInflater;

	private WindowManager.LayoutParams mReminderViewParams;
	/**
	 * Static, so all receiver instances share one window manager reference.
	 */
	private static WindowManager mWindowManager;
	private DatabaseHelper mHelper;
	// variable to manipulate/observe the ringing scenarios.
	private int ringingCount = 4;
	private MediaPlayer mMediaPlayer;
	private PowerManager mPowermanager;
	private PowerManager.WakeLock mWakeLock;
	private Vibrator mVibrator;
	private Note mNote;
	private int linkId;
	int mlinkId;
	private Context mContext;
	private TextView mNoteDetailTxt;
	private TextView mContactDetailTxt;

	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;

	int dot = 200; // Length of a Morse Code "dot" in milliseconds
	int dash = 500; // Length of a Morse Code "dash" in milliseconds
	int short_gap = 200; // Length of Gap Between dots/dashes
	int medium_gap = 500; // Length of Gap Between Letters
	/**
	 * The first value is a delay and later values alternate on and off: 0 delay, three 200 ms
	 * pulses, a 500 ms pause, three more pulses, a final 500 ms pause, 3000 ms in all, played
	 * once.
	 */
	long[] pattern = { 0, // Start immediately
			dot, short_gap, dot, short_gap, dot, // s
			medium_gap, short_gap, short_gap, short_gap, short_gap, short_gap,

			medium_gap };
	private Calendar myCalendar;
	int counter = 2;

	/*
	 * On broadcast receive this methos watches the extra flag and pop up
	 * reminder layout.
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// initializing the context and database helper

		mContext = context;
		mHelper = new DatabaseHelper(mContext);
		// getting linked id for whom reminder being set.
		linkId = intent.getIntExtra("contactId", 0);

		mPreferences = mContext.getSharedPreferences(
				"HyperNote", Context.MODE_PRIVATE);
		// Below, the popup is shown only when a note with this id exists and its status is
		// nonzero; otherwise the reminder is cleared.
		mEditor = mPreferences.edit();

		// if reminder time reached we gets broadcast from note with following
		// values.

		if (mHelper.getNoteDetails(linkId).getNoteContactlinkId() == linkId
				&& mHelper.getNoteDetails(linkId).getStatus() != 0) {

			// initializing all other variables and gets the instances of layouts
			// and its
			// properties.

			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// TYPE_PHONE draws the popup over other apps from a receiver, which needs overlay
			// permission; FLAG_NOT_FOCUSABLE leaves key input to the window behind.
			mReminderViewParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mReminderViewParams.gravity = Gravity.CENTER;

			mWindowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			mReminderActionView = mInflater.inflate(
					R.layout.activity_reminder_action, null);

			// The popup outlives onReceive; this instance stays reachable as the buttons' click
			// listener, so every field used in onClick must be set before the listeners are
			// attached.
			mWindowManager.addView(mReminderActionView, mReminderViewParams);

			// getting linked id for the note and collecting its details from
			// database.
			linkId = intent.getIntExtra("contactId", 0);
			mHelper.getNoteDetails(linkId);
			mNote = mHelper.getNoteDetails(linkId);
			myCalendar = Calendar.getInstance();

			// getting instances of the buttons and layouts:
			btnCall = (TextView) mReminderActionView.findViewById(R.id.call);
			btnSms = (TextView) mReminderActionView.findViewById(R.id.msg);
			btnNothing = (TextView) mReminderActionView
					.findViewById(R.id.nothing);
			btnSnooz = (TextView) mReminderActionView.findViewById(R.id.snooz);
			headerIcon = (TextView) mReminderActionView.findViewById(R.id.icon);

			FontIcon font = FontIcon.getInstance();
			font.setIcon(context, btnCall, '\ue60b');
			font.setIcon(context, btnSms, '\ue637');
			font.setIcon(context, btnNothing, '\ue62d');
			font.setIcon(context, btnSnooz, '\ue638');
			font.setIcon(context, headerIcon, '\ue60d');

			// Setting the notes/text and contact names.
			mNoteDetailTxt = (TextView) mReminderActionView
					.findViewById(R.id.note_detail_layer);
			mContactDetailTxt = (TextView) mReminderActionView
					.findViewById(R.id.upper_layer_info);

			mNoteDetailTxt.setText(mNote.getRecentNote());
			mContactDetailTxt.setText(TextFormatting.textEllipsis(mNote.getContactName(), 25));

			// Holds the moment the broadcast arrived; the call, SMS and dismiss buttons pass it to
			// dismissReminder.
			myCalendar = Calendar.getInstance();

			// On reception of reminder broadcast we make phone away from Power
			// saver mode
			// and keep wake up.
			mPowermanager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// Turns the screen on and holds it without a timeout; every button releases the
			// lock.
			mWakeLock = mPowermanager.newWakeLock(
					(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP),
					"tag");
			try {
				mWakeLock.acquire();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// getting instance of vibrator to enable vibration on reminde
			// received.

			mVibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);

			// Vibrator
			mVibrator.vibrate(pattern, -1);

			btnSms.setOnClickListener(this);
			btnCall.setOnClickListener(this);
			btnNothing.setOnClickListener(this);
			btnSnooz.setOnClickListener(this);

			// Enabling click on the phone and other markdown text present in
			// the note
			if (Linkify.addLinks(mNoteDetailTxt, Linkify.ALL)) {
				// Enabled only when Linkify found at least one link in the note text.
				mNoteDetailTxt.setEnabled(true);
				mNoteDetailTxt.setCursorVisible(false);
			}

			// Storing the limit of ringing per reminder.

			int tmp = mPreferences.getInt("counter_" + linkId, 0);
			// A missing or nonpositive counter is reset to ringingCount (4); every button also
			// writes 4 back, and nothing in this class decrements it.
			if (tmp <= 0) {
				mEditor.putInt("counter_" + linkId, ringingCount);
				mEditor.commit();
			}

			// On Reception Beep sound - of the reminder is also started.
			playSound(context);
		}

		// Otherwise we simply remove the reminder from the database along
		// with its entry, so that it does not appear in the list.

		else {
			// removes the note values from the database.
			Calendar mcalendar = Calendar.getInstance();
			// The current time with seconds set to zero, for example 14:37:52 becomes 14:37:00.
			int day = mcalendar.get(Calendar.DATE);
			int month = mcalendar.get(Calendar.MONTH);
			int year = mcalendar.get(Calendar.YEAR);
			mcalendar.set(year, month, day);
			mcalendar.set(Calendar.HOUR, mcalendar.get(Calendar.HOUR));
			mcalendar.set(Calendar.MINUTE, mcalendar.get(Calendar.MINUTE));
			mcalendar.set(Calendar.SECOND, 00);

			// Status 0 makes any later broadcast for this id take this branch again.
			Utilities.dismissReminder(mcalendar, linkId);
			removeReminder(linkId);
			mHelper.updateReminderStatus(linkId, 0);

		}
	}

	/*
	 * method to play low tone sound for reminser receiving.
	 * 
	 * @param context
	 */
	public void playSound(Context context) {
		// create() prepares the player; every button calls stop() on it.
		mMediaPlayer = MediaPlayer.create(context, R.raw.beep_1);
		mMediaPlayer.setLooping(false);
		mMediaPlayer.start(); // no need to call prepare(); create()
								// does that for you
	}

	/**
	 * Method defined to set the reminder time when snooz is clicked with a
	 * delay of pTime minutes.
	 * 
	 * 
	 * @param pTime
	 *            the snoozed duration
	 * @return the snoozed time calendar
	 */
	public Calendar setReminderTime(int pTime) {

		// The date, hour and minute all come from the current time; at 09:52:40 with pTime 10
		// the result is 10:02:00.
		myCalendar = Calendar.getInstance();
		myCalendar.add(Calendar.MINUTE, pTime);
		myCalendar.set(Calendar.SECOND, 00);

		Calendar tmCal = Calendar.getInstance(Locale.ENGLISH);
		TimeDateSetting dateSetting = new TimeDateSetting();
		// Milliseconds until the snoozed alarm; in the example above, 560000, about 9 min 20 s.
		long timeLeft = myCalendar.getTimeInMillis() - tmCal.getTimeInMillis();

		Utilities.showDynamicToast(dateSetting.messageForReminder(timeLeft));

		return myCalendar;
	}

	// On Click of different buttons on reminder popup Listener implementation
	// takes the task as specified by the user.
	@Override
	public void onClick(View pV) {
		switch (pV.getId()) {
		case R.id.msg:

			String number = mNote.getContactNumber();
			String uri = "smsto:" + number;
			String txtSMS = mNote.getRecentNote();
			Intent intentForSharing = new Intent(Intent.ACTION_SENDTO,
					Uri.parse(uri));
			// Needed because the activity is started from the application context rather than from
			// an activity.
			intentForSharing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentForSharing.putExtra("sms_body", txtSMS);
			intentForSharing.putExtra("compose_mode", true);

			// Sound and popup are removed before the SMS app opens so they do not stay over it.
			mMediaPlayer.stop();
			mWindowManager.removeView(mReminderActionView);

			mContext.getApplicationContext().startActivity(intentForSharing);

			// initializing all default values for other variables, as well
			// dismisses the particular reminder from the list of reminders
			// and also removes from the database lists of reminder for finally
			// user may not receive reminder.
			mEditor.putInt("counter_" + linkId, ringingCount);
			mEditor.commit();
			mVibrator.cancel();
			Utilities.dismissReminder(myCalendar, linkId);
			removeReminder(linkId);
			mHelper.updateReminderStatus(linkId, 0);

			break;

		case R.id.call:

			// On Receive of reminder on call option, initiates call to the
			// particular
			// number and stops the beep and other vibration funcionality

			number = mNote.getContactNumber();
			// ACTION_CALL dials at once instead of opening the dialer, and needs the CALL_PHONE
			// permission.
			Intent intentForCall = new Intent(Intent.ACTION_CALL);
			intentForCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intentForCall.setData(Uri.parse("tel:" + number));

			mMediaPlayer.stop();
			mVibrator.cancel();
			mContext.getApplicationContext().startActivity(intentForCall);
			mWindowManager.removeView(mReminderActionView);

			// remove the number of counts for the reminder to be ringed. or
			// initialize them to the defined values of ringingcount.
			mEditor.putInt("counter_" + linkId, ringingCount);
			mEditor.commit();
			// dismisses the particular reminder from the list of reminders
			// and also removes from the database lists of reminder for finally
			// user may not receive reminder.
			Utilities.dismissReminder(myCalendar, linkId);
			removeReminder(linkId);
			mHelper.updateReminderStatus(linkId, 0);

			break;

		case R.id.snooz:

			// Set the delay for particular minutes as snooz.
			// removes the buttons and also removes all the ringtone and
			// vibration
			// functionalities.
			// Also updates the reminder into database simultaneously.

			int min = 10;

			// setReminderTime reassigns myCalendar, so it must run before updateReminder stores
			// it; snooze keeps the reminder status unchanged, unlike the other buttons.
			Utilities.setReminderForNote(setReminderTime(min), linkId);
			mHelper.updateReminder(linkId, myCalendar);

			mWindowManager.removeView(mReminderActionView);
			mEditor.putInt("counter_" + linkId, ringingCount);
			mEditor.commit();
			mVibrator.cancel();
			mMediaPlayer.stop();

			break;

		case R.id.nothing:

			// On receive broadcast or on click the pop-up filtered by the user
			// then make it as a dismiss.
			// so we are removing the ringtones and making the device normal to
			// mode.
			mMediaPlayer.stop();
			try {
				// A failed release is only logged, so the popup is still removed and the reminder
				// still dismissed.
				mWakeLock.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mVibrator.cancel();

			mWindowManager.removeView(mReminderActionView);
			mEditor.putInt("counter_" + linkId, ringingCount);
			mEditor.commit();

			Utilities.dismissReminder(myCalendar, linkId);
			removeReminder(linkId);
			mHelper.updateReminderStatus(linkId, 0);

			break;

		}
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mMediaPlayer.release();
	}

	/**
	 * Method to remove reminder values.
	 * 
	 * @param pNoteContactlinkId
	 */
	private void removeReminder(int pNoteContactlinkId) {
		// Publishes a delete-reminder operation carrying only the link id; observers must look the
		// note up by that id.
		CustomApplication application = (CustomApplication) CustomApplication
				.getAppContext();
		NotesOperation notesOperation = new NotesOperation();
		notesOperation.setReminder(true);
		notesOperation.setDelete(true);

		Note note = new Note();
		note.setNoteContactlinkId(pNoteContactlinkId);
		notesOperation.setNote(note);

		application.getObserver().setValue(notesOperation);
	}

}
