/*
 * Base class for network responses that records a cache name, its creation time, a cancel flag and
 * an optional session id. isEqual compares against the cache name, and isAvailCache judges the
 * object's age against a window given in seconds. cancel clears an AtomicBoolean that isAlive
 * reads, so one thread can cancel while another checks.
 */
package com.kakao.kakaometro.model.netModel.common;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Response {

    public static final int CACHE = 3;
    public static final int SUCCESS = 2;
    public static final int ERROR = 4;
    public static final int UNKNOWN = 0;
    @ResponseType
    public int type = UNKNOWN;
    private String mCacheName;
    private long mTime;
    private AtomicBoolean isAlive;
    private String sessionId;

    public Response(String cacheName) {
        this(cacheName, null);
    }

    public Response(String cacheName, String sessionId) {
        super();
        mCacheName = cacheName;
        mTime = System.currentTimeMillis();
        this.isAlive = new AtomicBoolean(true);
        setSessionId(sessionId);
    }

    /**
     * Returns the current milliseconds plus a random 0 to 99 as a decimal string.
     */
    public static String makeSessionId() {
        return String.valueOf(System.currentTimeMillis() + (int) (Math.random() * 100));
    }

    public void cancel() {
        isAlive.set(false);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTime() {
        return mTime;
    }

    public boolean isAlive() {
        return this.isAlive.get();
    }

    /**
     * Fresh only when 0 < age < validTime seconds. For example, validTime 30 with an age of 12000
     * ms gives true, and an age of 30000 ms gives false. A zero mTime or a zero validTime always
     * gives false.
     */
    public boolean isAvailCache(int validTime) {
        if (mTime == 0 || validTime == 0) {
            return false;
        }

        long diffTime = System.currentTimeMillis() - mTime;

        return diffTime > 0 && diffTime < (validTime * 1000);
    }

    public boolean isError() {
        return type == ERROR;
    }

    public boolean isEqual(String cacheName) {
        return TextUtils.equals(mCacheName, cacheName);
    }

    /**
     * Source-retention marker with no members; as written it does not limit which ints type can
     * hold.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseType {
    }

}
