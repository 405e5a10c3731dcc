/*
 * Checks that the app's stored call log and contacts follow changes in the phone's providers, and
 * that notes and recordings stay on their numbers when contacts are inserted, edited or deleted.
 * It also checks the number, date and duration formatters. setData and deleteRaw edit the contacts
 * provider directly, as another app would, and the tests then read back through the
 * ContactDetailsSingleton cache and DatabaseHelper.
 */
package tts.hypernote;

import static org.junit.Assert.*;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.AddContact;
import tts.hypernote.utilities.ChangeDateFormat;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.hypernote.utilities.TextFormatting;
import tts.lib.numberformat.PhoneNumberUtility;

public class SyncTest extends AppTestCase {

	private static ContactDetailsSingleton contacts() {
		return ContactDetailsSingleton.getInstance();
	}

	private void setData(int raw, String mimetype, String value) {
		ContentValues v = new ContentValues();
		v.put(Data.DATA1, value);
		// The raw contact id is put straight into the selection; the mimetype is bound as an
		// argument.
		app.getContentResolver().update(Data.CONTENT_URI, v, "raw_contact_id = " + raw + " AND mimetype = ?", new String[] { mimetype });
	}

	private void deleteRaw(int raw) {
		app.getContentResolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw), null, null);
	}

	@Test
	public void callLogSyncCatchesUpAndTellsTheList() throws Exception {
		ViewPager tabs = (ViewPager) startHome().findViewById(R.id.hs_fragment_viewpager);
		tabs.setCurrentItem(2);
		idle(500);
		// Tab 2 holds the call list, and its row count is taken before any call is added.
		ListView list = (ListView) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(2).getView().findViewById(android.R.id.list);
		int rows = list.getAdapter().getCount();
		DatabaseHelper db = new DatabaseHelper(app);
		addCall("+919845011111", CallLog.Calls.INCOMING_TYPE, 30);
		// The table still holds 6 rows; the added call is stored only once the sync service runs,
		// giving 7.
		assertEquals(6, db.getCallLogTableCount());
		runStartedService();
		assertEquals(7, db.getCallLogTableCount());
		addCall("+919812300000", CallLog.Calls.OUTGOING_TYPE, 30);
		// With the service running, a later call is picked up after idling alone, and it appears
		// at the top of the list without its country prefix.
		idle(0);
		assertEquals(8, db.getCallLogTableCount());
		assertEquals(rows + 1, list.getAdapter().getCount());
		assertEquals("9812300000", ((CallLogBean) list.getAdapter().getItem(0)).getFormattedPhoneNo());
	}

	@Test
	public void contactSyncFollowsThePhone() throws Exception {
		HomeScreenActivity home = startHome();
		runStartedService();
		new AddContact().addContact(app, "Farah Ali", "+91 90000 66666");
		// Renames raw contact 1 and deletes raw contact 2, then checks the cache's sorted names
		// against the expected set.
		setData(1, StructuredName.CONTENT_ITEM_TYPE, "Asha R");
		deleteRaw(2);
		ArrayList<String> names = new ArrayList<>();
		for (Contact c : contacts().getAllContacts())
			names.add(c.getContactName());
		names.sort(null);
		assertEquals("[Asha R, Chitra Nair, Dev Mehta, Esha Iyer, Farah Ali]", names.toString());
		// Back on Home, the contacts tab shows the reloaded contacts.
		getInstrumentation().callActivityOnPause(home);
		getInstrumentation().callActivityOnResume(home);
		idle(0);
		ListView list = (ListView) home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(android.R.id.list);
		ArrayList<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			shown.add(((Contact) list.getAdapter().getItem(i)).getContactName());
		shown.sort(null);
		assertEquals(names, shown);
	}

	/**
	 * Stores a note under the given URI id with one number and empty strings for the other two
	 * arguments.
	 */
	private void note(DatabaseHelper db, String uri, String number) {
		Note n = new Note();
		n.setContactURIId(uri);
		n.setContactNumbers(new ArrayList<>(Arrays.asList(number)));
		db.insertNote(n, "", "");
	}

	@Test
	public void contactSyncKeepsNotesAndRecordingsOnTheirNumbers() throws Exception {
		startHome();
		runStartedService();
		DatabaseHelper db = new DatabaseHelper(app);
		// Placeholder URI ids are made for two numbers with no contact: a note on the first, a
		// recording on the second.
		String u1 = db.insertNewContactURIId("+91 90000 66666");
		note(db, u1, "9000066666");
		Note r = new Note();
		r.setContactURIId(db.insertNewContactURIId("+91 90000 77777"));
		r.setContactNumber("9000077777");
		db.insertRecord(r, "9000077777");
		note(db, "1", "9845011111");
		note(db, "2", "9886022222");
		// new: a contact holding both placeholders' numbers takes over the first with all links
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, null).build());
		String[][] rows = { { StructuredName.CONTENT_ITEM_TYPE, "Farah Ali" }, { Phone.CONTENT_ITEM_TYPE, "+91 90000 66666" },
				{ Phone.CONTENT_ITEM_TYPE, "+91 90000 77777" } };
		for (String[] row : rows)
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, row[0]).withValue(Data.DATA1, row[1]).build());
		app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		// The second number now resolves to a contact whose URI id is the first placeholder's, and
		// that id holds one note and one recording.
		assertEquals(u1, contacts().getContactDetail(contacts().getPhoneBookID("9000077777")).getContactURIId());
		assertEquals(1, db.getNotesCount(u1));
		assertEquals(1, db.getRecordsCount(u1));
		// edited: a dropped number's notes move to the contact's new number
		setData(1, Phone.CONTENT_ITEM_TYPE, "+91 90000 88888");
		// Contact 1's only number is now the new one, and its note is still listed for it.
		assertEquals(Arrays.asList("9000088888"), contacts().getContactDetail("1").getContactNumbers());
		assertEquals(1, db.getContactSpecificNotes("1", "inside").size());
		// deleted: notes stay with the number in a contact of its own
		deleteRaw(2);
		assertNull(contacts().getContactDetail("2"));
		// After deletion, the number gets a URI id other than "2", and the note is counted under
		// that id.
		String left = db.getContactURIId("9886022222", null);
		assertNotEquals("2", left);
		assertEquals(1, db.getNotesCount(left));
	}

	@Test
	public void phoneNumbersAreNormalisedAndFormatted() {
		// Empty, alphabetic and one-digit inputs come back unchanged, while prefixes and spaces
		// go. For example, +91 and 0091 both reduce to the ten digits, and "080 2345 6789" loses
		// its leading 0 to become 8023456789.
		String[] in = { "", "abc", "0", "+91 98450 11111", "00919845011111", "080 2345 6789" };
		String[] out = { "", "abc", "0", "9845011111", "9845011111", "8023456789" };
		for (int i = 0; i < in.length; i++)
			assertEquals(out[i], PhoneNumberFormatter.getFormattedPhoneNumber(in[i]));
		PhoneNumberUtility utility = new PhoneNumberUtility();
		// Without a SIM country the number is returned as given; with "in" set, it is grouped in
		// national form.
		assertEquals("9845011111", utility.getFormatedNumber("9845011111", app));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
		assertEquals("98450 11111", utility.getFormatedNumber("9845011111", app));
		assertEquals("080 2345 6789", utility.getFormatedNumber("08023456789", app));
		assertEquals("abc", utility.getFormatedNumber("abc", app));
	}

	/**
	 * Turns an age in milliseconds into a "yyyy-MM-dd HH:mm:ss" time that far before now; a
	 * negative age gives a future time.
	 */
	private static String ago(long millis) {
		return TextFormatting.toDuration(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis)));
	}

	@Test
	public void datesAndDurationsReadAsTheListsShowThem() {
		// A 2015 date shows its year, while a date in the current year drops it.
		assertEquals("Mon, 02 Mar, 2015 | 02:30 PM", ChangeDateFormat.changeDate("20150302143000"));
		Date now = new Date();
		assertEquals(new SimpleDateFormat("EEE, dd MMM | hh:mm a").format(now),
				ChangeDateFormat.changeDate(new SimpleDateFormat("yyyyMMddHHmmss").format(now)));
		// 3725000 ms is 1 h 2 min 5 s, giving 01:02:05; 65000 ms is under an hour and gives 01:05
		// with no hours part.
		assertEquals("01:02:05", ChangeDateFormat.getFormatedTime(3725000));
		assertEquals("01:05", ChangeDateFormat.getFormatedTime(65000));
		long min = 60000, day = 1440 * min;
		// A time one minute ahead reads "0 sec ago"; 36 hours back reads as the yesterday string.
		assertEquals("0 sec ago", ago(-min));
		assertEquals("1 hour ago", ago(90 * min));
		assertEquals(app.getString(R.string.yesterday), ago(36 * 60 * min));
		assertEquals("3 days ago", ago(3 * day));
		Date tenDays = new Date(System.currentTimeMillis() - 10 * day);
		// Ten days back is shown as a date, with the year only when it differs from the current
		// year.
		String pattern = tenDays.getYear() == now.getYear() ? "dd MMM" : "dd MMM yyyy";
		assertEquals(new SimpleDateFormat(pattern).format(tenDays), ago(10 * day));
		assertEquals("2 years ago", ago(800 * day));
		// A string that does not parse as a date gives an empty result.
		assertEquals("", TextFormatting.toDuration("yesterday"));
		// "abcdef" cut to 3 becomes "abc..", while "abc", already 3 long, stays as it is.
		assertEquals("abc..", TextFormatting.textEllipsis("abcdef", 3));
		assertEquals("abc", TextFormatting.textEllipsis("abc", 3));
	}
}
