package com.fenvitix.lidoexpress.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormater {

    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses a date of the server in the given pattern; null when it is missing or does not match.
     */
    public static Date stringToDate(String format, String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rewrites a date from one pattern to another; the text stays as it is when it does not parse.
     */
    public static String formatDate(String fromFormat, String toFormat, String date) {
        Date parsed = stringToDate(fromFormat, date);
        if (parsed == null) {
            return date;
        }
        return new SimpleDateFormat(toFormat, Locale.getDefault()).format(parsed);
    }

    /**
     * A timestamp of the server as day, month, year and time, for example "05 Mar 2024, 14:30".
     */
    public static String getReadableDate(String dateTime) {
        return formatDate(SERVER_DATE_TIME, "dd MMM yyyy, HH:mm", dateTime);
    }
}
