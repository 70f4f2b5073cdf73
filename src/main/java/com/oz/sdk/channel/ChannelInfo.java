/*
 * Base for channel descriptions: subclasses supply the channel id, and getChannelName returns the
 * lowercased configured channel on test devices, otherwise a fixed name from the first matching
 * DeviceUtil vendor check, else an empty string.
 */
package com.oz.sdk.channel;

import com.oz.sdk.DeviceUtil;

public abstract class ChannelInfo {

    public abstract String getChannelId();

    public boolean isDebugChannel() {
        return false;
    }

    public String getChannelName() {
        if (DeviceUtil.isTestDevice()) {
            return DeviceUtil.getChannel().toLowerCase();
        }

        if (DeviceUtil.isOppo()) {
            return "oppo";
        }

        if (DeviceUtil.isBaidu()) {
            return "baidu";
        }

        if (DeviceUtil.isXiaomi()) {
            return "mi";
        }

        return "";
    }

    public String getExtraChannel() {
        return null;
    }

    public String getVersionTag() {
        return "v15";
    }
}
