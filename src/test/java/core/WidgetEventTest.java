/*
 * Posts one AppContext.WidgetSettingEvent on the default EventBus and checks that both subscriber
 * methods receive it, one declared for WidgetSettingEvent and one for SubwayApplication.Event.
 * Each call records its name, event type and the "stations" extra.
 */
package core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.kakao.kakaometro.app.SubwayApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget/map event is posted as AppContext.WidgetSettingEvent and received under both names:
 * the app and the widget configuration screen subscribe to WidgetSettingEvent, the widget search
 * and favourite popups to SubwayApplication.Event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetEventTest {
    /**
     * Filled by the two subscriber methods during post; it is read only after unregistering.
     */
    private final List<String> received = new ArrayList<>();

    @Subscribe
    public void onWidgetEvent(AppContext.WidgetSettingEvent e) {
        received.add("new:" + e.type + ":" + e.mExtras.getString("stations"));
    }

    @Subscribe
    public void onOldEvent(SubwayApplication.Event e) {
        received.add("old:" + e.type + ":" + e.mExtras.getString("stations"));
    }

    @Test
    public void widgetEventReachesSubscribersOfBothNames() {
        Bundle args = new Bundle();
        args.putString("stations", "SES0150,SES0222");
        EventBus.getDefault().register(this);
        try {
            // The type is passed as SUBWAY_WIDGET_EVENT_RESULT, and the expected strings show it
            // as 100.
            EventBus.getDefault().post(new AppContext.WidgetSettingEvent(SubwayApplication.Event.SUBWAY_WIDGET_EVENT_RESULT, args));
        } finally {
            // The default bus is shared by the whole process; unregistering in finally stops this
            // instance from receiving later posts even if post throws.
            EventBus.getDefault().unregister(this);
        }
        // Sorting removes any dependence on delivery order between the two methods; "new:" sorts
        // before "old:".
        received.sort(null);
        assertEquals(List.of("new:100:SES0150,SES0222", "old:100:SES0150,SES0222"), received);
    }
}
