package com.kakao.s2;

/** Stand-in for the S2 SDK's publish result: how many events went out. */
public final class EventsLogResponse {
    private final int count;

    EventsLogResponse(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
