package core;

import android.os.Bundle;

import com.kakao.kakaometro.app.SubwayApplication;

/**
 * The newer code's name for SubwayApplication: the Application base that App extends.
 */
public class AppContext extends SubwayApplication {
    /**
     * A SubwayApplication.Event under the newer name, so that one post reaches subscribers of
     * either name.
     */
    public static class WidgetSettingEvent extends SubwayApplication.Event {
        public WidgetSettingEvent(int type, Bundle data) {
            super(type, data);
        }
    }
}
