/*
 * Drives the three analytics entry points, Analytics.tagScreen,
 * AnalyticsEvents.StationPanelClick_addEvent and Analytics2.trackEvent, then reads back the log
 * that TiaraTracker keeps for the app's tracker. It checks that each call lands as a Pageview or
 * Event entry with the right section and custom properties.
 */
package app.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kakao.tiara.TiaraTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Screens and events reach Tiara with their fields (the analytics stand-in records them). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

    /**
     * Scans the log from the end so that the newest entry of the given actionType wins. This
     * matters because entries from earlier calls share one list; for example, the Pageview comes
     * before both Events. When nothing matches, it throws an AssertionError that lists the whole
     * log.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> last(String kind) {
        List<Map<String, Object>> logs = TiaraTracker.get("kakaometro.m.app").getLogs();
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (kind.equals(String.valueOf(logs.get(i).get("actionType")))) return logs.get(i);
        }
        throw new AssertionError("no " + kind + " in " + logs);
    }

    @Test
    public void screensAndEventsAreRecordedWithTheirFields() {
        Analytics.tagScreen("Settings");
        assertEquals("Settings", last("Pageview").get("section"));

        AnalyticsEvents.StationPanelClick_addEvent("Departure");
        Map<String, Object> panel = last("Event");
        assertEquals("역 패널 클릭", panel.get("section"));
        assertEquals("Departure", ((Map<String, Object>) panel.get("customProps")).get("타입"));

        Map<String, String> fields = new HashMap<>();
        fields.put("station_id", "SES0150");
        // trackEvent takes positional arguments, and the extra fields map is merged into
        // customProps. The null arguments must leave no keys behind, so layer3 has to be absent
        // rather than mapped to null.
        Analytics2.INSTANCE.trackEvent("station_detail", "map", "event", "역상세지도_클릭", "상단바", "카맵_연결",
                null, "역", null, null, null, fields);
        Map<String, Object> click = (Map<String, Object>) last("Event").get("customProps");
        assertEquals("SES0150", click.get("station_id"));
        assertEquals("station_detail", click.get("section"));
        assertEquals("상단바", click.get("layer1"));
        assertTrue(!click.containsKey("layer3"));
    }
}
