/*
 * Static key-value access to one private SharedPreferences file, reached through the Application
 * that setApplication stores. Each getter returns the caller's default when the key is absent.
 * Each setter, and removeKey, commits with apply, so a read right after sees the new value in
 * memory while the disk write finishes later.
 */
package com.kakao.kakaometro.storage.pref;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and state kept in one SharedPreferences file of the application, behind static
 * getters and setters so that code with no Context at hand can use them. The application is
 * handed in once by SubwayApplication's constructor.
 */
public class PreferenceManager {
    private static final String PREFERENCE_NAME = "kakaometro";

    /**
     * This must be set before any getter or setter runs; until then getPreferences dereferences
     * null and throws NullPointerException.
     */
    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    private static SharedPreferences getPreferences() {
        // The lookup runs on every call, but the platform caches one SharedPreferences instance
        // per file name, so the file is not reread each time.
        return sApplication.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        // The stored type must match: reading a key that was saved with another put type throws
        // ClassCastException instead of returning the default.
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    /**
     * Removing an absent key does nothing; later gets of that key return their defaults.
     */
    public static void removeKey(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
