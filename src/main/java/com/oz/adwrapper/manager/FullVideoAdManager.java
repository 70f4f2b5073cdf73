/*
 * One shared instance. loadAd resolves a position id from settings and passes it to showAd, which
 * creates an SDK full-screen video, loads it, and shows it as soon as it has loaded. The listener
 * receives the SDK's events in the order they arrive: success before the show is requested, then
 * show, click, skip or dismiss.
 */
package com.oz.adwrapper.manager;

import android.content.Context;

import com.baidu.mobads.FullScreenVideoAd;
import com.oz.ad.AdIdProvider;
import com.oz.adwrapper.AdShowListener;

/**
 * Loads and shows Baidu full-screen videos, handing each of the SDK's callbacks on to the listener.
 */
public class FullVideoAdManager {
    private static final FullVideoAdManager instance = new FullVideoAdManager();

    public static FullVideoAdManager getInstance() {
        return instance;
    }

    /**
     * The position id is the one stored under "ad_p_" + adType; with none, failed comes at once.
     */
    public void loadAd(Context context, String adType, AdShowListener listener) {
        String positionId = AdIdProvider.getAdId("ad_p_" + adType);
        if (positionId.isEmpty()) {
            listener.failed(positionId, "no position id for " + adType);
            return;
        }
        showAd(context, positionId, listener);
    }

    public void showAd(Context context, final String positionId, final AdShowListener listener) {
        // A one-element array lets the anonymous listener reach the ad created in the same
        // expression, because a local variable cannot be read inside its own initializer; load
        // runs only after ad[0] is assigned.
        final FullScreenVideoAd[] ad = new FullScreenVideoAd[1];
        ad[0] = new FullScreenVideoAd(context, positionId, new FullScreenVideoAd.Listener() {
            @Override
            public void onAdLoaded() {
                // success is reported before show is requested, so the listener sees success even
                // if displaying the ad later fails.
                listener.success("baidu", positionId, "fullvideo");
                ad[0].show();
            }

            @Override
            public void onAdFailed(String reason) {
                listener.failed(positionId, reason);
            }

            @Override
            public void onAdShow() {
                listener.show();
            }

            @Override
            public void onAdClick() {
                listener.click();
            }

            @Override
            public void onAdSkip() {
                listener.skip();
            }

            @Override
            public void onAdClose() {
                listener.dismiss();
            }
        });
        ad[0].load();
    }
}
