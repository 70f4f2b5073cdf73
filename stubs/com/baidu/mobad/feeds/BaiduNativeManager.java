package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.AdPlacements;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu ad SDK, which can't be had here: a feed load answers later on the main
 * looper with the ad put in place for the placement id, or with onLoadFail when there is none.
 */
public class BaiduNativeManager {
    public static final String NO_FILL = "3040";
    private final String placeId;

    public BaiduNativeManager(Context context, String placeId) {
        this.placeId = placeId;
    }

    /**
     * The RequestParameters argument is ignored in this stub; in the Baidu SDK it is sent with the
     * request.
     */
    public void loadFeedAd(RequestParameters parameters, final NativeLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeResponse ad = AdPlacements.get(placeId);
                if (ad == null) {
                    listener.onLoadFail("no ad for " + placeId, NO_FILL);
                } else {
                    listener.onNativeLoad(Collections.singletonList(ad));
                }
            }
        });
    }

    public interface NativeLoadListener {
        void onNativeLoad(List<NativeResponse> list);

        void onLoadFail(String reason, String errorCode);

        void onNativeFail(NativeErrorCode errorCode);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
