/*
 * Application start-up: picks the API host, sets a speech key and SDKs, starts analytics and
 * subscribes to the event bus. A host override stored in preferences applies to only one launch,
 * because it is read and then deleted. Widget setting events of type 0 open the station map screen
 * with the position and options carried in the event extras.
 */
package net.ixtetra.subway;

import org.greenrobot.eventbus.Subscribe;

import app.advertising.Analytics;

import core.ApiConfig;
import core.AppContext;

import prefs.Prefs;

import sdk.SdkInitializer;

import org.greenrobot.eventbus.EventBus;

import com.kakao.kakaometro.ui.main.MainActivity;

import net.ixtetra.subway.ui.map.MapActivity;

public final class App extends AppContext {
    @Override
    public void onCreate() {
        super.onCreate();

        // When no override is stored, the default host is used.
        String apiHost = Prefs.getString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", "https://api.example");

        // 임시 서버 이전값 삭제
        Prefs.removeKey("PREF_TEMPORARY_SERVER_CHANGED_VALUE");
        // 서버 임시 변경 값
        ApiConfig.setApiHost(apiHost);

        // The speech key comes from resources and is set before the SDKs start.
        MainActivity.ASR_APP_KEY = getApplicationContext().getString(R.string.ASR_APP_KEY);
        initializeSdk();
        Analytics.getInstance();
        // After registering, onEvent receives posted WidgetSettingEvents until onTerminate
        // unregisters this object.
        EventBus.getDefault().register(this);
        SdkInitializer.INSTANCE.init(this);
    }

    @Subscribe
    public final boolean onEvent(AppContext.WidgetSettingEvent e) {
        // 0: open the station map, 1: handled without further action
        switch (e.type) {
            case 0:
                MapActivity.show(
                        getActivity(),
                        e.mExtras.getString("StationID"),
                        e.mExtras.getParcelableArrayList("data"),
                        e.mExtras.getInt("exitNO"),
                        e.mExtras.getInt("x"),
                        e.mExtras.getInt("y"),
                        e.mExtras.getBoolean("roadview")
                );
                return true;
            case 1:
                return true;
        }

        // Any type other than 0 or 1 is reported as unhandled.
        return false;
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }
}
