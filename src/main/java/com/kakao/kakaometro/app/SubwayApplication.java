package com.kakao.kakaometro.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.advertising.AdInfoFetcher;
import app.advertising.AdInfoProvider;
import app.advertising.AdvertisingIdTask;
import app.util.TtsUtil;
import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.tiara.TiaraConfiguration;
import com.kakao.tiara.TiaraTracker;

import io.realm.Realm;

/**
 * Application entry point that keeps a static reference for code with no Context at hand.
 */
public class SubwayApplication extends Application {
    private static SubwayApplication instance;
    private Activity mActivity;
    private AdInfoProvider advertisingIdClientController;

    /**
     * The newest instance is recorded (a process makes one; a test host makes one per test), and
     * PreferenceManager gets the same one, so getApplication can fall back to it.
     */
    public SubwayApplication() {
        instance = this;
        PreferenceManager.setApplication(this);
    }

    /**
     * Falls back to the application held by PreferenceManager when the static field is still null;
     * the cast assumes it is this class.
     */
    public static SubwayApplication getApplication() {
        if(instance == null) {
            return (SubwayApplication)PreferenceManager.getApplication();
        }

        return instance;
    }

    /**
     * The activity that App opens screens from (BaseActivity sets itself here); it stays null until
     * some activity sets it.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Starts the outside SDKs; App calls it from onCreate after the API host is set. The Kakao
     * login SDK is started by SdkInitializer.
     */
    public void initializeSdk() {
        // Creates the advertising-id controller early so that it is ready before AdvertisingIdTask
        // runs at the end of initializeSdk.
        getAdvertisingIdClientController().prepareLoading();

        // Realm must be initialized before any code opens a Realm.
        Realm.init(this);

        TiaraConfiguration configuration = new TiaraConfiguration.Builder()
                .sessionTimeout(300)
                .syncTiaraUserToWebview(true)
                .build();

        TiaraTracker.initialize(this, configuration);

        // Called only to create the singleton during startup.
        KinsightHelper.getInstance();

        new AdvertisingIdTask(getApplicationContext()).execute();
    }

    /**
     * Lazily creates one controller, with the check repeated under the lock so that two threads
     * cannot both create one.
     */
    public AdInfoProvider getAdvertisingIdClientController() {
        if(advertisingIdClientController == null) {
            synchronized (this) {
                if(advertisingIdClientController == null) {
                    advertisingIdClientController = new AdInfoFetcher(this);
                }
            }
        }

        return advertisingIdClientController;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        TtsUtil.INSTANCE.finalize();
    }

    /**
     * Event codes are grouped by value: 0 and 1 for the app, and 100, 200 and 1000 for the widget.
     */
    public static class Event {
        public static final int SUBWAY_EVENT_BUS_MAP = 0;
        public static final int SUBWAY_EVENT_AP_CHECKER = 1;

        public static final int SUBWAY_WIDGET_EVENT_RESULT = 100;
        public static final int SUBWAY_WIDGET_EVENT_ROUTEFIND = 200;
        public static final int SUBWAY_WIDGET_EVENT_BACK = 1000;

        public int type;
        public Bundle mExtras;

        public Event(int type, Bundle data) {
            this.type = type;
            this.mExtras = data;
        }
    }
}
