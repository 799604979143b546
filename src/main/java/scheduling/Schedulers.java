/*
 * Gives static access to shared computation, io, new-thread, single and trampoline schedulers, and
 * builds fresh executor-backed ones on request. The static block passes each default except
 * trampoline to a SchedulerHooks init hook as a Callable that reads a holder class. The accessors
 * then pass the stored instance through an on-hook on every call, so hooks can replace what
 * callers receive. start and shutdown go through those same accessors, then act on the shared
 * pools.
 */
package scheduling;

import core.Scheduler;

import internal.ComputationScheduler;
import internal.ExecutorScheduler;
import internal.IoScheduler;
import internal.NewThreadScheduler;
import internal.SchedulerPools;
import internal.SingleScheduler;
import internal.TrampolineScheduler;

import plugins.SchedulerHooks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public abstract class Schedulers {

    /**
     * These fields are set once in the static block, from the init hooks' results, and never
     * reassigned.
     */
    static final Scheduler computationScheduler;

    static final Scheduler ioScheduler;

    static final Scheduler newThreadScheduler;

    static final Scheduler singleScheduler;

    static final Scheduler trampolineScheduler;

    static {
        singleScheduler = SchedulerHooks.initSingleScheduler(new SingleCallable());
        computationScheduler = SchedulerHooks.initComputationScheduler(new ComputationCallable());
        ioScheduler = SchedulerHooks.initIoScheduler(new IoCallable());
        // Trampoline skips the init hooks and stores the shared instance directly.
        trampolineScheduler = TrampolineScheduler.instance();
        newThreadScheduler = SchedulerHooks.initNewThreadScheduler(new NewThreadCallable());
    }

    public static Scheduler computation() {
        return SchedulerHooks.onComputationScheduler(computationScheduler);
    }

    /**
     * Builds a new scheduler with async false on each call; it is not stored here, so start and
     * shutdown do not reach it.
     */
    public static Scheduler from(Executor executor) {
        return new ExecutorScheduler(executor, false);
    }

    public static Scheduler io() {
        return SchedulerHooks.onIoScheduler(ioScheduler);
    }

    public static Scheduler newThread() {
        return SchedulerHooks.onNewThreadScheduler(newThreadScheduler);
    }

    public static void shutdown() {
        // Calls go through the accessors, so for the four hooked schedulers the ones stopped are
        // whatever the on-hooks return now, not necessarily the stored defaults.
        computation().shutdown();
        io().shutdown();
        newThread().shutdown();
        single().shutdown();
        trampoline().shutdown();
        SchedulerPools.shutdown();
    }

    public static Scheduler single() {
        return SchedulerHooks.onSingleScheduler(singleScheduler);
    }

    public static void start() {
        computation().start();
        io().start();
        newThread().start();
        single().start();
        trampoline().start();
        SchedulerPools.start();
    }

    /**
     * No on-hook applies here, so this always returns the same stored instance.
     */
    public static Scheduler trampoline() {
        return trampolineScheduler;
    }

    public static Scheduler from(Executor executor, boolean async) {
        return new ExecutorScheduler(executor, async);
    }

    /**
     * Reading the holder in call() makes the JVM initialize that holder class once. The scheduler
     * is created on first use and reused afterwards.
     */
    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call(){
            return ComputationHolder.scheduler;
        }
    }

    static final class IoCallable implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return IoHolder.scheduler;
        }
    }

    static final class NewThreadCallable implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return NewThreadHolder.scheduler;
        }
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SingleHolder.scheduler;
        }
    }

    // Holders create the default schedulers only when first requested
    abstract static class NewThreadHolder {
        static final Scheduler scheduler;

        static {
            scheduler = new NewThreadScheduler();
        }
    }

    /**
     * The static block may assign the final field declared after it, because Java allows a
     * simple-name assignment as a forward reference; the field is still set exactly once.
     */
    abstract static class IoHolder {
        static {
            scheduler = new IoScheduler();
        }

        static final Scheduler scheduler;
    }

    abstract static class ComputationHolder {
        static final Scheduler scheduler = new ComputationScheduler();
    }

    abstract static class SingleHolder {
        static {
            scheduler = new SingleScheduler();
        }

        static final Scheduler scheduler;
    }
}
