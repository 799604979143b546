package net.daum.mf.gen;

/** Stand-in for the mobile library's build-generated meta class (its version is not known here). */
public final class MobileLibraryAndroidMeta {
    private MobileLibraryAndroidMeta() {
    }

    public static String getVersion() {
        return "unknown";
    }
}
