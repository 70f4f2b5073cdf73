/*
 * present hands the request's position id to FullVideoAdManager.showAd and wraps the caller's
 * listener. The wrapper sets UiState busy when the ad shows and idle when it fails or is
 * dismissed, then forwards every callback unchanged. Each call to present builds a new SDK ad,
 * loads it and shows it.
 */
package com.oz.adwrapper;

import android.app.Activity;

import com.ca.ui.UiState;
import com.oz.adwrapper.manager.FullVideoAdManager;

/**
 * Presents a cached ad as a full-screen video on the activity, keeping the UI busy while it is on
 * screen.
 */
public class CachedAdPresenter {
    private final Activity activity;
    private final AdConfig adConfig;
    private final AdShowListener listener;

    public CachedAdPresenter(Activity activity, AdConfig adConfig, AdShowListener listener) {
        this.activity = activity;
        this.adConfig = adConfig;
        this.listener = listener;
    }

    public void present() {
        FullVideoAdManager.getInstance().showAd(activity, adConfig.getPositionId(), new AdShowListener() {
            @Override
            public void success(String platform, String positionId, String adType) {
                listener.success(platform, positionId, adType);
            }

            @Override
            public void failed(String positionId, String reason) {
                // The flag is cleared before forwarding, so a failure that comes after show also
                // ends the busy state, and the listener already sees the UI idle.
                UiState.getInstance().setBusy(false);
                listener.failed(positionId, reason);
            }

            @Override
            public void show() {
                // The flag is set before forwarding, so a listener that checks UiState inside show
                // already sees busy.
                UiState.getInstance().setBusy(true);
                listener.show();
            }

            @Override
            public void click() {
                listener.click();
            }

            @Override
            public void skip() {
                listener.skip();
            }

            @Override
            public void dismiss() {
                UiState.getInstance().setBusy(false);
                listener.dismiss();
            }
        });
    }
}
