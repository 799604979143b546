package net.daum.mf.report.impl;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the mobile report library's helpers: only the permission check the tree calls.
 */
public final class CrashReportLibraryUtils {
    public static boolean checkMandatoryPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
