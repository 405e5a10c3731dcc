/*
 * Robolectric tests for app launch: the splash screen, the launch counter and the introduction
 * pages. launch() builds the splash activity, waits past its timer and returns the class of the
 * activity it starts, so each call is one app launch. The tests check what launching copies from
 * the phone fixture, how the splash waits for both its timer and its background loading, how the
 * "HyperNote" preferences pick the next screen, and how the introduction pager ends with a start
 * button.
 */
package tts.hypernote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.activities.SplashScreen;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.initial.setup.IntroductionActivity;
import tts.hypernote.services.OverlayScreenManagementService;

public class LaunchTest extends AppTestCase {

	private String launch() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		idle(2000);
		// The 2000 ms idle lets the splash timer pass before the started activity is read.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launchCopiesThePhoneAndOpensTheIntroduction() {
		// The overlay service is already queued before any activity is built, so it is started
		// when the app starts.
		assertEquals(OverlayScreenManagementService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(IntroductionActivity.class.getName(), launch());
		DatabaseHelper db = new DatabaseHelper(app);
		// The first launch copies the fixture's five contacts and six call-log rows into the app
		// database.
		assertEquals(5, db.getAllContacts().size());
		assertEquals(6, db.getCallLogTableCount());
	}

	@Test
	public void splashWaitsForTimerAndLoadingWithRotatingMessages() {
		List<Runnable> tasks = new ArrayList<>();
		// Queued async tasks are held in the list rather than run, so the splash's loading stays
		// unfinished until the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		TextView text = (TextView) splash.findViewById(R.id.text);
		assertEquals(app.getString(R.string.wait_msg1), text.getText().toString());
		idle(2000);
		assertEquals(app.getString(R.string.wait_msg2), text.getText().toString());
		idle(2000);
		assertEquals(app.getString(R.string.wait_msg3), text.getText().toString());
		// Three messages have shown, one per 2000 ms, but nothing has started because loading has
		// not finished.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// Running the held loading task lets the splash start the introduction and finish itself.
		tasks.get(0).run();
		idle(0);
		assertEquals(IntroductionActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void launchCountStopsAtThreeAndIntroductionFlagPicksHome() {
		SharedPreferences prefs = app.getSharedPreferences("HyperNote", 0);
		// The launch counter goes 1, 2, 3 and then stays at 3.
		int[] counts = {1, 2, 3, 3};
		for (int count : counts) {
			launch();
			assertEquals(count, prefs.getInt("appInUse", 0));
		}
		// Once the introduction flag is set, launch goes straight to home.
		prefs.edit().putBoolean("Introduction", true).commit();
		assertEquals(HomeScreenActivity.class.getName(), launch());
	}

	@Test
	public void introductionPagesEndWithStartButton() throws Exception {
		IntroductionActivity intro = start(IntroductionActivity.class, new Intent());
		ViewPager pages = (ViewPager) intro.findViewById(R.id.splash_view_pager);
		ViewGroup dots = (ViewGroup) intro.findViewById(R.id.splash_view_pager_indicator);
		View startButton = intro.findViewById(R.id.splace_start_app);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(View.GONE, startButton.getVisibility());
		pages.setCurrentItem(1);
		idle(500);
		// The dot for the current page is coloured in the theme blue.
		assertEquals(app.getColor(R.color.apptheme_color_blue), ((ColorDrawable) dots.getChildAt(1).getBackground()).getColor());
		pages.setCurrentItem(2);
		idle(500);
		assertEquals(View.VISIBLE, startButton.getVisibility());
		// On the last of the three pages the dots are hidden and the start button is shown.
		assertEquals(View.GONE, dots.getVisibility());
		startButton.performClick();
		// The start button sets the flag that later launches use to skip the introduction.
		assertTrue(app.getSharedPreferences("HyperNote", 0).getBoolean("Introduction", false));
		assertTrue(intro.isFinishing());
		assertEquals(HomeScreenActivity.class.getName(), followStartedActivity().getClass().getName());
	}
}
