// Stand-in for the Tiara analytics tracker (records logs in memory, sends nothing).
package com.kakao.tiara;

import android.content.Context;

import com.kakao.tiara.data.LogBuilder;
import com.kakao.tiara.track.Ecommerce;
import com.kakao.tiara.track.Event;
import com.kakao.tiara.track.Location;
import com.kakao.tiara.track.Page;
import com.kakao.tiara.track.Usage;
import com.kakao.tiara.track.ViewImp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tiara analytics tracker: trackers are registered per service domain, and each
 * tracked log is recorded in memory (getLogs); flush empties the pending batch into that record.
 * Nothing is sent.
 */
public final class TiaraTracker {
    private static final Map<String, TiaraTracker> trackers = new HashMap<>();
    private static Context context;
    private static TiaraConfiguration configuration;

    private final String svcDomain;
    private final TiaraSettings settings;
    private final List<Map<String, Object>> pending = new ArrayList<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();

    private TiaraTracker(String svcDomain, TiaraSettings settings) {
        this.svcDomain = svcDomain;
        this.settings = settings;
    }

    public static synchronized void initialize(Context ctx, TiaraConfiguration config) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        configuration = config;
    }

    public static synchronized TiaraTracker get(String svcDomain) {
        return trackers.get(svcDomain);
    }

    public static synchronized TiaraTracker newInstance(String svcDomain, TiaraSettings settings) {
        TiaraTracker tracker = new TiaraTracker(svcDomain, settings);
        trackers.put(svcDomain, tracker);
        return tracker;
    }

    public String getSvcDomain() {
        return svcDomain;
    }

    public TiaraSettings getSettings() {
        return settings;
    }

    public Page trackPage(String section) {
        return new Page(this, section);
    }

    public Event trackEvent(String section) {
        return new Event(this, section);
    }

    public Location trackLocation(String section) {
        return new Location(this, section);
    }

    public Usage trackUsage(String section) {
        return new Usage(this, section);
    }

    public ViewImp trackViewImp(String section) {
        return new ViewImp(this, section);
    }

    public Ecommerce trackEcommerce(String section) {
        return new Ecommerce(this, section);
    }

    /** Called by LogBuilder.track(): queues one log with the current user settings. */
    public synchronized void add(LogBuilder builder) {
        Map<String, Object> log = builder.toMap();
        log.put("appUserId", settings.getAppUserId());
        log.put("adid", settings.getAdid());
        pending.add(log);
    }

    public synchronized void flush() {
        logs.addAll(pending);
        pending.clear();
    }

    public synchronized List<Map<String, Object>> getLogs() {
        return Collections.unmodifiableList(new ArrayList<>(logs));
    }
}
