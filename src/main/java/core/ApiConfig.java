package core;

import com.kakao.kakaometro.app.MetroConst;

import app.util.AppUtils;

/**
 * The newer code's name for MetroConst's hosts. One API host is set at start, and the feedback,
 * CS, help and terms pages and the speech service follow it.
 */
public class ApiConfig extends MetroConst {
    private static String voiceHost = "https://voice.example/";

    public static void setApiHost(String apiHost) {
        setApiHost(apiHost, apiHost + "/mfiy/map/CsTransportSubway.kakao", apiHost, getTiaraDeployment());
        voiceHost = apiHost + "/";
    }

    /** Base URL of the speech service, with its trailing slash. */
    public static String getVoiceHost() {
        return voiceHost;
    }

    public static String getHelpHost() {
        return getApiHost() + "/actions/help/android?lantype=" + AppUtils.getLanguage();
    }

    public static String getTermsHost() {
        return getApiHost() + "/actions/terms";
    }
}
