package tts.hypernote.utilities;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog whose time is kept between setMin and setMax; a time outside is moved back
 * to the nearest bound. Without bounds the range is the whole day.
 */
public class RangeTimePickerDialog extends TimePickerDialog {

	private int minHour = 0, minMinute = 0;
	private int maxHour = 23, maxMinute = 59;

	public RangeTimePickerDialog(Context context, OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}

	public void setMin(int hour, int minute) {
		minHour = hour;
		minMinute = minute;
	}

	public void setMax(int hour, int minute) {
		maxHour = hour;
		maxMinute = minute;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
			updateTime(minHour, minMinute);
		} else if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)) {
			updateTime(maxHour, maxMinute);
		}
	}
}
