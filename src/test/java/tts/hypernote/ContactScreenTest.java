/*
 * Robolectric tests of the per-contact screen, NotesAndRecordingsActivity, reached from the home
 * screen's tabs. prepare starts home, finds the contact by name in ContactDetailsSingleton and
 * keeps its contact key in uri, which note and record then use. open moves the home pager to a tab
 * and taps the contact's row or a badge in it. It then follows the started activity into screen
 * and returns the list on that screen's current page. The remaining helpers act on screen: toolbar
 * action buttons, the overflow menu, the latest alert dialog and the next started activity. back
 * hands screen's result to home so home's lists can be checked afterwards. prepare must run before
 * note or record, and open before the screen helpers.
 */
package tts.hypernote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tts.hypernote.activities.CreateNoteActivity;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.activities.ShowNoteActivity;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.fragments.CallHistoryListFragment;
import tts.hypernote.fragments.NoteListFragment;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;

public class ContactScreenTest extends AppTestCase {

	/**
	 * Created in prepare, so tests must call prepare before using it.
	 */
	private DatabaseHelper db;
	/**
	 * Contact key of the prepared contact. Every note, record and count in a test uses it.
	 */
	private String uri;
	private HomeScreenActivity home;
	private NotesAndRecordingsActivity screen;

	/**
	 * Fails with an AssertionError naming the contact when the singleton's list has no contact by
	 * that name.
	 */
	private Contact prepare(String name) throws Exception {
		startHome();
		db = new DatabaseHelper(app);
		for (Contact c : ContactDetailsSingleton.getInstance().getAllContacts())
			if (c.getContactName().equals(name)) {
				uri = c.getContactURIId();
				return c;
			}
		throw new AssertionError(name);
	}

	/**
	 * The note carries all of the contact's numbers, with the first one passed as its number. via
	 * is stored as the note's source, and "FromCallScreen" ties the note to a call.
	 */
	private int note(Contact c, String text, String via) {
		Note n = new Note();
		n.setRecentNote(text);
		n.setContactURIId(uri);
		n.setContactNumbers(new ArrayList<>(c.getContactNumbers()));
		return (int) db.insertNote(n, via, c.getContactNumbers().get(0));
	}

	/**
	 * Passes the prepared key and the contact's first number to the inherited record helper.
	 */
	private File record(Contact c, String tag) throws Exception {
		return record(uri, c.getContactNumbers().get(0), tag);
	}

	/** Home's tab, the contact's row: tapped, or its badge. Returns the contact screen's current list. */
	private ListView open(int tab, String name, int badge) throws Exception {
		home = startHome();
		((ViewPager) home.findViewById(R.id.hs_fragment_viewpager)).setCurrentItem(tab);
		idle(500);
		// home.fragments is indexed the same way as the home pager, so tab selects both the page
		// and its fragment.
		ListView l = ((Fragment) home.fragments.get(tab)).getView().findViewById(android.R.id.list);
		if (badge == 0) shadowOf(l).performItemClick(l.getPositionForView(row(l, name)));
		else row(l, name).findViewById(badge).performClick();
		screen = followStartedActivity();
		idle(500);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.nrs_view_pager);
		// Asks the pager's adapter for the fragment of the current page and returns the list view
		// inside it.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(android.R.id.list);
	}

	/**
	 * Searches only the child views currently laid out, not every adapter item. It matches by
	 * substring, so the first row containing the text wins.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		throw new AssertionError(text);
	}

	/**
	 * Depth-first join of TextView texts, each followed by '|', so a row can be matched by any of
	 * its labels.
	 */
	private static String text(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static void click(ListView list, String text, int id) {
		View r = row(list, text);
		// An id of 0 means a tap on the row itself. Otherwise the given child view of the row is
		// clicked.
		if (id == 0) shadowOf(list).performItemClick(list.getPositionForView(r));
		else r.findViewById(id).performClick();
		idle(1000);
	}

	/**
	 * Calls the list's long-click listener directly with the row's position as both position and
	 * id. It throws NullPointerException when no listener is set.
	 */
	private static void longPress(ListView list, View row) {
		int p = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, p, p);
	}

	/**
	 * Depth-first search for the toolbar button of a menu item. It returns null when the item is
	 * not shown as a button, which one test uses to check that rename is hidden.
	 */
	private static ActionMenuItemView actionView(View root, int id) {
		if (root instanceof ActionMenuItemView && ((ActionMenuItemView) root).getItemData().getItemId() == id) return (ActionMenuItemView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ActionMenuItemView v = actionView(((ViewGroup) root).getChildAt(i), id);
			if (v != null) return v;
		}
		return null;
	}

	private void action(int id) {
		actionView(screen.getWindow().getDecorView(), id).performClick();
		idle(100);
	}

	private void menu(int id) {
		Toolbar bar = (Toolbar) screen.findViewById(R.id.action_bar);
		bar.showOverflowMenu();
		idle(100);
		Menu m = bar.getMenu();
		// A hidden item fails the test here before it can be run.
		assertTrue(m.findItem(id).isVisible());
		m.performIdentifierAction(id, 0);
		idle(100);
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void pick(int item) {
		shadowOf(dialog()).clickOnItem(item);
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private String bar(int id) {
		return ((TextView) screen.getSupportActionBar().getCustomView().findViewById(id)).getText().toString();
	}

	/**
	 * Hands screen's result code and intent to home as if screen had been started for a result
	 * with its own intent.
	 */
	private void back() {
		screen.onBackPressed();
		shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle(500);
	}

	@Test
	public void notesTab() throws Exception {
		Contact asha = prepare("Asha Rao");
		int done = note(asha, "pay rent", "");
		// The disabled note is struck through and left out of the bar count. Three notes with one
		// disabled show "2".
		db.changeNoteStatus(done, "disable", false, uri, db.getNoteDetails(done).getNoteId());
		// The note with a reminder shows the reminder icon in its row.
		db.updateReminder(note(asha, "call back", ""), Calendar.getInstance());
		note(asha, "buy milk", "");
		ListView list = open(0, "Asha Rao", 0);
		assertEquals("2", bar(R.id.action_bar_view_note_count));
		assertTrue((((TextView) row(list, "pay rent").findViewById(R.id.csn_note_view)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.VISIBLE, row(list, "call back").findViewById(R.id.sn_add_reminder_notes).getVisibility());

		click(list, "buy milk", 0);
		Intent show = next();
		assertEquals(ShowNoteActivity.class.getName(), show.getComponent().getClassName());
		// The contact_id extra carries the note's id, which resolves back to "buy milk".
		assertEquals("buy milk", db.getNoteDetails(show.getIntExtra("contact_id", 0)).getRecentNote());

		// The delete icon on an active note removes it without asking. The active count goes from
		// 2 to 1.
		click(list, "buy milk", R.id.csn_delete_note_icon);
		assertEquals(1, db.getActiveNotesCount(uri));
		assertEquals("1", bar(R.id.action_bar_view_note_count));

		// A long press starts selection with "call back", and tapping "pay rent" adds it. Deleting
		// the two after a yes leaves one note stored and one row shown.
		longPress(list, row(list, "call back"));
		click(list, "pay rent", 0);
		action(R.id.action_mode_menu_delete);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, db.getNotesCount(uri));
		assertEquals(1, list.getCount());
	}

	@Test
	public void recordingsTab() throws Exception {
		// The recording feature is switched on before prepare, so the recordings tab and badge are
		// present.
		app.getSharedPreferences("HyperNote", 0).edit().putInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_ENABLED).commit();
		Contact asha = prepare("Asha Rao");
		note(asha, "asked for invoice", "FromCallScreen");
		// Runs the service started once a note from the call screen is stored.
		runStartedService();
		File file = record(asha, "Rec a");
		addCall("+919845011111", CallLog.Calls.INCOMING_TYPE, 30);
		idle(0);
		// The first of the two call-log entries reads "2" while both the note and the recording
		// exist. The comment further down shows what is left after the recording is deleted.
		assertEquals("2", db.getAllCallLogs(0, 2).get(0).getIsNoteAdded());
		ListView list = open(1, "Asha Rao", R.id.contact_list_record_layout);
		assertEquals("1", bar(R.id.action_bar_view_recording_count));
		click(list, "Rec a", 0);
		Intent play = next();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/*", play.getType());
		assertEquals(file.getAbsolutePath(), play.getData().getPath());

		click(list, "Rec a", R.id.nrs_delete_record_icon);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertEquals(0, db.getRecordsCount(uri));
		// The bar shows an em dash instead of 0 when no recordings are left.
		assertEquals("\u2014", bar(R.id.action_bar_view_recording_count));
		// the call of the recording loses its mark, the call of the note with the same id keeps it
		List<CallLogBean> calls = db.getAllCallLogs(0, 2);
		assertEquals("0", calls.get(0).getIsNoteAdded());
		assertEquals("1", calls.get(1).getIsNoteAdded());
	}

	@Test
	public void callHistoryTab() throws Exception {
		int link = note(prepare("Asha Rao"), "asked for invoice", "FromCallScreen");
		// Call grouping type 1 is set before the screen opens, so the list starts with one row and
		// view all expands it to two.
		app.getSharedPreferences("HyperNote", 0).edit().putInt("call_group_type", 1).commit();
		ListView calls = open(2, "Asha Rao", 0);
		assertEquals(1, calls.getCount());
		View viewAll = screen.findViewById(R.id.viewall_layout);
		viewAll.performClick();
		idle(500);
		assertEquals(2, calls.getCount());

		shadowOf(calls).performItemClick(0);
		Intent show = next();
		assertEquals(ShowNoteActivity.class.getName(), show.getComponent().getClassName());
		// Tapping a call that has a note opens that note, whose id comes back in contact_id.
		assertEquals(link, show.getIntExtra("contact_id", 0));

		longPress(calls, calls.getChildAt(1));
		// In the long-press dialog, item 0 places the call and item 2 deletes it after a yes.
		pick(0);
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+919845011111", call.getDataString());
		// a call deleted while a search is on stays away when the search is cleared
		action(R.id.action_search);
		TextView search = (TextView) screen.findViewById(R.id.search_input);
		search.setText("98450");
		longPress(calls, calls.getChildAt(1));
		pick(2);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, calls.getCount());
		search.setText("");
		assertEquals(1, calls.getCount());
		// The database keeps one call for the contact's numbers after the delete during the
		// search.
		assertEquals(1, db.getFullDetails(db.getContactUniqueNumbers(uri)).size());
	}

	@Test
	public void callHistoryRecreatedBySystemHandsNoteResultsToNotesTab() throws Exception {
		int link = note(prepare("Asha Rao"), "asked for invoice", "FromCallScreen");
		open(2, "Asha Rao", 0);
		// Builds a second activity from screen's intent and recreates it. The lists are then found
		// by fragment type in the recreated activity's fragment manager.
		ActivityController<NotesAndRecordingsActivity> controller = Robolectric.buildActivity(NotesAndRecordingsActivity.class, screen.getIntent()).setup();
		controller.recreate();
		idle(500);
		screen = controller.get();
		ListView notes = null, calls = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof NoteListFragment) notes = f.getView().findViewById(android.R.id.list);
			if (f instanceof CallHistoryListFragment) calls = f.getView().findViewById(android.R.id.list);
		}
		assertEquals(1, notes.getCount());
		shadowOf(calls).performItemClick(0);
		Intent show = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowNoteActivity.class.getName(), show.getComponent().getClassName());
		// Result code 103 with NoteContactlinkId reports the note to the notes tab, which drops
		// from one row to none.
		shadowOf(screen).receiveResult(show, 103, new Intent().putExtra("NoteContactlinkId", link));
		assertEquals(0, notes.getCount());
	}

	@Test
	@Config(qualifiers = "420dpi")
	public void contactIconScalesOnDensitiesBetweenTheBuckets() {
		Drawable icon = FontIcon.getInstance().getDrawableForActionBarContact('A', Color.RED);
		// 420dpi lies between the standard 320 and 480 buckets. The icon must still come out 84
		// pixels wide.
		assertEquals(84, ((BitmapDrawable) icon).getBitmap().getWidth());
	}

	@Test
	public void contactActions() throws Exception {
		Contact bilal = prepare("Bilal Khan");
		note(bilal, "zeta plan", "");
		note(bilal, "alpha plan", "");
		note(bilal, "gamma", "");
		ListView list = open(0, "Bilal Khan", 0);
		assertEquals("Bilal Khan", bar(R.id.action_bar_view_title));
		assertEquals("3", bar(R.id.action_bar_view_note_count));

		menu(R.id.menu_call);
		// Bilal has several numbers. Item 1 of the call dialog dials the second, and item 0 of the
		// SMS dialog uses the first.
		pick(1);
		assertEquals("tel:080 2345 6789", next().getDataString());
		menu(R.id.menu_sms);
		pick(0);
		assertEquals("sms:+91 98860 22222", next().getDataString());
		menu(R.id.open_contact);
		// Open contact points at the phonebook entry by its phonebook id.
		assertEquals("content://com.android.contacts/contacts/" + bilal.getPhonebookId(), next().getDataString());
		menu(R.id.action_new);
		Intent add = next();
		CreateNoteActivity create = start(CreateNoteActivity.class, add);
		((TextView) create.findViewById(R.id.cn_notes_input)).setText("new plan");
		create.findViewById(R.id.cn_save_notes_button).performClick();
		// Saving opens a number list, and picking position 0 finishes the note. Its result is then
		// handed to screen, and the count becomes 4.
		shadowOf(ShadowDialog.getLatestDialog().<ListView>findViewById(R.id.numberList)).performItemClick(0);
		shadowOf(screen).receiveResult(add, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		idle(1000);
		assertEquals("4", bar(R.id.action_bar_view_note_count));

		action(R.id.action_search);
		TextView search = (TextView) screen.findViewById(R.id.search_input);
		search.setText("plan");
		// "plan" matches "zeta plan", "alpha plan" and "new plan" but not "gamma", giving 3 rows.
		assertEquals(3, list.getCount());
		search.setText("");
		menu(R.id.sort);
		// Sort option 0 puts "alpha plan" at the top.
		pick(0);
		idle(100);
		assertEquals("alpha plan", ((TextView) list.getChildAt(0).findViewById(R.id.csn_note_view)).getText().toString());

		click(list, "gamma", R.id.csn_delete_note_icon);
		back();
		// After a delete and back, home's row for the contact shows the new count of 3.
		assertEquals("3", ((TextView) home.findViewById(R.id.recent_note_list_note_count)).getText().toString());
	}

	@Test
	public void unknownNumberOffersItsOwnNumber() throws Exception {
		prepare("Asha Rao");
		open(2, "70123 66666", 0);
		// A number with no phonebook entry hides open_contact. add_to_contact inserts the number
		// itself.
		assertFalse(((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().findItem(R.id.open_contact).isVisible());
		menu(R.id.add_to_contact);
		pick(0);
		Intent add = next();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("+91 70123 66666", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		menu(R.id.menu_sms);
		// With only one number, SMS opens directly without a choice dialog.
		assertEquals("sms:+91 70123 66666", next().getDataString());
	}

	@Test
	public void noteSelectionStatusAndDelete() throws Exception {
		Contact asha = prepare("Asha Rao");
		note(asha, "milk", "");
		note(asha, "rent", "");
		ListView list = open(0, "Asha Rao", 0);
		longPress(list, row(list, "milk"));
		action(R.id.action_mode_menu_copy);
		// Copy puts the note text followed by the line separator on the clipboard.
		assertEquals("milk" + System.lineSeparator(), ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		longPress(list, row(list, "rent"));
		action(R.id.action_mode_menu_share);
		// Share wraps the send intent in a chooser, and the text keeps the same trailing
		// separator.
		assertEquals("rent" + System.lineSeparator(), next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		longPress(list, row(list, "rent"));

		// a done note is deleted only when the question is answered yes
		click(list, "milk", R.id.csn_delete_note_icon);
		// The first tap drops the shown count from 2 to 1 while both notes stay stored. The next
		// taps on that note ask first.
		assertEquals("1", bar(R.id.action_bar_view_note_count));
		click(list, "milk", R.id.csn_delete_note_icon);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(2, db.getNotesCount(uri));
		click(list, "milk", R.id.csn_delete_note_icon);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, db.getNotesCount(uri));
		click(list, "rent", R.id.csn_delete_note_icon);
		click(list, "rent", R.id.csn_delete_note_icon);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getCount());
		assertEquals("\u2014", bar(R.id.action_bar_view_note_count));

		back();
		// After the deletes, screen returns Action "R" and home's first list ends up empty.
		assertEquals("R", shadowOf(screen).getResultIntent().getStringExtra("Action"));
		assertEquals(0, ((ListView) ((Fragment) home.fragments.get(0)).getView().findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void recordingRenameShareAndDelete() throws Exception {
		app.getSharedPreferences("HyperNote", 0).edit().putInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_ENABLED).commit();
		Contact asha = prepare("Asha Rao");
		// Two recordings with tags of different length, used to check sorting and multi-selection.
		File a = record(asha, "Rec a"), b = record(asha, "Rec bb");
		ListView list = open(1, "Asha Rao", R.id.contact_list_record_layout);
		menu(R.id.sort);
		// Sort option 1 puts "Rec bb" first.
		pick(1);
		assertTrue(text(list.getChildAt(0)).contains("Rec bb"));
		longPress(list, row(list, "Rec a"));
		action(R.id.action_mode_menu_rename);
		AlertDialog rename = dialog();
		((TextView) shadowOf(rename).getView()).setText("Meeting");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		// The renamed record is the second entry of getContactSpecificRecords.
		assertEquals("Meeting", db.getContactSpecificRecords(uri).get(1).getTagName());

		longPress(list, row(list, "Meeting"));
		click(list, "Rec bb", 0);
		// With two recordings selected, rename is not offered. Share sends both files in one
		// ACTION_SEND_MULTIPLE.
		assertNull(actionView(screen.getWindow().getDecorView(), R.id.action_mode_menu_rename));
		action(R.id.action_mode_menu_share);
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		action(R.id.action_mode_menu_delete);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Deleting the selection removes both files and their records, and the count shows an em
		// dash.
		assertFalse(a.exists() || b.exists());
		assertEquals(0, db.getRecordsCount(uri));
		assertEquals("\u2014", bar(R.id.action_bar_view_recording_count));
	}
}
