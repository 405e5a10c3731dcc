/*
 * Broadcast receiver whose onReceive is empty, so every broadcast it gets is ignored.
 */
package tts.hypernote.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
