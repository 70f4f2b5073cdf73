/*
 * Callers subclass it and override only the callbacks they need. FullVideoAdManager and
 * CachedAdPresenter forward success, failed, show, click, skip and dismiss through it, one
 * listener to the next.
 */
package com.oz.adwrapper;

/**
 * What happens to an ad being shown. Every callback does nothing until its user overrides it.
 */
public abstract class AdShowListener {
    public void success(String platform, String positionId, String adType) {
    }

    public void failed(String positionId, String reason) {
    }

    public void dismiss() {
    }

    public void show() {
    }

    public void click() {
    }

    public void reward() {
    }

    public void skip() {
    }

    public void onTicker(long millisLeft) {
    }

    public void dislike() {
    }
}
