/*
 * Date and time formatting helpers built on SimpleDateFormat. Most of them share one static
 * "yyyy/MM/dd" formatter for parsing, formatting and day differences. Other methods build their
 * own formatter for month-day, ISO, Chinese or caller-supplied patterns. formatDuration turns a
 * second count into a clock-style string capped at 99 hours.
 */
package com.ralmevia.queen.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {

    public static final String TAG = "CalendarUtil";
    /**
     * Five minutes in milliseconds: 300,000.
     */
    public static final long FIVE_MINUTES = 5 * 60 * 1000;
    /**
     * Indexed by DAY_OF_WEEK minus 1, so Sunday, which Calendar numbers 1, maps to the first
     * entry.
     */
    private static final String[] WEEKDAY_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Shared by daysBetween, formatDate and parseDate, so all three read and write the same
     * "yyyy/MM/dd" layout.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public static int daysBetween(String fromDate, String toDate) {

        try {
            Date d1 = dateFormat.parse(fromDate);
            Date d2 = dateFormat.parse(toDate);

            long diff = d1.getTime() - d2.getTime();

            // Dividing by milliseconds per day truncates toward zero and the absolute value
            // ignores order, so dates three days apart give 3 either way. A parse failure returns
            // 0.
            long days = diff / (1000 * 60 * 60 * 24);

            return Math.abs((int) days);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is passed unchanged because formatDate expects the zero-based month that
        // Calendar.set uses; month 0 is formatted as "01".
        return formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatDate(int year, int month, int dateOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dateOfMonth);
        Date date = calendar.getTime();
        String dateFormatted = dateFormat.format(date);
        return dateFormatted;
    }

    public static Date parseDate(String dateStr) {
        Date date = null;
        try {
            date = dateFormat.parse(dateStr);
            // Returns null when the text does not parse.
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    private static boolean isSameYear(long time) {
        Calendar calendar1 = Calendar.getInstance();
        int year1 = calendar1.get(Calendar.YEAR);

        // The current year is read before setTime overwrites the same calendar, so this order of
        // steps is needed.
        calendar1.setTime(new Date(time));
        int year2 = calendar1.get(Calendar.YEAR);

        return year1 == year2;
    }

    private static String formatMonthDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(new Date(time));
    }

    private static String formatSlashDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(new Date(time));
    }

    public static String formatIsoDate(long time) {
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return isoDateFormat.format(new Date(time));
    }

    public static String formatWithPattern(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatChineseDate(long time) {
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        return isoDateFormat.format(new Date(time));
    }

    private static String getWeekdayName(Calendar calendar) {
        return "星期" + WEEKDAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String formatDuration(int durationInSeconds) {
        String strDuration;
        // Values under a minute show as "00:ss". Under an hour they show as "mm:ss", so 125
        // becomes "02:05". Otherwise they show as "hh:mm:ss", so 3725 becomes "01:02:05".
        if (durationInSeconds < 60) {
            strDuration = String.format(Locale.ENGLISH, "00:%02d", durationInSeconds);
        } else {
            int x = durationInSeconds;
            int remainderSeconds = x % 60;
            x /= 60;
            if (x < 60) {
                strDuration = String.format(Locale.ENGLISH, "%02d:%02d", x, remainderSeconds);
            } else {
                int remainderMinutes = x % 60;
                x /= 60;
                // More than 99 hours, for example 360,000 seconds giving 100 hours, is clamped to
                // "99:59:59" so the hour field stays two digits.
                if (x > 99) {
                    strDuration = "99:59:59";
                } else {
                    strDuration = String.format(Locale.ENGLISH, "%02d:%02d:%02d", x, remainderMinutes, remainderSeconds);
                }
            }
        }
        return strDuration;
    }
}
