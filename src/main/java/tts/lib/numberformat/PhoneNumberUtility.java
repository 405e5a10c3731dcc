package tts.lib.numberformat;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

public class PhoneNumberUtility{
	
	public String getFormatedNumber(String number,Context context){
		// The two-argument formatNumber needs API level 21; below it the number is returned unchanged.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			try{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		        String format = tm.getSimCountryIso();
				// A null SIM country code throws here, leaving the number unformatted.
				String res = PhoneNumberUtils.formatNumber(number, format.toUpperCase());
				if(res!=null){
					number = res;
				}
			}catch(Exception ignored){
				//on failure the number is returned unformatted
			}
		}
		return number;
	}

}
