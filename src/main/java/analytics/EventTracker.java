package analytics;

import java.util.HashMap;
import java.util.Map;

import app.advertising.Analytics;

/**
 * Tiara-style event of the newer screens: section, page, action and click layers. Sent with
 * its custom fields as one event through Analytics (Kinsight and Tiara).
 */
public final class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();

    public void trackEvent(String section, String page, String actionKind, String actionName,
                           String layer1, String layer2, String layer3, String copy, String ordNum,
                           String url, String imageUrl, Map<String, String> customProps) {
        Map<String, String> attributes = new HashMap<>();
        if (customProps != null) attributes.putAll(customProps);
        String[] keys = {"section", "page", "action_kind", "layer1", "layer2", "layer3", "copy", "ordnum", "url", "image_url"};
        String[] values = {section, page, actionKind, layer1, layer2, layer3, copy, ordNum, url, imageUrl};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) attributes.put(keys[i], values[i]);
        }
        Analytics.addEvent(actionName, attributes);
    }
}
