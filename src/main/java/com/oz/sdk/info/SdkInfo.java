/*
 * One shared instance whose getters read through DeviceUtil, so DeviceUtil.init must have run; the
 * channel name comes from the stored ChannelInfo.
 */
package com.oz.sdk.info;

import com.oz.sdk.AppStatePrefs;
import com.oz.sdk.DeviceUtil;

public class SdkInfo {
    private static final SdkInfo instance = new SdkInfo();

    public static SdkInfo getInstance() {
        return instance;
    }

    public String getUserId() {
        return AppStatePrefs.getOaid(DeviceUtil.getAppContext());
    }

    public String getChannel() {
        return DeviceUtil.getChannelInfo().getChannelName();
    }
}
