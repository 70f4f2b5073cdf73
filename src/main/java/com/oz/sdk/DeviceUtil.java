/*
 * A static holder that the rest of the library reads. getAppContext and getContext return the same
 * application context, the channel getters read the stored ChannelInfo, the brand checks go
 * through BrandUtil, and one EventReporter serves every caller. init must run before any context
 * or channel getter; before it they return null or throw.
 */
package com.oz.sdk;

import android.content.Context;

import com.oz.android.util.BrandUtil;
import com.oz.sdk.channel.ChannelInfo;

/**
 * The library's start: init keeps the application context and the caller's ChannelInfo, which the
 * other parts read through here.
 */
public class DeviceUtil {
    private static Context appContext;
    private static ChannelInfo channelInfo;
    private static final EventReporter reporter = new EventReporter();

    public static void init(Context context, ChannelInfo info) {
        // The application context is stored instead of the one passed in, so this class never
        // retains an activity.
        appContext = context.getApplicationContext();
        channelInfo = info;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public static boolean isTestDevice() {
        return channelInfo.isDebugChannel();
    }

    public static String getChannel() {
        return channelInfo.getChannelId();
    }

    public static boolean isOppo() {
        return BrandUtil.isCurrentBrandIn(new String[] { "oppo" });
    }

    public static boolean isBaidu() {
        return BrandUtil.isCurrentBrandIn(new String[] { "baidu" });
    }

    public static boolean isXiaomi() {
        return BrandUtil.isCurrentBrandIn(new String[] { "xiaomi" });
    }

    /**
     * Restricted until the user has agreed to the permissions.
     */
    public static boolean isRestricted() {
        return !AppStatePrefs.isPermissionAgreed(appContext);
    }

    public static EventReporter getReporter() {
        return reporter;
    }
}
