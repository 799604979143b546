package com.mocoplex.adlib;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Adlib ad mediation SDK's settings (no registry serves it): keeps the platform
 * bindings, key and targeting values it is given; no ad is ever requested.
 */
public class AdlibConfig {
    private static final AdlibConfig INSTANCE = new AdlibConfig();

    private final Map<String, String> platforms = new HashMap<>();
    private String adlibKey;
    private String[] adInfo;

    public static AdlibConfig getInstance() {
        return INSTANCE;
    }

    public void bindPlatform(String platform, String adViewClassName) {
        platforms.put(platform, adViewClassName);
    }

    public void setAdlibKey(String key) {
        adlibKey = key;
    }

    public void setAdInfo(String gender, String age, String latitude, String longitude) {
        adInfo = new String[]{gender, age, latitude, longitude};
    }
}
