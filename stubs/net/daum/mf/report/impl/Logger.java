package net.daum.mf.report.impl;

import android.util.Log;

/**
 * Stand-in for the mobile report library's internal logger: writes to logcat under the tag the
 * tree's report classes use.
 */
public final class Logger {
    private static final String TAG = "MobileReportLib";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void data(String message, String data) {
        Log.d(TAG, message + " " + data);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
