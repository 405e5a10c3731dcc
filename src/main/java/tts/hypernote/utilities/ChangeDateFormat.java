/*
 * Turns stored timestamps and durations into display strings. changeDate parses a compact
 * yyyyMMddHHmmss value, formats it with weekday and 12-hour time, and drops the year when it is
 * the current one. getFormatedTime renders milliseconds as zero-padded minutes and seconds, adding
 * hours only when they are non-zero.
 */
package tts.hypernote.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChangeDateFormat {

	public static String changeDate(String dateformat) {

		Date createdDate = null;
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR);		
		
		SimpleDateFormat dbdateformatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

		SimpleDateFormat displaydateformatter = new SimpleDateFormat("EEE, dd MMM, yyyy | hh:mm a", Locale.getDefault());

		try {
			createdDate = dbdateformatter.parse(dateformat);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		String DateToStr = displaydateformatter.format(createdDate);
		if(DateToStr.contains(String.valueOf(year)))
		{			
		DateToStr = DateToStr.replace(", "+year, "");
		}		
		
		return DateToStr;
	}
	
	public static String getFormatedTime(long timeinmilis)
	{
		// Example: 3725000 ms gives 5 s, 2 min and 1 h, so "01:02:05", while 65000 ms gives
		// "01:05". Hours wrap modulo 24, so a 25-hour value shows 01.
		String seconds = String.valueOf(((int)(timeinmilis/1000L)%60));
		String minutes = String.valueOf((int)((timeinmilis/(1000L * 60)) % 60));
		String hours = String.valueOf((int)((timeinmilis/(1000L * 60 * 60)) % 24));
		
		if(minutes.length()==1)
		{
			minutes = "0"+minutes;
		}
		if(seconds.length()==1)
		{
			seconds = "0"+seconds;
		}
		if(hours.length()==1)
		{
			hours = "0"+hours;
		}
		
		if(!hours.equals("00"))
		{
			return hours+":"+minutes+":"+seconds;
		}
		else
		{
			return minutes+":"+seconds;
		}
	}
	
	
	

}
