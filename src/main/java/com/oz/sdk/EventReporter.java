/*
 * All three methods end in Log.i under TAG. logEvent forwards to trackEvent, which writes "event:
 * value", while logSimpleEvent writes the event name alone; the tests read these lines back by
 * TAG.
 */
package com.oz.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Reports events. No analytics server is at hand, so each event and its value go to the Android
 * log under one tag.
 */
public class EventReporter {
    public static final String TAG = "EventReporter";

    public void trackEvent(Context context, String event, String value) {
        Log.i(TAG, event + ": " + value);
    }

    public void logSimpleEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public void logEvent(Context context, String event, String value) {
        trackEvent(context, event, value);
    }
}
