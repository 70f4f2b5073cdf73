/*
 * Maps an ad type name to a number; the match is case-sensitive, so "Splash" or null gives -1.
 */
package com.oz.adwrapper;

public class AdStatusHelper {
    /**
     * The ad type's code: "splash" 0, "native" 1, "fullvideo" 2, any other -1.
     */
    public static int toTypeCode(String adType) {
        if ("splash".equals(adType)) return 0;
        if ("native".equals(adType)) return 1;
        if ("fullvideo".equals(adType)) return 2;
        return -1;
    }
}
