package tts.hypernote.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Notes, recordings and call history pages of one contact; getItem returns the instance held in the list.
 */
public class RecordsAndNotesViewPagerAdapter extends FragmentsViewPagerAdapter {

	public RecordsAndNotesViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
