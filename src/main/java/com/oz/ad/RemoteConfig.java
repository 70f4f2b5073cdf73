/*
 * Reads through SettingsStore on each call and holds no state beyond its single instance.
 */
package com.oz.ad;

import com.oz.sdk.settings.SettingsStore;

/**
 * Remote switches and lists, as the server stored them in SettingsStore. A list is stored
 * comma-separated.
 */
public class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return SettingsStore.getInstance().getBoolean(key, def);
    }

    public String[] getStrings(String key, String[] def) {
        // A missing key gives def. A stored "a,b" gives {"a", "b"}, and spaces are kept, so "vivo,
        // oppo" yields " oppo" as its second element.
        String value = SettingsStore.getInstance().getString(key, null);
        return value == null ? def : value.split(",");
    }
}
