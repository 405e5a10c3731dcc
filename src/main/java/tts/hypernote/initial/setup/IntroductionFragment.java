/*
 * Base for introduction pages that replay their animation when the pager selects them.
 */
package tts.hypernote.initial.setup;

import android.support.v4.app.Fragment;

public abstract class IntroductionFragment extends Fragment {
	public abstract void onFragmentShown();
}
