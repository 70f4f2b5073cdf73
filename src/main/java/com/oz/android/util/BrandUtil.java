/*
 * Compares Build.BRAND, lowercased in the root locale, against the given names, so "OPPO" matches
 * "oppo", while an upper-case list entry never matches.
 */
package com.oz.android.util;

import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

public class BrandUtil {
    /**
     * True when the device's brand, in lower case, is one of the names.
     */
    public static boolean isCurrentBrandIn(String[] brands) {
        return Arrays.asList(brands).contains(Build.BRAND.toLowerCase(Locale.ROOT));
    }
}
