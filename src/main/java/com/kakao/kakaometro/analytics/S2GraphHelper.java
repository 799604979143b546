/*
 * Sends one analytics event per run. It looks up the device advertising ID off the main thread,
 * then adds login, location-consent, permission, ad-tracking, app-version and device entries to
 * the caller's property map. It builds an event whose sender is the advertising ID and posts it
 * through the shared S2Service queue. A run is dropped when no advertising ID is found, or when a
 * current-POI event lacks both login and stored location agreement.
 */
package com.kakao.kakaometro.analytics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.SessionUtil;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.s2.Event;
import com.kakao.s2.EventsLogResponse;
import com.kakao.s2.S2Service;

import java.io.IOException;
import java.util.Map;

/**
 * Each instance carries one event. As an AsyncTask it can be executed only once, so a new helper
 * is needed for every event.
 */
public class S2GraphHelper extends AsyncTask<String, Integer, AdvertisingIdClient.Info> {
    public final static String S2LOG_ACTION_SEARCH = "kakaometro_stop_id_searching";
    public final static String S2LOG_ACTION_ROUTE_RESULT = "kakaometro_path_searching";
    public final static String S2LOG_ACTION_CURRENT_POI = "kakaometro_current_poi";

    private final static String S2LOG_EVENT_APP_VERSION = "app_version";
    private final static String S2LOG_EVENT_ADID_ENABLE_TRACKING = "adid_enabled";
    private final static String S2LOG_EVENT_DEVICE = "device";
    private final static String S2LOG_EVENT_LOGIN = "login";
    private final static String S2LOG_EVENT_LOCATION_AGREEMENT = "location_information_agreement";
    private final static String S2LOG_EVENT_OS_LOCATION_AGREEMENT = "os_location_information_agreement";

    public final static String S2LOG_EVENT_SEARCH_STATION_ID = "search_metro_stop_id";
    public final static String S2LOG_EVENT_FAVORITE_STATION_ID = "favorite_metro_stop_id";
    public final static String S2LOG_EVENT_ARRIVAL_STATION_ID = "arrival_metro_stop_id";
    public final static String S2LOG_EVENT_DEPARTURE_STATION_ID = "departure_metro_stop_id";
    public final static String S2LOG_EVENT_NEAR_STATION_ID = "nearby_metro_stop_id";
    public final static String S2LOG_EVENT_LATITUDE = "latitude";
    public final static String S2LOG_EVENT_LONGITUDE = "longitude";
    public final static String S2LOG_EVENT_LOCATION_LAST_UPDATE = "last_updated_at";

    String action;
    /**
     * Owned by the caller but written to in onPostExecute, so the caller's map gains the standard
     * keys listed below.
     */
    Map<String, Object> prop;
    String to;
    Context context;



    /**
     * The target may be null or empty; in that case the event is addressed to the advertising ID
     * itself.
     */
    public S2GraphHelper(Context context, String actionString, String to,Map<String, Object> propMap) {
        this.context = context;
        this.action = actionString;
        this.prop = propMap;
        this.to = to;
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(String... params) {
        // The execute arguments are ignored. Any of the three caught failures leaves this null,
        // and onPostExecute then sends nothing.
        AdvertisingIdClient.Info mInfo = null;
        try {
            mInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return mInfo;
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info advertisingIdInfo) {
        super.onPostExecute(advertisingIdInfo);

        boolean isLogin = SessionUtil.getInstance(context).kakaoSessionOpened();
        boolean agreementLocation = PreferenceManager.getBoolean("agree_location", false);

        // For example, a current-POI event from a logged-in user whose "agree_location" preference
        // is false returns here unsent. Other actions go on without login or agreement.
        if ( advertisingIdInfo == null  || (action.equals(S2GraphHelper.S2LOG_ACTION_CURRENT_POI) && !( isLogin &&  agreementLocation))) {
            return;
        }
        // Stays an empty string if the package lookup fails, and is still sent.
        String appVersionName ="";
        try {
            appVersionName =  context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each flag is stored as 1 or 0, not as a boolean.
        prop.put(S2GraphHelper.S2LOG_EVENT_LOGIN,isLogin?1:0);
        // Location agreement counts only together with login, so a stored agreement while logged
        // out is reported as 0.
        prop.put(S2GraphHelper.S2LOG_EVENT_LOCATION_AGREEMENT,(isLogin && agreementLocation)?1:0);
        prop.put(S2GraphHelper.S2LOG_EVENT_OS_LOCATION_AGREEMENT,(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED )?1:0);

        // Inverted on purpose: limit-ad-tracking true gives 0 and false gives 1, matching the
        // "enabled" key.
        prop.put(S2GraphHelper.S2LOG_EVENT_ADID_ENABLE_TRACKING, advertisingIdInfo.isLimitAdTrackingEnabled() ? 0 : 1);
        prop.put(S2GraphHelper.S2LOG_EVENT_APP_VERSION, appVersionName);
        prop.put(S2GraphHelper.S2LOG_EVENT_DEVICE, "android");

        // s2log 이벤트 객체 생성
        String toValue = this.to;
        // TextUtils.isEmpty treats null and "" alike, so both make the from and to fields the same
        // ID.
        if (TextUtils.isEmpty(this.to)) {
            toValue = advertisingIdInfo.getId();
        }
        Event testEvent = new Event.Builder()
                .setTimestamp(System.currentTimeMillis())
                .setFrom( advertisingIdInfo.getId() )
                .setTo(toValue)
                .setProps(prop)
                .setAction(action)
                .build();

        // The event must be queued before publishEvents, which sends what is in the service queue.
        S2Service.getInstance().addEvent(testEvent);
        S2Service.getInstance().publishEvents(new ResponseCallback<EventsLogResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                // Feedback appears only while the MainActivity.IS_S2LOG debug switch is set;
                // otherwise results are silent.
                if(MainActivity.IS_S2LOG){
                    Toast.makeText(context, "S2 LOG 전송 실패", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onSuccess(EventsLogResponse result) {
                if(MainActivity.IS_S2LOG){
                    String msg = "";
                    for (String key : prop.keySet())
                    {
                        // Lists every property sent, the added standard keys included, as one
                        // "key:value" line each.
                        msg += String.format("%s:%s",key,prop.get(key)) + "\n";
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                }

            }
        });
    }

}
