package com.kakao.tiara.data;

import com.kakao.tiara.TiaraTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tiara's log builder: collects one log's fields; track() hands it to its tracker,
 * which records it in memory (nothing is sent).
 */
public class LogBuilder {
    private final TiaraTracker tracker;
    private final String section;
    private ActionType actionType;
    private ActionKind actionKind;
    private final Map<String, Object> customProps = new HashMap<>();
    private Map<String, Object> location;

    public LogBuilder(TiaraTracker tracker, String section) {
        this.tracker = tracker;
        this.section = section;
    }

    public LogBuilder actionType(ActionType actionType) {
        this.actionType = actionType;
        return this;
    }

    public LogBuilder actionKind(ActionKind actionKind) {
        this.actionKind = actionKind;
        return this;
    }

    @SuppressWarnings("unchecked")
    public LogBuilder customProps(Map props) {
        if (props != null) {
            customProps.putAll(props);
        }
        return this;
    }

    public LogBuilder location(Map props) {
        return customProps(props);
    }

    /** The coordinates go into the log only when the user allowed it (sendCoordinates). */
    public LogBuilder location(boolean sendCoordinates, double latitude, double longitude, Map props) {
        if (sendCoordinates) {
            location = new HashMap<>();
            location.put("latitude", latitude);
            location.put("longitude", longitude);
        }
        return customProps(props);
    }

    public TiaraTracker track() {
        tracker.add(this);
        return tracker;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> log = new HashMap<>();
        log.put("section", section);
        log.put("actionType", actionType);
        log.put("actionKind", actionKind);
        log.put("customProps", new HashMap<>(customProps));
        log.put("location", location);
        return log;
    }
}
