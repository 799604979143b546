package net.daum.mf.report.impl;

import android.content.Context;

/**
 * Stand-in for the mobile report library's Java crash handler: installs no handler, so uncaught
 * exceptions keep the platform's default handling.
 */
public final class JavaCrashHandler {
    private static final JavaCrashHandler instance = new JavaCrashHandler();

    public static JavaCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
