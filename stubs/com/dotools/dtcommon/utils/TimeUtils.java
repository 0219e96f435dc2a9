// Stand-in for the maker's time formatting helpers (local time zone).
package com.dotools.dtcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getHH(long seconds) {
        return format("HH", new Date(seconds * 1000));
    }

    public static String getMM(long seconds) {
        return format("mm", new Date(seconds * 1000));
    }

    public static String getyyyyMMddHHmm(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
