/*
 * Builds a horizontal row of three NumberPickers for hours (0..23), minutes (0..59) and seconds
 * (0..59), each zero-padded to two digits. Every picker reports value changes to this view, which
 * passes all three current values to one optional listener. Every value and bound setter goes
 * through update, which sets the column's range, clamps its value into that range and notifies the
 * listener only when the value actually moved.
 */
package tts.hypernote.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Hours, minutes and seconds picker: three NumberPickers side by side. The min/max setters bound
 * each column, moving its value inside the new range.
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	/**
	 * Called after a column's value changes.
	 */
	public interface OnTimeChangedListener {
		void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds);
	}

	private final NumberPicker mHourPicker;
	private final NumberPicker mMinutePicker;
	private final NumberPicker mSecondPicker;
	private boolean mIs24HourView = true;
	private OnTimeChangedListener mOnTimeChangedListener;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The call order sets the left-to-right column order, because addPicker appends each
		// picker to this layout.
		mHourPicker = addPicker(context, 23);
		mMinutePicker = addPicker(context, 59);
		mSecondPicker = addPicker(context, 59);
	}

	/**
	 * Returns the picker after appending it, so the constructor can keep it in a final field. Each
	 * picker starts at 0 with range 0..max.
	 */
	private NumberPicker addPicker(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				// For example, 7 shows as 07 and 45 stays 45.
				return String.format("%02d", value);
			}
		});
		picker.setOnValueChangedListener(this);
		addView(picker);
		return picker;
	}

	/**
	 * Ignores which picker changed and its old value, so the listener gets all three current
	 * values each time.
	 */
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		onTimeChanged();
	}

	private void onTimeChanged() {
		if (mOnTimeChangedListener != null) {
			mOnTimeChangedListener.onTimeChanged(this, getCurrentHour(),
					getCurrentMinute(), getCurrentSeconds());
		}
	}

	/**
	 * Applies a value or bound change and tells the listener when the value moved.
	 */
	private void update(NumberPicker picker, int min, int max, int value) {
		// Read before the range changes, because setMinValue or setMaxValue may already pull the
		// value into the new range; comparing afterwards catches that shift as well as the clamp
		// below.
		int old = picker.getValue();
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// Clamped here: a wrapping picker would wrap an out-of-range value instead.
		picker.setValue(Math.max(min, Math.min(max, value)));
		// NumberPicker.setValue does not call the value-change listener, so this is the only
		// notice for programmatic changes. Example: minute 45 with setMaxMinute(30) becomes
		// min(30, 45) = 30, and the listener fires. setCurrentMinute(45) when the value is already
		// 45 fires nothing.
		if (picker.getValue() != old) {
			onTimeChanged();
		}
	}

	/**
	 * Only one listener is held: a later call replaces it, and null stops the notices because
	 * onTimeChanged checks for null.
	 */
	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		mOnTimeChangedListener = listener;
	}

	/**
	 * Reads straight from the picker, so it reflects both user scrolling and clamping.
	 */
	public int getCurrentHour() {
		return mHourPicker.getValue();
	}

	public int getCurrentMinute() {
		return mMinutePicker.getValue();
	}

	public int getCurrentSeconds() {
		return mSecondPicker.getValue();
	}

	/**
	 * Keeps the current bounds and clamps an out-of-range hour, e.g. 30 with bounds 0..23 becomes
	 * 23.
	 */
	public void setCurrentHour(int hour) {
		update(mHourPicker, mHourPicker.getMinValue(), mHourPicker.getMaxValue(), hour);
	}

	public void setCurrentMinute(int minute) {
		update(mMinutePicker, mMinutePicker.getMinValue(), mMinutePicker.getMaxValue(), minute);
	}

	public void setCurrentSecond(int second) {
		update(mSecondPicker, mSecondPicker.getMinValue(), mSecondPicker.getMaxValue(), second);
	}

	/**
	 * Keeps the value unless it lies below the new minimum: hour 2 with setMinHour(5) becomes 5
	 * and notifies.
	 */
	public void setMinHour(int hour) {
		update(mHourPicker, hour, mHourPicker.getMaxValue(), mHourPicker.getValue());
	}

	public void setMinMinute(int minute) {
		update(mMinutePicker, minute, mMinutePicker.getMaxValue(), mMinutePicker.getValue());
	}

	public void setMinSecond(int second) {
		update(mSecondPicker, second, mSecondPicker.getMaxValue(), mSecondPicker.getValue());
	}

	/**
	 * Example: hour 20 with setMaxHour(18) is clamped to 18.
	 */
	public void setMaxHour(int hour) {
		update(mHourPicker, mHourPicker.getMinValue(), hour, mHourPicker.getValue());
	}

	public void setMaxMinute(int minute) {
		update(mMinutePicker, mMinutePicker.getMinValue(), minute, mMinutePicker.getValue());
	}

	public void setMaxSecond(int second) {
		update(mSecondPicker, mSecondPicker.getMinValue(), second, mSecondPicker.getValue());
	}

	/**
	 * Only kept: the hours are a duration, so they always count 0..23.
	 */
	public void setIs24HourView(boolean is24HourView) {
		mIs24HourView = is24HourView;
	}

	public boolean is24HourView() {
		return mIs24HourView;
	}
}
