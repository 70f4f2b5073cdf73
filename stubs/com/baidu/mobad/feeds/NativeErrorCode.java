package com.baidu.mobad.feeds;

/**
 * Stand-in for the Baidu ad SDK, which can't be had here.
 */
public enum NativeErrorCode {
    LOAD_AD_FAILED
}
