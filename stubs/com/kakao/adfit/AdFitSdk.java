package com.kakao.adfit;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AdFit SDK entry point: it only keeps the Kakao account info the SDK would
 * attach to ad requests (none is sent anywhere), so that clearing it on logout has its effect.
 */
public final class AdFitSdk {
    private static final Map<String, String> kakaoAccountInfo = new HashMap<>();

    private AdFitSdk() {
    }

    public static synchronized void setKakaoAccountInfo(String key, String value) {
        kakaoAccountInfo.put(key, value);
    }

    public static synchronized Map<String, String> getKakaoAccountInfo() {
        return new HashMap<>(kakaoAccountInfo);
    }

    public static synchronized void clearKakaoAccountInfo() {
        kakaoAccountInfo.clear();
    }
}
