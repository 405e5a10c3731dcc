/*
 * Robolectric tests that drive the call popup overlay by sending phone-state broadcasts and then
 * checking the overlay windows, the database and the notifications. The call helper sends one
 * broadcast, calls idle(100) and then looks the popup up again through window. As a result, after
 * every call the popup field holds the newest overlay root, or null when no window holds it. Notes
 * are put straight into DatabaseHelper before a call so the popup has something to show. Overlay
 * state is read from the OverlayScreenManagement singleton and its static isViewExist flag.
 * Shadowed application queues are read for the results: started activities, started services and
 * posted notifications.
 */
package tts.hypernote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.telephony.TelephonyManager.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import tts.hypernote.activities.CreateNoteActivity;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.AddContact;
import tts.hypernote.utilities.OverlayScreenManagement;

public class CallPopupTest extends AppTestCase {

	/**
	 * The assertions expect ASHA and DEV to resolve to the phonebook names "Asha Rao" and "Dev
	 * Mehta", and NEW to show as "Unknown".
	 */
	static final String ASHA = "+91 98450 11111", DEV = "+91 97400 44444", NEW = "+91 70123 66666";
	DatabaseHelper db;
	/**
	 * Newest overlay root that call() found through window(R.id.cow_base_relative_layout). It is
	 * null when no window holds that child.
	 */
	View popup;

	@Before
	public void helper() {
		db = new DatabaseHelper(app);
	}

	@Test
	public void callPopupShowsCallerNotesAndOtherCalls() throws Exception {
		startHome();
		note(ASHA, "Send the quote");
		// Asha has exactly one stored note, so the pager count is 1 and the singleton's
		// mUpdateNoteText holds that note's text.
		call(EXTRA_STATE_RINGING, ASHA);
		assertEquals("Asha Rao", text(R.id.name));
		assertTrue(text(R.id.last_call_time).startsWith("Last call: "));
		assertEquals(1, ((ViewPager) popup.findViewById(R.id.notes_view_pager)).getAdapter().getCount());
		assertEquals("Send the quote", OverlayScreenManagement.getInstance().mUpdateNoteText);
		// A second ringing call while the first popup is up sets the badge to "+ 1", one call
		// beyond the shown one. The list then holds both calls.
		call(EXTRA_STATE_RINGING, DEV);
		assertEquals("+ 1", text(R.id.popup_count_icon));
		popup.findViewById(R.id.popup_count_icon).performClick();
		ListView calls = (ListView) popup.findViewById(R.id.multiplecalllist);
		assertEquals(2, calls.getAdapter().getCount());
		// Picks position 1, the second caller. The popup is then read again from the window
		// manager before its name1 field is checked.
		calls.performItemClick(null, 1, 1);
		popup = window(R.id.cow_base_relative_layout);
		assertEquals("Dev Mehta", text(R.id.name1));
		// Minimizing sets the overlay root to GONE and keeps the same view, so the popup reference
		// stays valid.
		popup.findViewById(R.id.cow_minimize_icon).performClick();
		assertEquals(View.GONE, popup.getVisibility());
	}

	@Test
	public void popupAfterCallOffersCallListCallBackViewAllAndSettings() throws Exception {
		startHome();
		note(ASHA, "Send the quote");
		call(EXTRA_STATE_RINGING, ASHA);
		// The idle state after a ringing call leaves the popup in place with the after-call
		// controls that are clicked below.
		call(EXTRA_STATE_IDLE, ASHA);
		popup.findViewById(R.id.last_call_time).performClick();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.call_log_popup).getVisibility());
		assertTrue(((ListView) popup.findViewById(R.id.logList)).getAdapter().getCount() > 0);
		popup.findViewById(R.id.call_label_layout).performClick();
		// getNextStartedActivity consumes the intent, so each later read sees the following start.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, next.getAction());
		assertEquals("tel:" + ASHA, next.getDataString());
		popup.findViewById(R.id.view_all).performClick();
		assertEquals("call", shadowOf(app).getNextStartedActivity().getStringExtra("opentab"));
		// View all removes the overlay. A new ringing and idle pair is needed to bring the popup
		// back before the settings button can be reached.
		assertFalse(OverlayScreenManagement.isViewExist);
		call(EXTRA_STATE_RINGING, ASHA);
		call(EXTRA_STATE_IDLE, ASHA);
		popup.findViewById(R.id.setting).performClick();
		assertEquals("tts.hypernote.activities.SettingsActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callsBeforeTheIntroductionAreIgnored() throws Exception {
		// startHome is not called here, so no overlay window appears and call() leaves popup null.
		call(EXTRA_STATE_RINGING, ASHA);
		assertNull(popup);
	}

	@Test
	public void outgoingCallOpensPopupAndClosesItAfterHideTime() throws Exception {
		startHome();
		// The outgoing number arrives only through this broadcast. The offhook and idle broadcasts
		// below carry no number, yet the popup must still show Dev's name.
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, DEV));
		idle(100);
		call(EXTRA_STATE_OFFHOOK, null);
		assertEquals("Dev Mehta", text(R.id.name1));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.cow_minimized_image).getVisibility());
		// Right after the call ends, the overlay still exists. It is gone only after idle(10000),
		// and by then no window holds it.
		call(EXTRA_STATE_IDLE, null);
		assertTrue(OverlayScreenManagement.isViewExist);
		idle(10000);
		assertFalse(OverlayScreenManagement.isViewExist);
		assertNull(window(R.id.cow_base_relative_layout));
	}

	@Test
	public void quickNoteFromPopupForUnknownCaller() throws Exception {
		HomeScreenActivity home = startHome();
		call(EXTRA_STATE_RINGING, NEW);
		// A number with no phonebook entry shows "Unknown" in number1.
		assertEquals("Unknown", text(R.id.number1));
		popup.findViewById(R.id.cow_note_icon).performClick();
		View save = popup.findViewById(R.id.save);
		// Save starts disabled while the input is empty. Setting text lets the click below store
		// the note.
		assertFalse(save.isEnabled());
		((TextView) popup.findViewById(R.id.cow_notes_input)).setText("Wants a demo");
		save.performClick();
		idle(100);
		// Contact key that notes for NEW are stored under. The delete check further down reads the
		// same key.
		String uri = db.getContactURIId(NEW, "");
		assertEquals(1, db.getActiveNotesCount(uri));
		// The note must also appear somewhere in the home screen's view tree, which dump flattens
		// into one string.
		assertTrue(dump(home.getWindow().getDecorView()).contains("Wants a demo"));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.add_contact_view).getVisibility());
		popup.findViewById(R.id.add_contact).performClick();
		// Add contact with an empty name sets an error on the name field. After a name is entered,
		// the same click writes the contact, and the PhoneLookup query then finds it.
		assertNotNull(((TextView) popup.findViewById(R.id.personname)).getError());
		((TextView) popup.findViewById(R.id.personname)).setText("Farah");
		popup.findViewById(R.id.add_contact).performClick();
		assertEquals("Farah", text(R.id.name));
		Cursor c = app.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(NEW)), null, null, null, null);
		assertTrue(c.moveToFirst());
		c.close();
		popup.findViewById(R.id.cow_delete_image).performClick();
		// The delete icon in the popup brings the active note count for the number from 1 back to
		// 0.
		assertEquals(0, db.getActiveNotesCount(uri));
		// a contact saved on the phone since the last sync is not offered to the phonebook again
		call(EXTRA_STATE_IDLE, NEW);
		// Gives the overlay time to close after the idle call, as the outgoing-call test shows it
		// does within this span.
		idle(10000);
		new AddContact().addContact(app, "Gita Das", "+91 90000 66666");
		// The number was saved with AddContact just before ringing, so the popup shows its name.
		// After saving a note, the add-contact view stays GONE.
		call(EXTRA_STATE_RINGING, "+91 90000 66666");
		assertEquals("Gita Das", text(R.id.name));
		popup.findViewById(R.id.cow_note_icon).performClick();
		((TextView) popup.findViewById(R.id.cow_notes_input)).setText("Call back");
		popup.findViewById(R.id.save).performClick();
		assertEquals(View.GONE, popup.findViewById(R.id.add_contact_view).getVisibility());
	}

	@Test
	public void reminderFromPopup() throws Exception {
		startHome();
		int link = note(ASHA, "Send the quote");
		call(EXTRA_STATE_RINGING, ASHA);
		popup.findViewById(R.id.cow_add_reminder).performClick();
		// The reminder picker is its own window, found by its car_second_img child.
		View picker = window(R.id.car_second_img);
		assertEquals(View.VISIBLE, picker.getVisibility());
		picker.findViewById(R.id.car_second_img).performClick();
		assertEquals(1, db.getNoteDetails(link).getReminderStatus());
		long in = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
		// The alarm must fall between 1,739,000 ms (29 × 60000 − 1000) and 1,800,000 ms (30 ×
		// 60000) ahead. The lower margin covers time passed between scheduling and reading the
		// clock.
		assertTrue(in > 29 * 60000 - 1000 && in <= 30 * 60000);
		// Setting a reminder leaves the popup itself visible.
		assertEquals(View.VISIBLE, popup.getVisibility());
	}

	@Test
	public void customReminderMustLieInTheFuture() throws Exception {
		startHome();
		int link = note(ASHA, "Send the quote");
		int other = note(ASHA, "Book the hall");
		call(EXTRA_STATE_RINGING, ASHA);
		ViewPager pager = (ViewPager) popup.findViewById(R.id.notes_view_pager);
		// After moving to page 1, the held text is still the first note's, and the reminder below
		// goes to that note, not to other.
		pager.setCurrentItem(1);
		assertEquals("Send the quote", OverlayScreenManagement.getInstance().mUpdateNoteText);
		popup.findViewById(R.id.cow_add_reminder).performClick();
		View picker = window(R.id.car_custom_time);
		picker.findViewById(R.id.car_custom_time).performClick();
		// One downHrs step makes done fail with the before_time toast. No reminder is stored, and
		// the pager stays on page 1.
		picker.findViewById(R.id.downHrs).performClick();
		picker.findViewById(R.id.done).performClick();
		idle(100);
		assertEquals(app.getString(R.string.before_time), toast());
		assertEquals(0, db.getNoteDetails(link).getReminderStatus());
		assertEquals(1, pager.getCurrentItem());
		// After two upHrs steps, done succeeds. Only link gets the reminder, and the picker turns
		// GONE.
		picker.findViewById(R.id.upHrs).performClick();
		picker.findViewById(R.id.upHrs).performClick();
		picker.findViewById(R.id.done).performClick();
		assertEquals(1, db.getNoteDetails(link).getReminderStatus());
		assertEquals(0, db.getNoteDetails(other).getReminderStatus());
		assertEquals(View.GONE, picker.getVisibility());
	}

	@Test
	public void recordCallFromPopup() throws Exception {
		// Turns recording on with recording_status 4, the value these tests use for a recording
		// that can start.
		recording(4);
		startHome();
		call(EXTRA_STATE_RINGING, ASHA);
		call(EXTRA_STATE_OFFHOOK, ASHA);
		popup.findViewById(R.id.cow_record_icon).performClick();
		// mRecordClickStatus reads 1 while recording and 0 after the second click stops it.
		assertEquals(1, OverlayScreenManagement.getInstance().mRecordClickStatus);
		File dir = new File(Environment.getExternalStorageDirectory(), "HyperNoteRecordings/Recordings");
		assertTrue(dir.list().length > 1);
		popup.findViewById(R.id.cow_record_icon).performClick();
		assertEquals(0, OverlayScreenManagement.getInstance().mRecordClickStatus);
		// Stopping stores exactly one record under Asha's contact key.
		assertEquals(1, db.getRecordsCount(db.getContactURIId(ASHA, "")));
	}

	@Test
	public void recordingThatCannotStartIsGivenUp() throws Exception {
		recording(4);
		startHome();
		File dir = new File(Environment.getExternalStorageDirectory(), "HyperNoteRecordings/Recordings");
		dir.getParentFile().mkdirs();
		assertTrue(dir.createNewFile()); // no folder can be made there for the recording
		call(EXTRA_STATE_RINGING, ASHA);
		call(EXTRA_STATE_OFFHOOK, ASHA);
		popup.findViewById(R.id.cow_record_icon).performClick();
		// The start fails with the recording_not_support toast and the click status stays 0.
		assertEquals(app.getString(R.string.recording_not_support), toast());
		assertEquals(0, OverlayScreenManagement.getInstance().mRecordClickStatus);
		idle(1000); // the timer is stopped, else this never ends
		// The popup still shows the caller's number in parentheses after the failed start.
		assertEquals("(+91 98450 11111)", text(R.id.number));
	}

	@Test
	public void recordingAfterAFailedTestNeedsTheSpeaker() throws Exception {
		// With status 5 and only a ringing call, the click shows the turn_on_speaker toast and no
		// recording starts.
		recording(5);
		startHome();
		call(EXTRA_STATE_RINGING, ASHA);
		popup.findViewById(R.id.cow_record_icon).performClick();
		assertEquals(app.getString(R.string.turn_on_speaker), toast());
		assertEquals(0, OverlayScreenManagement.getInstance().mRecordClickStatus);
	}

	@Test
	public void callNotificationRecordsAndReopensPopup() throws Exception {
		recording(4);
		startHome();
		note(ASHA, "Send the quote");
		call(EXTRA_STATE_RINGING, ASHA);
		call(EXTRA_STATE_OFFHOOK, ASHA);
		popup.findViewById(R.id.cow_minimize_icon).performClick();
		assertEquals(View.GONE, popup.getVisibility());
		Notification n = notification();
		assertEquals("Asha Rao", n.extras.getString(Notification.EXTRA_TITLE));
		// The notification's first action starts recording. Once sent, the refreshed notification
		// offers stoprec in that place, and sending it stores one record.
		assertEquals(app.getString(R.string.startrec), n.actions[0].title.toString());
		n.actions[0].actionIntent.send();
		idle(0);
		n = notification();
		assertEquals(app.getString(R.string.stoprec), n.actions[0].title.toString());
		n.actions[0].actionIntent.send();
		idle(0);
		assertEquals(1, db.getRecordsCount(db.getContactURIId(ASHA, "")));
		// During the call, the content intent makes the minimized popup visible again.
		n.contentIntent.send();
		idle(0);
		assertEquals(View.VISIBLE, popup.getVisibility());
		popup.findViewById(R.id.cow_minimize_icon).performClick();
		call(EXTRA_STATE_IDLE, ASHA);
		// After the call ends, the same content intent opens NotesAndRecordingsActivity with
		// callFromPopup true and removes the overlay.
		notification().contentIntent.send();
		idle(0);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("tts.hypernote.activities.NotesAndRecordingsActivity", next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("callFromPopup", false));
		assertFalse(OverlayScreenManagement.isViewExist);
	}

	@Test
	public void noteFromCallNotificationForUnknownCallerOpensItsContactScreen() throws Exception {
		startHome();
		call(EXTRA_STATE_RINGING, NEW);
		popup.findViewById(R.id.cow_minimize_icon).performClick();
		call(EXTRA_STATE_IDLE, NEW);
		notification().contentIntent.send();
		idle(0);
		CreateNoteActivity create = followStartedActivity();
		((TextView) create.findViewById(R.id.cn_notes_input)).setText("Wants a demo");
		create.findViewById(R.id.cn_save_notes_button).performClick();
		// Saving a note for the unknown number opens a dialog that asks for a contact name.
		Dialog add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.name)).setText("Farah");
		add.findViewById(R.id.add).performClick();
		// peekNextStartedActivity leaves the intent queued, so followStartedActivity below can
		// still start it.
		Intent next = shadowOf(app).peekNextStartedActivity();
		assertEquals(NEW, next.getStringExtra("full_phone_number"));
		Activity screen = followStartedActivity();
		assertEquals("Farah", ((TextView) screen.findViewById(R.id.action_bar_view_title)).getText().toString());
		assertEquals(1, db.getActiveNotesCount(db.getContactURIId(NEW, "")));
	}


	/**
	 * Runs every queued started service first, then returns the notification posted under id 1,
	 * the one these tests treat as the call notification.
	 */
	Notification notification() {
		services();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	/**
	 * Writes recording_enable_status 1 and the given recording_status to the "HyperNote"
	 * preferences. commit writes them synchronously, before the code under test reads them.
	 */
	void recording(int status) {
		app.getSharedPreferences("HyperNote", 0).edit().putInt("recording_enable_status", 1).putInt("recording_status", status).commit();
	}

	/**
	 * Overlay windows belong to no activity, so this scans every view the shadowed window manager
	 * holds. It returns the first whose tree contains the child id, or null.
	 */
	View window(int child) {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) if (v.findViewById(child) != null) return v;
		return null;
	}

	/**
	 * Stores a note under the number's contact key with source "FromCallScreen". It returns the
	 * row id cast to int, which the tests pass to getNoteDetails.
	 */
	int note(String number, String text) {
		Note n = new Note();
		n.setRecentNote(text);
		n.setContactURIId(db.getContactURIId(number, ""));
		n.setContactNumbers(new ArrayList<String>(Arrays.asList(number)));
		return (int) db.insertNote(n, "FromCallScreen", number);
	}

	/**
	 * Depth-first join of every TextView's text, each followed by '|'. For example, a layout
	 * holding "A" and then "B" gives "A|B|". Edit fields are TextViews too, so typed text is
	 * included.
	 */
	static String dump(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/**
	 * The number extra is added only when given. Outgoing offhook and idle calls therefore send
	 * none, matching a broadcast that lacks the incoming number.
	 */
	void call(String state, String number) {
		Intent i = new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, state);
		if (number != null) i.putExtra(EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(i);
		idle(100);
		popup = window(R.id.cow_base_relative_layout);
	}

	/**
	 * Throws NullPointerException when popup is null or has no view with that id.
	 */
	String text(int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	/**
	 * Drains the queue of started services so notifications they post can be read.
	 */
	void services() {
		while (shadowOf(app).peekNextStartedService() != null) runStartedService();
	}
}
