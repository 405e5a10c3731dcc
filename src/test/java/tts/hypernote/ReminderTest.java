/*
 * Exercises note reminders under Robolectric: setting, changing and deleting one from a note's
 * screen, attaching one before a note is saved, rejecting past times, and the popup shown when the
 * alarm fires. Each test calls setup first, which fills the db and alarms fields that
 * assertReminder and fire read. keep answers the date picker, then the time picker, then presses
 * the keep button, in that order, because each picker is reached as the latest dialog shown.
 * assertReminder checks three things: the stored timestamp string, the pending alarm's time to the
 * second, and that exactly one alarm is pending.
 */
package tts.hypernote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tts.hypernote.NotesTest.*;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;

import tts.hypernote.activities.CreateNoteActivity;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.date.time.TimeDateSetting;
import tts.hypernote.utilities.Utilities;

public class ReminderTest extends AppTestCase {

	/**
	 * Both fields are null until setup runs, so every test must call setup before any helper that
	 * reads them.
	 */
	private DatabaseHelper db;
	private ShadowAlarmManager alarms;

	/** Returns the link id of Asha's note, which differs from its note id. */
	private int setup() throws Exception {
		// The pickers read the framework's clock: set it to the device's time, as on a phone.
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		startHome();
		db = new DatabaseHelper(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		return twoNotes(db, "FromApp");
	}

	/**
	 * Builds a time days from today at hour:minute with seconds and milliseconds zeroed, so it
	 * matches what minute-precision pickers produce; at(1, 10, 30) is tomorrow at 10:30:00.000,
	 * and at(0, 0, 0) is today's midnight, which has already passed.
	 */
	private static Calendar at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Keeps the current minute, so at 14:07 sameMinute(1, 15) gives tomorrow at 15:07.
	 */
	private static Calendar sameMinute(int days, int hour) {
		return at(days, hour, Calendar.getInstance().get(Calendar.MINUTE));
	}

	/**
	 * yyyyMMddHHmmss gives the 14-digit form compared with the stored reminder date; hh:mm a gives
	 * the 12-hour form compared with the time label.
	 */
	private static String format(String pattern, Calendar c) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
	}

	/** Chooses the date, then the time, in the reminder screen's pickers and keeps it. */
	private static void keep(TimeDateSetting set, Calendar c) {
		// Clicking the date label opens the date picker, and its positive answer leads on to the
		// time picker, which the next line reads as the latest dialog.
		click(set, R.id.datel);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		answer(AlertDialog.BUTTON_POSITIVE);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		answer(AlertDialog.BUTTON_POSITIVE);
		click(set, R.id.edit_reminder);
	}

	/**
	 * Works from either the note display screen or the create screen, returning the
	 * TimeDateSetting activity the reminder menu item started.
	 */
	private TimeDateSetting openReminder(Activity screen) throws Exception {
		shadowOf(screen).clickMenuItem(R.id.menu_reminder_icon);
		return followStartedActivity();
	}

	private void assertReminder(int link, Calendar when) {
		assertEquals(format("yyyyMMddHHmmss", when), db.getNoteDetails(link).getReminderDate());
		// Dividing both sides by 1000 compares whole seconds, so stray milliseconds in the alarm
		// time cannot fail the check.
		assertEquals(when.getTimeInMillis() / 1000, alarms.peekNextScheduledAlarm().triggerAtTime / 1000);
		// A count of one shows that changing a reminder replaces its alarm rather than adding a
		// second.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}


	@Test
	public void reminderForNote() throws Exception {
		int link = setup();
		Activity show = show(link);
		TimeDateSetting set = openReminder(show);
		Calendar when = at(1, 10, 30);
		keep(set, when);
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		// Reminder status is 1 while a reminder is set and returns to 0 once it is deleted.
		assertEquals(1, db.getNoteDetails(link).getReminderStatus());
		assertReminder(link, when);

		// Reopened, the screen shows the kept time, and keeping a new time moves both the stored
		// date and the single alarm.
		set = openReminder(show);
		assertEquals(format("hh:mm a", when), ((TextView) set.findViewById(R.id.time)).getText().toString());
		when = at(2, 18, 45);
		keep(set, when);
		assertReminder(link, when);

		// Deleting clears the status and cancels every scheduled alarm.
		click(openReminder(show), R.id.delete_reminder);
		assertEquals(0, db.getNoteDetails(link).getReminderStatus());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void reminderChosenBeforeSavingIsAttached() throws Exception {
		// The note is not saved yet, so the reminder screen gets the contact's URI id and
		// phonebook id instead of a link id, and hands its choice back as an activity result.
		setup();
		Contact asha = contact("Asha Rao");
		CreateNoteActivity create = start(CreateNoteActivity.class, new Intent(app, CreateNoteActivity.class)
				.putExtra("contact_uri_id", asha.getContactURIId()).putExtra("phonebook_id", asha.getPhonebookId()));
		Calendar when = sameMinute(1, 15);
		TimeDateSetting set = openReminder(create);
		keep(set, when);
		assertEquals(app.getString(R.string.reminder_attached), toast());
		// Robolectric does not deliver activity results on its own, so the reminder screen's
		// result is passed to the create screen by hand.
		shadowOf(create).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		// Opened again, the screen shows the time chosen, and keeps it.
		set = openReminder(create);
		assertEquals(format("hh:mm a", when), ((TextView) set.findViewById(R.id.time)).getText().toString());
		click(set, R.id.edit_reminder);
		shadowOf(create).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		type(create, R.id.cn_notes_input, "Pick up the parcel");
		click(create, R.id.cn_save_notes_button);
		// The saved note's link id comes back as the long extra "contactId" and is narrowed to int
		// for the lookup.
		assertReminder((int) shadowOf(create).getResultIntent().getLongExtra("contactId", 0), when);
	}

	@Test
	public void reminderMustBeInTheFuture() throws Exception {
		int link = setup();
		Intent intent = new Intent(app, TimeDateSetting.class).putExtra("ContactLinkId", link);
		TimeDateSetting set = start(TimeDateSetting.class, intent);
		// Today at midnight is always past, so the screen shows the before_time toast, stays open
		// and saves nothing.
		keep(set, at(0, 0, 0));
		assertEquals(app.getString(R.string.before_time), toast());
		assertFalse(set.isFinishing());
		assertEquals(0, db.getNoteDetails(link).getReminderStatus());
		// The current minute a day later is more than 5 minutes ahead.
		Calendar when = sameMinute(1, 9);
		keep(set, when);
		assertTrue(toast().startsWith("Reminder set for "));
		assertReminder(link, when);
		// A fresh reminder screen given a past time leaves the earlier reminder and its alarm
		// untouched.
		keep(start(TimeDateSetting.class, intent), at(0, 0, 0));
		assertEquals(app.getString(R.string.before_time), toast());
		assertReminder(link, when);

		Contact asha = contact("Asha Rao");
		set = start(TimeDateSetting.class, new Intent(app, TimeDateSetting.class)
				.putExtra("contact_uri_id", asha.getContactURIId()).putExtra("phonebook_id", asha.getPhonebookId()));
		// For an unsaved note, the past time is rejected the same way and no result intent is set.
		keep(set, at(0, 0, 0));
		assertEquals(app.getString(R.string.before_time), toast());
		assertNull(shadowOf(set).getResultIntent());
	}

	/**
	 * Scans the window manager's added views for the TYPE_PHONE overlay; it returns the first
	 * match, or null when no popup is showing.
	 */
	private View popup() {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) return v;
		return null;
	}

	/** Sets the note's reminder as the reminder screen does, and fires the alarm. */
	private View fire(int link) {
		// Robolectric's media player needs media info for each data source; this supplies empty
		// info for any source.
		ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
		Calendar when = Calendar.getInstance();
		// Thirty minutes ahead keeps the reminder in the future.
		when.add(Calendar.MINUTE, 30);
		db.updateReminder(link, when);
		Utilities.setReminderForNote(when, link);
		// The pending alarm is fired directly instead of advancing the clock to its trigger time.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Running the posted work lets the popup window be added before it is looked up.
		idle(0);
		return popup();
	}

	@Test
	public void reminderFires() throws Exception {
		int link = setup();
		View popup = fire(link);
		assertNotNull(popup);
		assertEquals("Call 9845011111 or see www.example.com", ((TextView) popup.findViewById(R.id.note_detail_layer)).getText().toString());
		assertEquals("Asha Rao", ((TextView) popup.findViewById(R.id.upper_layer_info)).getText().toString());
		// Snooze removes the popup and reschedules the alarm between just under 9 minutes and 10
		// minutes ahead, keeping the status at 1.
		popup.findViewById(R.id.snooz).performClick();
		assertNull(popup());
		long in = alarms.peekNextScheduledAlarm().triggerAtTime - new Date().getTime();
		assertTrue(in > 9 * 60000 - 1000 && in <= 10 * 60000);
		assertEquals(1, db.getNoteDetails(link).getReminderStatus());

		// The message button opens an smsto: intent for the note's number with the note text as
		// sms_body, and clears the status.
		fire(link).findViewById(R.id.msg).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals("smsto:" + db.getNoteDetails(link).getContactNumber(), sms.getDataString());
		assertEquals("Call 9845011111 or see www.example.com", sms.getStringExtra("sms_body"));
		assertEquals(0, db.getNoteDetails(link).getReminderStatus());

		// The call button starts ACTION_CALL with a tel: URI for the same number.
		fire(link).findViewById(R.id.call).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + db.getNoteDetails(link).getContactNumber(), call.getDataString());

		// The dismiss button closes the popup, clears the status and leaves no alarm scheduled.
		fire(link).findViewById(R.id.nothing).performClick();
		assertNull(popup());
		assertEquals(0, db.getNoteDetails(link).getReminderStatus());
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// Once the note is disabled, firing its alarm shows no popup and the status ends at 0.
		db.changeNoteStatus(link, "disable", false, contact("Asha Rao").getContactURIId(), db.getNoteDetails(link).getNoteId());
		assertNull(fire(link));
		assertEquals(0, db.getNoteDetails(link).getReminderStatus());
	}
}
