/*
 * Robolectric tests that pin down how AppStatePrefs gates ads and keeps install time, flags,
 * counters and stored timestamps in the "app_info" SharedPreferences, with the app-exit ad's state
 * held in SettingsStore instead. setUp moves the default zone so that the current instant is local
 * noon, and it registers a ChannelInfo whose debug answer each test can flip through debugChannel.
 * tearDown puts the zone back. Each test seeds raw keys, calls a gate and then checks both its
 * answer and the counters it wrote, so the key names and the hour and day thresholds used here are
 * the contract.
 */
package com.oz.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.oz.sdk.channel.ChannelInfo;
import com.oz.sdk.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStatePrefsTest {
    /**
     * Both are in milliseconds; the tests shift stored times by multiples of them so that each
     * time lands just inside or just outside a threshold, such as 31 minutes against the spacing
     * interval or 35 and 37 hours against the install window.
     */
    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE;
    /**
     * This is captured when the instance is built, before setUp replaces the default, so tearDown
     * can restore the real zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final SettingsStore settings = SettingsStore.getInstance();
    private Context context;
    private SharedPreferences prefs;
    /**
     * The anonymous ChannelInfo reads this field on every call, so a test that sets it partway
     * through changes isDebugChannel for all later calls.
     */
    private boolean debugChannel;
    private long now;

    @Before
    public void setUp() {
        // A zone in which it is now noon, so that moving stored times by hours stays on one day.
        now = System.currentTimeMillis();
        // Worked example: if now falls at 03:00 UTC, now % 24h is 3h and the offset is 12h - 3h =
        // +9h, which makes local time 12:00. The offset always stays within -12h to +12h, so the
        // int cast holds it. With noon as the reference, 13 hours back is 23:00 yesterday and 23
        // hours back is 13:00 yesterday.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - now % (24 * HOUR)), "noon"));
        context = RuntimeEnvironment.getApplication();
        DeviceUtil.init(context, new ChannelInfo() {
            @Override
            public String getChannelId() {
                return "TestChannel";
            }

            @Override
            public boolean isDebugChannel() {
                return debugChannel;
            }
        });
        // This is the same file AppStatePrefs writes to, so tests can seed keys or read them
        // directly.
        prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void randomSampleIsDrawnOnceAndKept() {
        // The first call draws r_i_index. A second call must give the same answer and leave the
        // index unchanged, which shows the draw happens once.
        boolean sampled = AppStatePrefs.isRandomSampled(context);
        int index = prefs.getInt("r_i_index", -1);
        assertTrue(index >= 0 && index < 10);
        // Only index 1 counts as sampled.
        assertEquals(index == 1, sampled);
        assertEquals(sampled, AppStatePrefs.isRandomSampled(context));
        assertEquals(index, prefs.getInt("r_i_index", -1));
    }

    @Test
    public void unlockAdComesAfterFiveHourlyChecksWithinTheInstallWindow() {
        // Index 2 means the install is not sampled, and an install time 10 hours ago is inside the
        // window. Each of the five calls returns false but counts one check. Backdating
        // time_un_last by an hour lets the next call count again, so the sixth call is allowed.
        prefs.edit().putInt("r_i_index", 2).putLong("install_time", now - 10 * HOUR).commit();
        for (int i = 0; i < 5; i++) {
            assertFalse(AppStatePrefs.canShowUnlockAd(context));
            // This uses the live clock rather than now, so the gap is a full hour measured from
            // the time of the call.
            prefs.edit().putLong("time_un_last", System.currentTimeMillis() - HOUR).commit();
        }
        assertTrue(AppStatePrefs.canShowUnlockAd(context));
    }

    @Test
    public void unlockAdGateBranches() {
        prefs.edit().putInt("r_i_index", 2).commit();
        AppStatePrefs.canShowUnlockAd(context);
        AppStatePrefs.canShowUnlockAd(context);
        // Two calls in the same hour leave the count at 1, because the second call finds
        // time_un_last too recent to count.
        assertEquals("one count an hour", 1, prefs.getInt("time_un_time", 0));

        // A count of 5 already meets the threshold, so only the install age decides here: 37 hours
        // is refused and 35 hours is allowed, which brackets a 36-hour window.
        prefs.edit().putInt("time_un_time", 5).putLong("install_time", now - 37 * HOUR).commit();
        assertFalse("installed over 36 hours ago", AppStatePrefs.canShowUnlockAd(context));
        prefs.edit().putLong("install_time", now - 35 * HOUR).commit();
        assertTrue(AppStatePrefs.canShowUnlockAd(context));

        // The launcherDisable setting in SettingsStore refuses the ad even when the count and the
        // window both allow it.
        settings.putBoolean("launcherDisable", true);
        assertFalse(AppStatePrefs.canShowUnlockAd(context));
        settings.putBoolean("launcherDisable", false);
        // A sampled install with a count of 0 is allowed, so sampling skips the hourly count.
        prefs.edit().putInt("r_i_index", 1).putInt("time_un_time", 0).commit();
        assertTrue("a sampled install", AppStatePrefs.canShowUnlockAd(context));
        // A debug channel refuses the ad even for a sampled install.
        debugChannel = true;
        assertFalse("a test device", AppStatePrefs.canShowUnlockAd(context));
    }

    @Test
    public void splashShowsThreeTimesADaySpacedByTheInterval() {
        // Each round is allowed, gets recorded, is then refused within the interval, and finally
        // has s_i_s_t backdated 31 minutes to clear the spacing.
        for (int i = 0; i < 3; i++) {
            assertTrue(AppStatePrefs.canShowSplashAd(context));
            AppStatePrefs.recordSplashShown(context);
            assertFalse("within the interval", AppStatePrefs.canShowSplashAd(context));
            prefs.edit().putLong("s_i_s_t", now - 31 * MINUTE).commit();
        }
        // After three shows the spacing is clear, but the count on s_i_s_c reaches the daily cap.
        assertFalse("the daily cap", AppStatePrefs.canShowSplashAd(context));

        // Interstitial shows are counted on their own key, s_i_i_s_c, apart from splash shows.
        AppStatePrefs.recordSplashInterstitialShown(context);
        AppStatePrefs.recordSplashInterstitialShown(context);
        assertEquals(2, prefs.getInt("s_i_i_s_c", 0));
    }

    @Test
    public void splashDayStartsAfresh() {
        // A time 24 hours back at local noon falls on yesterday, so a count of 3 belongs to an
        // earlier day. The gate allows the show, and recording restarts the count at 1 instead of
        // raising it to 4.
        prefs.edit().putInt("s_i_s_c", 3).putLong("s_i_s_t", now - 24 * HOUR).commit();
        assertTrue(AppStatePrefs.canShowSplashAd(context));
        AppStatePrefs.recordSplashShown(context);
        assertEquals(1, prefs.getInt("s_i_s_c", 0));

        prefs.edit().putInt("s_i_i_s_c", 3).putLong("s_i_i_s_t", now - 24 * HOUR).commit();
        AppStatePrefs.recordSplashInterstitialShown(context);
        assertEquals(1, prefs.getInt("s_i_i_s_c", 0));
    }

    @Test
    public void appExitAdShowsTwiceADaySpacedByTheInterval() {
        settings.putString("ad_p_app_out", "out-1");
        for (int i = 0; i < 2; i++) {
            // is_app_main_in has to be true for each show. recordAppOutShown clears it, so the
            // test sets it again to reach the interval check.
            settings.putBoolean("is_app_main_in", true);
            assertTrue(AppStatePrefs.canShowAppOut());
            AppStatePrefs.recordAppOutShown();
            assertFalse("the flag is spent", AppStatePrefs.canShowAppOut());
            settings.putBoolean("is_app_main_in", true);
            assertFalse("within the interval", AppStatePrefs.canShowAppOut());
            settings.putLong("app_out_time", now - 31 * MINUTE);
        }
        // Two shows reach the daily count even though app_out_time is 31 minutes old.
        assertFalse("the daily count", AppStatePrefs.canShowAppOut());
    }

    @Test
    public void appExitAdGateBranches() {
        settings.putBoolean("is_app_main_in", true);
        // With no ad id stored in ad_p_app_out, the flag alone is not enough.
        assertFalse("no ad id", AppStatePrefs.canShowAppOut());

        settings.putString("ad_p_app_out", "out-1");
        // The date is formatted in the noon zone, so 24 hours back is yesterday's date.
        settings.putString("app_out_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 24 * HOUR)));
        settings.putInt("app_out_count", 2);
        settings.putLong("app_out_time", now);
        // The gate allows the ad even though app_out_time equals now and the count is 2, because a
        // date change resets the count to 0 and also lets the spacing check pass.
        assertTrue("a new day resets", AppStatePrefs.canShowAppOut());
        assertEquals(0, settings.getInt("app_out_count"));
    }

    @Test
    public void storedTimesAreJudgedByDayOrAge() {
        AppStatePrefs.saveCurrentTimeString(context, "k");
        assertFalse(AppStatePrefs.isStoredValueExpired(context, "k"));
        assertFalse(AppStatePrefs.isStoredDateNotToday(context, "k"));
        assertFalse(AppStatePrefs.isStoredTimeExpired(context, "k"));
        assertTrue(AppStatePrefs.isDateToday(now));
        // Local noon minus 13 hours is 23:00 yesterday.
        assertFalse(AppStatePrefs.isDateToday(now - 13 * HOUR));

        // A time 23 hours back is 13:00 yesterday. It counts for both day checks but is still
        // under a day old, and 25 hours back is needed before isStoredTimeExpired reports true.
        prefs.edit().putString("k", "" + (now - 23 * HOUR)).commit();
        assertTrue(AppStatePrefs.isStoredValueExpired(context, "k"));
        assertTrue(AppStatePrefs.isStoredDateNotToday(context, "k"));
        assertFalse("within a day", AppStatePrefs.isStoredTimeExpired(context, "k"));
        prefs.edit().putString("k", "" + (now - 25 * HOUR)).commit();
        assertTrue(AppStatePrefs.isStoredTimeExpired(context, "k"));

        AppStatePrefs.saveCurrentTimeMillis(context, "m");
        AppStatePrefs.saveTimeForKey(context, "t");
        assertTrue(AppStatePrefs.isTimeToday(context, "m") && AppStatePrefs.isTimeToday(context, "t"));
        // isTimeToday reads a long value, unlike the string-stored keys checked above.
        prefs.edit().putLong("m", now - 13 * HOUR).commit();
        assertFalse(AppStatePrefs.isTimeToday(context, "m"));

        AppStatePrefs.saveOuterWeekTime(context);
        AppStatePrefs.saveOuterScenesTime(context);
        assertTrue(AppStatePrefs.isOuterWeekActive(context) && AppStatePrefs.isOuterScenesActive(context));
        // A value 31 minutes old already turns outer_scenes inactive.
        prefs.edit().putString("outer_scenes", "" + (now - 31 * MINUTE)).commit();
        assertFalse(AppStatePrefs.isOuterScenesActive(context));

        // When no A/B test time is stored, a refresh is needed.
        assertTrue(AppStatePrefs.shouldRefreshAbTest(context));
        AppStatePrefs.saveAbTestTime(context);
        assertFalse(AppStatePrefs.shouldRefreshAbTest(context));
    }

    @Test
    public void missingEmptyOrUnparsableStoredTimes() {
        // In the null round nothing is written, so the key is absent. The "" and "soon" rounds
        // cover empty and unparsable values. All three must read as expired and not today, and
        // outer_wk as inactive.
        for (String value : new String[] { null, "", "soon" }) {
            if (value != null) prefs.edit().putString("k", value).putString("outer_wk", value).commit();
            assertTrue(AppStatePrefs.isStoredValueExpired(context, "k"));
            assertTrue(AppStatePrefs.isStoredDateNotToday(context, "k"));
            assertTrue(AppStatePrefs.isStoredTimeExpired(context, "k"));
            assertFalse(AppStatePrefs.isOuterWeekActive(context));
        }
        assertFalse(AppStatePrefs.isTimeToday(context, "absent"));
    }

    @Test
    public void installTimeIsRecordedOnce() {
        // isNewInstall is false until an install time is recorded.
        assertFalse(AppStatePrefs.isNewInstall());
        assertTrue(AppStatePrefs.recordInstallTimeIfAbsent(context));
        long installTime = AppStatePrefs.getInstallTime(context);
        // A second record returns false and keeps the first time.
        assertFalse(AppStatePrefs.recordInstallTimeIfAbsent(context));
        assertEquals(installTime, AppStatePrefs.getInstallTime(context));
        assertTrue(AppStatePrefs.isNewInstall());
    }

    @Test
    public void flagsAndCountersPersist() {
        // The device is restricted until permission is agreed.
        assertTrue(DeviceUtil.isRestricted());
        AppStatePrefs.setPermissionAgreed(context);
        assertTrue(AppStatePrefs.isPermissionAgreed(context));
        assertFalse(DeviceUtil.isRestricted());

        AppStatePrefs.incrementLockTime(context);
        AppStatePrefs.incrementLockTime(context);
        // The counter starts from 0, so two increments read back as 2.
        assertEquals(2, AppStatePrefs.getLockTime(context));
        AppStatePrefs.saveShowWindowTime(context);
        AppStatePrefs.saveUnlockInterstitialTime(context);
        assertTrue(prefs.getLong("show_w_n", 0) >= now && AppStatePrefs.getUnlockInterstitialTime(context) >= now);

        // These calls check only these two argument pairs: (false, true) gives false and (true,
        // false) gives true.
        assertFalse(AppStatePrefs.eventFlag(context, false, true));
        assertTrue(AppStatePrefs.eventFlag(context, true, false));
        AppStatePrefs.saveFlag(context, "f", true);
        assertTrue(AppStatePrefs.getFlag(context, "f", false));

        AppStatePrefs.setNs1(context, 3);
        assertEquals(3, AppStatePrefs.getNs1(context));
        // Defaults when nothing is stored: ns3 reads 0, the lock-screen config is enabled and the
        // first-launch flag is true.
        assertEquals(0, AppStatePrefs.getNs3(context));
        assertTrue(AppStatePrefs.isLockScreenConfigEnabled(context));
        AppStatePrefs.setOaid(context, "oaid-1");
        assertEquals("oaid-1", AppStatePrefs.getOaid(context));
        assertTrue(AppStatePrefs.isFirstLaunch(context));
        AppStatePrefs.setFirstLaunch(context, false);
        assertFalse(AppStatePrefs.isFirstLaunch(context));
    }

    @Test
    public void channelNameIsTheTestChannelElseTheVendor() {
        // The channel is fetched once, while getChannelName is asked again after each brand
        // change, so the answer follows the current brand.
        ChannelInfo channel = DeviceUtil.getChannelInfo();
        // Vendor brands map to short names ("Xiaomi" becomes "mi"), and a brand with no mapping,
        // here "samsung", gives an empty string.
        String[][] cases = { { "OPPO", "oppo" }, { "Baidu", "baidu" }, { "Xiaomi", "mi" }, { "samsung", "" } };
        for (String[] c : cases) {
            ShadowBuild.setBrand(c[0]);
            assertEquals(c[1], channel.getChannelName());
        }
        debugChannel = true;
        ShadowBuild.setBrand("OPPO");
        // On a debug channel the brand is ignored and the channel id is lower-cased, so
        // "TestChannel" becomes "testchannel".
        assertEquals("testchannel", channel.getChannelName());
    }
}
