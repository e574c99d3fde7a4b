package com.selviro.electricalwiring.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 当前时间, in the given pattern
     */
    public static String getCurrentTime(String pattern) {
        return date2String(new Date(), pattern);
    }

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * A server date ("yyyy-MM-dd HH:mm:ss") in the given pattern; "" for none, the text itself when
     * it is no such date
     */
    public static String getWantDate(String date, String pattern) {
        if (NullUtils.isEmpty(date)) {
            return "";
        }
        try {
            return date2String(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date), pattern);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 时间戳(秒) to a date in the given pattern
     */
    public static String timeStamp2Date(String seconds, String pattern) {
        if (NullUtils.isEmpty(seconds)) {
            return "";
        }
        return date2String(new Date(Long.parseLong(seconds) * 1000), pattern);
    }
}
