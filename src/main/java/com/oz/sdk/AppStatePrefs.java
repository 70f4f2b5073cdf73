/*
 * Keeps per-install state for ad gating and app flags in SharedPreferences, mostly in the
 * "app_info" file, with a few values in "huhuuid", "uuid" and "news" and the app-out counters in
 * SettingsStore. Each method is static: save methods stamp System.currentTimeMillis() or a flag
 * under a key, and check methods read it back and compare it with today, a window of hours or a
 * counter. canShowSplashAd and canShowAppOut test counters that recordSplashShown and
 * recordAppOutShown update, so a record call must follow each shown ad for caps and intervals to
 * hold. Some timestamps are stored as longs and others as decimal strings, so a key must be read
 * with the method family that wrote it.
 */
package com.oz.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.oz.ad.AdConfig;
import com.oz.ad.AdIdProvider;
import com.oz.sdk.settings.SettingsStore;
import com.oz.sdk.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class AppStatePrefs {

    // ── r_i_index: per-install random index 0-9 ───────────

    public static boolean isRandomSampled(Context context) {
        // Draws a value 0-9 once per install, with -1 meaning no draw yet, so about one install in
        // ten is sampled; later calls reuse the stored value, so the result stays fixed until app
        // data is cleared.
        SharedPreferences prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        int index = prefs.getInt("r_i_index", -1);
        if (index == 1) return true;
        if (index == -1) {
            SharedPreferences.Editor editor = prefs.edit();
            int newIndex = new Random().nextInt(10);
            // commit writes synchronously, so a call right after this one reads the stored index
            // instead of drawing again.
            editor.putInt("r_i_index", newIndex).commit();
            if (newIndex == 1) return true;
        }
        return false;
    }

    // ── time_un_time/last ──────────────────────────────────

    public static boolean canShowUnlockAd(Context context) {
        // Test devices never get the unlock ad; otherwise, with launcherDisable off, a sampled
        // install shows at once, and any other install first builds a count of hourly calls and
        // then shows only while TimeUtil.isWithinHours puts the install time within 36 hours.
        if (DeviceUtil.isTestDevice()) return false;

        // 后台开关 launcherDisable 打开时不展示
        if (!SettingsStore.getInstance().getBoolean("launcherDisable")) {
            // r_i_index 随机采样命中时直接展示
            if (isRandomSampled(DeviceUtil.getAppContext())) return true;

            SharedPreferences prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
            int unCount = prefs.getInt("time_un_time", 0);
            // While counting, every call returns false, including the one that raises the count to
            // 5; only the next call reaches the install-time check.
            if (unCount < 5) {
                // 每小时最多累加一次计数
                long lastTime = prefs.getLong("time_un_last", 0);
                // Example: the first call sees time_un_last 0 and counts at once; with the last
                // count at 10:00, a call at 10:30 changes nothing and one at 11:00 counts, so
                // reaching 5 needs calls spread over at least four hours.
                if (System.currentTimeMillis() - lastTime >= 3600000L) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("time_un_time", unCount + 1);
                    editor.putLong("time_un_last", System.currentTimeMillis()).apply();
                }
            } else {
                // 计数达到 5 次后，按安装时间判断
                if (TimeUtil.isWithinHours(getInstallTime(DeviceUtil.getAppContext()), 36)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ── un_in_s_time ───────────────────────────────────────

    public static void saveUnlockInterstitialTime(Context context) {
        // Stamps the current time as a long; getUnlockInterstitialTime reads it back, with 0
        // meaning never saved.
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putLong("un_in_s_time", System.currentTimeMillis()).commit();
    }

    public static long getUnlockInterstitialTime(Context context) {
        return context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .getLong("un_in_s_time", 0);
    }

    // ── Generic stored time expiry checks ──────────────────

    public static boolean isStoredValueExpired(Context context, String key) {
        // Reads a timestamp stored as a decimal string, as saveCurrentTimeString writes it; a
        // missing, empty or unparsable value counts as expired, and otherwise only a time that
        // TimeUtil.isToday accepts is not expired.
        String val = context.getSharedPreferences("app_info", Context.MODE_PRIVATE).getString(key, "");
        if (TextUtils.isEmpty(val)) return true;
        try {
            return !TimeUtil.isToday(Long.parseLong(val));
        } catch (Exception e) {
            return true;
        }
    }

    // ── agree_permission ───────────────────────────────────

    public static boolean isPermissionAgreed(Context context) {
        // Defaults to false, so a fresh install starts not agreed; setPermissionAgreed only ever
        // writes true.
        return context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .getBoolean("agree_permission", false);
    }

    public static void setPermissionAgreed(Context context) {
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putBoolean("agree_permission", true).commit();
    }

    // ── a_t_b_s ────────────────────────────────────────────

    public static boolean shouldRefreshAbTest(Context context) {
        long savedTime = context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .getLong("a_t_b_s", 0);
        // A stored 0 means never saved and forces a refresh; otherwise a refresh is due once the
        // saved time is no longer today, so calling saveAbTestTime after each refresh limits it to
        // once per calendar day.
        return savedTime == 0 || !TimeUtil.isToday(savedTime);
    }

    public static void saveAbTestTime(Context context) {
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putLong("a_t_b_s", System.currentTimeMillis()).commit();
    }

    // ── lock_time: counter ─────────────────────────────────

    public static void incrementLockTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // getLockTime reads this counter, which is 0 until the first increment and is not reset
        // anywhere in this class.
        int count = prefs.getInt("lock_time", 0);
        prefs.edit().putInt("lock_time", count + 1).commit();
    }

    // ── show_w_n: timestamp ────────────────────────────────

    public static void saveShowWindowTime(Context context) {
        // Stores the current time in milliseconds under show_w_n as a long.
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putLong("show_w_n", System.currentTimeMillis()).commit();
    }

    // ── install_time ───────────────────────────────────────

    public static boolean recordInstallTimeIfAbsent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        long installTime = prefs.getLong("install_time", 0);
        // Returns true only on the call that first stores the time, so a caller can tell the first
        // run apart; later calls keep the original time, and getInstallTime returns 0 until this
        // has run.
        if (installTime == 0) {
            prefs.edit().putLong("install_time", System.currentTimeMillis()).commit();
            return true;
        }
        return false;
    }

    public static long getInstallTime(Context context) {
        return context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .getLong("install_time", 0);
    }

    // ── s_i_s_t/s_i_s_c ────────────────────────────────────

    public static boolean canShowSplashAd(Context context) {
        // Order of checks: the day rollover first, the daily cap within the same day, then the
        // minimum interval since the last show. No earlier show (time 0) allows showing at once.
        SharedPreferences prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        long time = prefs.getLong("s_i_s_t", 0);
        if (time == 0) return true;
        if (TimeUtil.isSameDay(time, System.currentTimeMillis(), TimeZone.getDefault())) {
            // Example: with getSplashMaxPerDay() at 3 and s_i_s_c at 3 on the same day, this
            // returns false whatever the interval.
            if (prefs.getInt("s_i_s_c", 0) >= AdConfig.getInstance().getSplashMaxPerDay()) return false;
        } else {
            // On a new day the count is written as 1 here, and recordSplashShown also writes 1 on
            // the first show of that day because its stored time is still from the day before.
            prefs.edit().putInt("s_i_s_c", 1).commit();
        }

        long interval = AdConfig.getInstance().getSplashIntervalMillis();
        // Example: with a 30 minute interval and the last show at 10:00, a check at 10:20 gives
        // 1,200,000 ms, below 1,800,000 ms, so false; at 10:30 it returns true.
        return (System.currentTimeMillis() - time) >= interval;
    }

    public static void recordSplashShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long time = prefs.getLong("s_i_s_t", 0);
        // The same-day test uses the previous s_i_s_t, so the first show after midnight starts the
        // count at 1 and later ones add 1; the new time is written in the same commit so both keys
        // change together.
        if (TimeUtil.isSameDay(time, System.currentTimeMillis(), TimeZone.getDefault())) {
            editor.putInt("s_i_s_c", prefs.getInt("s_i_s_c", 0) + 1);
        } else {
            editor.putInt("s_i_s_c", 1);
        }
        editor.putLong("s_i_s_t", System.currentTimeMillis()).commit();
    }

    // ── Derived states ─────────────────────────────────────

    public static boolean isNewInstall() {
        // True when the stored install time falls on today's date; it reads through
        // DeviceUtil.getAppContext(), so it takes no Context argument.
        return TimeUtil.isToday(getInstallTime(DeviceUtil.getAppContext()));
    }

    public static int getLockTime(Context context) {
        return context.getSharedPreferences("app_info", Context.MODE_PRIVATE).getInt("lock_time", 0);
    }

    // ── ev_flag: event flag ────────────────────────────────

    public static boolean eventFlag(Context context, boolean read, boolean newValue) {
        // Getter and setter in one: with read true it returns ev_flag, default false, and ignores
        // newValue; with read false it stores newValue and always returns false, so a write's
        // result says nothing about the flag.
        if (read) {
            return context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                    .getBoolean("ev_flag", false);
        }
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putBoolean("ev_flag", newValue).commit();
        return false;
    }

    // ── Generic time-stamp methods ─────────────────────────

    public static void saveTimeForKey(Context context, String key) {
        // Pairs with isTimeToday on long values stored under the given key.
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putLong(key, System.currentTimeMillis()).commit();
    }

    public static boolean isTimeToday(Context context, String key) {
        long saved = context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .getLong(key, 0);
        // 0 means the key was never saved, so an unset key never counts as today.
        if (saved == 0) return false;
        return TimeUtil.isSameDay(saved, System.currentTimeMillis(), TimeZone.getDefault());
    }

    /**
     * 判断给定时间是否为今天
     *
     * @param time 要判断的时间
     * @return 是否为今天
     */
    public static boolean isDateToday(long time) {

        //获取当前时间
        long now = System.currentTimeMillis();

        // Day bounds use the default time zone through format and parse, and both bounds are
        // compared strictly.
        Date nowDate = new Date(now);
        Date date = new Date(time);

        // 创建SimpleDateFormat对象，指定日期时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 将时间转换为指定格式的字符串
        String today = sdf.format(nowDate);
        // The first ten characters are the yyyy-MM-dd part; appending fixed times builds the day's
        // first and last second as text, which parse turns back into instants in the same zone.
        today = today.substring(0, 10);

        String dayStartText = today + " 00:00:00";
        String dayEndText = today + " 23:59:59";

        Date dayStart = null;
        Date dayEnd = null;

        try {
            dayStart = sdf.parse(dayStartText);
            dayEnd = sdf.parse(dayEndText);
        } catch (ParseException e) {
        }

        if (date.after(dayStart) && date.before(dayEnd)) {
            return true;
        } else {
            return false;

        }
    }

    public static void saveFlag(Context context, String key, boolean value) {
        // Generic boolean flags in app_info under any key; getFlag returns defaultValue when
        // nothing has been written for the key.
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    public static boolean getFlag(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    /**
     * 判断保存的时间是否不为当天
     */
    public static boolean isStoredDateNotToday(Context context, String key) {
        // Same string-timestamp contract as isStoredValueExpired but judged by isDateToday; empty
        // or unparsable values count as not today, so the result is true.
        String val = context.getSharedPreferences("app_info", Context.MODE_PRIVATE).getString(key, "");
        if (TextUtils.isEmpty(val)) return true;
        try {
            return !isDateToday(Long.parseLong(val));
        } catch (Exception e) {
            return true;
        }
    }

    // ── Direct time-based checks ───────────────────────────

    public static boolean isStoredTimeExpired(Context context, String key) {
        // Judges the string timestamp with TimeUtil.isWithinLastDay instead of the calendar day;
        // an empty or unparsable value counts as expired.
        String val = context.getSharedPreferences("app_info", Context.MODE_PRIVATE).getString(key, "");
        if (TextUtils.isEmpty(val)) return true;
        try {
            return !TimeUtil.isWithinLastDay(Long.parseLong(val));
        } catch (Exception e) {
            return true;
        }
    }
    // ── outer_wk ───────────────────────────────────────────

    public static boolean isOuterWeekActive(Context context) {
        // Opposite sense to the expiry checks: an empty or unparsable outer_wk means inactive, and
        // only a time that TimeUtil.isToday accepts counts as active.
        String val = context.getSharedPreferences("app_info", Context.MODE_PRIVATE).getString("outer_wk", "");
        if (TextUtils.isEmpty(val)) return false;
        try {
            return TimeUtil.isToday(Long.parseLong(val));
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveOuterWeekTime(Context context) {
        // Stored as a decimal string, not a long, to match the getString read in
        // isOuterWeekActive.
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putString("outer_wk", "" + System.currentTimeMillis()).commit();
    }

    // ── outer_scenes ───────────────────────────────────────

    public static boolean isOuterScenesActive(Context context) {
        // Active only while TimeUtil.isWithinScenesWindow accepts the saved time; a missing or
        // unparsable value gives false.
        String val = context.getSharedPreferences("app_info", Context.MODE_PRIVATE).getString("outer_scenes", "");
        if (TextUtils.isEmpty(val)) return false;
        try {
            return TimeUtil.isWithinScenesWindow(Long.parseLong(val));
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveOuterScenesTime(Context context) {
        // Written as a decimal string so isOuterScenesActive can parse it back.
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putString("outer_scenes", "" + System.currentTimeMillis()).commit();
    }

    public static long getUnusedTime(Context context, String s) {
        return 0;
    }

    public static void saveCurrentTimeString(Context context, String key) {
        // Writes the time as a string, for readers that use getString such as the expiry and outer
        // checks; saveCurrentTimeMillis below writes the same time as a long, which isTimeToday
        // needs.
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putString(key, "" + System.currentTimeMillis()).commit();
    }

    public static void saveCurrentTimeMillis(Context context, String key) {
        context.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .edit().putLong(key, System.currentTimeMillis()).commit();
    }

    // ── app_out_time/date/count: app exit ad ─────────────

    public static boolean canShowAppOut() {
        // Nothing shows without an ad id for ad_p_app_out, and only while is_app_main_in is true;
        // recordAppOutShown clears that flag, so after a show this check fails until the flag is
        // set true again.
        if (TextUtils.isEmpty(AdIdProvider.getAdId("ad_p_app_out"))) {
            Log.d("SharedPref", "canShowAppOut: app out id not set");
            return false;
        }
        if (!SettingsStore.getInstance().getBoolean("is_app_main_in", false)) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        String todayDate = TimeUtil.getTodayDateString();
        // Keeps app_out_date at today's date string: the first call only stores it, and the first
        // call on a new date also clears app_out_time and app_out_count, so the interval and the
        // daily cap restart each day.
        String appOutSavedDate = SettingsStore.getInstance().getString("app_out_date", null);
        if (!TextUtils.isEmpty(appOutSavedDate)) {
            // 日期变化时重置当天的时间和次数
            if (!TextUtils.equals(appOutSavedDate, todayDate)) {
                SettingsStore.getInstance().putLong("app_out_time", 0L);
                SettingsStore.getInstance().putString("app_out_date", todayDate);
                SettingsStore.getInstance().putInt("app_out_count", 0);
            }
        } else {
            SettingsStore.getInstance().putString("app_out_date", todayDate);
        }

        // Example: with a 10 minute interval and app_out_time 6 minutes ago, 360,000 is below
        // 600,000 and this returns false; after a date reset app_out_time is 0, so this check
        // passes.
        if (currentTime - SettingsStore.getInstance().getLong("app_out_time", 0) < AdConfig.getInstance().getAppOutIntervalMillis()) {
            return false;
        }
        // At most getAppOutMaxCount() shows a day.
        return SettingsStore.getInstance().getInt("app_out_count") < AdConfig.getInstance().getAppOutMaxCount();
    }

    public static void recordAppOutShown() {
        // Must run after each app-out show: it clears is_app_main_in, stamps app_out_time and adds
        // one to app_out_count, the three values canShowAppOut tests.
        SettingsStore.getInstance().putBoolean("is_app_main_in", false);
        SettingsStore.getInstance().putLong("app_out_time", System.currentTimeMillis());
        SettingsStore.getInstance().putInt("app_out_count", SettingsStore.getInstance().getInt("app_out_count") + 1);
    }

    // ── Special preferences ────────────────────────────────

    public static int getNs1(Context context) {
        // ns1 and ns3 live in the separate huhuuid file and default to 0 when unset; only ns1 has
        // a setter in this class.
        return context.getSharedPreferences("huhuuid", Context.MODE_PRIVATE).getInt("ns1", 0);
    }

    public static void setNs1(Context context, int value) {
        context.getSharedPreferences("huhuuid", Context.MODE_PRIVATE)
                .edit().putInt("ns1", value).commit();
    }

    public static int getNs3(Context context) {
        return context.getSharedPreferences("huhuuid", Context.MODE_PRIVATE).getInt("ns3", 0);
    }

    public static boolean isLockScreenConfigEnabled(Context context) {
        // Defaults to true, so the lock screen config counts as enabled until false is stored.
        return context.getSharedPreferences("app_info", Context.MODE_PRIVATE).getBoolean("lock_screen_config", true);
    }

    // ── uuid ───────────────────────────────────────────────

    public static String getOaid(Context context) {
        // Kept in the uuid file; an empty string means no oaid has been saved.
        return context.getSharedPreferences("uuid", Context.MODE_PRIVATE).getString("oaid", "");
    }

    public static void setOaid(Context context, String oaid) {
        context.getSharedPreferences("uuid", Context.MODE_PRIVATE)
                .edit().putString("oaid", oaid).commit();
    }

    // ── news: isfirst ──────────────────────────────────────

    public static boolean isFirstLaunch(Context context) {
        // Defaults to true, so a fresh install is a first launch until setFirstLaunch stores
        // false.
        return context.getSharedPreferences("news", Context.MODE_PRIVATE).getBoolean("isfirst", true);
    }

    public static void setFirstLaunch(Context context, boolean value) {
        context.getSharedPreferences("news", Context.MODE_PRIVATE)
                .edit().putBoolean("isfirst", value).commit();
    }

    // ── s_i_i_s_t/s_i_i_s_c ────────────────────────────────

    public static void recordSplashInterstitialShown(Context context) {
        // Same daily counting as recordSplashShown, but on the s_i_i_s_t and s_i_i_s_c keys.
        SharedPreferences prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long time = prefs.getLong("s_i_i_s_t", 0);
        if (TimeUtil.isSameDay(time, System.currentTimeMillis(), TimeZone.getDefault())) {
            editor.putInt("s_i_i_s_c", prefs.getInt("s_i_i_s_c", 0) + 1);
        } else {
            editor.putInt("s_i_i_s_c", 1);
        }
        editor.putLong("s_i_i_s_t", System.currentTimeMillis()).commit();
    }
}
