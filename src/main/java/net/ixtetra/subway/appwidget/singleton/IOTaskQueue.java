package net.ixtetra.subway.appwidget.singleton;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Class IOTaskQueue.
 */
public final class IOTaskQueue {
    private final HandlerThread handlerThread;
    private final Handler handler;
    private static IOTaskQueue instance;
    private final String threadName = "TaskQueue";

    /**
     * Long-running I/O tasks get four threads at priority 3, and each task is interrupted after 15
     * * 60 * 1000 = 900,000 ms (15 minutes). The bitmap executor below has the same pool shape
     * with a 30 * 1000 = 30,000 ms (30 s) limit.
     */
    private static final IOTaskExecutor ioTaskExecutor = new IOTaskExecutor("ioTaskQueue", 4, 3, 15 * 60 * 1000);
    private static final IOTaskExecutor bitmapExecutor = new IOTaskExecutor("bitmapTaskQueue", 4, 3, 30 * 1000);
    /**
     * One scheduler thread arms the timeout of every task from both executors.
     */
    private static final ScheduledExecutorService timeCheckerThread = Executors.newSingleThreadScheduledExecutor(new KakaoThreadFactory("TimeoutCheckThread"));
    /**
     * Results and Runnable delegates are always posted here, so listeners run on the main thread
     * and never on a worker.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<Class<?>, String> stackMap = new HashMap<>();

    private IOTaskQueue() {
        // start() must come before getLooper(). getLooper() waits for the started thread to
        // prepare its looper, and it yields null if the thread is not alive.
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Gets the single instance of IOTaskQueue.
     *
     * @return single instance of IOTaskQueue
     */
    public static IOTaskQueue getInstance() {
        // The instance is created on the first call, and creating it starts the handler thread.
        // The static executors exist independently of this instance.
        if (instance == null) {
            instance = new IOTaskQueue();
        }
        return instance;
    }

    /**
     * Stop.
     */
    public void stop() {
        // Only the handler thread ends here. The static executors keep running and still accept
        // tasks.
        handlerThread.quit();
    }

    /**
     * Adds the io task.
     *
     * @param task the task
     * @return the future
     */
    public Future<?> addIoTask(NamedRunnable task) {
        // Returns null instead of a future once the executor has been shut down.
        return ioTaskExecutor.addTask(task);
    }

    /**
     * Adds the bitmap task for result.
     *
     * @param <V>      the value type
     * @param task     the task
     * @param delegate the delegate
     * @return the future
     */
    public <V> Future<V> addBitmapTaskForResult(NamedCallable<V> task, OnResultListener<V> delegate) {
        // The delegate's onResult is posted to the main thread after the task returns. A task that
        // throws or times out skips it.
        return bitmapExecutor.addTaskForResult(task, delegate);
    }

    /**
     * The Class IOTaskExecutor.
     */
    public static class IOTaskExecutor {
        private final int MILLION = 1000000;
        private final String threadName;
        private final long timeout;
        private final ExecutorService executor;

        /**
         * Instantiates a new iO task executor.
         *
         * @param thread          the thread
         * @param maximumPoolSize the maximum pool size
         * @param priority        the priority
         * @param timeout         the timeout
         */
        private IOTaskExecutor(final String thread, final int maximumPoolSize, final int priority, final long timeout) {
            threadName = thread;
            this.timeout = timeout;
            // A pool size of 1 uses a single thread that exits after 10 s idle and is recreated on
            // demand. Any other size keeps that many threads alive.
            if (maximumPoolSize == 1) {
                executor = ThrowableExecutors.newCachedSingleThreadExecutor(new KakaoThreadFactory(threadName, priority));
            } else {
                executor = ThrowableExecutors.newFixedThreadPool(maximumPoolSize, new KakaoThreadFactory(threadName, priority));
            }
        }

        /**
         * Gets the name.
         *
         * @return the name
         */
        public String getName() {
            return threadName;
        }

        /**
         * Adds the task.
         *
         * @param task the task
         * @return the future
         */
        public Future<?> addTask(final NamedRunnable task) {
            // Wraps the runnable so it goes through the same timeout handling. Its future yields
            // null on success.
            NamedCallable<Void> callable = new NamedCallable<Void>() {
                @Override
                public String getName() {
                    return task.getName();
                }

                @Override
                public Void call() throws Exception {
                    task.run();
                    return null;
                }
            };
            return addTaskForResult(callable, null);
        }

        /**
         * Adds the task.
         *
         * @param <V>      the value type
         * @param callable the callable
         * @return the future
         */
        public <V> Future<V> addTask(final NamedCallable<V> callable) {
            return addTaskForResult(callable, null);
        }

        /**
         * Adds the task for result.
         *
         * @param <V>      the value type
         * @param callable the callable
         * @param delegate the delegate
         * @return the future
         */
        private <V> Future<V> addTaskForResult(final NamedCallable<V> callable, final Object delegate) {
            // A shut-down executor yields null here rather than an exception, so callers must
            // check the returned future.
            if (executor.isShutdown() || executor.isTerminated()) {
                return null;
            } else {
                // Shared with the interrupter so that a timer firing after the task returns does
                // not interrupt the worker.
                final AtomicBoolean isDone = new AtomicBoolean(false);
                return executor.submit(new Callable<V>() {
                    @Override
                    public V call() throws Exception {
                        long start = currentTimeMillis();
                        V t = null;
                        // Armed from the worker's own thread. After the timeout it interrupts this
                        // worker unless isDone is set. Interruption only stops code that blocks
                        // interruptibly or checks the flag.
                        ScheduledFuture<Boolean> timer = timeCheckerThread.schedule(new ThreadInterrupter(Thread.currentThread(), isDone), timeout, TimeUnit.MILLISECONDS);
                        try {
                            t = callable.call();
                            // Set only on a normal return. If call() throws, the exception
                            // propagates through the future and no delegate is notified.
                            isDone.set(true);
                        } finally {
                            // Cancelled in finally so a pending timer cannot later interrupt this
                            // pool thread while it runs an unrelated task.
                            timer.cancel(true);
                        }
                        long ellapsedTime = (currentTimeMillis() - start);
                        if (ellapsedTime >= callable.getWarningTime()) {
                        }
                        // Runs on the worker. afterJob only posts to the main thread, so the
                        // worker does not wait for the listener.
                        afterJob(delegate, t);
                        return t;
                    }
                });
            }
        }

        /**
         * After job.
         *
         * @param <V>      the value type
         * @param delegate the delegate
         * @param v        the v
         */
        @SuppressWarnings("unchecked")
        private <V> void afterJob(final Object delegate, final V v) {
            // A null delegate, or one of another type, is ignored. A filtering listener that
            // rejects the result gets no call at all.
            if (delegate instanceof OnResultListener) {
                if (!(delegate instanceof OnValidResultListener) || ((OnValidResultListener<V>) delegate).isValidResult(v)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions from the listener are caught so they never propagate out
                            // of the main looper.
                            try {
                                ((OnResultListener<V>) delegate).onResult(v);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            } else if (delegate instanceof Runnable) {
                // A Runnable delegate runs on the main thread and does not receive the result.
                mainHandler.post((Runnable) delegate);
            }
        }

        void stop() {
            // After shutdown, addTask and addTaskForResult return null, while tasks already queued
            // still run.
            executor.shutdown();
        }

        /**
         * Current time millis.
         *
         * @return the long
         */
        public long currentTimeMillis() {
            // Monotonic milliseconds from nanoTime, e.g. 2,500,000,000 ns gives 2,500 ms. Only the
            // difference between two readings is meaningful; this is not wall-clock time.
            return System.nanoTime() / MILLION;
        }
    }

    /**
     * The Class ThreadInterrupter.
     */
    private static class ThreadInterrupter implements Callable<Boolean> {
        private final Thread thread;
        private final AtomicBoolean done;

        /**
         * Instantiates a new thread interrupter.
         *
         * @param thread the thread
         * @param done   the done
         */
        public ThreadInterrupter(Thread thread, AtomicBoolean done) {
            this.thread = thread;
            this.done = done;
        }

        @Override
        public Boolean call() {
            // Returns false when the task had already finished; true means the worker was
            // interrupted.
            if (done.get()) {
                return false;
            } else {
                thread.interrupt();
                return true;
            }
        }
    }

    /**
     * A result listener that is notified only for results it accepts as valid.
     *
     * @param <T> the generic type
     */
    public interface OnValidResultListener<T> extends OnResultListener<T> {
        /**
         * Returning false drops the result, and onResult is not called.
         */
        boolean isValidResult(T result);
    }

    /**
     * The listener interface for receiving task results on the main thread.
     *
     * @param <T> the generic type
     */
    public interface OnResultListener<T> {
        void onResult(T result);
    }

    /**
     * The Class NamedRunnable.
     */
    public static abstract class NamedRunnable implements Runnable {
        private long warningTime = 100;
        private final String name;

        /**
         * Instantiates a new named runnable.
         */
        public NamedRunnable() {
            String stackElement = "";
            name = stackElement;
        }

        /**
         * Instantiates a new named runnable.
         *
         * @param name the name
         */
        public NamedRunnable(String name) {
            this.name = name;
        }

        /**
         * Gets the name.
         *
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * Gets the warning time.
         *
         * @return the warning time
         */
        public long getWarningTime() {
            return warningTime;
        }

        /**
         * Sets the warning time.
         *
         * @param warningTime the warning time
         * @return the named runnable
         */
        public NamedRunnable setWarningTime(long warningTime) {
            // Returns this so the call can be chained after construction.
            this.warningTime = warningTime;
            return this;
        }
    }

    /**
     * The Class NamedCallable.
     *
     * @param <V> the value type
     */
    public static abstract class NamedCallable<V> implements Callable<V> {
        /**
         * In milliseconds. After each task finishes, its elapsed time is compared against this
         * value.
         */
        private long warningTime = 100;
        private final String name;

        /**
         * Instantiates a new named callable.
         */
        public NamedCallable() {
            String stackElement = "";
            name = stackElement;
        }

        /**
         * Instantiates a new named callable.
         *
         * @param name the name
         */
        public NamedCallable(String name) {
            this.name = name;
        }

        /**
         * Gets the name.
         *
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * Gets the warning time.
         *
         * @return the warning time
         */
        public long getWarningTime() {
            return warningTime;
        }

        /**
         * Sets the warning time.
         *
         * @param warningTime the warning time
         * @return the named callable
         */
        public NamedCallable<V> setWarningTime(long warningTime) {
            this.warningTime = warningTime;
            return this;
        }
    }
}
