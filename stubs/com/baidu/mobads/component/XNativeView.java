package com.baidu.mobads.component;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;

/**
 * Stand-in for the Baidu ad SDK's video player, which can't be had here: a plain view that holds
 * the ad it is given and whether its sound is muted, and plays nothing.
 */
public class XNativeView extends View {
    private NativeResponse nativeItem;
    private boolean videoMute;

    public XNativeView(Context context) {
        super(context);
    }

    /**
     * This setter and the three below have empty bodies in this stub; in the Baidu SDK they style
     * the progress bar shown during a video.
     */
    public void setShowProgress(boolean show) {
    }

    public void setProgressBarColor(int color) {
    }

    public void setProgressBackgroundColor(int color) {
    }

    public void setProgressHeightInDp(int height) {
    }

    public void setNativeItem(NativeResponse nativeItem) {
        this.nativeItem = nativeItem;
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    public boolean isVideoMute() {
        return videoMute;
    }
}
