package tts.hypernote.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.Calendar;

import tts.hypernote.R;

/**
 * Alert dialog wrapping a TimePicker with hours, minutes and seconds; Set reports the picked time
 * and an optional minimum or maximum limit is applied to the picker.
 */
public class NumberTimePickerDiaglog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    private static final String SECONDS = "seconds";
    private static final String IS_24_HOUR = "is24hour";
    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";

    private final TimePicker mTimePicker;
    private final OnTimeSetListener mCallback;
    private final Calendar mCalendar;

    int mInitialHourOfDay;
    int mInitialMinute;
    int mInitialSeconds;
    boolean mIs24HourView;
    private String limitType_glb;
    int max_min_hour_glb;
    int max_min_minute_glb;
    int max_min_secound_glb;
    private boolean zeroLimits_glb;


    /**
     * The callback interface used to indicate the user is done filling in the
     * time (they clicked on the 'Set' button).
     */
    public interface OnTimeSetListener {

        /**
         * @param view      The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute    The minute that was set.
         * @param seconds   The seconds that were set.
         */
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    /**
     * @param context       Parent.
     * @param callBack       How parent is notified.
     * @param hourOfDay     The initial hour.
     * @param minute        The initial minute.
     * @param seconds       The initial seconds.
     * @param is24HourView  Whether this is a 24 hour view, or AM/PM.
     * @param max_min_hr    The hour limit.
     * @param max_min_min   The minute limit.
     * @param max_min_sec   The seconds limit.
     * @param limitType     "MinSet" or "MaxSet", telling which limit to apply.
     * @param zeroLimits    Whether zero values are applied as maximum limits.
     */
    public NumberTimePickerDiaglog(Context context, OnTimeSetListener callBack,
                                   int hourOfDay, int minute, int seconds, boolean is24HourView, int max_min_hr, int max_min_min, int max_min_sec, String limitType, boolean zeroLimits) {
        this(context, 0, callBack, hourOfDay, minute, seconds, is24HourView, max_min_hr, max_min_min, max_min_sec, limitType, zeroLimits);
    }

    /**
     * Applies the limits once at construction; the minute and second limits are reapplied per hour
     * by updateMinMax.
     */
    public NumberTimePickerDiaglog(Context context, int theme,
                                   OnTimeSetListener callBack, int hourOfDay, int minute, int seconds,
                                   boolean is24HourView, int min_max_hr, int min_max_min, int min_max_sec, String limitType, boolean zeroLimits) {
        super(context, theme);

        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mCallback = callBack;
        mInitialHourOfDay = hourOfDay;
        mInitialMinute = minute;
        mInitialSeconds = seconds;
        mIs24HourView = is24HourView;
        limitType_glb = limitType;
        max_min_hour_glb = min_max_hr;
        max_min_minute_glb = min_max_min;
        max_min_secound_glb = min_max_sec;
        zeroLimits_glb = zeroLimits;

        mCalendar = Calendar.getInstance();
        updateTitle(mInitialHourOfDay, mInitialMinute, mInitialSeconds);

        // Only the Set button uses this dialog as its listener, so onClick does not need to check
        // which button was pressed.
        setButton(BUTTON_POSITIVE, context.getResources().getString(R.string.set), this);
        // With a null listener, Clear only closes the dialog and the callback is not called.
        setButton(BUTTON_NEGATIVE, context.getResources().getString(R.string.clear), (DialogInterface.OnClickListener) null);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The throwaway LinearLayout lets the layout's root parameters resolve, and attachToRoot
        // is false so setView can still add the view.
        View view = inflater.inflate(R.layout.advance_time_picker_dialog,
                new LinearLayout(context), false);
        setView(view);

        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);

        // initialize state
        mTimePicker.setCurrentHour(mInitialHourOfDay);
        mTimePicker.setCurrentMinute(mInitialMinute);
        mTimePicker.setCurrentSecond(mInitialSeconds);
        mTimePicker.setIs24HourView(mIs24HourView);
        // Registered only after the initial values, so those setters run with no listener
        // attached.
        mTimePicker.setOnTimeChangedListener(this);
        // A null limitType throws here; any value other than "MinSet" or "MaxSet" leaves the picker
        // without limits. A zero minimum is treated as no limit.
        if (limitType.equals("MinSet")) {
            if (min_max_hr > 0)
                mTimePicker.setMinHour(min_max_hr);
            if (min_max_min > 0)
                mTimePicker.setMinMinute(min_max_min);
            if (min_max_sec > 0)
                mTimePicker.setMinSecond(min_max_sec);
        }
        else if (limitType.equals("MaxSet")) {


            // With zeroLimits set, any combination that includes a zero applies that zero as a real
            // maximum. For example, hr 2, min 0, sec 0 gives a maximum of 02:00:00. Without zeroLimits,
            // or when all three are positive, the final branch skips zero parts. For example, hr
            // 0, min 30, sec 0 only caps minutes at 30.
            if (zeroLimits && (min_max_hr == 0 && min_max_min == 0 && min_max_sec == 0)) {
                mTimePicker.setMaxHour(0);
                mTimePicker.setMaxMinute(0);
                mTimePicker.setMaxSecond(0);

            }
            else if (zeroLimits && (min_max_hr == 0 && min_max_min == 0 && min_max_sec > 0)) {
                mTimePicker.setMaxHour(0);
                mTimePicker.setMaxMinute(0);
                mTimePicker.setMaxSecond(min_max_sec);
            }
            else if (zeroLimits && (min_max_hr == 0 && min_max_min > 0 && min_max_sec == 0)) {
                mTimePicker.setMaxHour(0);
                mTimePicker.setMaxMinute(min_max_min);
                mTimePicker.setMaxSecond(0);
            }
            else if (zeroLimits && (min_max_hr > 0 && min_max_min == 0 && min_max_sec == 0)) {
                mTimePicker.setMaxHour(min_max_hr);
                mTimePicker.setMaxMinute(0);
                mTimePicker.setMaxSecond(0);
            }
            else if (zeroLimits && (min_max_hr > 0 && min_max_min > 0 && min_max_sec == 0)) {
                mTimePicker.setMaxHour(min_max_hr);
                mTimePicker.setMaxMinute(min_max_min);
                mTimePicker.setMaxSecond(0);
            }
            else if (zeroLimits && (min_max_hr > 0 && min_max_min == 0 && min_max_sec > 0)) {
                mTimePicker.setMaxHour(min_max_hr);
                mTimePicker.setMaxMinute(0);
                mTimePicker.setMaxSecond(min_max_sec);
            }
            else if (zeroLimits && (min_max_hr == 0 && min_max_min > 0 && min_max_sec > 0)) {
                mTimePicker.setMaxHour(0);
                mTimePicker.setMaxMinute(min_max_min);
                mTimePicker.setMaxSecond(min_max_sec);
            }
            else {
                if (min_max_hr > 0)
                    mTimePicker.setMaxHour(min_max_hr);
                if (min_max_min > 0)
                    mTimePicker.setMaxMinute(min_max_min);
                if (min_max_sec > 0)
                    mTimePicker.setMaxSecond(min_max_sec);
            }
        }
    }

    /**
     * clearFocus runs first so a field that is still being edited gives up focus before the values
     * are read. With no callback, Set only closes the dialog.
     */
    public void onClick(DialogInterface dialog, int which) {

        if (mCallback != null) {
            mTimePicker.clearFocus();
            mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                    mTimePicker.getCurrentMinute(),
                    mTimePicker.getCurrentSeconds());
        }
    }

    /**
     * The limits are adjusted before the title, on every change.
     */
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
        updateMinMax(hourOfDay, minute, seconds);
        updateTitle(hourOfDay, minute, seconds);
    }

    /**
     * Minute and second limits depend only on the hour. They apply only while the hour equals the
     * limit hour; any other hour opens the full range. For example, MaxSet with 2:30:00 allows
     * minutes up to 30 at hour 2, and up to 59 at hour 1. Unless MaxSet with zeroLimits, a zero limit part
     * is not set again at the limit hour, so the range from the previous call stays in effect.
     */
    public void updateMinMax(int hourOfDay, int minute, int seconds) {

        if (limitType_glb.equals("MinSet")) {
            if (hourOfDay == max_min_hour_glb) {
                if (max_min_minute_glb > 0)
                    mTimePicker.setMinMinute(max_min_minute_glb);
                if (max_min_secound_glb > 0)
                    mTimePicker.setMinSecond(max_min_secound_glb);
            }
            else {
                mTimePicker.setMinMinute(0);
                mTimePicker.setMinSecond(0);
            }

        } else if (limitType_glb.equals("MaxSet")) {
            if (hourOfDay == max_min_hour_glb) {
                if (max_min_minute_glb > 0 || zeroLimits_glb)
                    mTimePicker.setMaxMinute(max_min_minute_glb);
                if (max_min_secound_glb > 0 || zeroLimits_glb)
                    mTimePicker.setMaxSecond(max_min_secound_glb);
            } else {
                mTimePicker.setMaxMinute(59);
                mTimePicker.setMaxSecond(59);
            }

        }
    }

    public void updateTime(int hourOfDay, int minutOfHour, int seconds) {
        // setting TimePicker
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minutOfHour);
        mTimePicker.setCurrentSecond(seconds);
    }

    /**
     * The title is built from the raw values with no AM/PM. For example, 9, 5, 3 gives "09:05:03
     * (hh:mm:ss)".
     */
    private void updateTitle(int hour, int minute, int seconds) {

        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, seconds);
        setTitle(new StringBuilder().append(String.format("%02d", hour)).append(":")
                .append(String.format("%02d", minute)).append(":")
                .append(String.format("%02d", seconds)).append(" (hh:mm:ss)").toString());
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR, mTimePicker.getCurrentHour());
        state.putInt(MINUTE, mTimePicker.getCurrentMinute());
        state.putInt(SECONDS, mTimePicker.getCurrentSeconds());
        state.putBoolean(IS_24_HOUR, mTimePicker.is24HourView());
        return state;
    }

    /**
     * Restores the time and the 12/24-hour mode. A missing key reads as 0. The limits come from
     * construction, not from the bundle.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        int seconds = savedInstanceState.getInt(SECONDS);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setCurrentSecond(seconds);
        mTimePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        mTimePicker.setOnTimeChangedListener(this);
        updateTitle(hour, minute, seconds);
    }

}
