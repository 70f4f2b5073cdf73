/*
 * Each limit is read from SettingsStore on every call, so a value the server stores later takes
 * effect at once. When a key is absent, the default applies: three splashes a day, two app-out
 * shows, and 30 * 60 * 1000 = 1,800,000 ms for both intervals.
 */
package com.oz.ad;

import com.oz.sdk.settings.SettingsStore;

/**
 * The ad frequency limits, as the server stored them in SettingsStore.
 */
public class AdConfig {
    private static final AdConfig instance = new AdConfig();

    public static AdConfig getInstance() {
        return instance;
    }

    public int getSplashMaxPerDay() {
        return SettingsStore.getInstance().getInt("splash_max_per_day", 3);
    }

    public long getSplashIntervalMillis() {
        return SettingsStore.getInstance().getLong("splash_interval", 30 * 60 * 1000L);
    }

    public long getAppOutIntervalMillis() {
        return SettingsStore.getInstance().getLong("app_out_interval", 30 * 60 * 1000L);
    }

    public int getAppOutMaxCount() {
        return SettingsStore.getInstance().getInt("app_out_max_count", 2);
    }
}
