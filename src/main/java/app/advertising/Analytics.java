package app.advertising;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.kakao.kakaometro.analytics.KinsightHelper;

/** The live name of KinsightHelper: screens, events and the advertising id for Kinsight and Tiara. */
public class Analytics extends KinsightHelper {

    public static void setTiaraADID(AdvertisingIdClient.Info adInfo) {
        setTiaraADID(null, adInfo);
    }
}
