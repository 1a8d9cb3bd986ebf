/*
 * Turns a millisecond timestamp into a relative or calendar label. Differences under an hour give
 * seconds-based or minutes-based text; otherwise day-of-year in the default time zone picks today,
 * yesterday or a date.
 */
package com.ralmevia.chatui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formats a time in milliseconds for display: 刚刚, N分钟前, HH:mm today, 昨天 HH:mm, MM-dd this year,
 * yyyy-MM-dd before.
 */
public class TimeFormatter {

    public String format(long timeMillis) {
        long diff = System.currentTimeMillis() - timeMillis;
        // A future timestamp gives a negative diff, skips both relative branches and falls through
        // to the calendar checks.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Integer division: 150000 ms gives 2分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time.getTime());
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            // Only days within the same year are compared, so Dec 31 seen on Jan 1 shows
            // yyyy-MM-dd rather than 昨天; a later time on the same day gives a negative count and
            // shows MM-dd.
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hm;
            }
            if (days == 1) {
                return "昨天 " + hm;
            }
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(time.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time.getTime());
    }
}
