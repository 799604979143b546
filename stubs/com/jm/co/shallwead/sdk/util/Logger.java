package com.jm.co.shallwead.sdk.util;

import android.util.Log;

/** Stand-in for the ShallWeAd SDK's logger (SDK not served): writes to the Android log. */
public class Logger {
    private static final String TAG = "ShallWeAd";

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e));
    }

    public static void logWarning(Throwable e) {
        Log.w(TAG, String.valueOf(e));
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
