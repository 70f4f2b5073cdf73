/*
 * BaseAdWrapper reads getPositionId as its ad id and reports a successful load through onLoaded.
 */
package com.ad.lib;

/**
 * Handed in by the wrapper's caller: the position to load and where the outcome goes.
 */
public interface AdLoadListener {
    String getPositionId();

    void onLoaded();

    void onLoadFailed(int code);
}
