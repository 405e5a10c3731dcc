/*
 * First introduction page, which animates in two stages. The popup image fades in while the
 * description, kept invisible, runs a separate extra animation. When the popup's fade ends, the
 * description is made visible and faded in. onCreateView calls onFragmentShown at once so the
 * first display animates, and the activity calls it again when the page is reselected.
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

public class IntroductionFragment1 extends IntroductionFragment implements
		Animation.AnimationListener {

	TextView description;
	ImageView popup;
	View view;
	Animation fadein;
	Animation fadein1;
	Animation extraAnimation;

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
			Bundle pSavedInstanceState) {
		view = pInflater.inflate(R.layout.introduction_fragment_1, null);
		description = (TextView) view.findViewById(R.id.textView2);
		popup = (ImageView) view.findViewById(R.id.imageView1b);

		fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		// Two separate fade_in instances let onAnimationEnd tell the popup's fade apart from the
		// description's by identity.
		fadein1 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		fadein.setAnimationListener(this);
		extraAnimation	= AnimationUtils.loadAnimation(getActivity(), R.anim.extra_animation);
		extraAnimation.setAnimationListener(this); 
		fadein1.setAnimationListener(this);
		onFragmentShown();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onFragmentShown() {

		description.setVisibility(View.INVISIBLE);
		description.startAnimation(extraAnimation);
		popup.startAnimation(fadein);
	}

	@Override
	public void onAnimationStart(Animation pAnimation) {
		
	}

	@Override
	public void onAnimationEnd(Animation pAnimation) {
		// All three animations report to this listener, and only the end of the popup's fade
		// starts the second stage.
		if (pAnimation == fadein) {
			description.setVisibility(View.VISIBLE);
			description.startAnimation(fadein1);
		}
	}

	@Override
	public void onAnimationRepeat(Animation pAnimation) {
	}
}
