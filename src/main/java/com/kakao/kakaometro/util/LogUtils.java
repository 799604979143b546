package com.kakao.kakaometro.util;

import android.util.Log;

import app.util.Logger2;

import net.daum.mf.report.MobileReportLibrary;

/**
 * overview
 * Log를 관리하는 Util Class
 */
public class LogUtils {

    /*
     * Log level handling.
     *
     * The following log levels are supported:
     * - LEVEL_ALL : Output all log messages.
     * - LEVEL_DEBUG : Output all log messages except the {Log.v} method.
     * - LEVEL_INFO : Output {Log.i}, {Log.w} and {Log.e} method messages.
     * - LEVEL_WARNING : Output {Log.w} and {Log.e} method messages.
     * - LEVEL_OFF : Disable all log messages.
     */
    public final static int LEVEL_ALL = Integer.MIN_VALUE;
    public final static int LEVEL_DEBUG = 700;
    public final static int LEVEL_INFO = 800;
    public final static int LEVEL_WARNING = 900;
    public final static int LEVEL_OFF = Integer.MAX_VALUE;

    /**
     * Set once at class initialization from Logger2.isEnabled() (debug builds plant a tree), and nothing in this class changes it later,
     * so in practice only LEVEL_ALL or LEVEL_OFF applies.
     */
    private static int mLogLevel = initLogLevel();

    private static int initLogLevel(){
        // A lower level lets more through: each method logs when the level is at or below its
        // threshold.
        return Logger2.isEnabled() ? LEVEL_ALL : LEVEL_OFF;
    }

    public static void v(String tag, String msg, Throwable tr) {
        // Verbose checks for equality, so only LEVEL_ALL outputs it.
        if (mLogLevel == LEVEL_ALL)
            Log.v(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        if (mLogLevel == LEVEL_ALL)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (mLogLevel <= LEVEL_DEBUG)
            Log.d(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (mLogLevel <= LEVEL_DEBUG)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (mLogLevel <= LEVEL_INFO)
            Log.i(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (mLogLevel <= LEVEL_INFO)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (mLogLevel <= LEVEL_WARNING)
            Log.w(tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        if (mLogLevel <= LEVEL_WARNING)
            Log.w(tag, tr);
    }

    public static void w(String tag, String msg) {
        if (mLogLevel <= LEVEL_WARNING)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // Errors are logged at every level except LEVEL_OFF.
        if (mLogLevel < LEVEL_OFF)
            Log.e(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (mLogLevel < LEVEL_OFF)
            Log.e(tag, msg);
    }

    /**
     * Sends the report whatever the log level is.
     */
    public static void sendException2Moca(Exception exception, String key) {
        MobileReportLibrary mobileReportLibrary = MobileReportLibrary.getInstance();
        mobileReportLibrary.sendCrashReport(exception, key);
    }
}
