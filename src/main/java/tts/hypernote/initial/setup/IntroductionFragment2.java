/*
 * Introduction page that fades its image in and shows the description only after that fade ends.
 * onCreateView inflates the layout from getLayout, binds both views, loads two separate fade-in
 * animations and starts the sequence through onFragmentShown. The fragment listens only to the
 * image's animation, and onAnimationEnd chains the description's fade.
 */
package tts.hypernote.initial.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import tts.hypernote.R;

public class IntroductionFragment2 extends IntroductionFragment implements
		Animation.AnimationListener {

	TextView description;
	ImageView image;
	View view;
	Animation fadein;
	Animation fadein1;

	public IntroductionFragment2() {
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
			Bundle pSavedInstanceState) {
		// Inflated with a null parent, so the root layout params from the file are not resolved
		// against the container.
		view = pInflater.inflate(getLayout(), null);
		description = (TextView) view.findViewById(R.id.textView2);
		image = (ImageView) view.findViewById(R.id.imageView1b);

		fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		// A second instance without a listener: if the description reused fadein, its end would
		// call onAnimationEnd again and restart the fade endlessly.
		fadein1 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		fadein.setAnimationListener(this);
		onFragmentShown();
		return view;
	}

	/** The page's layout; the last page has its own. */
	protected int getLayout() {
		return R.layout.introduction_fragment_2;
	}

	/**
	 * Can run again, which restarts the image fade and hides the description until that fade ends.
	 */
	@Override
	public void onFragmentShown() {
		// The description shows once the image has faded in.
		description.setVisibility(View.INVISIBLE);
		image.startAnimation(fadein);
	}

	@Override
	public void onAnimationStart(Animation pAnimation) {
	}

	@Override
	public void onAnimationEnd(Animation pAnimation) {
		description.setVisibility(View.VISIBLE);
		description.startAnimation(fadein1);
	}

	@Override
	public void onAnimationRepeat(Animation pAnimation) {
	}
}
