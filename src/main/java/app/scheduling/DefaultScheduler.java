/*
 * Accepts events for later delivery. schedule hands each request to the executor, and the worker
 * resolves the named backend and lets it decorate the event. It then stores the event and asks the
 * work scheduler for a run, both inside one critical section. The outcome goes to the callback:
 * null for success, an exception otherwise.
 */
package app.scheduling;

import backends.BackendRegistry;
import backends.TransportBackend;
import java.util.concurrent.Executor;
import java.util.logging.Logger;
import jobs.WorkScheduler;
import persistence.EventStore;
import runtime.EventInternal;
import runtime.TransportContext;
import transport.runtime.TransportRuntime;
import app.sync.CriticalSectionRunner;
import transport.SchedulerCallback;

public class DefaultScheduler implements Scheduler {
    private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final BackendRegistry registry;
    private final WorkScheduler workScheduler;
    private final EventStore persistence;
    private final CriticalSectionRunner criticalSection;

    public DefaultScheduler(
            Executor executor,
            BackendRegistry registry,
            WorkScheduler workScheduler,
            EventStore persistence,
            CriticalSectionRunner criticalSection) {
        this.executor = executor;
        this.registry = registry;
        this.workScheduler = workScheduler;
        this.persistence = persistence;
        this.criticalSection = criticalSection;
    }

    /**
     * Runs inside the critical section, so the store write and the work request happen together,
     * with the event persisted before scheduling; it returns null only because the runner's block
     * yields a value.
     */
    private Object persistAndSchedule(TransportContext transportContext, EventInternal eventInternal) {
        this.persistence.persist(transportContext, eventInternal);
        this.workScheduler.schedule(transportContext, 1);
        return null;
    }

    private void scheduleInternal(TransportContext transportContext, SchedulerCallback callback, EventInternal eventInternal) {
        try {
            TransportBackend backend = this.registry.get(transportContext.getBackendName());
            // An unknown backend name is not thrown: it is logged and handed to the callback as an
            // IllegalArgumentException, and nothing is stored.
            if (backend == null) {
                String message = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                LOGGER.warning(message);
                callback.onSchedule(new IllegalArgumentException(message));
                return;
            }
            EventInternal decorated = backend.decorate(eventInternal);
            this.criticalSection.runCriticalSection(() -> persistAndSchedule(transportContext, decorated));
            callback.onSchedule(null);
        } catch (Exception e) {
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }

    @Override
    public void schedule(TransportContext transportContext, EventInternal eventInternal, SchedulerCallback callback) {
        // Returns at once; backend lookup, storage and the callback all run later on the executor.
        this.executor.execute(() -> scheduleInternal(transportContext, callback, eventInternal));
    }
}
