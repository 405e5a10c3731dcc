/*
 * Shows the about layout and fills its version line through the about_version string, using the
 * installed package's version name, or an empty name when the package lookup fails.
 */
package tts.hypernote.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import tts.hypernote.R;

/**
 * Shows the about text and the app's version; opened from settings.
 */
public class About extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the version view is not found.
		setContentView(R.layout.activity_about);

		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Version stays empty
		}
		TextView version = (TextView) findViewById(R.id.about_version);
		version.setText(getString(R.string.about_version, versionName));
	}
}
