package tts.hypernote.initial.setup;

import tts.hypernote.R;

/** The last introduction page: page 2's animation over its own layout. */
public class IntroductionFragment3 extends IntroductionFragment2 {

	public IntroductionFragment3() {
	}

	@Override
	protected int getLayout() {
		return R.layout.introduction_fragment_3;
	}
}
