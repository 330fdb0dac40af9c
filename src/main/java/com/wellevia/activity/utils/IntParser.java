/*
 * Parses integers leniently and gives the user's first locale, formatted as language-country text.
 */
package com.wellevia.activity.utils;

import android.os.LocaleList;

import java.util.Locale;

public class IntParser {

    /** 0 for null or non-numeric text. */
    public static int parseInt(String value) {
        try {
            // Trimming lets " 42 " give 42; an overflowing value such as 3000000000 also falls to
            // 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The first of the user's locales. */
    public static Locale getLocale() {
        return LocaleList.getDefault().get(0);
    }

    /** language-COUNTRY, e.g. zh-CN. */
    public static String formatLocale(Locale locale) {
        // A locale without a country yields a trailing dash, e.g. en-.
        return locale == null ? "" : locale.getLanguage() + "-" + locale.getCountry();
    }
}
