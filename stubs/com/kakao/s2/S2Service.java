package com.kakao.s2;

import com.kakao.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the S2 event-log service: events are queued, and publishing moves them to an
 * in-memory record and reports success. Nothing is sent.
 */
public final class S2Service {
    private static final S2Service INSTANCE = new S2Service();
    private final List<Event> queued = new ArrayList<>();
    private final List<Event> published = new ArrayList<>();

    private S2Service() {
    }

    public static S2Service getInstance() {
        return INSTANCE;
    }

    public synchronized void addEvent(Event event) {
        queued.add(event);
    }

    public void publishEvents(ResponseCallback<EventsLogResponse> callback) {
        int count;
        synchronized (this) {
            count = queued.size();
            published.addAll(queued);
            queued.clear();
        }
        if (callback != null) {
            callback.onSuccess(new EventsLogResponse(count));
        }
    }

    public synchronized List<Event> getPublishedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(published));
    }
}
