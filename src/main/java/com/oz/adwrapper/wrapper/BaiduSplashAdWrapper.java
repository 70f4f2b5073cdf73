/*
 * Loads and shows a Baidu splash ad inside the builder's container. load records the position id
 * and start time, logs a request event, then builds and loads the SplashAd. Load results,
 * impressions and clicks come back through the shared listener. show only works after load has
 * created the SplashAd.
 */
package com.oz.adwrapper.wrapper;

import android.content.Context;

import com.ad.lib.AdLoadListener;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.oz.adwrapper.AdConfig;
import com.oz.sdk.DeviceUtil;
import com.oz.sdk.util.TimeUtil;

/**
 * 百度的开屏广告
 */
public class BaiduSplashAdWrapper extends BaseAdWrapper {
    SplashAd splashAd;
    String adId;
    long loadStartTime = 0;

    public BaiduSplashAdWrapper(Context context, AdConfig adConfig) {
        super(context, adConfig);
    }

    /**
     * Closing the landing page and dismissing the ad both end in the same onClose call.
     */
    SplashLpCloseListener splashListener = new SplashLpCloseListener() {
        @Override
        public void onLpClosed() {
            getSplashListener().onClose();
        }

        @Override
        public void onAdDismissed() {
            getSplashListener().onClose();
        }

        @Override
        public void onADLoaded() {
            if (mAdListener != null) {
                mAdListener.onLoaded();
            }

            // The load event carries the position id and the time taken since load started.
            postLog("p_ad_b_s_l", adId + "-" + TimeUtil.formatDuration(loadStartTime, System.currentTimeMillis()));
        }

        @Override
        public void onAdFailed(String reason) {
            mAdListener.onLoadFailed(0);
            DeviceUtil.getReporter().logSimpleEvent(DeviceUtil.getContext(), "p_ad_b_s_e");
        }

        @Override
        public void onAdPresent() {
            // Impression and click reports are sent only when the base class has a reporter set.
            if (getImpressReport() != null)
                getImpressReport().report("6", adId, "p_ad_b_s_s", "");
        }

        @Override
        public void onAdClick() {
            if (getClickReport() != null)
                getClickReport().report("6", adId, "p_ad_b_s_c", "");
        }
    };

    RequestParameters requestParams = new RequestParameters.Builder().build();

    @Override
    public void load(AdLoadListener adLoadListener) {
        // The id is read first because the request and every report use it.
        adId = adLoadListener.getPositionId();
        super.load(adLoadListener);

        loadStartTime = System.currentTimeMillis();

        // 上报请求日志
        DeviceUtil.getReporter().logSimpleEvent(DeviceUtil.getContext(), "p_ad_b_s_r");

        splashAd = new SplashAd(mContext, builder.getContainer(), splashListener, adId, true, requestParams, 4200, false, true);
        splashAd.load();
    }

    @Override
    public void show() {
        super.show();
        // splashAd is created in load, so show must follow load.
        splashAd.show();
    }

    @Override
    public void render() {
        super.render();
    }

    @Override
    protected String getFailEventName() {
        return "p_ad_b_s_e";
    }
}
