/*
 * Robolectric tests for the recent-notes tab, its long-press menu, the toolbar actions and the
 * dialogs shown at start-up on the home screen. Notes are seeded with note(), which stores them
 * through DatabaseHelper and then forces their update time so the list order is known. Each test
 * starts home through startHome() and checks the next started activity with next() or started(),
 * or the latest alert dialog with dialog(). The start-up tests change "HyperNote" and "VERSION"
 * preferences between launches and start home again to see how the same screen reacts to the
 * stored state.
 */
package tts.hypernote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import in.tts.tooltips.ToolTipView;
import server.UpdateServer;
import tts.hypernote.activities.AdvanceSearchActivity;
import tts.hypernote.activities.CreateNoteActivity;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.activities.LicenseAgreementActivity;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.activities.SettingsActivity;
import tts.hypernote.activities.StartPopupActivity;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.WebLinks;

public class HomeTest extends AppTestCase {

	/** Adds a note, dated yyyyMMddHHmmss, for the named contact or an unknown number. */
	private String note(String who, String text, String date) {
		// Looks up the contact by display name; if none matches, the string itself is inserted as
		// a new contact id, which is how notes for unknown numbers are made.
		DatabaseHelper db = new DatabaseHelper(app);
		String uri = null;
		for (Contact c : ContactDetailsSingleton.getInstance().getAllContacts()) {
			if (c.getContactName().equals(who)) {
				uri = c.getContactURIId();
			}
		}
		if (uri == null) {
			uri = db.insertNewContactURIId(who);
		}
		Note n = new Note();
		n.setContactURIId(uri);
		n.setRecentNote(text);
		n.setContactNumbers(db.getContactNumbers(uri));
		db.insertNote(n, "FromApp", "NoNum");
		// The update time is set after insertion by matching the note text, so each seeded note
		// needs a unique text for the order to be controlled.
		db.getWritableDatabase().execSQL("UPDATE hypernote_notes SET updated_date = ? WHERE notes = ?",
				new Object[] {date, text});
		db.close();
		return uri;
	}

	private static ListView notes(HomeScreenActivity home) {
		return (ListView) home.fragments.get(0).getView().findViewById(android.R.id.list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int color(View view, int id) {
		return ((TextView) view.findViewById(id)).getCurrentTextColor();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void started(Class<?> screen) {
		// next() takes the started intent off the queue, so every call of started() or next() uses
		// up one started activity.
		assertEquals(screen.getName(), next().getComponent().getClassName());
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Long-presses a recent-notes row and picks the menu entry with the given label. */
	private void menu(ListView list, int row, int label) {
		// Calls the listener directly because Robolectric has no long-press on list rows; the row
		// index is passed as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		// The menu entries are looked up by label, since which entries appear depends on the
		// contact; a missing label gives index -1.
		shadowOf(dialog()).clickOnItem(Arrays.asList(shadowOf(dialog()).getItems()).indexOf(app.getString(label)));
	}

	@Test
	public void recentNotesTabListsNewestFirstWithCountsAndOpensContact() throws Exception {
		String asha = note("Asha Rao", "ring back", "20240101100000");
		note("Asha Rao", "send invoice", "20240102100000");
		note("+91 70123 66666", "who is this", "20240103100000");
		HomeScreenActivity home = startHome();
		// Drains the activity started on first launch so later next() calls see only what the test
		// itself starts.
		next();
		ListView list = notes(home);
		// Three notes for two contacts give two rows, one per contact.
		assertEquals(2, list.getAdapter().getCount());
		// The unknown number's note is newest, so its row is on top with a count of 1.
		assertEquals("+91 70123 66666", text(list.getChildAt(0), R.id.rn_contact_name));
		assertEquals("1", text(list.getChildAt(0), R.id.recent_note_list_note_count));
		assertEquals("Asha Rao", text(list.getChildAt(1), R.id.rn_contact_name));
		// The contact's row shows the text of its newer note and a count of 2 for both notes.
		assertEquals("send invoice", text(list.getChildAt(1), R.id.rn_recent_note));
		assertEquals(app.getColor(R.color.apptheme_color_blue), color(list.getChildAt(1), R.id.rn_contact_name));
		assertEquals(app.getColor(R.color.defaulttextcolor), color(list.getChildAt(1), R.id.rn_recent_note));
		assertEquals("2", text(list.getChildAt(1), R.id.recent_note_list_note_count));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = next();
		assertEquals(NotesAndRecordingsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(asha, open.getStringExtra("contact_uri_id"));
	}

	@Test
	public void longPressMenuActsOnTheContact() throws Exception {
		// The update times order the rows as the unknown number (row 0), then the contact with two
		// numbers (row 1), then the contact with one number (row 2).
		String unknown = note("+91 70123 66666", "who is this", "20240103100000");
		note("Bilal Khan", "meet", "20240102100000");
		note("Asha Rao", "ring back", "20240101100000");
		HomeScreenActivity home = startHome();
		next();
		ListView list = notes(home);
		menu(list, 0, R.string.addcontact);
		// The add-contact choice opens a second dialog; its first entry starts the phonebook
		// insert with the number filled in.
		shadowOf(dialog()).clickOnItem(0);
		Intent add = next();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("+91 70123 66666", add.getStringExtra("phone"));
		menu(list, 0, R.string.addNotes);
		Intent create = next();
		assertEquals(CreateNoteActivity.class.getName(), create.getComponent().getClassName());
		assertEquals(unknown, create.getStringExtra("contact_uri_id"));
		menu(list, 2, R.string.ncall);
		// A contact with one number is dialled directly from the call entry.
		assertEquals("tel:+91 98450 11111", next().getDataString());
		menu(list, 2, R.string.nMessage);
		assertEquals("sms:+91 98450 11111", next().getDataString());
		menu(list, 1, R.string.ncall);
		// The contact in row 1 has two numbers, so the call entry first offers a two-entry
		// chooser.
		assertEquals(2, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(Intent.ACTION_CALL, next().getAction());
		menu(list, 0, R.string.nDelAll);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Deleting all notes of the unknown number leaves the other two contacts' rows.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(0, new DatabaseHelper(app).getActiveNotesCount(unknown));
	}

	@Test
	public void longPressDeleteNotesWithRecordingOnLeavesEmptyTabToContacts() throws Exception {
		// Recording is turned on so the delete-recordings entry is offered in the long-press menu.
		app.getSharedPreferences("HyperNote", 0).edit().putInt("recording_enable_status", 1).commit();
		String asha = note("Asha Rao", "ring back", "20240101100000");
		File audio = record(asha, "+91 98450 11111", "call");
		HomeScreenActivity home = startHome();
		ListView list = notes(home);
		menu(list, 0, R.string.nDelRec);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Deleting recordings removes both the audio file and its database rows.
		assertFalse(audio.exists());
		assertEquals(0, new DatabaseHelper(app).getRecordsCount(asha));
		menu(list, 0, R.string.nDelRec);
		// A second try finds nothing to delete and shows the custom toast instead of a dialog.
		assertEquals(app.getString(R.string.norec),
				text(ShadowToast.getLatestToast().getView(), R.id.success_toast_message));
		menu(list, 0, R.string.nDelNotes);
		// The negative answer keeps the note, so the active count is still 1.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, new DatabaseHelper(app).getActiveNotesCount(asha));
		menu(list, 0, R.string.nDelNotes);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new DatabaseHelper(app).getActiveNotesCount(asha));
		View empty = home.findViewById(R.id.hs_no_notes);
		// With the only row gone, the empty-tab view is shown; tapping it moves to the contacts
		// tab (index 1) with search opened.
		assertTrue(empty.isShown());
		empty.performClick();
		idle(500);
		assertEquals(1, home.mViewPager.getCurrentItem());
		assertTrue(home.findViewById(R.id.search_input).isShown());
	}

	@Test
	public void middleButtonFollowsTheTab() throws Exception {
		HomeScreenActivity home = startHome();
		next();
		SharedPreferences help = app.getSharedPreferences("VERSION", 0);
		idle(500);
		// The tooltip is the second child of the main layout, added after the help delay.
		ToolTipView tip = (ToolTipView) ((ViewGroup) home.findViewById(R.id.main)).getChildAt(1);
		assertEquals(app.getString(R.string.addNotes), tip.getText().toString());
		home.mViewPager.setCurrentItem(2);
		idle(500);
		assertFalse(help.getBoolean("showAdvanceSearchHelp", true));
		// Moving to the call-log tab marks its help as seen and takes the first tooltip off the
		// screen.
		assertEquals(null, tip.getParent());
		shadowOf(home).clickMenuItem(R.id.action_new);
		started(AdvanceSearchActivity.class);
		home.mViewPager.setCurrentItem(0);
		idle(500);
		shadowOf(home).clickMenuItem(R.id.action_new);
		idle(500);
		assertFalse(help.getBoolean("showAddNoteHelp", true));
		// On the notes tab the middle button moves to the contacts tab and opens search rather
		// than starting a screen.
		assertEquals(1, home.mViewPager.getCurrentItem());
		TextView search = (TextView) home.findViewById(R.id.search_input);
		assertTrue(search.isShown());
		search.setText("Zara");
		shadowOf(home).clickMenuItem(R.id.action_new);
		// On the contacts tab with search text, the middle button starts a phonebook insert with
		// that text as the name.
		Intent add = next();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("Zara", add.getStringExtra("name"));
	}

	@Test
	public void overflowSettingsLikeShare() throws Exception {
		HomeScreenActivity home = startHome();
		next();
		shadowOf(home).clickMenuItem(R.id.settings);
		started(SettingsActivity.class);
		shadowOf(home).clickMenuItem(R.id.like);
		assertEquals(WebLinks.FACEBOOK, next().getDataString());
		shadowOf(home).clickMenuItem(R.id.share);
		// Share is sent through a chooser, so the send intent is read from the chooser's
		// EXTRA_INTENT.
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.sharebody), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void updateOfferedOnceWhenServerVersionDiffers() throws Exception {
		ShadowDialog.reset();
		startHome();
		next();
		// Without a reachable update server, no update dialog is shown.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		UpdateServer server = UpdateServer.start("2.0");
		// The update URL is a static field, so it points at the local server for the rest of this
		// test.
		WebLinks.UPDATE_PROJECT_URL = server.url();
		try {
			startHome();
			assertEquals(app.getString(R.string.newerVersion, "2.0"), shadowOf(dialog()).getMessage());
			// The server's version is stored when offered, which is what stops the offer at the
			// next start.
			assertEquals("2.0", app.getSharedPreferences("VERSION", 0).getString("versionName", null));
			answer(AlertDialog.BUTTON_POSITIVE);
			assertEquals("market://details?id=tts.hypernote", next().getDataString());
			ShadowDialog.reset();
			startHome();
			// The stored version matches the server's, so no dialog appears again.
			assertEquals(0, ShadowDialog.getShownDialogs().size());
			app.getSharedPreferences("VERSION", 0).edit().remove("versionName").commit();
			// With the stored version removed and no active network, the check does not offer an
			// update.
			shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			startHome();
			assertEquals(0, ShadowDialog.getShownDialogs().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void whatsNewPopupOnceAndRateDialogAfterTenLaunchesOverAWeek() throws Exception {
		ShadowDialog.reset();
		startHome();
		// The first start opens the what's-new popup and shows no rate dialog.
		started(StartPopupActivity.class);
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		SharedPreferences prefs = app.getSharedPreferences("HyperNote", 0);
		// Eight days back exceeds a week; with the count at 8 the next start makes it 9, which is
		// still too few.
		prefs.edit().putInt("rate_launch_count", 8)
				.putLong("rate_first_launch", System.currentTimeMillis() - 8 * 86400000L).commit();
		startHome();
		assertEquals(null, next());
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		startHome();
		// This start brings the count to ten, so the rate dialog appears.
		assertEquals(app.getString(R.string.rate_message), shadowOf(dialog()).getMessage());
		answer(AlertDialog.BUTTON_NEUTRAL);
		// The neutral answer resets the launch count to 0 for a later prompt.
		assertEquals(0, prefs.getInt("rate_launch_count", -1));
		prefs.edit().putInt("rate_launch_count", 9)
				.putLong("rate_first_launch", System.currentTimeMillis() - 8 * 86400000L).commit();
		ShadowDialog.reset();
		startHome();
		// The count is set to 9 again so this start shows the dialog once more, now answered
		// positively.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=tts.hypernote", next().getDataString());
		ShadowDialog.reset();
		startHome();
		// After the positive answer the rate dialog is no longer shown.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		StartPopupActivity popup = start(StartPopupActivity.class, new Intent());
		// The popup's settings button starts settings and closes the popup.
		popup.findViewById(R.id.setting).performClick();
		started(SettingsActivity.class);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void recordingBannerFromThirdLaunchLeadsToLicence() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences("HyperNote", 0);
		// The preset launch count makes the banner appear from the next start onward, as the two
		// starts below show.
		prefs.edit().putInt("appInUse", 1).commit();
		assertFalse(startHome().findViewById(R.id.recording_layout).isShown());
		next();
		HomeScreenActivity home = startHome();
		View banner = home.findViewById(R.id.recording_layout);
		assertTrue(banner.isShown());
		banner.performClick();
		// Tapping the banner records that the feature has been seen, so it is not shown again.
		assertFalse(prefs.getBoolean("showFeature", true));
		assertEquals(app.getString(R.string.rec_firsttime), shadowOf(dialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		started(LicenseAgreementActivity.class);
		// Once the dialog is answered the banner is gone from the current screen and from the next
		// start.
		assertFalse(banner.isShown());
		assertFalse(startHome().findViewById(R.id.recording_layout).isShown());
		prefs.edit().putBoolean("showFeature", true).commit();
		home = startHome();
		home.findViewById(R.id.close_recording_icon).performClick();
		// The idle lets the banner finish closing before its visibility is checked.
		idle(2000);
		assertFalse(home.findViewById(R.id.recording_layout).isShown());
		assertFalse(prefs.getBoolean("showFeature", true));
		prefs.edit().putBoolean("showFeature", true).putInt("recording_enable_status", 1).commit();
		// With recording already turned on the banner stays hidden even when showFeature is true.
		assertFalse(startHome().findViewById(R.id.recording_layout).isShown());
	}
}
