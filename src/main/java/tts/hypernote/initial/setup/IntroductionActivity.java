/*
 * Shows a three-page swipeable introduction and lets the user enter the app from its last page.
 * onCreate wires the start button, puts the fragments into the pager through the adapter and hands
 * the pager to the indicator. Each page change passes the index to the indicator, tells that
 * page's fragment it is shown, and on the last page swaps the indicator for the start button.
 * Pressing start stores the "Introduction" flag in the "HyperNote" preferences, which the call
 * receiver checks before it does anything. It then opens the home screen and finishes this
 * activity.
 */
package tts.hypernote.initial.setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import tts.hypernote.R;
import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.adapters.FragmentsViewPagerAdapter;
import tts.hypernote.utilities.ViewPagerIndicator;

public class IntroductionActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{

	private FragmentsViewPagerAdapter adapter;
	private ViewPagerIndicator pagerIndicator;
	private ViewPager pager;
	private Button startAppButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction_activity);

		startAppButton = (Button) findViewById(R.id.splace_start_app);
		startAppButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				SharedPreferences preference = getApplicationContext().getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putBoolean("Introduction", true);
				// commit() writes synchronously, so the flag is stored before the home screen
				// starts and this activity finishes.
				editor.commit();

				Intent i = new Intent(IntroductionActivity.this, HomeScreenActivity.class);
				startActivity(i);
				finish();

			}
		});

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new IntroductionFragment1());
		fragments.add(new IntroductionFragment2());
		fragments.add(new IntroductionFragment3());

		pagerIndicator = (ViewPagerIndicator) findViewById(R.id.splash_view_pager_indicator);
		pager = (ViewPager) findViewById(R.id.splash_view_pager);
		adapter = new FragmentsViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		pagerIndicator.setViewPager(pager);
	}

	@Override
	public void onPageScrollStateChanged(int pArg0) {

	}

	@Override
	public void onPageScrolled(int pArg0, float pArg1, int pArg2) {
	}

	@Override
	public void onPageSelected(int pIndex) {
		pagerIndicator.onPageSelected(pIndex);

		// The cast needs every page in the list to extend IntroductionFragment, which lets it
		// replay its animation.
		IntroductionFragment introductionFragment = (IntroductionFragment) adapter
				.getItem(pIndex);
		introductionFragment.onFragmentShown();

		// With three fragments the count is 3, so only index 2 shows the button; swiping back to 0
		// or 1 hides it and shows the indicator again.
		if (pIndex == this.pager.getAdapter().getCount() - 1) {
			startAppButton.setVisibility(View.VISIBLE);
			pagerIndicator.setVisibility(View.GONE);
		} else {
			startAppButton.setVisibility(View.GONE);
			pagerIndicator.setVisibility(View.VISIBLE);
		}
	}
}
