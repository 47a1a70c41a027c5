/*
 * Formats integer strings with thousands grouping chosen by the device language.
 */
package com.fenvitix.lidoexpress.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormater {

    public static String getLang() {
        // Java's Locale reports Indonesian as "in", so it is mapped to "id", and every other
        // language falls back to English.
        if (Locale.getDefault().getLanguage().equals("in")) {
            return "id";
        } else {
            return "en";
        }
    }
    public static  String numberFormat(String harga) {
        // This throws NumberFormatException for text that is not digits or for values outside the
        // int range; for example, "1500000" prints as "1.500.000" under id and "1,500,000" under
        // en.
        int nilai = Integer.valueOf(harga);
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(new Locale(getLang()));
        return formatter.format(nilai);
    }
}
