/*
 * tagScreen and addEvent append records to pending, and addEvent copies its attributes map. upload
 * moves every pending record to uploaded, and getUploaded returns a read-only snapshot.
 */
package com.kakao.kinsight.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Kinsight analytics session: screens and events are recorded in memory while
 * the session is open (upload moves them to the uploaded record); nothing is sent.
 */
public class KinsightSession {
    private final Context context;
    private boolean open;
    private String adid;
    private boolean doNotTrackAdid;
    private final List<Map<String, Object>> pending = new ArrayList<>();
    private final List<Map<String, Object>> uploaded = new ArrayList<>();

    public KinsightSession(Context context) {
        this.context = context;
    }

    public synchronized void open() {
        open = true;
    }

    public synchronized void close() {
        open = false;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void tagScreen(String screen) {
        Map<String, Object> record = new HashMap<>();
        record.put("screen", screen);
        pending.add(record);
    }

    @SuppressWarnings("unchecked")
    public synchronized void addEvent(String event, Map attributes) {
        Map<String, Object> record = new HashMap<>();
        record.put("event", event);
        record.put("attributes", attributes == null ? null : new HashMap<String, Object>(attributes));
        pending.add(record);
    }

    public synchronized void upload() {
        uploaded.addAll(pending);
        pending.clear();
    }

    public synchronized List<Map<String, Object>> getUploaded() {
        return Collections.unmodifiableList(new ArrayList<>(uploaded));
    }

    public synchronized void setADID(String adid) {
        this.adid = adid;
    }

    public synchronized void setDoNotTrackADID(boolean doNotTrack) {
        this.doNotTrackAdid = doNotTrack;
    }

    /** Runs a store operation as one transaction of the resolver. */
    public static class TransactionHelper {
        public static void transactOperation(KinsightResolver resolver, Runnable operation) {
            synchronized (resolver) {
                operation.run();
            }
        }
    }
}
