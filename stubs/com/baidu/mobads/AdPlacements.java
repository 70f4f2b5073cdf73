package com.baidu.mobads;

import com.baidu.mobad.feeds.NativeResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu ad service, which can't be had here: the ad a caller put in place for
 * each placement id. Feed, splash and full-screen video loads fill from it; a placement with
 * nothing in place fails.
 */
public class AdPlacements {
    private static final Map<String, NativeResponse> ads = new HashMap<>();

    public static void put(String placeId, NativeResponse ad) {
        ads.put(placeId, ad);
    }

    public static NativeResponse get(String placeId) {
        return ads.get(placeId);
    }
}
