package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Analytics v2 EasyTracker (no registry serves it): keeps the names of the
 * activities started and stopped in memory and sends nothing.
 */
public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();
    private static final Tracker TRACKER = new Tracker();

    private final List<String> activities = new ArrayList<>();

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static Tracker getTracker() {
        return TRACKER;
    }

    public void activityStart(Activity activity) {
        activities.add("start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        activities.add("stop " + activity.getClass().getSimpleName());
    }
}
