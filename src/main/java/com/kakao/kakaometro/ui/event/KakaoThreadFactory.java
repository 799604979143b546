/*
 * Builds named worker threads for an executor. Each thread gets the prefix plus a running counter
 * and is forced to be non-daemon. It can also get a fixed priority and an exception handler. The
 * shorter constructors chain to the three-argument one, filling in priority 0 and the handler flag
 * as true.
 */
package com.kakao.kakaometro.ui.event;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class KakaoThreadFactory implements ThreadFactory {
    private final boolean catchUncaughtException;
    private final int priority;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;

    public KakaoThreadFactory(String threadPoolPrefix, int priority, boolean catchUncaughtException) {
        SecurityManager s = System.getSecurityManager();
        this.group = s != null?s.getThreadGroup():Thread.currentThread().getThreadGroup();
        this.namePrefix = threadPoolPrefix + "-";
        this.priority = priority;
        this.catchUncaughtException = catchUncaughtException;
    }

    public KakaoThreadFactory(String threadPoolPrefix) {
        this(threadPoolPrefix, true);
    }

    public KakaoThreadFactory(String threadPoolPrefix, int priority) {
        this(threadPoolPrefix, priority, true);
    }

    public KakaoThreadFactory(String threadPoolPrefix, boolean catchUncaughtException) {
        this(threadPoolPrefix, 0, catchUncaughtException);
    }

    public Thread newThread(Runnable r) {
        // getAndIncrement keeps numbering correct under concurrent creation, so names run
        // prefix-1, prefix-2 and so on. The stack size of 0 leaves the VM default.
        Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
        // A new thread inherits daemon status from the thread that creates it, so the flag is
        // cleared explicitly.
        if(t.isDaemon()) {
            t.setDaemon(false);
        }

        // Zero means the thread keeps its inherited priority. Any other value must lie in Thread's
        // 1 to 10 range, or setPriority throws IllegalArgumentException.
        if(this.priority != 0) {
            t.setPriority(this.priority);
        }

        if(this.catchUncaughtException) {
            // This replaces default uncaught-exception handling for the thread with a handler
            // whose body is empty.
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread thread, Throwable ex) {
                }
            });
        }

        return t;
    }
}
