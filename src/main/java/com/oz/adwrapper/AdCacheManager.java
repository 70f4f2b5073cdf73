/*
 * Keeps a map of cached ad requests keyed by request id, and can show the best remaining one
 * through CachedAdPresenter when a remote switch and the device brand allow it. Entries come in
 * through addEntry and leave through removeEntry, or when showCachedAd picks them. A Handler on
 * the main looper is started by startPolling. Ten seconds later it asks FullVideoAdManager to load
 * a full video ad for the first video entry. The failed and dismiss callbacks of that load drop
 * the entry and post the next check, so the map is the state shared by every path.
 */
package com.oz.adwrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ca.ui.UiState;
import com.oz.ad.RemoteConfig;
import com.oz.adwrapper.manager.FullVideoAdManager;
import com.oz.android.util.BrandUtil;
import com.oz.sdk.DeviceUtil;
import com.oz.sdk.info.SdkInfo;

import java.util.HashMap;

public class AdCacheManager {
    /**
     * Created when the class loads; getInstance builds a new one only if this field is null.
     */
    private static AdCacheManager instance = new AdCacheManager();
    /**
     * Keyed by request id, so adding an id that is already present replaces its entry.
     */
    private HashMap<String, CacheEntry> entries = new HashMap<>();
    private IAdWrapper currentWrapper = null;

    public void clearWrapper() {
        currentWrapper = null;
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }

        return instance;
    }

    /**
     * 添加广告缓存
     */
    public void addEntry(final String requestId, final String adType, final String adPosition, IAdWrapper wrapper, int level, int maxLevel) {
        // Only types that map to code 2 are stored; any other type is dropped without notice,
        // matching the video check in the polling handler.
        if (AdStatusHelper.toTypeCode(adType) == 2) {
            entries.put(requestId, new CacheEntry(requestId, adType, adPosition, wrapper, level, maxLevel));
        }
    }

    /**
     * 移除广告缓存
     */
    public void removeEntry(final String requestId) {
        // Removing an id that is not in the map does nothing.
        if (entries.containsKey(requestId)) {
            entries.remove(requestId);
        }
    }

    /**
     * 展示缓存的广告
     */
    public boolean showCachedAd(Activity activity, AdShowListener adShowListener) {
        // 是否开启想现实顺带展示的广告
        boolean enable = RemoteConfig.getInstance().getBoolean("en_show_cache", true);
        // The remote switch (default on) and the brand list (default oppo and vivo) must both pass
        // before any entry is looked at; neither early return is reported.
        if (!enable) {
            return false;
        }

        // 当前设备不在可以顺带行的范围中
        if (!BrandUtil.isCurrentBrandIn(RemoteConfig.getInstance().getStrings("op_show_cache", new String[] { "oppo", "vivo" }))) {
            return false;
        }

        // 按照等级由高到低的顺序展示广告
        int minLevel = Integer.MAX_VALUE;
        CacheEntry bestEntry = null;
        // Entries whose level has reached maxLevel are skipped. Among the rest the smallest level
        // wins, and because the test is >=, a tie goes to whichever entry HashMap iteration meets
        // later. Example: A(level 2, max 3), B(3, 3), C(1, 4) gives B skipped, A taken, then C
        // replaces it with minLevel 1.
        for (CacheEntry entry: entries.values()) {
            if (entry.level >= entry.maxLevel) {
                continue;
            }

            if (minLevel >= entry.level) {
                bestEntry = entry;
                minLevel = bestEntry.level;
                // Level 0 cannot be beaten by any later entry, so the scan stops early.
                if (minLevel == 0) {
                    break;
                }
            }
        }

        // 获取的最适合的广告
        if (bestEntry == null) {
            // No eligible entry: a failure event is tracked and the caller gets false.
            DeviceUtil.getReporter().trackEvent(activity, "en_show_cache", "fail_no_cache");
            return false;
        }

        // The entry leaves the map before presenting, so it is used at most once, whatever the
        // presenter later reports.
        entries.remove(bestEntry.requestId);
        AdConfig adConfig = new AdConfig();

        // 创建广告参数
        adConfig.setHeight(1080);
        adConfig.setWidth(720);
        adConfig.setUserId(SdkInfo.getInstance().getUserId());
        adConfig.setChannel(SdkInfo.getInstance().getChannel());
        adConfig.setPositionId(bestEntry.adPosition);

        // try show;
        new CachedAdPresenter(activity, adConfig, adShowListener).present();
        // True means presentation was started; the outcome arrives later through adShowListener.
        DeviceUtil.getReporter().trackEvent(activity, "en_show_cache", "succeed_start");
        return true;
    }

    /**
     * 转换cp的广告类型为sdk中的类型
     */
    private String adTypeFor(String adType) {
        if (AdStatusHelper.toTypeCode(adType) == 2) {

        }

        // Every input ends here, so the result is "fullvideo" for any ad type.
        return "fullvideo";
    }

    /**
     * Snapshot of one cached request; level and maxLevel drive the choice in showCachedAd, and
     * fillTime holds the wall-clock milliseconds at creation.
     */
    private static class CacheEntry {
        private String requestId = null;
        private IAdWrapper wrapper = null;
        private String adType, adPosition = null;
        private int level, maxLevel = 0;
        private long fillTime = 0;

        private CacheEntry(final String requestId, final String adType, final String adPosition, IAdWrapper wrapper, int level, int maxLevel) {
            this.requestId = requestId;
            this.adType = adType;
            this.wrapper = wrapper;
            this.adPosition = adPosition;
            this.level = level;
            this.maxLevel = maxLevel;
            this.fillTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "FreeAdWrapper{" +
                    "requestId='" + requestId + '\'' +
                    ", adType='" + adType + '\'' +
                    ", adPosition='" + adPosition + '\'' +
                    ", level=" + level +
                    ", maxLevel=" + maxLevel +
                    ", fillTime=" + fillTime +
                    '}';
        }
    }

    public IAdWrapper getCurrentWrapper() {
        return currentWrapper;
    }

    /**
     * Bound to the main looper, so each check runs on the main thread; message 0 is the only one
     * acted on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 循环监测
                    // 界面状态不允许时跳过本轮检测
                    if (UiState.getInstance().isBusy()) {
                        // A busy UI ends this round without posting another message, so polling
                        // waits until something sends message 0 again.
                        return;
                    }

                    // The break inside the video branch leaves this loop, so at most one video
                    // entry gets a load request per round; other entries are passed over.
                    for (String requestId : entries.keySet()) {
                        final CacheEntry entry = entries.get(requestId);

                        // 视频广告
                        if (AdStatusHelper.toTypeCode(entry.adType) == 2) {
                            // The callback keeps this entry's requestId. Failed and dismiss remove
                            // the entry and schedule the next check in 10000 ms; the other events
                            // only call the base behaviour and schedule nothing.
                            FullVideoAdManager.getInstance().loadAd(DeviceUtil.getContext(), adTypeFor(entry.adType), new AdShowListener() {
                                @Override
                                public void success(String platform, String positionId, String adType) {
                                    super.success(platform, positionId, adType);
                                }

                                @Override
                                public void failed(String positionId, String reason) {
                                    super.failed(positionId, reason);
                                    // 移除该缓存, 稍后再次检测
                                    removeEntry(requestId);
                                    handler.sendEmptyMessageDelayed(0, 10 * 1000);
                                }

                                @Override
                                public void dismiss() {
                                    super.dismiss();
                                    // 移除该缓存, 稍后再次检测
                                    removeEntry(requestId);
                                    handler.sendEmptyMessageDelayed(0, 10 * 1000);
                                }

                                @Override
                                public void show() {
                                    super.show();
                                }

                                @Override
                                public void click() {
                                    super.click();
                                }

                                @Override
                                public void reward() {
                                    super.reward();
                                }

                                @Override
                                public void skip() {
                                    super.skip();
                                }

                                @Override
                                public void onTicker(long millisLeft) {
                                    super.onTicker(millisLeft);
                                }

                                @Override
                                public void dislike() {
                                    super.dislike();
                                }
                            });
                            break;
                        }

                        AdStatusHelper.toTypeCode(entry.adType);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void startPolling() {
        if (!DeviceUtil.isRestricted()) {
            // The first check fires 10 s (10 * 1000 ms) later, and is never scheduled on a
            // restricted device.
            handler.sendEmptyMessageDelayed(0, 10 * 1000);
        }
    }
}
