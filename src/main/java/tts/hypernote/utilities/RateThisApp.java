package tts.hypernote.utilities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import tts.hypernote.R;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days.
 */
public class RateThisApp {

	private static final String KEY_FIRST_LAUNCH = "rate_first_launch";
	private static final String KEY_LAUNCH_COUNT = "rate_launch_count";
	private static final String KEY_OPT_OUT = "rate_opt_out";
	private static final int LAUNCH_COUNT = 10;
	private static final int DAYS = 7;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
	}

	/**
	 * Counts this launch; the first one also stores the date.
	 */
	public static void onStart(Context context) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		if (pref.getLong(KEY_FIRST_LAUNCH, 0) == 0) {
			editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
		}
		editor.putInt(KEY_LAUNCH_COUNT, pref.getInt(KEY_LAUNCH_COUNT, 0) + 1);
		editor.commit();
	}

	/**
	 * Shows the dialog when both the launch count and the days since the first launch are
	 * reached, unless the user rated or said no.
	 */
	public static void showRateDialogIfNeeded(final Context context) {
		final SharedPreferences pref = getPreferences(context);
		long days = (System.currentTimeMillis() - pref.getLong(KEY_FIRST_LAUNCH, 0))
				/ (24L * 60 * 60 * 1000);
		if (pref.getBoolean(KEY_OPT_OUT, false)
				|| pref.getInt(KEY_LAUNCH_COUNT, 0) < LAUNCH_COUNT || days < DAYS) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pref.edit().putBoolean(KEY_OPT_OUT, true).commit();
						// The store app first, the store's web page when no app handles it.
						String appPackageName = context.getPackageName();
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
						}
					}
				})
				.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Starts counting again from this launch.
						pref.edit().putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
								.putInt(KEY_LAUNCH_COUNT, 0).commit();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pref.edit().putBoolean(KEY_OPT_OUT, true).commit();
					}
				})
				.show();
	}
}
