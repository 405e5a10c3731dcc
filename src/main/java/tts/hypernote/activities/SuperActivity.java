package tts.hypernote.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.ViewConfiguration;

import com.inmobi.analytics.InMobiAnalytics;

import java.lang.reflect.Field;

/**
 * 
 * Parent of the screens without the common search menu; opens and closes their analytics section.
 * 
 */
public class SuperActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onDestroy ends the section with the same name.
		InMobiAnalytics.beginSection(getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		// Force the overflow menu even on devices with a hardware menu key
		try
		{
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		}
		catch (Exception ex)
		{
			// Ignore
		}
	}

	@Override
	protected void onDestroy() {
		InMobiAnalytics.endSection(getClass().getSimpleName());
		super.onDestroy();
	}
}
