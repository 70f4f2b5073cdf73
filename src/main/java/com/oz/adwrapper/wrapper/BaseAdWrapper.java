/*
 * Subclasses supply getFailEventName and rely on the protected helpers: getAdId and
 * notifyAdLoadSucceed go through the load listener, postLog writes to DeviceUtil's reporter with
 * this wrapper's context, and notifyAdShow and notifyAdClick go to the reports. load here only
 * stores the listener, so a subclass that overrides it must call super.load or setAdLoadListener
 * first. show and render do nothing.
 */
package com.oz.adwrapper.wrapper;

import android.content.Context;

import com.ad.lib.AdLoadListener;
import com.oz.adwrapper.AdConfig;
import com.oz.adwrapper.IAdWrapper;
import com.oz.sdk.DeviceUtil;

/**
 * What every ad wrapper shares: the request, the load listener, and the splash listener and
 * reports that the wrapper's caller sets.
 */
public abstract class BaseAdWrapper implements IAdWrapper {
    protected Context mContext;
    /**
     * The reference is kept as given, so later setter calls on the same AdConfig are visible here.
     */
    protected AdConfig builder;
    protected AdLoadListener mAdListener;
    private SplashListener splashListener;
    private AdReport impressReport;
    private AdReport clickReport;

    public BaseAdWrapper(Context context, AdConfig builder) {
        this.mContext = context;
        this.builder = builder;
    }

    @Override
    public void load(AdLoadListener adLoadListener) {
        setAdLoadListener(adLoadListener);
    }

    public void setAdLoadListener(AdLoadListener adLoadListener) {
        mAdListener = adLoadListener;
    }

    @Override
    public void show() {
    }

    @Override
    public void render() {
    }

    protected abstract String getFailEventName();

    /**
     * Needs load or setAdLoadListener to have run first; until then mAdListener is null and this
     * throws NullPointerException, as notifyAdLoadSucceed does.
     */
    protected String getAdId() {
        return mAdListener.getPositionId();
    }

    protected void notifyAdLoadSucceed() {
        mAdListener.onLoaded();
    }

    protected void postLog(String event, String value) {
        DeviceUtil.getReporter().logEvent(mContext, event, value);
    }

    public SplashListener getSplashListener() {
        return splashListener;
    }

    public void setSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
    }

    public AdReport getImpressReport() {
        return impressReport;
    }

    public void setImpressReport(AdReport impressReport) {
        this.impressReport = impressReport;
    }

    public AdReport getClickReport() {
        return clickReport;
    }

    public void setClickReport(AdReport clickReport) {
        this.clickReport = clickReport;
    }

    /**
     * Reports are optional: when none is set, show and click notifications are dropped without
     * error.
     */
    protected void notifyAdShow(String type, String adId, String event, String extra) {
        if (impressReport != null) impressReport.report(type, adId, event, extra);
    }

    protected void notifyAdClick(String type, String adId, String event, String extra) {
        if (clickReport != null) clickReport.report(type, adId, event, extra);
    }

    public interface SplashListener {
        void onClose();
    }

    public interface AdReport {
        void report(String type, String adId, String event, String extra);
    }
}
