/*
 * Every getter and setter opens the "settings" SharedPreferences through DeviceUtil's application
 * context, so DeviceUtil.init must come first. Nothing is cached here; the framework returns the
 * same preferences object for the same name within the process. Writes use commit, which saves to
 * disk before returning, so the very next read sees the value.
 */
package com.oz.sdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.oz.sdk.DeviceUtil;

/**
 * The values the server sends (switches such as launcherDisable, ad position ids, remote config)
 * and the app-exit state, in one SharedPreferences file of the application context.
 */
public class SettingsStore {
    private static final SettingsStore instance = new SettingsStore();

    public static SettingsStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return DeviceUtil.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The one-argument forms default to false here and to 0 in getInt.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        // If the key was stored with another type, SharedPreferences throws ClassCastException
        // instead of returning def.
        return prefs().getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }
}
