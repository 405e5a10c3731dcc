package tts.hypernote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;

import device.PhoneProvider;
import server.UpdateServer;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.activities.SplashScreen;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.services.OverlayScreenManagementService;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.WebLinks;

/**
 * The device around the app, as the tests and the start command need it: the phone's contacts and
 * call log filled from stubs/phone-data.json, the update server on this machine, AsyncTasks run in
 * place, and the app's process-wide singletons cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static UpdateServer updateServer;
	protected Application app;

	@Before
	public void phone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		if (updateServer == null) {
			updateServer = UpdateServer.start("1.0");
		}
		WebLinks.UPDATE_PROJECT_URL = updateServer.url();
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
		try (FileInputStream in = new FileInputStream("stubs/phone-data.json")) {
			PhoneProvider.load(app.getContentResolver(), in);
		}
	}

	@After
	public void clearSingletons() throws Exception {
		clear("tts.hypernote.dataModels.ContactDetailsSingleton", "instance", null);
		clear("tts.hypernote.utilities.OverlayScreenManagement", "overlayScreenManagement", null);
		clear("tts.hypernote.utilities.OverlayScreenManagement", "isViewExist", false);
		clear("tts.hypernote.utilities.OverlayScreenManagement", "isInitialized", false);
		clear("tts.hypernote.utilities.OverlayScreenManagement", "isViewVisible", false);
		clear("tts.hypernote.utilities.FragmentDataSingleton", "dataInstance", null);
		clear("tts.hypernote.utilities.TelephonyInfo", "telephonyInfo", null);
		clear("tts.hypernote.image_cache.ImageCache", "sImageCache", null);
		clear("tts.hypernote.receivers.InCommingCallReceiver", "isFirstTime", true);
		clear("tts.hypernote.receivers.InCommingCallReceiver", "isCallExist", false);
		clear("tts.hypernote.receivers.InCommingCallReceiver", "lastState", 0);
		clear("tts.hypernote.receivers.InCommingCallReceiver", "mobileNumber", null);
		tts.hypernote.receivers.InCommingCallReceiver.calling_ph_nums.clear();
		tts.hypernote.services.CallLogObsever.initialPos = 0;
		tts.hypernote.services.CallLogObsever.notesLinkMap.clear();
		tts.hypernote.services.CallLogObsever.recLinkMap.clear();
		// ThemeTextView's colours and theme, unset as in a new process
		for (Field f : ThemeTextView.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				clear(ThemeTextView.class.getName(), f.getName(), f.getName().matches("currentTheme|disableThemeColor") ? -1 : 0);
			}
		}
	}

	private static void clear(String className, String field, Object value) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs what is due on the main thread, and what falls due within the given milliseconds. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity that the app started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T followStartedActivity() throws Exception {
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity was started");
		}
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		return start(cls, next);
	}

	/** Launches the app from its launcher with the introduction already passed, up to Home. */
	protected HomeScreenActivity startHome() throws Exception {
		app.getSharedPreferences("HyperNote", 0).edit().putBoolean("Introduction", true).commit();
		Robolectric.buildActivity(SplashScreen.class).setup();
		idle(2000);
		return followStartedActivity();
	}

	/** Adds a call to the phone's call log, as the phone does when a call ends. */
	protected void addCall(String number, int type, int durationSeconds) {
		addCall(number, type, durationSeconds, System.currentTimeMillis());
	}

	protected void addCall(String number, int type, int durationSeconds, long date) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.TYPE, type);
		call.put(CallLog.Calls.DURATION, durationSeconds);
		call.put(CallLog.Calls.DATE, date);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	/** Adds a recording of the given contact, with its audio file, as a recorded call leaves it. */
	protected File record(String uri, String number, String tag) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "HyperNoteRecordings/Recordings/" + tag + ".amr");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[8]);
		Note n = new Note();
		n.setTagName(tag);
		n.setPath(f.getName());
		n.setCreatedTime("2026121710000" + tag.length());
		n.setContactURIId(uri);
		n.setContactNumber(number);
		assertTrue(new DatabaseHelper(app).insertRecord(n, number));
		return f;
	}

	/** Runs the service start that the app asked for last, as the system would. */
	protected void runStartedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent == null) {
			throw new AssertionError("no service was started");
		}
		Robolectric.buildService(OverlayScreenManagementService.class, intent).create().startCommand(0, 1);
		idle(0);
	}

	/** The text of the app's last toast. */
	protected static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.success_toast_message)).getText().toString();
	}

	/** Presses a button of the dialog on screen. */
	protected static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle(1000);
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle(0);
		return controller.get();
	}
}
