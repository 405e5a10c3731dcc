/*
 * Shows a borderless popup on a transparent window that closes only through its close glyph or its
 * settings link, because touches outside it do not finish it on API 11 and later.
 */
package tts.hypernote.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import tts.hypernote.R;
import tts.hypernote.utilities.FontIcon;

public class StartPopupActivity extends Activity {
	TextView close;
	TextView title;
	TextView setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Removing the title bar must come before setContentView, or the window feature request
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.start_popup);
		// setFinishOnTouchOutside exists only from API 11, so older versions keep the platform
		// default.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			setFinishOnTouchOutside(false);

		close = (TextView) findViewById(R.id.close);
		title = (TextView) findViewById(R.id.title);
		setting = (TextView) findViewById(R.id.setting);

		FontIcon font = FontIcon.getInstance();
		font.setTitle(this, title);
		// Close icon glyph of the icon font
		font.setIcon(this, close, '\ue60f');

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartPopupActivity.this, SettingsActivity.class);
				startActivity(intent);
				// The popup finishes after starting settings, so going back from settings skips
				// it.
				finish();
			}
		});
	}

	

}
