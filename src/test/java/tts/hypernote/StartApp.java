/*
 * Starts at the splash screen and follows each started activity until Home appears. Along the way
 * it pages through any splash pager before pressing its start button, then visits each of Home's
 * three tabs. print writes every visible non-empty text, indented, to standard output, and lists
 * adapter rows under their list. The idle calls give each screen's delayed transitions and loading
 * time to happen before printing.
 */
package tts.hypernote;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tts.hypernote.activities.SplashScreen;

/** The start command (README): runs the app from its launcher and prints each screen it reaches. */
public class StartApp extends AppTestCase {

	@Test
	public void run() throws Exception {
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		print(screen);
		idle(2000);
		// The class name is compared as a string, so the loop ends only when HomeScreenActivity
		// itself is the current screen.
		while (!screen.getClass().getSimpleName().equals("HomeScreenActivity")) {
			screen = followStartedActivity();
			idle(1000);
			print(screen);
			View start = screen.findViewById(R.id.splace_start_app);
			if (start != null) {
				ViewPager pages = (ViewPager) screen.findViewById(R.id.splash_view_pager);
				// Page 0 is already printed with the screen, so paging starts at 1.
				for (int page = 1; page < pages.getAdapter().getCount(); page++) {
					pages.setCurrentItem(page);
					idle(500);
					print(screen);
				}
				start.performClick();
			}
		}
		ViewPager tabs = (ViewPager) screen.findViewById(R.id.hs_fragment_viewpager);
		for (int tab = 0; tab < 3; tab++) {
			tabs.setCurrentItem(tab);
			idle(500);
			System.out.println("-- tab " + tab);
			// Each tab's fragment view is read from the pager adapter after selecting it, so it
			// has been created by then.
			print(((FragmentPagerAdapter) tabs.getAdapter()).getItem(tab).getView(), "  ");
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Rows come from the adapter with no reused view, so rows that are not laid out are
			// still printed; a null adapter prints none.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "row " + i + ":");
				print(list.getAdapter().getView(i, null, list), indent + "    ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
