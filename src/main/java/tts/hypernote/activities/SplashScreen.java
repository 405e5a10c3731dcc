/*
 * Shows a splash screen with rotating wait messages while a background task creates the contact
 * details singleton, then opens the home screen or the introduction. Opening needs two events, the
 * 2-second timer (run) and the end of the task (onPostExecute); both call openApplication, which
 * moves on only at the second call, using canFinish under a lock. It also counts launches, up to
 * 3, in shared preferences.
 */
package tts.hypernote.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.TextView;

import com.inmobi.analytics.InMobiAnalytics;
import com.inmobi.commons.InMobi;

import tts.hypernote.R;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.initial.setup.IntroductionActivity;
import tts.hypernote.utilities.Utilities;

public class SplashScreen extends FragmentActivity implements Runnable {

	/** The progress task. */
	private ProgressTask progressTask;
	
	/** The handler. */
	private Handler handler = new Handler();
	
	/** The can finish. */
	private boolean canFinish;
	
	/** The text. */
	TextView text;
	
	/** The hand1. */
	Handler hand1 = new Handler();
	
	/** The inprogress. */
	boolean inprogress = true;

	/** The wait message index. */
	int index = 0;
	
	/** The run1. */
	Runnable run1 = new Runnable() {

	    // Every 2 seconds while loading: index 1 to 3 picks messages 2 to 4, after which message 4
	    // stays while rescheduling goes on until the task ends.
	    public void run() {
	    	if(inprogress){
		        index++; 
		        if(index==1) text.setText(""+getResources().getString(R.string.wait_msg2));
		        if(index==2) text.setText(""+getResources().getString(R.string.wait_msg3));
		        if(index==3) text.setText(""+getResources().getString(R.string.wait_msg4));
		        hand1.postDelayed(run1, 2000);
	    	}
	    }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		InMobi.initialize(this, "YOUR_INMOBI_APP_ID");
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{ InMobiAnalytics.startSessionManually(); }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		canFinish = false;
		text = (TextView)findViewById(R.id.text);
		Utilities mUtilities = new Utilities(getApplicationContext());
		mUtilities.getImageShowStatus();
		progressTask = new ProgressTask();
		progressTask.execute();
		handler.postDelayed(this, 2000);
		hand1.postDelayed(run1, 2000);
		text.setText(""+getResources().getString(R.string.wait_msg1));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	
	@Override
	public void run() {

		openApplication();
	}

	// Opens the next screen on the second call (timer and loading task both done)
	private void openApplication() {
		// The first caller only sets canFinish; e.g. if the task finishes at 1 s, the timer at 2 s
		// opens the next screen, and the reverse order works the same way.
		synchronized (this) {
			if (canFinish) {
				Intent i;
				SharedPreferences mSharedPreferences = getApplicationContext()
						.getSharedPreferences("HyperNote", 0);
				boolean hideIntro= mSharedPreferences.getBoolean("Introduction", false);
				int appInUse = mSharedPreferences.getInt("appInUse", 0);
				// Increments only while at most 2, so the count stops at 3: 0 becomes 1, 2 becomes
				// 3, 3 stays 3.
				if(appInUse <= 2 ){
					appInUse = appInUse +1;
					SharedPreferences.Editor mEditor = mSharedPreferences.edit();
					mEditor.putInt("appInUse", appInUse);
					mEditor.commit();
				}
				if (hideIntro) {
					i = new Intent(SplashScreen.this, HomeScreenActivity.class);
				} else {
					i = new Intent(SplashScreen.this,
							IntroductionActivity.class);
				}
				startActivity(i);
				finish();
			}
			canFinish = true;
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the task and removes both posted runnables so nothing runs after the activity is
		// gone.
		if (progressTask != null) {
			progressTask.cancel(true);
		}
		handler.removeCallbacks(this);
		hand1.removeCallbacks(run1);
		super.onDestroy();
	}

	private class ProgressTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Creates the singleton off the main thread.
			ContactDetailsSingleton.getInstance();		
			return null;
		}

		

		@Override
		protected void onPostExecute(Void result) {
			openApplication();

			// Stops the wait-message rotation.
			inprogress = false;
		}

	}

}
