package com.jm.co.shallwead.sdk.core;

import android.util.DisplayMetrics;

/** Stand-in for the ShallWeAd SDK's request sender (SDK not served): only the screen size it reports. */
public class RequestSender {
    private static DisplayMetrics metrics() {
        return AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
