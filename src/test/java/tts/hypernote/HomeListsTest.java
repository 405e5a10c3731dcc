/*
 * Robolectric tests for the contacts and call-log tabs of the home screen: tab order, tapping
 * rows, grouping call logs, searching, sorting and clearing logs. Each test starts the home
 * activity, moves the view pager with tab(), reads rows through list() and names(), and drives
 * option menus and dialogs through menu() and choose(). The assertions rely on the phone fixture
 * that AppTestCase sets up: five contacts and six call-log rows, with one number missing from the
 * phonebook. Results are checked against the list adapters, the "HyperNote" preferences and
 * DatabaseHelper counts.
 */
package tts.hypernote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.database.DatabaseHelper;

public class HomeListsTest extends AppTestCase {

	/**
	 * Set by the tests that need it; search() reads the toolbar from this field, so it must be
	 * assigned before search() is called.
	 */
	protected HomeScreenActivity home;

	@Test
	public void contactsTabOpensCreateNoteForTappedContact() throws Exception {
		home = startHome();
		// The row is read before switching to tab 1, so the contacts fragment's view already
		// exists once the home screen starts; contact names are drawn in the theme blue.
		TextView name = (TextView) list(home, 1).getChildAt(0).findViewById(R.id.contact_name);
		assertEquals(app.getColor(R.color.apptheme_color_blue), name.getCurrentTextColor());
		tab(home, 1);
		assertEquals("Asha Rao;Bilal Khan;Chitra Nair;Dev Mehta;Esha Iyer;", names(home, 1));
		// Index 1 is the second contact in the alphabetical order asserted just above, so its
		// phone number is what the contact_uri_id lookup below uses.
		shadowOf(list(home, 1)).performItemClick(1);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("tts.hypernote.activities.CreateNoteActivity", next.getComponent().getClassName());
		assertEquals("phone_contacts", next.getStringExtra("from"));
		// The expected id comes from the same DatabaseHelper lookup the activity would use, keyed
		// by the number and the phonebook id carried in the intent.
		assertEquals(new DatabaseHelper(app).getContactURIId("+919886022222", next.getStringExtra("phonebook_id")),
				next.getStringExtra("contact_uri_id"));
	}

	@Test
	public void callLogTabRegroupsByDialogChoiceAndOpensCallHistory() throws Exception {
		// The extra missed call from a number already on file gives seven calls in all, six from
		// the fixture plus this one, so the grouping modes give different row counts.
		addCall("+919845011111", CallLog.Calls.MISSED_TYPE, 0);
		home = startHome();
		tab(home, 2);
		// Rows follow the default grouping; the number with no phonebook entry is shown formatted
		// in place of a name.
		assertEquals("Asha Rao;Bilal Khan;+91 70123 66666;Chitra Nair;", names(home, 2));
		menu(home, home.contact_grouping);
		// Index 1 in the grouping dialog stores call_group_type 1, checked below, which gives the
		// six-row consecutive grouping seen in the next test.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.numberList)).performItemClick(1);
		idle(100);
		assertEquals(1, app.getSharedPreferences("HyperNote", 0).getInt("call_group_type", -1));
		assertEquals(6, list(home, 2).getAdapter().getCount());
		shadowOf(list(home, 2)).performItemClick(0);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("call", next.getStringExtra("opentab"));
		// The first consecutive group holds two calls, matching the leading "2" of the consecutive
		// counts in the next test.
		assertEquals(2, next.getIntExtra("group_count", 0));
	}

	@Test
	public void callLogGroupingByContactConsecutiveAndNone() throws Exception {
		addCall("+919845011111", CallLog.Calls.MISSED_TYPE, 0);
		startHome();
		DatabaseHelper db = new DatabaseHelper(app);
		// Grouping 0 merges all calls of one caller into one row: 3 + 2 + 1 + 1 = 7 calls in four
		// rows.
		assertEquals("Asha Rao 3;Bilal Khan 2;Unknown 1;Chitra Nair 1;", counts(db.getAllCallLogs(0, 0)));
		// Grouping 1 merges only calls next to each other in time, so callers reappear: 2 + 1 + 1
		// + 1 + 1 + 1 = 7 calls in six rows.
		assertEquals("Asha Rao 2;Bilal Khan 1;Unknown 1;Chitra Nair 1;Bilal Khan 1;Asha Rao 1;",
				counts(db.getAllCallLogs(0, 1)));
		// Grouping 2 merges nothing, giving one row per call.
		assertEquals(7, db.getAllCallLogs(0, 2).size());
	}

	@Test
	public void recreatingHomeOnCallLogTabDoesNotCrash() throws Exception {
		startHome();
		// A second activity is built on purpose so recreate() runs on a controller this test owns,
		// rather than on the one startHome() returned.
		ActivityController<HomeScreenActivity> c = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		tab(c.get(), 2);
		// The pager keeps the call-log tab (index 2) across the recreate.
		assertEquals(2, c.recreate().get().mViewPager.getCurrentItem());
	}

	@Test
	public void searchFiltersCurrentTabAndBackClearsIt() throws Exception {
		home = startHome();
		tab(home, 1);
		// The same search field is used for both tabs, showing the filter applies to whichever tab
		// is current.
		EditText search = search();
		// A fragment of one contact's number narrows the five contacts to that one.
		search.setText("98450");
		assertEquals("Asha Rao;", names(home, 1));
		home.onBackPressed();
		// Back clears the filter, so all five contacts come back.
		assertEquals(5, list(home, 1).getAdapter().getCount());
		tab(home, 2);
		// Lower-case input still matches the capitalised name, so the call-log filter ignores
		// case.
		search.setText("bilal");
		assertEquals("Bilal Khan;", names(home, 2));
		home.onBackPressed();
		assertEquals("", search.getText().toString());
		// After back both the text and the filter are cleared and the four default-grouped call
		// rows come back.
		assertEquals(4, list(home, 2).getAdapter().getCount());
	}

	@Test
	public void sortByNameThenReturningToCallLogTabRestoresFullList() throws Exception {
		home = startHome();
		tab(home, 2);
		menu(home, home.sort_items);
		// Index 0 of the sort dialog orders by name; the formatted unknown number sorts after the
		// names.
		choose(0);
		assertEquals("Asha Rao;Bilal Khan;Chitra Nair;+91 70123 66666;", names(home, 2));
		tab(home, 1);
		tab(home, 2);
		// Leaving the tab and coming back restores the original order, so the sort is not kept.
		assertEquals("Asha Rao;Bilal Khan;+91 70123 66666;Chitra Nair;", names(home, 2));
	}

	@Test
	public void clearAllCallLogsAfterConfirmation() throws Exception {
		// Consecutive grouping is set first so the check after the clear, that a new call is
		// listed, covers that mode too.
		app.getSharedPreferences("HyperNote", 0).edit().putInt("call_group_type", 1).commit();
		home = startHome();
		tab(home, 2);
		menu(home, home.clear_call_logs);
		// Index 0 of the clear dialog clears everything, after the confirmation answered on the
		// next line.
		choose(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(0, new DatabaseHelper(app).getCallLogTableCount());
		assertEquals(0, list(home, 2).getAdapter().getCount());
		assertEquals(app.getString(R.string.allLogsdelete), toast());
		// a call after the clear is listed, in consecutive grouping too
		runStartedService();
		addCall("+919812300000", CallLog.Calls.OUTGOING_TYPE, 30);
		idle(0);
		assertEquals(1, list(home, 2).getAdapter().getCount());
	}

	@Test
	public void clearKeepsNewestHundredAndRefusesKeepingMoreThanThereAre() throws Exception {
		for (int i = 0; i < 101; i++) {
			// 101 calls plus the six fixture calls make 107 rows, with i as the time offset so
			// later calls are newer.
			addCall("+9196110" + (10000 + i), CallLog.Calls.INCOMING_TYPE, i);
		}
		home = startHome();
		tab(home, 2);
		menu(home, home.clear_call_logs);
		// Per the test's name, index 1 asks to keep more logs than exist, so nothing is deleted
		// and only a toast appears.
		choose(1);
		assertEquals(app.getString(R.string.no_call_records), toast());
		menu(home, home.clear_call_logs);
		// Index 2 keeps the newest hundred, so 107 - 100 = 7 rows are deleted, matching the toast
		// text checked below, double space included.
		choose(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(100, new DatabaseHelper(app).getCallLogTableCount());
		assertEquals("7  call logs are deleted.", toast());
	}

	static void tab(HomeScreenActivity home, int i) {
		// The idle after the pager change gives the tab's fragment time to load before its list is
		// read.
		home.mViewPager.setCurrentItem(i);
		idle(500);
	}

	static ListView list(HomeScreenActivity home, int i) {
		// Fragments come from the activity's fragments list by tab index; the list view has the
		// standard ListFragment id.
		return (ListView) ((Fragment) home.fragments.get(i)).getView().findViewById(android.R.id.list);
	}

	static String names(HomeScreenActivity home, int i) {
		ListView l = list(home, i);
		String s = "";
		for (int r = 0; r < l.getAdapter().getCount(); r++) {
			// Rows are built through the adapter, not taken from the on-screen children, so rows
			// scrolled out of view are counted too; tab 1 uses the contact row layout and every
			// other tab the call-log row layout.
			s += ((TextView) l.getAdapter().getView(r, null, l)
					.findViewById(i == 1 ? R.id.contact_name : R.id.log_caller_name)).getText() + ";";
		}
		return s;
	}

	private static String counts(List<CallLogBean> rows) {
		String s = "";
		for (CallLogBean b : rows) {
			// Gives "name count;" per row, so the grouping test can compare both the order and
			// each row's call count.
			s += b.getContactName() + " " + b.getCallsCount() + ";";
		}
		return s;
	}

	protected EditText search() {
		Toolbar bar = (Toolbar) home.findViewById(android.support.v7.appcompat.R.id.action_bar);
		MenuItem item = bar.getMenu().findItem(R.id.action_search);
		// The search field exists only once the search action view is expanded, so expanding must
		// come before the lookup.
		MenuItemCompat.expandActionView(item);
		return (EditText) MenuItemCompat.getActionView(item).findViewById(R.id.search_input);
	}

	static void menu(HomeScreenActivity home, MenuItem item) {
		// Calls the handler directly with the activity's own menu item fields, then idles so any
		// dialog it opens is shown.
		home.onOptionsItemSelected(item);
		idle(100);
	}

	private static void choose(int item) {
		// Clicks an entry of the newest alert dialog, so it must follow the menu() call that
		// opened that dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle(100);
	}

}
