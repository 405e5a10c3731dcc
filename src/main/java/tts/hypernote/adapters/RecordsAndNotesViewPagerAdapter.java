package tts.hypernote.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Notes, recordings and call history pages of one contact; getItem returns the instance held in the list.
 */
public class RecordsAndNotesViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public RecordsAndNotesViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
