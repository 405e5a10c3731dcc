/*
 * Drives the settings screen end to end. It covers spinner choices stored in the "HyperNote"
 * preferences and their reset, help rows opening links, the about screen, and the call recording
 * switch with its licence agreement and recording test. Preference checks go through pref, which
 * returns -1 for a missing key, so an unset value fails any comparison. phoneCall stands in for a
 * whole outgoing call, using broadcasts, a recorder service started by hand and a call log entry.
 */
package tts.hypernote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import tts.hypernote.activities.About;
import tts.hypernote.activities.CallRecordingContactActivity;
import tts.hypernote.activities.CallRecordingTestActivity;
import tts.hypernote.activities.LicenseAgreementActivity;
import tts.hypernote.activities.SettingsActivity;
import tts.hypernote.services.CallRecordingTestService;
import tts.hypernote.utilities.WebLinks;

public class SettingsTest extends AppTestCase {

	private SharedPreferences prefs;

	@Before
	public void prefs() {
		prefs = app.getSharedPreferences("HyperNote", 0);
		// Stored before each test starts any activity, so every screen opens with showpopup
		// already false.
		app.getSharedPreferences("VERSION", 0).edit().putBoolean("showpopup", false).commit();
	}

	/**
	 * Opens Home, chooses the settings menu item and returns the SettingsActivity it started.
	 */
	private SettingsActivity openSettings() throws Exception {
		shadowOf(startHome()).clickMenuItem(R.id.settings);
		return followStartedActivity();
	}

	private CompoundButton recordingSwitch(Activity settings) {
		return (CompoundButton) settings.findViewById(R.id.ss_recording_test_button);
	}

	/**
	 * The default of -1 cannot be mistaken for any value the tests expect.
	 */
	private int pref(String key) {
		return prefs.getInt(key, -1);
	}

	/**
	 * The call's steps run in a fixed order: first the outgoing number broadcast, then off-hook,
	 * then idle, then the call log row. The idle lets the receivers ask for the recorder service
	 * before it is looked up.
	 */
	private void phoneCall(String number, int seconds) {
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		idle(0);
		// Robolectric does not run started services by itself, so the requested recorder intent is
		// built into a controller, created and given a start command.
		ServiceController<CallRecordingTestService> recorder = Robolectric.buildService(CallRecordingTestService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		addCall(number, CallLog.Calls.OUTGOING_TYPE, seconds);
		// Waiting 300 ms lets delayed work after the call ends run, and that work stops the
		// recorder service.
		idle(300);
		assertEquals(CallRecordingTestService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		recorder.destroy();
	}

	@Test
	public void settingsStoreResetAndOpenLinks() throws Exception {
		SettingsActivity s = openSettings();
		int[] spinners = { R.id.popup_time_spinner, R.id.show_popup_spinner, R.id.show_popup_mode_spinner,
				R.id.show_contact_image_spinner, R.id.minimize_action_spinner };
		// Selections {1, 1, 0, 1, 0} are stored as {30000, 1, 0, 0, 1}, so the stored value is not
		// always the index: the image spinner's index 1 stores 0, and the popup time spinner's
		// index 1 stores 30000 ms.
		for (int i = 0; i < 5; i++)
			((Spinner) s.findViewById(spinners[i])).setSelection(new int[] { 1, 1, 0, 1, 0 }[i]);
		// Idling lets the spinners' selection listeners write the preferences before they are
		// read.
		idle(100);
		assertArrayEquals(new int[] { 30000, 1, 0, 0, 1 }, new int[] { pref("popup_hide_time"), pref("show_always"),
				pref("popup_show_status"), pref("image_show_status"), pref("minimize_status") });
		shadowOf(s).clickMenuItem(R.id.reset);
		// Confirming the reset restores {10000, 0, 2, 1, 0} for the same five keys.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new int[] { 10000, 0, 2, 1, 0 }, new int[] { pref("popup_hide_time"), pref("show_always"),
				pref("popup_show_status"), pref("image_show_status"), pref("minimize_status") });
		int[] rows = { R.id.help, R.id.faq, R.id.terms, R.id.privacy };
		String[] urls = { WebLinks.HYPERNOTE_SUPPORT_URL, WebLinks.HYPERNOTE_FAQS_URL, WebLinks.HYPERNOTE_TERMS_URL, WebLinks.HYPERNOTE_PRIVACY_URL };
		// Rows and URLs are paired by index; each row must open ACTION_VIEW on its own link.
		for (int i = 0; i < rows.length; i++) {
			s.findViewById(rows[i]).performClick();
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(urls[i], view.getDataString());
		}
		s.findViewById(R.id.about).performClick();
		About about = followStartedActivity();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void recordingFirstNeedsTheLicenceAgreement() throws Exception {
		SettingsActivity s = openSettings();
		CompoundButton sw = recordingSwitch(s);
		// A negative answer leaves the switch off and starts nothing.
		sw.performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(sw.isChecked());
		assertNull(shadowOf(app).getNextStartedActivity());
		sw.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		LicenseAgreementActivity licence = followStartedActivity();
		View agree = licence.findViewById(R.id.la_agree_button);
		// The agree button stays disabled until the agreement checkbox is ticked.
		assertFalse(agree.isEnabled());
		licence.findViewById(R.id.la_agreement_checkbox).performClick();
		agree.performClick();
		assertEquals(1, pref("license_agreement"));
		assertTrue(licence.isFinishing());
		// Agreeing stores license_agreement as 1, closes the licence screen and starts the
		// recording test, while recording itself stays at 0 until the test is passed.
		assertEquals(CallRecordingTestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, pref("is_recording_enabled"));
	}

	@Test
	public void recordingTestCallPlayFeedbackAndSubmit() throws Exception {
		// With the licence already agreed, a positive answer to the switch goes straight to the
		// recording test.
		prefs.edit().putInt("license_agreement", 1).commit();
		SettingsActivity s = openSettings();
		runStartedService();
		recordingSwitch(s).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		CallRecordingTestActivity t = followStartedActivity();
		t.findViewById(R.id.crt_phone_number).performClick();
		CallRecordingContactActivity pick = followStartedActivity();
		shadowOf((ListView) pick.findViewById(android.R.id.list)).performItemClick(0);
		// Choosing the first contact dials it, and the tel: URI keeps the number quoted with its
		// spaces.
		assertEquals("tel:\"+91 98450 11111\"", shadowOf(app).getNextStartedActivity().getDataString());
		// A zero-second call makes the screen show the failed-call notice; the retry button then
		// allows a second, twenty-second call, which shows the contact's name.
		phoneCall("+919845011111", 0);
		assertEquals(View.VISIBLE, t.findViewById(R.id.crt_last_call_failed_one).getVisibility());
		t.findViewById(R.id.crt_last_call_button).performClick();
		phoneCall("+919845011111", 20);
		assertEquals("Asha Rao", ((TextView) t.findViewById(R.id.crt_last_call_name)).getText().toString());
		t.findViewById(R.id.crt_play_recording).performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		// Playback opens the file named in recording_file_name.
		assertEquals(prefs.getString("recording_file_name", null), play.getData().getLastPathSegment());
		// Submit stays disabled until a voice option is chosen; submitting stores recording as
		// enabled and closes the test.
		assertFalse(t.findViewById(R.id.submitRecStatus).isEnabled());
		t.findViewById(R.id.crt_both_voice_radio_button_one).performClick();
		t.findViewById(R.id.submitRecStatus).performClick();
		assertTrue(t.isFinishing());
		assertEquals(1, pref("is_recording_enabled"));
		// Even given a cancelled result, the switch ends up checked, with is_recording_enabled
		// already at 1.
		shadowOf(s).receiveResult(new Intent(s, CallRecordingTestActivity.class), Activity.RESULT_CANCELED, null);
		assertTrue(recordingSwitch(s).isChecked());
	}

	@Test
	public void recordingSwitchAfterTheTestAsksBeforeEachChange() throws Exception {
		// These preferences describe a recording test that has already been passed, so each toggle
		// now asks first.
		prefs.edit().putInt("license_agreement", 1).putBoolean("is_recording_enabled_first_time", false)
				.putInt("is_recording_enabled", 1).commit();
		CompoundButton sw = recordingSwitch(openSettings());
		// Traced: from on, "no" keeps it at 1 and "yes" sets 0. From off, "no" sets 1 with nothing
		// started; after another "yes" to switch off, "yes" sets 1 and starts the recording test
		// again.
		sw.performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(sw.isChecked());
		assertEquals(1, pref("is_recording_enabled"));
		sw.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, pref("is_recording_enabled"));
		sw.performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, pref("is_recording_enabled"));
		assertNull(shadowOf(app).getNextStartedActivity());
		sw.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		sw.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, pref("is_recording_enabled"));
		assertEquals(CallRecordingTestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
