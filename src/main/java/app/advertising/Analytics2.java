package app.advertising;

import analytics.EventTracker;

/** The screens' second name for analytics.EventTracker. */
public final class Analytics2 {
    public static final EventTracker INSTANCE = EventTracker.INSTANCE;
}
