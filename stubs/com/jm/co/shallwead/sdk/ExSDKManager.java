package com.jm.co.shallwead.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;

import dalvik.system.DexClassLoader;

/**
 * Stand-in for the ShallWeAd SDK's loader of its downloaded code (SDK not served): no code is ever
 * downloaded, so there is no class loader, no short-cut ad and no receiver.
 */
public class ExSDKManager {
    public static DexClassLoader getDexClassLoader() {
        return null;
    }

    public static boolean showShortCutAd(Activity activity, DialogInterface.OnDismissListener listener) {
        return false;
    }

    public static BroadcastReceiver createReceiver() {
        return null;
    }
}
