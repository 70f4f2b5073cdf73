package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobad.feeds.RequestParameters;

/**
 * Stand-in for the Baidu ad SDK, which can't be had here. load answers later on the main looper:
 * loaded when an ad is put in place for the placement id in AdPlacements, failed when not. show
 * puts a plain view with the ad's title into the container and reports present; a tap reports
 * click and then landing-page close (no landing page opens here); when the countdown ends without
 * a tap, dismissed.
 */
public class SplashAd {
    public static final long COUNTDOWN_MILLIS = 5000;
    private final Context context;
    private final ViewGroup container;
    private final SplashLpCloseListener listener;
    private final String placeId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This stub ignores canClick, parameters, timeoutMillis, displayDownloadInfo and
     * popDialogIfDownload, so a load never times out here; the Baidu SDK fails a splash load once
     * the timeout passes.
     */
    public SplashAd(Context context, ViewGroup container, SplashLpCloseListener listener, String placeId,
                    boolean canClick, RequestParameters parameters, int timeoutMillis, boolean displayDownloadInfo,
                    boolean popDialogIfDownload) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.placeId = placeId;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AdPlacements.get(placeId) == null) {
                    listener.onAdFailed("no ad for " + placeId);
                } else {
                    listener.onADLoaded();
                }
            }
        });
    }

    public void show() {
        final TextView view = new TextView(context);
        view.setText(AdPlacements.get(placeId).getTitle());
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                listener.onAdDismissed();
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(dismiss);
                container.removeView(view);
                listener.onAdClick();
                listener.onLpClosed();
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
            }
        });
        handler.postDelayed(dismiss, COUNTDOWN_MILLIS);
    }
}
