package net.ixtetra.subway.appwidget.singleton;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Factories modeled on java.util.concurrent.Executors. Their pools time every task and forward
 * ThreadPoolException failures to an optional ExceptionListener.
 */
public class ThrowableExecutors {

    private ThrowableExecutors() {
    }

    /**
     * <p/>
     * Creates an Executor that uses a single worker thread operating
     * off an unbounded queue.  (Note however
     * that if this single thread terminates due to a failure during
     * execution prior to shutdown, a new one will take its place if
     * needed to execute subsequent tasks.)  Tasks are guaranteed to
     * execute sequentially.
     *
     * @return the newly created single-threaded Executor
     */
    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        // The queue is unbounded, so submissions are never rejected and tasks run one at a time in
        // submission order.
        ThreadPoolExecutor executor = new InnerThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, null);
        return executor;
    }

    /**
     * <p/>
     * Creates an Executor that uses a single worker thread operating
     * off the given queue.  (Note however
     * that if this single thread terminates due to a failure during
     * execution prior to shutdown, a new one will take its place if
     * needed to execute subsequent tasks.)  Tasks are guaranteed to
     * execute sequentially.
     *
     * @param threadFactory
     * @param workQueue     the job queue.
     * @return the newly created single-threaded Executor
     */
    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, BlockingQueue<Runnable> workQueue) {
        ThreadPoolExecutor executor = new InnerThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, workQueue, threadFactory, null);
        return executor;
    }

    /**
     * <p/>
     * Creates an Executor that uses a single worker thread operating
     * off an unbounded queue.  (Note however
     * that if this single thread terminates due to a failure during
     * execution prior to shutdown, a new one will take its place if
     * needed to execute subsequent tasks.)  Tasks are guaranteed to
     * execute sequentially.
     *
     * @param threadFactory
     * @param exceptionListener
     * @return the newly created single-threaded Executor
     */
    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, ExceptionListener exceptionListener) {
        ThreadPoolExecutor executor = new InnerThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, exceptionListener);
        return executor;
    }

    public static ExecutorService newCachedSingleThreadExecutor(ThreadFactory threadFactory) {
        // With a core size of 0 and an unbounded queue, the pool starts exactly one thread when
        // work arrives. The queue never fills, so the maximum of 1 is never exceeded. The thread
        // exits after 10 s idle.
        return new InnerThreadPoolExecutor(0, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, null);
    }

    @SuppressLint("NewApi")
    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory, int corePoolSize) {
        // The queue is unbounded and never full, so no thread beyond corePoolSize is ever started
        // and the maximum has no effect.
        final ThreadPoolExecutor executor = new InnerThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, null);

        // allowCoreThreadTimeOut exists from API 9 on. On older versions the core threads never
        // time out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public static ExecutorService newCoreCachedThreadPool(ThreadFactory threadFactory, int corePoolSize) {
        // A SynchronousQueue holds no tasks, so each submission made while all threads are busy
        // starts a new thread. Threads above corePoolSize end after 60 s idle.
        return new InnerThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory, null);
    }

    /**
     * <p/>
     * Creates a thread pool that creates new threads as needed, but
     * will reuse previously constructed threads when they are
     * available.  These pools will typically improve the performance
     * of programs that execute many short-lived asynchronous tasks.
     * Calls to <code>execute</code> will reuse previously constructed
     * threads if available. If no existing thread is available, a new
     * thread will be created and added to the pool. Threads that have
     * not been used for sixty seconds are terminated and removed from
     * the cache. Thus, a pool that remains idle for long enough will
     * not consume any resources. Note that pools with similar
     * properties but different details (for example, timeout parameters)
     * may be created using {@link java.util.concurrent.ThreadPoolExecutor} constructors.
     *
     * @param threadFactory
     * @return the newly created thread pool
     */
    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        // There are no core threads and idle threads end after 60 s, so an idle pool holds no
        // threads.
        final ThreadPoolExecutor executor = new InnerThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory, null);
        return executor;
    }

    /**
     * <p/>
     * Creates a thread pool that creates new threads as needed, but
     * will reuse previously constructed threads when they are
     * available.  These pools will typically improve the performance
     * of programs that execute many short-lived asynchronous tasks.
     * Calls to <code>execute</code> will reuse previously constructed
     * threads if available. If no existing thread is available, a new
     * thread will be created and added to the pool. Threads that have
     * not been used for sixty seconds are terminated and removed from
     * the cache. Thus, a pool that remains idle for long enough will
     * not consume any resources. Note that pools with similar
     * properties but different details (for example, timeout parameters)
     * may be created using {@link java.util.concurrent.ThreadPoolExecutor} constructors.
     *
     * @param threadFactory
     * @return the newly created thread pool
     */
    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory, ExceptionListener exceptionListener) {
        final ThreadPoolExecutor executor = new InnerThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory, exceptionListener);
        return executor;
    }

    /**
     * <p/>
     * Creates a thread pool that reuses a fixed number of threads
     * operating off a shared unbounded queue.  At any point, at most
     * <tt>nThreads</tt> threads will be active processing tasks.
     * If additional tasks are submitted when all threads are active,
     * they will wait in the queue until a thread is available.
     * If any thread terminates due to a failure during execution
     * prior to shutdown, a new one will take its place if needed to
     * execute subsequent tasks.  The threads in the pool will exist
     * until it is explicitly {@link ExecutorService#shutdown shutdown}.
     *
     * @param nThreads the number of threads in the pool
     * @return the newly created thread pool
     * @throws IllegalArgumentException if <tt>nThreads &lt;= 0</tt>
     */
    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        // nThreads <= 0 makes the ThreadPoolExecutor constructor throw IllegalArgumentException.
        final ThreadPoolExecutor exec = new InnerThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, null);
        return exec;
    }

    /**
     * <p/>
     * Creates a thread pool that reuses a fixed number of threads
     * operating off a shared unbounded queue.  At any point, at most
     * <tt>nThreads</tt> threads will be active processing tasks.
     * If additional tasks are submitted when all threads are active,
     * they will wait in the queue until a thread is available.
     * If any thread terminates due to a failure during execution
     * prior to shutdown, a new one will take its place if needed to
     * execute subsequent tasks.  The threads in the pool will exist
     * until it is explicitly {@link ExecutorService#shutdown shutdown}.
     *
     * @param nThreads the number of threads in the pool
     * @return the newly created thread pool
     * @throws IllegalArgumentException if <tt>nThreads &lt;= 0</tt>
     */
    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory, ExceptionListener exceptionListener) {
        final ThreadPoolExecutor exec = new InnerThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, exceptionListener);
        return exec;
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
        return new InnerScheduledThreadPoolExecutor(corePoolSize, threadFactory, null);
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory, ExceptionListener exceptionListener) {
        return new InnerScheduledThreadPoolExecutor(corePoolSize, threadFactory, exceptionListener);
    }

    /**
     * Receives {@link ThreadPoolException}s raised by tasks of an executor.
     */
    public interface ExceptionListener {
        /**
         * Called on the worker thread right after the task, and only for ThreadPoolException
         * failures.
         */
        void doJobAtException(Throwable throwable);
    }

    /**
     * A ThreadPoolExecutor that reports task exceptions to an {@link ExceptionListener}.
     */
    private static class InnerThreadPoolExecutor extends ThreadPoolExecutor {
        /**
         * Timing is per executor, and the start time is stored per worker thread.
         */
        private ExecutionJobs jobs = new ExecutionJobs();
        private ExceptionListener exceptionListener;

        public InnerThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory factory, ExceptionListener exceptionListener) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, factory);
            this.exceptionListener = exceptionListener;
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            jobs.beforeExecuteJob(t, r);
            if (getMaximumPoolSize() == 0 && getActiveCount() > 1) {
            }
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            // The listener may be null. In that case failures are timed but not reported.
            jobs.afterExecuteJob(r, t, exceptionListener);
        }

    }

    /**
     * A ScheduledThreadPoolExecutor that reports task exceptions to an {@link ExceptionListener}.
     */
    private static class InnerScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {
        private ExecutionJobs jobs = new ExecutionJobs();
        private ExceptionListener exceptionListener;

        public InnerScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory, ExceptionListener exceptionListener) {
            super(corePoolSize, threadFactory);
            this.exceptionListener = exceptionListener;
            // Keep-alive only applies to threads above the core size, or to core threads once
            // their timeout is allowed.
            setKeepAliveTime(60L, TimeUnit.SECONDS);
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            jobs.beforeExecuteJob(t, r);
            if (getActiveCount() > 1) {
            }
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            jobs.afterExecuteJob(r, t, exceptionListener);
        }
    }

    /**
     * The class ExecutionJobs.
     *
     */
    private static class ExecutionJobs {
        private final ThreadLocal<Long> startTime = new ThreadLocal<Long>();

        private void beforeExecuteJob(Thread t, Runnable r) {
            // afterExecuteJob reads this on the same thread, so each task's start is paired with
            // its own finish.
            startTime.set(System.currentTimeMillis());
        }

        private void afterExecuteJob(Runnable r, Throwable t, ExceptionListener exceptionListener) {
            long elapsedTime = System.currentTimeMillis() - startTime.get();

            if (elapsedTime > 50) {
            }

            Throwable tempThrowable = null;

            // t is non-null only for tasks passed to execute() that threw. With submit() the
            // FutureTask captures the exception, so t is null and the cause has to be read from
            // the future.
            if (t != null) {
                if (t instanceof ThreadPoolException) {
                    tempThrowable = t;
                }
            } else if (r instanceof Future<?>) {
                try {
                    Future<?> future = (Future<?>) r;
                    // get() is called only on a finished future, so it never blocks. A periodic
                    // scheduled task is never done and is skipped.
                    if (future.isDone()) {
                        future.get();
                    }
                } catch (ExecutionException ce) {
                    if (ce.getCause() instanceof ThreadPoolException) {
                        // Here the listener receives the ExecutionException wrapper, whereas in
                        // the execute() case it gets the bare exception.
                        tempThrowable = ce;
                    } else if (ce.getCause() instanceof Error) {
                        final Error er = (Error) ce.getCause();
                        // Rethrown from afterExecute: the worker thread ends, the pool replaces
                        // it, and the Error reaches the thread's uncaught handler. Other
                        // exceptions are dropped, and interrupted or cancelled tasks report
                        // nothing.
                        throw er;
                    }
                } catch (InterruptedException ie) {
                } catch (CancellationException ce) {
                }
            }

            if (tempThrowable != null) {
                if (exceptionListener != null) {
                    exceptionListener.doJobAtException(tempThrowable);
                }
            }
        }
    }

    /**
     * The only exception type forwarded to an ExceptionListener.
     */
    public static class ThreadPoolException extends RuntimeException {
        private static final long serialVersionUID = -5881543409126261507L;

        public ThreadPoolException(String message) {
            super(message);
        }
    }

    public static class TaskTimeoutError extends Error {
        private static final long serialVersionUID = -9173385646053703053L;
        /**
         * Static and shared across all instances: set once any TaskTimeoutError has been
         * constructed, and never reset.
         */
        private static boolean isTaskTimeoutError = false;

        public TaskTimeoutError(StackTraceElement[] stackTraceElements) {
            // Carries the supplied trace, such as one taken from another thread, instead of the
            // trace where it was created.
            setStackTrace(stackTraceElements);
            isTaskTimeoutError = true;
        }

        public static boolean isTaskTimeoutError() {
            return isTaskTimeoutError;
        }
    }

    public static class TimeoutRunnable implements Runnable {
        private final Runnable runnable;
        private final long timeout;

        public TimeoutRunnable(Runnable runnable, long timeout) {
            this.runnable = runnable;
            this.timeout = timeout;
        }

        @Override
        public void run() {
            runnable.run();
        }

        public long getTimeout() {
            return timeout;
        }

        /**
         * Hash and equality use only the wrapped runnable. Two wrappers around the same runnable
         * are equal even when their timeouts differ.
         */
        @Override
        public int hashCode() {
            return (runnable.hashCode());
        }

        @Override
        public boolean equals(Object object) {
            if (object instanceof TimeoutRunnable) {
                return this.runnable.equals(((TimeoutRunnable) object).runnable);
            } else {
                return false;
            }
        }
    }

    public static class Task {
        final Future<?> future;
        final long timeout;
        AtomicReference<Thread> originThreadRef;
        final Runnable afterJob;

        public Task(Future<?> future, long timeout, AtomicReference<Thread> originThreadRef, Runnable afterJob) {
            this.future = future;
            this.timeout = timeout;
            this.originThreadRef = originThreadRef;
            this.afterJob = afterJob;
        }

        /**
         * Null when the reference holds no thread. A thread that has ended yields an empty array.
         */
        public StackTraceElement[] getOriginThreadStackTrace() {
            Thread originThread = originThreadRef.get();
            if (originThread != null) {
                return originThread.getStackTrace();
            }
            return null;
        }

        public Future<?> getFuture() {
            return future;
        }

        public long getTimeout() {
            return timeout;
        }

        public Runnable getAfterJob() {
            return afterJob;
        }
    }
}
