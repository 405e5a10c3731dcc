/*
 * Robolectric tests for making, viewing, editing and deleting notes, and for how DatabaseHelper
 * counts them. Notes are either made through the create screen, reached by tapping a contacts-tab
 * row in createFor(), or written directly by note(), which stores a note as the app does and
 * returns its link id. A note saved for a contact with two numbers takes one link id per number,
 * so a note id and a link id can differ; twoNotes() uses this. The screens are checked through
 * their views, flattened to text by texts(), and through result codes and the database.
 */
package tts.hypernote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import tts.hypernote.activities.CreateNoteActivity;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.activities.ShowNoteActivity;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.ChangeDateFormat;

public class NotesTest extends AppTestCase {

	private HomeScreenActivity home;
	private DatabaseHelper db;

	private ListView tab(int tab) {
		ViewPager tabs = (ViewPager) home.findViewById(R.id.hs_fragment_viewpager);
		tabs.setCurrentItem(tab);
		idle(500);
		// The tab's list is reached through the pager adapter's fragment rather than the
		// activity's fragments list.
		return ((ListFragment) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(tab)).getListView();
	}

	private void home() throws Exception {
		home = startHome();
		// A fresh helper is opened once home has started, so it sees the data loaded at launch.
		db = new DatabaseHelper(app);
	}

	/** A tap on a row of the contacts tab opens the note screen for that contact. */
	private CreateNoteActivity createFor(int row) throws Exception {
		home();
		tab(1).performItemClick(null, row, 0);
		return followStartedActivity();
	}

	protected static Contact contact(String name) {
		// The first contact with an exactly matching display name is returned; an unknown name
		// fails the test.
		for (Contact c : ContactDetailsSingleton.getInstance().getAllContacts())
			if (c.getContactName().equals(name)) return c;
		throw new AssertionError(name);
	}

	/** A note stored as the app stores it; returns its link id. */
	protected static int note(DatabaseHelper db, String name, String text, String via, String... numbers) {
		Contact c = contact(name);
		Note n = new Note();
		n.setRecentNote(text);
		n.setContactURIId(c.getContactURIId());
		// With no numbers given, every number of the contact is linked, one link id per number.
		n.setContactNumbers(new ArrayList<>(numbers.length > 0 ? Arrays.asList(numbers) : c.getContactNumbers()));
		// The contact's first number is always passed as the number the note came from, whatever
		// numbers are linked.
		return (int) db.insertNote(n, via, c.getContactNumbers().get(0));
	}

	private static String texts(View v) {
		// Each TextView adds its text and a newline; the recursion goes into child views and into
		// every row an adapter view would build.
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		if (v instanceof AdapterView) {
			AdapterView<?> l = (AdapterView<?>) v;
			for (int i = 0; i < l.getAdapter().getCount(); i++) b.append(texts(l.getAdapter().getView(i, null, l)));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(0);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private int savedLink(Activity a) {
		// The link id of the saved note is carried as a long extra in the create screen's result.
		return (int) shadowOf(a).getResultIntent().getLongExtra("contactId", 0);
	}

	@Test
	public void createNote() throws Exception {
		CreateNoteActivity create = createFor(0);
		type(create, R.id.cn_notes_input, "Send the invoice");
		click(create, R.id.cn_save_notes_button);
		// The contact in row 0 has one number, so saving needs no number chooser.
		assertEquals(1, db.getNotesCount(contact("Asha Rao").getContactURIId()));
		assertEquals("Send the invoice", db.getNoteDetails(savedLink(create)).getRecentNote());
		// Passing the create screen's result back to home refreshes the recent-notes tab, which
		// then shows the text.
		shadowOf(home).receiveResult(create.getIntent(), 104, shadowOf(create).getResultIntent());
		idle(500);
		assertTrue(texts(tab(0)).contains("Send the invoice"));
	}

	@Test
	public void saveAsksWhichNumber() throws Exception {
		CreateNoteActivity create = createFor(1);
		type(create, R.id.cn_notes_input, "Office line");
		click(create, R.id.cn_save_notes_button);
		// The contact in row 1 has two numbers, so saving asks which one to use.
		ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.numberList);
		assertEquals(2, numbers.getAdapter().getCount());
		numbers.performItemClick(null, 1, 0);
		assertEquals(1, db.getNotesCount(contact("Bilal Khan").getContactURIId()));
		// Index 1 picks the second number, so the stored number ends in its digits.
		assertTrue(db.getNoteDetails(savedLink(create)).getContactNumber().endsWith("23456789"));
	}

	@Test
	public void unknownNumberIsOfferedToThePhonebook() throws Exception {
		home();
		ListView calls = tab(2);
		// Row 2 of the call-log tab is the number missing from the phonebook.
		assertTrue(texts(calls.getAdapter().getView(2, null, calls)).contains("Unknown"));
		// The long-press is invoked directly; entry 1 of its dialog opens the create screen for
		// that number.
		calls.getOnItemLongClickListener().onItemLongClick(calls, null, 2, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
		CreateNoteActivity create = followStartedActivity();
		type(create, R.id.cn_notes_input, "Courier");
		click(create, R.id.cn_save_notes_button);
		Dialog offer = ShadowDialog.getLatestDialog();
		// After saving, the unknown number is offered for adding to the phonebook.
		assertTrue(((TextView) offer.findViewById(R.id.msg)).getText().toString().contains("66666"));
		((EditText) offer.findViewById(R.id.name)).setText("Farid");
		offer.findViewById(R.id.add).performClick();
		assertEquals("Courier", db.getNoteDetails(savedLink(create)).getRecentNote());
		// The added contact is found in the phone's contacts provider under the typed name.
		Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, null, Phone.DISPLAY_NAME + "=?", new String[] {"Farid"}, null);
		assertTrue(c.moveToFirst());
		assertTrue(c.getString(c.getColumnIndex(Phone.NUMBER)).endsWith("66666"));
		c.close();
	}

	@Test
	public void emptyNoteIsNotSavedAndCancelAsks() throws Exception {
		CreateNoteActivity create = createFor(0);
		type(create, R.id.cn_notes_input, "Draft");
		click(create, R.id.cn_cancel_notes_button);
		Dialog ask = ShadowDialog.getLatestDialog();
		// The negative answer keeps the create screen open.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(create.isFinishing());
		type(create, R.id.cn_notes_input, "   ");
		// Text made only of spaces counts as empty and disables saving.
		assertFalse(create.findViewById(R.id.cn_save_notes_button).isEnabled());
		click(create, R.id.cn_save_notes_button);
		// A click on the disabled save button stores nothing.
		assertEquals(0, db.getNotesCount(contact("Asha Rao").getContactURIId()));
		assertFalse(create.isFinishing());
		click(create, R.id.cn_cancel_notes_button);
		// With empty text, cancel closes the screen without a new dialog, so the latest dialog is
		// still the earlier one.
		assertSame(ask, ShadowDialog.getLatestDialog());
		assertTrue(create.isFinishing());
	}

	/** Bilal's note takes two link ids, so the note id and link id of Asha's note differ. */
	protected static int twoNotes(DatabaseHelper db, String via) {
		// Linked to both numbers, so it takes two link ids before the second note is stored.
		note(db, "Bilal Khan", "Two numbers", "FromApp");
		return note(db, "Asha Rao", "Call 9845011111 or see www.example.com", via);
	}

	protected static ShowNoteActivity show(int link) {
		return start(ShowNoteActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowNoteActivity.class).putExtra("contact_id", link));
	}

	@Test
	public void viewEditAndShareNote() throws Exception {
		home();
		int link = twoNotes(db, "FromCallScreen");
		// Because the first note used two link ids, the second note's link id and note id differ,
		// so a screen that mixed them up would show the wrong note.
		assertNotEquals(link, db.getNoteDetails(link).getNoteId());
		ShowNoteActivity show = show(link);
		TextView text = (TextView) show.findViewById(R.id.sn_show_notes_disabled);
		assertEquals("Call 9845011111 or see www.example.com", text.getText().toString());
		// Both the phone number and the web address in the text become links.
		assertEquals(2, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
		assertEquals("Last Updated: " + ChangeDateFormat.changeDate(db.getNoteDetails(link).getCreatedTime()) + "\n",
				texts(show.findViewById(R.id.sn_contact_call_update_time)));
		// A note saved from the call screen shows the call date row.
		assertEquals(View.VISIBLE, show.findViewById(R.id.sn_contact_call_date_layout).getVisibility());
		String date = db.getContactCallDate(link).get("date");
		assertEquals(date + "\n", texts(show.findViewById(R.id.sn_contact_call_date)));

		shadowOf(show).clickMenuItem(R.id.menu_share);
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));

		click(show, R.id.sn_edit_notes_button);
		type(show, R.id.sn_show_notes, "Called back");
		// The first click switches to editing; the second saves the new text and sets result 102.
		click(show, R.id.sn_edit_notes_button);
		assertEquals(102, shadowOf(show).getResultCode());
		assertEquals("Called back", db.getNoteDetails(link).getRecentNote());
	}

	@Test
	public void activateAndDeleteNote() throws Exception {
		home();
		int link = twoNotes(db, "FromApp");
		Note n = db.getNoteDetails(link);
		// The note is disabled directly so the screen opens showing the activate button.
		db.changeNoteStatus(link, "disable", false, n.getContactURIId(), n.getNoteId());
		ShowNoteActivity show = show(link);
		assertEquals("Activate", ((TextView) show.findViewById(R.id.sn_edit_notes_button)).getText().toString());
		click(show, R.id.sn_edit_notes_button);
		// A click on the activate button sets status back to 1.
		assertEquals(1, db.getNoteDetails(link).getStatus());

		show = show(link);
		click(show, R.id.sn_delete_notes_button);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// The negative answer keeps the note.
		assertEquals(1, db.getNotesCount(n.getContactURIId()));
		click(show, R.id.sn_delete_notes_button);
		answer(AlertDialog.BUTTON_POSITIVE);
		// The positive answer deletes the note and sets result 103.
		assertEquals(103, shadowOf(show).getResultCode());
		assertEquals(0, db.getNotesCount(n.getContactURIId()));
	}

	@Test
	public void noteStatusCountsAndDelete() throws Exception {
		home();
		String uri = contact("Bilal Khan").getContactURIId();
		int both = note(db, "Bilal Khan", "Both numbers", "FromApp");
		// Linked to one number only, so this note adds one link id.
		int call = note(db, "Bilal Khan", "After the call", "FromCallScreen", contact("Bilal Khan").getContactNumbers().get(0));
		assertEquals(2, db.getNotesCount(uri));
		// Two notes but three active links: two from the first note and one from the second.
		assertEquals(3, db.getActiveNotesCount(uri));
		int noteId = db.getNoteDetails(both).getNoteId();
		db.changeNoteStatus(both, "disable", false, uri, noteId);
		assertEquals(0, db.getNoteDetails(both).getStatus());
		// Disabling one link lowers the active count from 3 to 2 but leaves the note count at 2.
		assertEquals(2, db.getActiveNotesCount(uri));
		assertEquals(2, db.getNotesCount(uri));
		db.changeNoteStatus(both, "enable", false, uri, noteId);
		assertEquals(1, db.getNoteDetails(both).getStatus());
		db.changeNoteStatus(both, "delete", false, uri, noteId);
		// Deleting link both leaves both - 1, the note's other link, still holding the text, so
		// the note still counts.
		assertEquals("Both numbers", db.getNoteDetails(both - 1).getRecentNote());
		assertEquals(2, db.getNotesCount(uri));
		db.changeNoteStatus(both - 1, "delete", false, uri, noteId);
		// Only once both links of the first note are deleted does the note count fall to 1.
		assertEquals(1, db.getNotesCount(uri));
		db.changeNoteStatus(call, "delete", false, uri, db.getNoteDetails(call).getNoteId());
		assertEquals(0, db.getNotesCount(uri));
		// Deleting the last link also leaves no call-log links behind.
		assertEquals(0, db.getCallLogNoteLinkTableCount());
	}
}
