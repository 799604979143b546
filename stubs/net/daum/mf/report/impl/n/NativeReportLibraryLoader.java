package net.daum.mf.report.impl.n;

/**
 * Stand-in for the mobile report library's native loader: the native crash library is not
 * shipped, so it never loads.
 */
public final class NativeReportLibraryLoader {
    public static void loadLibrary() {
    }

    public static boolean isLoaded() {
        return false;
    }
}
