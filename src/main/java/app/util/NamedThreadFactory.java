/*
 * Thread factory that names threads "prefix-1-thread-N" and makes them non-daemon threads of
 * normal priority. It uses the security manager's thread group when one exists, or else the
 * creating thread's group.
 */
package app.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger poolNumber;
    /**
     * Atomic, so concurrent newThread calls get distinct numbers counting from 1.
     */
    private final AtomicInteger threadNumber;
    private final ThreadGroup group;
    private final String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.poolNumber = new AtomicInteger(1);
        this.threadNumber = new AtomicInteger(1);
        SecurityManager securityManager = System.getSecurityManager();
        this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // The pool counter is per instance, so the pool part is always 1. For "io", threads are
        // named io-1-thread-1, io-1-thread-2, and so on.
        this.namePrefix = namePrefix + "-" + this.poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Threads are forced to non-daemon and normal priority, whatever the creating thread had.
        // A stack size of 0 means the default.
        Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }
}
