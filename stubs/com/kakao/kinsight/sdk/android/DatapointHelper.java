/*
 * Gives null when the package lookup fails or there is no meta-data bundle.
 */
package com.kakao.kinsight.sdk.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Stand-in for Kinsight's helper that reads the app key from the manifest meta-data. */
public class DatapointHelper {
    public static String getKinsightAppKeyOrNull(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? null : ai.metaData.getString("com.kakao.kinsight.sdk.android.KINSIGHT_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
