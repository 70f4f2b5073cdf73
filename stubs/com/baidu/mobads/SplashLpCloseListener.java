package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad SDK, which can't be had here: what a splash reports.
 */
public interface SplashLpCloseListener {
    void onLpClosed();

    void onAdDismissed();

    void onADLoaded();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
