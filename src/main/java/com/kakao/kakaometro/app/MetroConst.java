/*
 * Holds fixed configuration, view and key names, plus four host settings that other code reads
 * through static getters. The host fields start from the defaults declared here and are replaced
 * together by setApiHost, so any read before that call sees the defaults. They are plain static
 * fields with no locking, so the getters return whatever setApiHost stored last.
 */
package com.kakao.kakaometro.app;

public class MetroConst {
    /** Config Name **/
	public static final String CONFIG_NAME_KAKAO_METRO = "kakao_metro";
	public static final String CONFIG_NAME_KAKAO_STOREVIEW = "kakao_storeview";
	public static final String CONFIG_NAME_KAKAO_METRO_STATIC = "kakao_metro_static";
    public static final String CONFIG_NAME_KAKAO_ROADVIEW = "kakao_roadview2";

    /** View Name **/
    public static final String VIEW_NAME_KAKAO_METRO = "mapView";
    public static final String VIEW_NAME_KAKAO_STOREVIEW = "storeView";
    public static final String VIEW_NAME_KAKAO_ROADVIEW = "roadView";

    /** App Key **/
    public static final String DAUM_MAPS_ANDROID_APP_API_KEY = "DAUM_MMAPS_ANDROID_DEMO_APIKEY";

    /** PROD Host **/
    /** API Host **/
    private static final String DEFAULT_API_HOST = "https://api.example";

    /** CS Host **/
    private static final String DEFAULT_CS_API_HOST = "https://cs.example/subway/android/ask";

    private static final String INHOUSE_API_HOST = "https://api.dev.example";
    private static final String INHOUSE_CS_API_HOST = "https://cs.alpha.example/subway/android/ask";

    /**
     * Each of these four fields is changed only by setApiHost, and the getters below return them
     * as stored.
     */
    private static String mApiHost = MetroConst.DEFAULT_API_HOST;
    private static String mFiyHost = "https://feedback.example";
    private static String mCSHost = MetroConst.DEFAULT_API_HOST;
    private static String mTiaraDeployment = "production";

    public static String getApiHost() {
        return mApiHost;
    }

    public static String getFiyHost() {
        return mFiyHost;
    }

    public static String getCSHost() {
        return mCSHost;
    }

    public static String getTiaraDeployment() {
        return mTiaraDeployment;
    }

    /**
     * Replaces all four values in one call, and there is no setter for a single field, so a caller
     * that changes one host must pass the current values of the other three, for example taken
     * from the getters.
     */
    public static void setApiHost(String apiHost, String fiyHost, String csHost , String tiara_deployment) {
        mApiHost = apiHost;
		mFiyHost = fiyHost;
        mCSHost = csHost;
        mTiaraDeployment = tiara_deployment;
    }
}
