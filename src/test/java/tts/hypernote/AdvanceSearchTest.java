/*
 * Robolectric tests of the advanced call search. One test drives the search screen from the home
 * screen and hands its result back to home. One checks how the date and time fields clear and
 * reset. One calls DatabaseHelper.searchBy directly with filter maps over three calls it adds.
 * open starts home, switches to tab 2, presses the middle menu button and starts the activity that
 * home asked to start for a result. It keeps that request so the result can be delivered back.
 */
package tts.hypernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.HashMap;

import tts.hypernote.activities.AdvanceSearchActivity;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.database.DatabaseHelper;

public class AdvanceSearchTest extends AppTestCase {

	private HomeScreenActivity home;
	/**
	 * The start request made by home; its intent goes back with receiveResult so that home handles
	 * the result as it would from the system.
	 */
	private ShadowActivity.IntentForResult request;

	@Test
	public void searchByNameShowsMatchesWithResetBarThatRestoresList() throws Exception {
		AdvanceSearchActivity adv = open();
		((EditText) adv.findViewById(R.id.adv_search_name)).setText("asha");
		adv.findViewById(R.id.adv_search_search_bttn).performClick();
		// Robolectric does not pass the result between these separately built activities, so the
		// test hands the search activity's result code and intent to home itself.
		shadowOf(home).receiveResult(request.intent, shadowOf(adv).getResultCode(), shadowOf(adv).getResultIntent());
		// Runs main-thread work that falls due within 100 ms, so the list shows the filtered
		// result before the asserts.
		idle(100);
		assertEquals("Asha Rao;Asha Rao;", HomeListsTest.names(home, 2));
		View reset = home.fragments.get(2).getView().findViewById(R.id.reset_Layout);
		assertEquals(View.VISIBLE, reset.getVisibility());
		reset.performClick();
		assertEquals(View.GONE, reset.getVisibility());
		// After reset, the tab's list is back to its four entries.
		assertEquals(4, HomeListsTest.list(home, 2).getAdapter().getCount());
	}

	@Test
	public void dateAndTimeClearDropTheirBoundAndResetClearsAll() throws Exception {
		AdvanceSearchActivity adv = open();
		Button date = (Button) adv.findViewById(R.id.adv_search_start_date);
		Button time = (Button) adv.findViewById(R.id.adv_search_start_time);
		// Confirming and then cancelling the date: the cancel clears the picked date, so the
		// button shows the startDate placeholder again.
		press(date, AlertDialog.BUTTON_POSITIVE);
		press(date, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.startDate), date.getText().toString());
		// The time field uses the reverse order, cancel and then confirm, which leaves a picked
		// time shown as 12:00 AM.
		press(time, AlertDialog.BUTTON_NEGATIVE);
		press(time, AlertDialog.BUTTON_POSITIVE);
		assertEquals("12:00 AM", time.getText().toString());
		// The reset menu item restores the placeholders and leaves the search button disabled.
		shadowOf(adv).clickMenuItem(R.id.advSearc_reset_icon);
		assertEquals(app.getString(R.string.startTime), time.getText().toString());
		assertFalse(adv.findViewById(R.id.adv_search_search_bttn).isEnabled());
	}

	@Test
	public void searchByFilters() throws Exception {
		// Calendar months count from zero, so month 2 is the third month of the year, matching the
		// -03- date filters below. This call is at 09:15 and lasts 30 s.
		call("+919845011111", CallLog.Calls.INCOMING_TYPE, 30, 2, 10, 9, 15);
		call("+918000077777", CallLog.Calls.MISSED_TYPE, 0, 2, 12, 18, 40);
		// Month 5 is the sixth month, outside the third-month range below but inside the year-wide
		// default dates.
		call("+919740044444", CallLog.Calls.OUTGOING_TYPE, 400, 5, 1, 13, 0);
		startHome();
		// With only the defaults, all three calls come back, and the number without a contact
		// shows as Unknown.
		assertEquals("Dev Mehta;Unknown;Asha Rao;", search());
		assertEquals("Asha Rao;", search("name", "asha"));
		// With both dates blank, the number fragment alone selects the missed call.
		assertEquals("Unknown;", search("number", "0077777", "strt_date", "", "end_date", ""));
		// A blank start date with an end date keeps only the single call that comes before that
		// end date.
		assertEquals("Asha Rao;", search("strt_date", "", "end_date", "2020-03-11"));
		assertEquals("Unknown;Asha Rao;", search("strt_date", "2020-03-01", "end_date", "2020-03-31"));
		// Times 13:00 to 18:40 keep the calls at exactly 13:00 and 18:40, so both bounds are
		// inclusive; the 09:15 call drops out.
		assertEquals("Dev Mehta;Unknown;", search("strt_time", "13:00", "end_time", "18:40"));
		// The durations are 30 s, 0 s and 400 s; only 30 s lies within 10 s to 300 s.
		assertEquals("Asha Rao;", search("strt_duration", "00:00:10", "end_duration", "00:05:00"));
		// Dropping these two keys leaves only the missed call in this data.
		assertEquals("Unknown;", search("received_call", null, "dialled_call", null));
		// Dropping unknown_num hides the call from the number that has no contact; dropping
		// known_num below keeps only that call.
		assertEquals("Dev Mehta;Asha Rao;", search("unknown_num", null));
		assertEquals("Unknown;", search("known_num", null));
	}

	private AdvanceSearchActivity open() throws Exception {
		home = startHome();
		HomeListsTest.tab(home, 2);
		HomeListsTest.menu(home, home.getMiddlebutton());
		request = shadowOf(home).getNextStartedActivityForResult();
		return start(AdvanceSearchActivity.class, request.intent);
	}

	/**
	 * Clicking the field opens its dialog; answer then presses one button and idles for one
	 * second.
	 */
	private static void press(Button field, int button) {
		field.performClick();
		answer(button);
	}

	private void call(String number, int type, int seconds, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, which set() would otherwise keep from the
		// current time, so the calls fall on exact minutes for the time filters.
		c.clear();
		c.set(2020, month, day, hour, minute);
		addCall(number, type, seconds, c.getTimeInMillis());
	}

	/** Filters the 2020 calls; pairs override the defaults, a null value drops the key. */
	private String search(String... pairs) {
		HashMap<String, String> m = new HashMap<>();
		for (String k : new String[] {"name", "number", "strt_time", "end_time", "missed_call", "received_call",
				"dialled_call", "known_num", "unknown_num"}) {
			// Every filter key starts blank; the dates then span the whole test year, and the
			// durations use the app's start and end strings.
			m.put(k, "");
		}
		m.put("strt_date", "2020-01-01");
		m.put("end_date", "2020-12-31");
		m.put("strt_duration", app.getString(R.string.startDur));
		m.put("end_duration", app.getString(R.string.endDuration));
		for (int i = 0; i < pairs.length; i += 2) {
			m.put(pairs[i], pairs[i + 1]);
			// A null value is first put and then removed, so searchBy sees the key as absent
			// rather than blank; e.g. ("known_num", null) removes known_num.
			if (pairs[i + 1] == null) {
				m.remove(pairs[i]);
			}
		}
		String s = "";
		// A new DatabaseHelper is opened on each call. Names are joined in searchBy's order with a
		// trailing semicolon, so three results give A;B;C;.
		for (CallLogBean b : new DatabaseHelper(app).searchBy(m)) {
			s += b.getContactName() + ";";
		}
		return s;
	}
}
