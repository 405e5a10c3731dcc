package tts.hypernote.utilities;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Single instance that tells whether the phone has two SIM slots and whether each SIM is ready.
 */
public final class TelephonyInfo {

	private static TelephonyInfo telephonyInfo;
	private TelephonyManager telephonyManager;

	private TelephonyInfo() {
	}

	public static TelephonyInfo getInstance(Context context) {
		if (telephonyInfo == null) {
			telephonyInfo = new TelephonyInfo();
			telephonyInfo.telephonyManager = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyInfo;
	}

	/**
	 * Never throws, since the DatabaseHelper constructor calls it; false when it cannot tell.
	 */
	public boolean isDualSIM() {
		try {
			return telephonyManager.getPhoneCount() > 1;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isSIM1Ready() {
		return telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
	}

	public boolean isSIM2Ready() {
		return telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
	}
}
