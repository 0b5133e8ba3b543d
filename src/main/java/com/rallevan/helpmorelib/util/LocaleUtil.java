/*
 * Builds the locale code used in help file names and ETag keys: the language, plus the country
 * only for Taiwan and China. For example, zh-TW gives "zh_tw" and en-US gives "en".
 */
package com.rallevan.helpmorelib.util;

import java.util.Locale;

public class LocaleUtil {
    private static final String HELP_PREFIX = "help_";
    private static final String HTML_SUFFIX = ".html";

    public static String getCurrentLocale() {
        String subLocale = Locale.getDefault().getCountry().toLowerCase();
        String extraCountry = "";
        if (("tw".equals(subLocale) || "cn".equals(subLocale))) {
            extraCountry = "_" + Locale.getDefault().getCountry().toLowerCase();
        }
        Logger.logDebug("getCurrentLocale : " + Locale.getDefault().getLanguage() + extraCountry);
        return Locale.getDefault().getLanguage() + extraCountry;
    }

    public static String getHelpFileName(String locale) {
        return HELP_PREFIX + locale + HTML_SUFFIX;
    }

    public static String getLocalizedFileName(String name) {
        // Appends the locale and ".html" directly to the given base, so a base ending in "help_"
        // yields "help_en.html" for English.
        return name + getCurrentLocale() + HTML_SUFFIX;
    }
}
