/*
 * Base type for network responses, holding a cache name and creation time, a result type that
 * callers set after a fetch, and a cancel flag kept in an AtomicBoolean. Callers match cache names
 * with isEqual, test freshness with isAvailCache and check the cancel state with isAlive.
 */
package net.ixtetra.subway.net;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Response {

    @IntDef({UNKNOWN, SUCCESS, ERROR, CACHE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseType {
    }

    public static final int UNKNOWN = 0;
    public static final int SUCCESS = 2;
    public static final int ERROR = 4;
    public static final int CACHE = 3;

    public int type = UNKNOWN;
    private String mCacheName;

    public Response(String cacheName) {
        mCacheName = cacheName;
        mTime = System.currentTimeMillis();
        isAlive = new AtomicBoolean(true);
    }

    public boolean isEqual(String cachName) {
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(mCacheName, cachName);
    }


    private AtomicBoolean isAlive;

    public void cancel() {
        isAlive.set(false);
    }

    public boolean isAlive() {
        return isAlive.get();
    }

    private long mTime;

    /**
     * A response is fresh when it was created less than cacheMinute minutes ago. With 5, the
     * timeout is 300000 ms, so a response 299 s old passes and one 300 s old fails; a value of
     * zero always fails.
     */
    public boolean isAvailCache(int cacheMinute) {
        if (mTime == 0 || cacheMinute == 0) {
            return false;
        }
        long time = System.currentTimeMillis();
        // The int product overflows for cacheMinute above 35791.
        int timeout = cacheMinute * 60 * 1000;
        long diff = time - mTime;
        // Requiring diff > 0 rejects a response stamped at the current millisecond or later.
        return diff > 0 && diff < timeout;
    }

    public boolean isError() {
        return type == ERROR;
    }

}
