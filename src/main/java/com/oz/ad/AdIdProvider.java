/*
 * Looks up ad position ids in SettingsStore by key, as FullVideoAdManager does for each ad type.
 */
package com.oz.ad;

import com.oz.sdk.settings.SettingsStore;

public class AdIdProvider {
    /**
     * The ad position id stored under key, empty when none.
     */
    public static String getAdId(String key) {
        return SettingsStore.getInstance().getString(key, "");
    }
}
