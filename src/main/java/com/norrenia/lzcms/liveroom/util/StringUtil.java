package com.norrenia.lzcms.liveroom.util;

import java.util.Locale;

public class StringUtil {

    /**
     * Below 1000 as is, else thousands with one decimal: 1500 -> "1.5K".
     */
    public static String getNumKString(long num) {
        if (num < 1000) {
            return String.valueOf(num);
        }
        // One decimal place, for example 12345 gives "12.3K". Locale.US keeps a period as the
        // decimal sign.
        return String.format(Locale.US, "%.1fK", num / 1000.0);
    }
}
