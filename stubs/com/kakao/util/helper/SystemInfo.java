package com.kakao.util.helper;

import android.os.Build;

import java.util.Locale;

/** Stand-in for the Kakao SDK v1 SystemInfo: the "KA" header describing this device. */
public class SystemInfo {
    public static String getKAHeader() {
        return String.format(Locale.US, "sdk/%s os/android-%d lang/%s device/%s",
                "1.0.0", Build.VERSION.SDK_INT, Locale.getDefault().toString().replace('_', '-'),
                Build.MODEL == null ? "" : Build.MODEL.replace(' ', '_'));
    }
}
