/*
 * Sends the app's analytics to two backends, a Kinsight session and the Tiara tracker registered
 * under the service domain, through static methods that share one lazily created instance.
 * addEvent and tagScreen reopen the Kinsight session whenever the static flag says it is closed,
 * then also send to Tiara. The location, route and station events go to Tiara only. Each tracking
 * method fetches the tracker through getTiaraTracker, which reapplies the login user id and access
 * token, and every Tiara send is flushed at once. setADID and setTiaraADID copy loaded advertising
 * id data into the trackers.
 */
package com.kakao.kakaometro.analytics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.kakao.kakaometro.app.MetroConst;
import core.AppContext;
import net.ixtetra.subway.R;
import app.advertising.AdInfoProvider;
import app.util.LoginHelper;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kinsight.sdk.android.KinsightSession;
import com.kakao.tiara.TiaraSettings;
import com.kakao.tiara.TiaraTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class KinsightHelper {

    /**
     * Property keys that callers put into attribute maps for events.
     */
    public static final String TIARA_EVENT_ARRIVAL_STATION_ID = "arrival_metro_stop_id";
    public static final String TIARA_EVENT_ARRIVAL_METRO_STOP_NAME = "arrival_metro_stop_name";
    public static final String TIARA_EVENT_DEPARTURE_STATION_ID = "departure_metro_stop_id";
    public static final String TIARA_EVENT_FAVORITE_STATION_ID = "favorite_metro_stop_id";

    public static final String TIARA_EVENT_NEAR_STATION_ID = "nearby_metro_stop_id";
    public static final String TIARA_EVENT_METRO_STOP_NAME = "metro_stop_name";
    public static final String TIARA_EVENT_LOCATION_LAST_UPDATE = "last_updated_at";

    public static final String TIARA_EVENT_SEARCH_STATION_ID = "search_metro_stop_id";

    /**
     * This class fills these in itself as 1 or 0 on Tiara location, route and station events.
     */
    private static final String TIARA_EVENT_LOGIN = "login";
    private static final String TIARA_EVENT_OS_LOCATION_AGREEMENT = "os_location_information_agreement";

    public static final String TIARA_ACTION_SEARCH = "kakaometro_stop_id_searching";
    public static final String TIARA_ACTION_CURRENT_POI = "kakaometro_current_poi";
    public static final String TIARA_ACTION_ROUTE_RESULT = "kakaometro_path_searching";

    /**
     * getTiaraTracker looks up, and if needed registers, the Tiara tracker under this domain.
     */
    private final String SVC_DOMAIN = "kakaometro.m.app";

    private KinsightSession kinsightSession;
    private static KinsightHelper instance;

    /**
     * Static, so it tracks the one shared session. Only open and close change it, and neither does
     * so when the session is null.
     */
    private static boolean isSessionOpen = false;
    /**
     * Chunk size for addEvent: a map with more attributes than this is split into several Kinsight
     * events of this many entries.
     */
    private static final int MAX_SUPPORTED_NUM_ATTRIBUTE = 15;

    /**
     * Builds the Kinsight session from the application context and calls getTiaraTracker, so the
     * Tiara tracker exists before the first event.
     */
    protected KinsightHelper() {
        Context context = AppContext.getApplication().getApplicationContext();
        kinsightSession = new KinsightSession(context);
        getTiaraTracker();
    }

    /**
     * Creates the shared instance on first use. The second check inside the class lock means two
     * racing threads construct it only once.
     */
    public static KinsightHelper getInstance() {
        if (instance == null) {
            synchronized (KinsightHelper.class) {
                if (instance == null) {
                    instance = new KinsightHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Setting the flag stops addEvent and tagScreen from reopening the session; close clears it
     * again.
     */
    public static void open() {
        KinsightSession kinsightSession = getInstance().getKinsightSession();
        if (kinsightSession != null) {
            kinsightSession.open();
            isSessionOpen = true;
        }
    }

    public static void close() {
        KinsightSession kinsightSession = getInstance().getKinsightSession();
        if (kinsightSession != null) {
            kinsightSession.close();
            isSessionOpen = false;
        }
    }

    /**
     * With null attributes Kinsight still receives the event, but Tiara is skipped because its
     * branch needs a non-null map.
     */
    public static void addEvent(String eventName) {
        addEvent(eventName, null);
    }

    /**
     * Wraps the single attribute in a new mutable map, because the chunking in addEvent removes
     * entries from the map it is given.
     */
    public static void addEvent(String eventName, String attributeName, String attributeValue) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(attributeName, attributeValue);

        addEvent(eventName, attributes);
    }

    /**
     * Adds the login and fine-location-permission flags to props as 1 or 0, changing the caller's
     * map in place, then tracks a Tiara location event named by gpsSource. The boolean passed to
     * location is true only when the user is logged in and the stored agree_location preference is
     * true. For example, logged in with the preference off gives false, while the login prop is
     * still 1. Nothing is sent when props is null.
     */
    public static void addLocationEvent(String gpsSource, double latitude, double longitude, Map props) {
        Context context = AppContext.getApplication().getApplicationContext();
        boolean isLogin = LoginHelper.INSTANCE.isLogin();
        boolean agreementLocation = PreferenceManager.getBoolean("agree_location", false);
        TiaraTracker tracker = KinsightHelper.getInstance().getTiaraTracker();
        if (tracker != null && props != null) {
            props.put(KinsightHelper.TIARA_EVENT_LOGIN, isLogin ? 1 : 0);
            props.put(KinsightHelper.TIARA_EVENT_OS_LOCATION_AGREEMENT, ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ? 1 : 0);

            tracker.trackLocation(gpsSource)
                    .location(isLogin && agreementLocation, latitude, longitude, props)
                    .track()
                    .flush();
        }
    }

    /**
     * Works like addLocationEvent without coordinates: it adds the login and permission flags plus
     * the arrival station name to props, changed in place, and tracks the map under eventName.
     */
    public static void addRouteSearchEvent(String eventName, String arrivalStationName, Map props) {
        Context context = AppContext.getApplication().getApplicationContext();
        TiaraTracker tracker = KinsightHelper.getInstance().getTiaraTracker();
        if (tracker != null && props != null) {
            props.put(KinsightHelper.TIARA_EVENT_LOGIN, LoginHelper.INSTANCE.isLogin() ? 1 : 0);
            props.put(KinsightHelper.TIARA_EVENT_OS_LOCATION_AGREEMENT, ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ? 0 : 1);
            props.put(KinsightHelper.TIARA_EVENT_ARRIVAL_METRO_STOP_NAME, arrivalStationName);

            tracker.trackLocation(eventName).location(props).track().flush();
        }
    }

    /**
     * Same as addRouteSearchEvent, except that stationName goes under the plain metro stop name
     * key.
     */
    public static void addStationSearchEvent(String eventName, String stationName, Map props) {
        Context context = AppContext.getApplication().getApplicationContext();
        TiaraTracker tracker = KinsightHelper.getInstance().getTiaraTracker();
        if (tracker != null && props != null) {
            props.put(KinsightHelper.TIARA_EVENT_LOGIN, LoginHelper.INSTANCE.isLogin() ? 1 : 0);
            props.put(KinsightHelper.TIARA_EVENT_OS_LOCATION_AGREEMENT, ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ? 0 : 1);
            props.put(KinsightHelper.TIARA_EVENT_METRO_STOP_NAME, stationName);

            tracker.trackLocation(eventName).location(props).track().flush();
        }
    }

    /**
     * Opens the Kinsight session when needed, sends the event (in chunks if it is large) and
     * uploads. It then sends the same event name to Tiara with whatever is left in attributes.
     */
    public static void addEvent(String eventName, Map attributes) {

        KinsightSession kinsightSession = getInstance().getKinsightSession();
        if (kinsightSession != null) {
            if (!isSessionOpen)
                open();

            // Kinsight accepts a limited number of attributes per event, so larger maps are sent in chunks
            if (attributes != null && attributes.size() > MAX_SUPPORTED_NUM_ATTRIBUTE) {
                // Loops over a copy of the keys, because entries are removed from attributes
                // inside the loop and iterating its live key set would fail. The removals change
                // the caller's map.
                Set<String> keys = new HashSet<>(attributes.keySet());

                Map attr = null;
                for (String key : keys) {
                    if (attr == null)
                        attr = new HashMap();
                    attr.put(key, attributes.remove(key));

                    // After each full chunk of 15: if more than 15 attributes remain, a new chunk
                    // starts; otherwise the loop breaks and the remainder is sent below. With 20
                    // attributes, 15 go out here, 5 remain, and the final addEvent sends those 5.
                    // With 31 the events carry 15, 15 and then 1.
                    if (attr.size() == MAX_SUPPORTED_NUM_ATTRIBUTE) {
                        kinsightSession.addEvent(eventName, attr);

                        if (attributes.size() > MAX_SUPPORTED_NUM_ATTRIBUTE)
                            attr = null;
                        else if (attributes.isEmpty())
                            return;
                        else
                            break;
                    }
                }
            }

            kinsightSession.addEvent(eventName, attributes);
            kinsightSession.upload();
        }

        // Tiara receives the map as it stands after chunking, so an event with more than 15
        // attributes carries only the final remainder.
        TiaraTracker tracker = KinsightHelper.getInstance().getTiaraTracker();
        if (tracker != null && attributes != null) {
            tracker.trackEvent(eventName).customProps(attributes).track().flush();
        }
    }

    /**
     * Copies the application's cached advertising info into Kinsight and Tiara. If getInfo yields
     * null, neither tracker is changed.
     */
    public static void setADID(Context context) {

        AppContext.getApplication().getAdvertisingIdClientController().getInfo();

        AdInfoProvider.AdInfo adInfo = AppContext.getApplication().getAdvertisingIdClientController().getInfo();

        KinsightSession kinsightSession = KinsightHelper.getInstance().getKinsightSession();
        if (kinsightSession != null && adInfo != null) {
            // Kinsight's do-not-track flag is taken straight from the limit-ad-tracking setting.
            kinsightSession.setADID(adInfo.getId());
            kinsightSession.setDoNotTrackADID(adInfo.isLimitAdTrackingEnabled());
        }

        TiaraTracker tracker = KinsightHelper.getInstance().getTiaraTracker();
        if (tracker != null && adInfo != null) {
            tracker.getSettings().setAdid(adInfo.getId());

            // The stored user id and the login access token are applied only when non-empty, so an
            // empty value leaves the tracker's current setting in place.
            String userId = PreferenceManager.getString("userId", "");
            if (!TextUtils.isEmpty(userId)) {
                tracker.getSettings().setAppUserId(userId);
            }

            String accessToken = LoginHelper.INSTANCE.getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                tracker.getSettings().setAccessToken(accessToken);
            }
            tracker.getSettings().setLimitAdTrackingEnabled(adInfo.isLimitAdTrackingEnabled());
        }
    }

    /**
     * Opens the Kinsight session when needed and tags the screen there without an upload, then
     * sends a Tiara page view and flushes it at once.
     */
    public static void tagScreen(String pageName) {
        KinsightSession kinsightSession = KinsightHelper.getInstance().getKinsightSession();
        if (kinsightSession != null) {
            if (!isSessionOpen)
                open();

            kinsightSession.tagScreen(pageName);
        }

        TiaraTracker tracker = KinsightHelper.getInstance().getTiaraTracker();
        if(tracker != null) {
            tracker.trackPage(pageName).track().flush();
        }
    }

    private KinsightSession getKinsightSession() {
        return kinsightSession;
    }

    /**
     * Looks up the tracker registered for SVC_DOMAIN, creating it on first use with batch size 1
     * and batch interval 30. On every call it resets the app user id and access token: the stored
     * userId and current token when logged in, null for both when logged out. Because every
     * tracking method goes through here, a login change takes effect on the next event.
     */
    private TiaraTracker getTiaraTracker() {
        Context context = AppContext.getApplication().getApplicationContext();
        boolean isLogin = LoginHelper.INSTANCE.isLogin();
        TiaraTracker tracker = TiaraTracker.get(SVC_DOMAIN);
        if (tracker == null) {
            TiaraSettings settings = new TiaraSettings.Builder()
                    .deployment(MetroConst.getTiaraDeployment())
                    .batchInterval(30)
                    .batchSize(1)
                    .kakaoAppKey(context.getString(R.string.kakao_app_key))
                    .build();
            if (isLogin) {
                settings.setAppUserId(PreferenceManager.getString("userId", null));
                settings.setAccessToken(LoginHelper.INSTANCE.getAccessToken());
            } else {
                settings.setAppUserId(null);
                settings.setAccessToken(null);
            }
            tracker = TiaraTracker.newInstance(SVC_DOMAIN, settings);
        } else {
            TiaraSettings settings = tracker.getSettings();
            if (isLogin) {
                settings.setAppUserId(PreferenceManager.getString("userId", null));
                settings.setAccessToken(LoginHelper.INSTANCE.getAccessToken());
            } else {
                settings.setAppUserId(null);
                settings.setAccessToken(null);
            }
        }
        return tracker;
    }

    // applies the advertising id loaded by AdidAsyncTask to the Tiara tracker
    public static void setTiaraADID(Context context, AdvertisingIdClient.Info adInfo) {
        TiaraTracker tracker = KinsightHelper.getInstance().getTiaraTracker();
        // Sets only the id and the limit-ad-tracking flag. The user id and token were already
        // refreshed by the getTiaraTracker call above, and Kinsight is not touched.
        if (tracker != null && adInfo != null) {
            tracker.getSettings().setAdid(adInfo.getId());
            tracker.getSettings().setLimitAdTrackingEnabled(adInfo.isLimitAdTrackingEnabled());
        }
    }
}
