/*
 * Turns a count of seconds into zero-padded clock text, either as one string or as separate hour,
 * minute and second fields; both forms cap at 99:59:59 and treat zero or negative input as all
 * zeros.
 */
package com.ralmevia.queen.util;

public class TimeFormatUtils {

    /**
     * 秒数转时间格式(mm:ss 或 hh:mm:ss)
     */
    public static String formatDuration(int duration) {
        String time = "00:00";

        if (duration <= 0) {
            return time;
        }
        // Under one hour the result is mm:ss: 125 gives minute 2 and second 5, so "02:05"; from
        // 3600 seconds on it switches to hh:mm:ss.
        int minute = duration / 60;

        if (minute < 60) {
            int second = duration % 60;
            time = padTwoDigits(minute) + ":" + padTwoDigits(second);
        } else {
            int hour = minute / 60;
            // hour passes 99 from 360000 seconds on; 359999 still formats normally and also reads
            // "99:59:59".
            if (hour > 99) {
                return "99:59:59";
            }
            minute = minute % 60;
            // Remainder after whole hours and minutes: 3725 gives hour 1, minute 62 % 60 = 2 and
            // second 3725 - 3600 - 120 = 5, so "01:02:05".
            int second = duration - hour * 3600 - minute * 60;
            time = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        }

        return time;
    }

    /**
     * 秒数转时间格式(hh:mm:ss)
     */
    public static TimeParts splitDuration(int duration) {
        TimeParts timeParts = new TimeParts();
        timeParts.hours = "00";
        timeParts.minutes = "00";
        timeParts.seconds = "00";

        if (duration <= 0) {
            timeParts.hours = "00";
            timeParts.minutes = "00";
            timeParts.seconds = "00";

            return timeParts;
        }

        int minute = duration / 60;

        // Under one hour, hours stay "00" and only minutes and seconds are filled.
        if (minute < 60) {
            int second = duration % 60;

            timeParts.hours = "00";
            timeParts.minutes = padTwoDigits(minute);
            timeParts.seconds = padTwoDigits(second);

            return timeParts;
        } else {
            int hour = minute / 60;
            // 最大仅支持99小时
            if (hour > 99) {
                timeParts.hours = "99";
                timeParts.minutes = "59";
                timeParts.seconds = "59";

                return timeParts;
            }

            minute = minute % 60;
            int second = duration - hour * 3600 - minute * 60;
            timeParts.hours = padTwoDigits(hour);
            timeParts.minutes = padTwoDigits(minute);
            timeParts.seconds = padTwoDigits(second);

            return timeParts;
        }
    }

    /**
     * Pads only 0 through 9; negatives and values of 10 or more come back as plain digits, so 5
     * gives "05" and 100 gives "100".
     */
    public static String padTwoDigits(int value) {
        if (value >= 0 && value < 10) {
            return "0" + Integer.toString(value);
        } else {
            return value + "";
        }
    }

    public static class TimeParts {
        public String hours;
        public String minutes;
        public String seconds;
    }
}
