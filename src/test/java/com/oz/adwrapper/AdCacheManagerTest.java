/*
 * Drives AdCacheManager with the real SettingsStore, UiState and EventReporter log on an OPPO
 * device, with "video-1" registered as a video response. The tests check which cached ad shows,
 * which listener events arrive, how the busy flag changes, and how polling schedules the main
 * looper, read through nextTaskIn. UiState is one shared instance, so tearDown clears it to keep a
 * busy flag from leaking into the next test.
 */
package com.oz.adwrapper;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdPlacements;
import com.baidu.mobads.FullScreenVideoAd;
import com.ca.ui.UiState;
import com.oz.sdk.AppStatePrefs;
import com.oz.sdk.DeviceUtil;
import com.oz.sdk.EventReporter;
import com.oz.sdk.channel.ChannelInfo;
import com.oz.sdk.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    private static final Duration TEN_SECONDS = Duration.ofSeconds(10);
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit builds a new test instance for each method, so every test starts with an empty
     * manager.
     */
    private final AdCacheManager cache = new AdCacheManager();
    private final SettingsStore settings = SettingsStore.getInstance();
    private final ShadowLooper looper = shadowOf(getMainLooper());
    private Context context;
    private Activity activity;

    /**
     * Records only these four callbacks, as strings that tests compare as whole ordered lists.
     */
    private final AdShowListener listener = new AdShowListener() {
        @Override
        public void success(String platform, String positionId, String adType) {
            events.add("success " + positionId);
        }

        @Override
        public void failed(String positionId, String reason) {
            events.add("failed " + positionId);
        }

        @Override
        public void show() {
            events.add("show");
        }

        @Override
        public void dismiss() {
            events.add("dismiss");
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DeviceUtil.init(context, new ChannelInfo() {
            @Override
            public String getChannelId() {
                return "test";
            }
        });
        ShadowBuild.setBrand("OPPO");
        AdPlacements.put("video-1", new NativeResponse("Video", "", null, null, null, NativeResponse.MaterialType.VIDEO));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Drains the tasks queued by activity setup, so timing checks see only what the test
        // itself queues.
        looper.idle();
    }

    @After
    public void tearDown() {
        UiState.getInstance().setBusy(false);
    }

    /** How long until the main looper's next task, null when none is scheduled. */
    private Duration nextTaskIn() {
        Duration next = looper.getNextScheduledTaskTime();
        // Zero means the queue is empty; otherwise the value is an uptime, so a tick queued now
        // for 10 s gives 10,000 ms.
        return next.isZero() ? null : next.minusMillis(SystemClock.uptimeMillis());
    }

    private boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventReporter.TAG)) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    @Test
    public void showsTheLowestLevelCachedAdWhileTheUiIsBusy() {
        // Only the entry added second, for video-1, has a registered response, and that entry is
        // expected to show first.
        cache.addEntry("r1", "fullvideo", "video-2", null, 1, 3);
        cache.addEntry("r2", "fullvideo", "video-1", null, 0, 3);
        // true comes back at once; listener events arrive only after the looper idles.
        assertTrue(cache.showCachedAd(activity, listener));
        assertTrue(logged("en_show_cache: succeed_start"));
        looper.idle();
        assertEquals(Arrays.asList("success video-1", "show"), events);
        assertTrue(UiState.getInstance().isBusy());
        // Once the video's play time has passed, the busy flag is expected to be false again.
        looper.idleFor(Duration.ofMillis(FullScreenVideoAd.PLAY_MILLIS));
        assertFalse(UiState.getInstance().isBusy());

        events.clear();
        // video-2 has no registered response, so its load fails and busy is never set.
        assertTrue(cache.showCachedAd(activity, listener));
        looper.idle();
        assertEquals(Arrays.asList("failed video-2"), events);
        assertFalse(UiState.getInstance().isBusy());
    }

    @Test
    public void cachedAdWithheldWhenSwitchedOffOffBrandOrNoneFits() {
        // r2 is native, and r1 differs from a showable entry only in its fifth argument, so
        // nothing fits.
        cache.addEntry("r1", "fullvideo", "video-1", null, 3, 3);
        cache.addEntry("r2", "native", "video-1", null, 0, 3);
        assertFalse(cache.showCachedAd(activity, listener));
        assertTrue(logged("en_show_cache: fail_no_cache"));

        cache.addEntry("r3", "fullvideo", "video-1", null, 0, 3);
        // With only "vivo" listed, the OPPO device is refused; once the brand fits, the
        // en_show_cache switch alone refuses.
        settings.putString("op_show_cache", "vivo");
        assertFalse(cache.showCachedAd(activity, listener));
        settings.putString("op_show_cache", "vivo,oppo");
        settings.putBoolean("en_show_cache", false);
        assertFalse(cache.showCachedAd(activity, listener));
        settings.putBoolean("en_show_cache", true);
        // Removing the one fitting entry refuses the show even though switch and brand allow it;
        // none of these refusals calls the listener.
        cache.removeEntry("r3");
        assertFalse(cache.showCachedAd(activity, listener));
        assertTrue(events.isEmpty());
    }

    @Test
    public void pollingPlaysACachedVideoThenDropsItAndPollsAgain() {
        AppStatePrefs.setPermissionAgreed(context);
        // FullVideoAdManager.loadAd looks up the position id under "ad_p_" plus the type.
        settings.putString("ad_p_fullvideo", "video-1");
        cache.addEntry("r1", "fullvideo", "video-1", null, 0, 3);
        cache.startPolling();
        // The first tick is queued ten seconds ahead instead of running at once.
        assertEquals(TEN_SECONDS, nextTaskIn());
        looper.idleFor(TEN_SECONDS);
        // The tick plays the video, so the next task is the end of playback; after it, another
        // tick is queued ten seconds out and the played entry is gone.
        assertEquals("playing", Duration.ofMillis(FullScreenVideoAd.PLAY_MILLIS), nextTaskIn());
        looper.idleFor(Duration.ofMillis(FullScreenVideoAd.PLAY_MILLIS));
        assertEquals(TEN_SECONDS, nextTaskIn());
        assertFalse(cache.showCachedAd(activity, listener));
    }

    @Test
    public void pollingBranches() {
        cache.addEntry("r1", "fullvideo", "video-1", null, 0, 3);
        cache.startPolling();
        // Before the agreement is recorded, nothing is queued.
        assertNull("restricted", nextTaskIn());

        AppStatePrefs.setPermissionAgreed(context);
        UiState.getInstance().setBusy(true);
        cache.startPolling();
        looper.idleFor(TEN_SECONDS);
        // A busy UI skips the tick and queues no further one.
        assertNull("busy: the tick is skipped", nextTaskIn());

        UiState.getInstance().setBusy(false);
        cache.startPolling();
        looper.idleFor(TEN_SECONDS);
        // Without ad_p_fullvideo, loadAd fails at once, yet polling keeps its ten-second rhythm
        // and the entry is dropped.
        assertEquals("no position id: failed", TEN_SECONDS, nextTaskIn());
        assertFalse(cache.showCachedAd(activity, listener));
    }
}
