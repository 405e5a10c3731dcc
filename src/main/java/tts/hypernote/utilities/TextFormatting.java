/*
 * Formats text for display. A "yyyy-MM-dd HH:mm:ss" timestamp becomes a relative age such as "3
 * hours ago", and long strings are cut short with ".." appended. toDuration divides the elapsed
 * milliseconds by each unit length from year down to second. It reports only the first unit that
 * gives a nonzero count.
 */
package tts.hypernote.utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tts.hypernote.R;

public class TextFormatting {

    /**
     * These are fixed unit lengths: a year is 365 days and a month is 30 days. So 40 days elapsed
     * gives 0 years, then 1 month, which is shown as "1 month ago".
     */
    static Long tYear = (long) 31536000000L;
    static Long tMonth = (long) 2592000000L;
    static Long tDay = (long) 86400000L;
    static Long tHour = (long) 3600000L;
    static Long tMin = (long) 60000L;
    static Long tSec = (long) 1000L;

    private static final List<Long> times = Arrays.asList(new Long[]{
            tYear, tMonth, tDay, tHour, tMin, tSec
    });
    private static final List<String> timesString = Arrays.asList(new String[]{
            "year", "month", "day", "hour", "min", "sec"
    });

    private static SimpleDateFormat displaydateformatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    public static String toDuration(String dateStr) {
        String res = "";
        try {

            Date dateObj;
            try {
                dateObj = displaydateformatter.parse(dateStr);
            } catch (ParseException e) {
                // Unparseable input returns an empty string.
                return res;
            }


            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateObj);

            long modDate = calendar.getTimeInMillis();
            // A future timestamp makes this negative, and so does anything under a second. Every
            // division then gives zero or less, and the result is "0 sec ago".
            long duration = Calendar.getInstance().getTimeInMillis() - modDate;

            StringBuffer res1 = new StringBuffer();
            for (int i = 0; i < times.size(); i++) {
                Long current = times.get(i);
                long temp = duration / current;
                if (temp > 0) {

                    // The day count here is between 1 and 29, since 30 days already counts as a
                    // month. A count of 1 gives "yesterday", 2 to 6 give "N days ago", and 8 or
                    // more give a date. Exactly 7 falls through to the last branch and gives "7
                    // days ago".
                    if (temp == 1 && timesString.get(i).equals("day")) {
                        res1.append(CustomApplication.getAppContext()
                                .getString(R.string.yesterday));
                    } else if (temp < 7 && timesString.get(i).equals("day")) {
                        res1.append(temp).append(" ").append(timesString.get(i))
                                .append(temp > 1 ? "s" : "").append(" ago");
                    } else if (temp > 7 && timesString.get(i).equals("day")) {
                        // When the timestamp is in the current year, the year is left out of the
                        // date.
                        if (Calendar.getInstance(Locale.US).get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {

                            DateFormat df1 = new SimpleDateFormat("dd MMM",
                                    Locale.getDefault());
                            res1.append(df1.format(calendar.getTime()));
                        } else {
                            DateFormat df3 = new SimpleDateFormat("dd MMM yyyy",
                                    Locale.getDefault());
                            res1.append(df3.format(calendar.getTime()));
                        }

                    } else {
                        res1.append(temp).append(" ").append(timesString.get(i))
                                .append(temp > 1 ? "s" : "").append(" ago");
                    }
                    // Only the largest unit is shown, so 1 day and 5 hours reads as yesterday.
                    break;
                }
            }
            // Any other exception is swallowed, and an empty string is returned.
            return "".equals((res = res1.toString())) ? "0 sec ago" : res;
        } catch (Exception e) {
        }
        return res;
    }

    public static String textEllipsis(String s, int limit) {

        // For example, ("abcdef", 3) gives "abc..", so the result can be up to limit plus two
        // characters long.
        return s.length() > limit ? s.substring(0, limit) + ".." : s;
    }
}
