package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Analytics v2 Tracker (no registry serves it): records each event as
 * "category/action/label/value" in memory and sends nothing.
 */
public class Tracker {
    private final List<String> events = new ArrayList<>();

    public void trackEvent(String category, String action, String label, Long value) {
        events.add(category + "/" + action + "/" + label + "/" + value);
    }
}
