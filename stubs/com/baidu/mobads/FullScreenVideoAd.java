package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Baidu ad SDK's full-screen video, which can't be had here. load answers later on
 * the main looper: loaded when an ad is put in place for the placement id in AdPlacements, failed
 * when not. show reports show and, on an activity, lays a plain view over it: a tap on the title
 * reports click, one on "Skip" reports skip and closes. Nothing plays: after PLAY_MILLIS the video
 * counts as complete and closes.
 */
public class FullScreenVideoAd {
    public static final long PLAY_MILLIS = 5000;
    private final Context context;
    private final String placeId;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FullScreenVideoAd(Context context, String placeId, Listener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AdPlacements.get(placeId) == null) {
                    listener.onAdFailed("no ad for " + placeId);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        final LinearLayout view = new LinearLayout(context);
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                listener.onAdClose();
            }
        };
        TextView title = new TextView(context);
        title.setText(AdPlacements.get(placeId).getTitle());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(close);
                listener.onAdSkip();
                close.run();
            }
        });
        view.addView(title);
        view.addView(skip);
        if (context instanceof Activity) {
            ((Activity) context).addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        handler.postDelayed(close, PLAY_MILLIS);
    }

    public interface Listener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdClose();
    }
}
