/*
 * A mutable request holder that is filled through setters before a wrapper receives it.
 * BaseAdWrapper keeps it as builder, and CachedAdPresenter reads its position id. Width, height,
 * user id and channel have setters but no getters here, so this class never hands them back out.
 */
package com.oz.adwrapper;

import android.view.ViewGroup;

/**
 * One ad request: where it shows, for which position, at what size and for whom.
 */
public class AdConfig {
    private ViewGroup container;
    private String positionId;
    private int width, height;
    private String userId, channel;

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
