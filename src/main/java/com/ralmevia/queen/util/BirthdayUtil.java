/*
 * Parses "yyyy-MM-dd" text into a Calendar and derives two facts from a Calendar: the sign name
 * for its month and day, and the age in whole years relative to the current system time.
 * parseBirthday can return null, and the other two methods dereference their Calendar directly, so
 * callers must check that result before passing it on.
 */
package com.ralmevia.queen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayUtil {

    public static String getZodiacSign(Calendar birthday) {
        // Calendar.MONTH is zero-based, so 1 is added to compare against ordinary month numbers,
        // where January is 1.
        int month = birthday.get(Calendar.MONTH) + 1;
        int day = birthday.get(Calendar.DATE);
        // The twelve ranges below cover every month and day pair, each spanning the end of one
        // month and the start of the next, so a real calendar date never leaves this empty
        // default. Month 12, day 25 matches the tenth branch.
        String s = "";
        if (month == 3 && day >= 21 || month == 4 && day <= 19) {
            s = "白羊座";
        } else if (month == 4 && day >= 20 || month == 5 && day <= 20) {
            s = "金牛座";
        } else if (month == 5 && day >= 21 || month == 6 && day <= 21) {
            s = "双子座";
        } else if (month == 6 && day >= 22 || month == 7 && day <= 22) {
            s = "巨蟹座";
        } else if (month == 7 && day >= 23 || month == 8 && day <= 22) {
            s = "狮子座";
        } else if (month == 8 && day >= 23 || month == 9 && day <= 22) {
            s = "处女座";
        } else if (month == 9 && day >= 23 || month == 10 && day <= 23) {
            s = "天秤座";
        } else if (month == 10 && day >= 24 || month == 11 && day <= 22) {
            s = "天蝎座";
        } else if (month == 11 && day >= 23 || month == 12 && day <= 21) {
            s = "射手座";
        } else if (month == 12 && day >= 22 || month == 1 && day <= 19) {
            s = "摩羯座";
        } else if (month == 1 && day >= 20 || month == 2 && day <= 18) {
            s = "水瓶座";
        } else if (month == 2 && day >= 19 || month == 3 && day <= 20) {
            s = "双鱼座";
        }
        return s;
    }

    public static Calendar parseBirthday(String stringDate) {

        Calendar calendar = null;
        // Parsing is lenient by default, so out-of-range fields roll over instead of failing, and
        // text after the date is ignored. Unparseable text is printed and leaves the result null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date date;
        try {
            date = simpleDateFormat.parse(stringDate);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            System.out.println(calendar.get(Calendar.YEAR));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar;
    }

    public static int getAge(Calendar birthday) {
        //获取当前系统时间
        Calendar now = Calendar.getInstance();
        // Stays 0 when the birthday lies after the current moment.
        int age = 0;
        //出生日期晚于当前时间时，年龄为 0
        if (birthday.after(now)) {
        } else {
            //取出系统当前时间的年份
            int yearNow = now.get(Calendar.YEAR);
            // 取出出生日期的年份
            int yearBirth = birthday.get(Calendar.YEAR);
            //当前年份与出生年份相减，初步计算年龄
            age = yearNow - yearBirth;
            //今年的生日还没到则减一岁
            if (now.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR)) {
                // Comparing day-of-year decides whether this year's birthday has passed. With a
                // current day-of-year of 100, a birth day-of-year of 150 and a year difference of
                // 30, the age becomes 29.
                age = age - 1;
            }
        }
        return age;
    }

}
