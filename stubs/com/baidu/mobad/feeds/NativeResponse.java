package com.baidu.mobad.feeds;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Baidu ad SDK, which can't be had here: one feed ad as a caller put it in place.
 * Registering a view reports the exposure later on the main looper; a click handed in is reported
 * at once.
 */
public class NativeResponse {
    private final String title, desc, iconUrl, imageUrl;
    private final List<String> multiPicUrls;
    private final MaterialType materialType;
    private AdInteractionListener listener;

    public NativeResponse(String title, String desc, String iconUrl, String imageUrl, List<String> multiPicUrls,
                          MaterialType materialType) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.multiPicUrls = multiPicUrls;
        this.materialType = materialType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getMultiPicUrls() {
        return multiPicUrls;
    }

    public MaterialType getAdMaterialType() {
        return materialType;
    }

    public void registerViewForInteraction(View view, final AdInteractionListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
            }
        });
    }

    public void handleClick(View view) {
        if (listener != null) listener.onAdClick();
    }

    public enum MaterialType {
        NORMAL, VIDEO
    }

    public interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onAdUnionClick();

        void onADStatusChanged();
    }
}
