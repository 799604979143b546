package net.ixtetra.subway.appwidget.singleton;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A ThreadFactory implementation that sanitizes managed Thread properties.
 * The generated Threads are:
 * <p/>
 * <ul>
 * <li>non-daemon, ensured via {@link Thread#setDaemon(boolean) Thread.setDaemon}.
 * <li>prioritized, using the user-supplied priority via {@link Thread#setPriority(int) Thread.setPriority}
 * <li>unowned, ensured via establishing an <i>inert</i>
 * {@link Thread.UncaughtExceptionHandler Thread.UncaughtExceptionHandler}.
 * </ul>
 * <p/>
 *
 * <p/>
 * This factory also generates a named prefix, similar to that used by the {@link java.util.concurrent.Executors}
 * default implementation.
 */
public class KakaoThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    private final int priority;
    private final boolean catchUncaughtException;

    public KakaoThreadFactory(final String threadPoolPrefix, final int priority, final boolean catchUncaughtException) {
        final SecurityManager securityManager = System.getSecurityManager();
        // The group is fixed when the factory is built: the security manager's group if one is
        // installed, otherwise the group of the constructing thread.
        this.group = ((securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup());
        // Threads are named prefix-1, prefix-2 and so on, e.g. ioTaskQueue-1. Numbering is per
        // factory.
        this.namePrefix = threadPoolPrefix + '-';
        this.priority = priority;
        this.catchUncaughtException = catchUncaughtException;
    }

    public KakaoThreadFactory(final String threadPoolPrefix) {
        this(threadPoolPrefix, true);
    }

    public KakaoThreadFactory(final String threadPoolPrefix, final int priority) {
        this(threadPoolPrefix, priority, true);
    }

    public KakaoThreadFactory(final String threadPoolPrefix, final boolean catchUncaughtException) {
        // Priority 0 leaves the thread's inherited priority unchanged.
        this(threadPoolPrefix, 0, catchUncaughtException);
    }

    /**
     * <p/>
     * Constructs a new {@code Thread} with the configured name prefix,
     * priority and uncaught exception handling.
     *
     * @param r a runnable to be executed by new thread instance
     * @return constructed thread
     */
    @Override
    public Thread newThread(final Runnable r) {
        // A stack size of 0 lets the VM choose its default.
        final Thread thread = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0);

        // New threads inherit daemon status from the creating thread, so it is reset explicitly.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        // a priority of 0 keeps the thread's default priority
        if (priority != 0) {
            // The value must lie within Thread.MIN_PRIORITY..MAX_PRIORITY (1..10), or setPriority
            // throws.
            thread.setPriority(priority);
        }

        if (catchUncaughtException) {
            // Swallows anything that escapes the task, including an Error rethrown from an
            // executor's afterExecute, so the default handler never sees it.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(final Thread thread, final Throwable ex) {
                }
            });
        }

        return thread;
    }
}
