/*
 * Handles the Play Store install-referrer broadcast. It parses the referrer query string into a
 * key/value map, and if any value equals "promotion_login" it looks up the app's first install
 * time. It then stores the source, medium and campaign values together with an expiry of install
 * time plus one day in PreferenceManager. onReceive relies on setReferrer filling referrerMap
 * first, while the two static helpers can be used on their own.
 */
package com.kakao.kakaometro.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.kakao.kakaometro.app.SubwayApplication;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.LogUtils;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Play Store 캠페인 트래킹을 위한 Receiver
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static final String TAG = "CampaignTrackingReceiver";

    private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";

    private static final String REFERRER_KEY = "referrer";

    /**
     * Filled only by setReferrer, and null until the first referrer has been parsed.
     */
    private Map<String, String> referrerMap;

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(REFERRER_KEY);

        LogUtils.d(TAG, String.format("scheme : %s, referrer : %s", intent.getScheme(), referrer));

        // Both conditions are required; any other broadcast, or one without a referrer extra, is
        // only logged.
        if (INSTALL_ACTION.equals(intent.getAction()) && referrer != null) {
            setReferrer(referrer);

            // 프로모션 로그인 캠페인이라면, 설치일 조건 체크
            if (referrerMap.containsValue("promotion_login")) {
                String packageName = "net.ixtetra.subway";
                if (MainActivity.IS_DEBUG) {
                    packageName += ".debug";
                }
                // getInstallDate returns -1 when the lookup fails, so the check skips storing
                // anything in that case.
                long installDate = getInstallDate(packageName);
                if (installDate > 0) {
                    LogUtils.d(TAG, String.format("package : %s, install date : %s",
                            packageName, new SimpleDateFormat("yyMMdd").format(new Date(installDate))
                    ));

                    // If the referrer lacked a key, get returns null and null is what gets stored.
                    PreferenceManager.putString("referrer_source", referrerMap.get("source"));
                    PreferenceManager.putString("referrer_medium", referrerMap.get("medium"));
                    PreferenceManager.putString("referrer_campaign", referrerMap.get("campaign"));

                    // 설치정보 저장(1일 유효)
                    PreferenceManager.putLong("promotion_login", installDate + 86400000L);
                }
            }
        }
    }

    public void setReferrer(String referrer) {
        this.referrerMap = getMapFromReferrer(referrer);
    }

    /**
     * Splits on "&" and then "=", and keeps only pairs with at least two parts, decoding just the
     * value; "source=a&x&campaign=promotion_login" gives {source=a, campaign=promotion_login}. A
     * repeated key keeps its last value, and any exception, including one from a null referrer,
     * returns the pairs parsed so far.
     */
    public static Map<String, String> getMapFromReferrer(String referrer) {
        Map<String, String> referrerMap = new HashMap<>();

        try {
            String[] referrerValues = referrer.split("&");
            for (String referrerValue : referrerValues) {
                String[] kv = referrerValue.split("=");

                if (kv.length >= 2) {
                    String key = kv[0];
                    String value = URLDecoder.decode(kv[1], "UTF-8");
                    referrerMap.put(key, value);
                }
            }
        } catch (Exception e) {

        }

        return referrerMap;
    }

    /**
     * 해당 패키지를 설치한 시간 long 값 리턴
     */
    public static long getInstallDate(String packageName) {
        // Uses the application context, so callers need no Context of their own; firstInstallTime
        // is in epoch milliseconds.
        Context ctx = SubwayApplication.getApplication();
        try {
            PackageInfo mPackageInfo = ctx.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (mPackageInfo != null) {
                long date = mPackageInfo.firstInstallTime;
                return date;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
