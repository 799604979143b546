package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.util.DeviceInfoUtil;

/**
 * The newer code's name for DeviceInfoUtil (city, language, line and network helpers), plus the
 * app-version and alarm pre-check helpers that it lacks.
 */
public class AppUtils extends DeviceInfoUtil {
    public static String getAppVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Applies a language to the context's resources, as setLanguage does. */
    public static void updateResources(Context context, String language) {
        setLanguage(context, language);
    }

    /**
     * Runs the alarm's pre-checks (location consent, location and permission, and with
     * needLocationSetting the always-available Wi-Fi scan) and calls onReady when they pass.
     * Without needPermission the checks were done before, and onReady runs at once.
     */
    public static void startAlarmServiceWithPreWork(Context context, boolean needPermission, boolean needLocationSetting, OnCompleteListener onReady) {
        if (needPermission) {
            enableWifiScan(context, needLocationSetting, onReady);
        } else {
            onReady.onComplete();
        }
    }
}
