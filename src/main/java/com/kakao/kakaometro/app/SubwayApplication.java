package com.kakao.kakaometro.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.kakao.common.KakaoPhase;
import com.kakao.common.PhaseInfo;
import com.kakao.kakaometro.analytics.AdidAsyncTask;
import com.kakao.kakaometro.analytics.AdvertisingIdClientController;
import com.kakao.kakaometro.analytics.GoogleAdvertisingIdClientController;
import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.common.BaseActivity;
import com.kakao.kakaometro.util.TTSUtil;
import com.kakao.tiara.TiaraConfiguration;
import com.kakao.tiara.TiaraTracker;

import io.realm.Realm;

/**
 * Application entry point that keeps a static reference for code with no Context at hand.
 */
public class SubwayApplication extends MultiDexApplication {
    private static SubwayApplication instance;
    private BaseActivity mActivity;
    private AdvertisingIdClientController advertisingIdClientController;

    /**
     * Only the first instance is recorded, and PreferenceManager gets the same one, so
     * getApplication can fall back to it.
     */
    public SubwayApplication() {
        if(instance == null) {
            instance = this;
            PreferenceManager.setApplication(this);
        }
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
     * The Kakao SDK reads this as its top activity; it stays null until some activity sets it.
     */
    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Creates the advertising-id controller early so that it is ready before AdidAsyncTask
        // runs at the end of onCreate.
        getAdvertisingIdClientController().prepareLoading();

        // Realm must be initialized before any code opens a Realm.
        Realm.init(this);

        // The SDK is fixed to the production phase, with the app key read from resources and no
        // client secret.
        KakaoSDK.init(new KakaoSDKAdapter(), new PhaseInfo() {
            @NonNull
            @Override
            public KakaoPhase phase() {
                return KakaoPhase.PRODUCTION;
            }

            @Nullable
            @Override
            public String appKey() {
                return getString(R.string.kakao_app_key);
            }

            @Nullable
            @Override
            public String clientSecret() {
                return null;
            }
        });

        TiaraConfiguration configuration = new TiaraConfiguration.Builder()
                .sessionTimeout(300)
                .syncTiaraUserToWebview(true)
                .build();

        TiaraTracker.initialize(this, configuration);

        // Called only to create the singleton during startup.
        KinsightHelper.getInstance();

        new AdidAsyncTask(getApplicationContext()).execute();
    }

    /**
     * Lazily creates one controller, with the check repeated under the lock so that two threads
     * cannot both create one.
     */
    public AdvertisingIdClientController getAdvertisingIdClientController() {
        if(advertisingIdClientController == null) {
            synchronized (this) {
                if(advertisingIdClientController == null) {
                    advertisingIdClientController = new GoogleAdvertisingIdClientController(this);
                }
            }
        }

        return advertisingIdClientController;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // A background thread polls once a second until the TTS service stops, then finalizes it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (TTSUtil.getInstance(SubwayApplication.this.getApplicationContext()).isServiceRunning()) {
                    try {
                        Thread.sleep(1000l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                TTSUtil.getInstance(SubwayApplication.this.getApplicationContext()).finalize();
            }
        }).start();
    }

    private static class KakaoSDKAdapter extends KakaoAdapter {
        /**
         * Session Config에 대해서는 default 값이 존재한다.
         * 필요한 상황에서만 override해서 사용하면 됨.
         *
         * @return Session 설정값.
         */
        @Override
        public ISessionConfig getSessionConfig() {
            // Login is through KakaoTalk only, with individual approval, and form data is saved.
            return new ISessionConfig() {
                @Override
                public AuthType[] getAuthTypes() {
                    return new AuthType[]{AuthType.KAKAO_TALK};
                }

                @Override
                public boolean isUsingWebviewTimer() {
                    return false;
                }

                @Override
                public ApprovalType getApprovalType() {
                    return ApprovalType.INDIVIDUAL;
                }

                @Override
                public boolean isSaveFormData() {
                    return true;
                }

                @Override
                public boolean isSecureMode() {
                    return true;
                }
            };
        }

        @Override
        public IApplicationConfig getApplicationConfig() {
            return new IApplicationConfig() {
                public Activity getTopActivity() {
                    // Returns null while no activity has been set.
                    return SubwayApplication.getApplication().getActivity();
                }

                @Override
                public Context getApplicationContext() {
                    return SubwayApplication.getApplication();
                }
            };
        }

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
