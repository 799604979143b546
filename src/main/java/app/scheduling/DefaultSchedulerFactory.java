/*
 * Supplies DefaultScheduler instances from five providers. get reads the executor, backend
 * registry, work scheduler, event store and critical-section runner at call time and hands them to
 * newInstance, so each call builds a new scheduler.
 */
package app.scheduling;

import backends.BackendRegistry;
import injection.Factory;
import java.util.concurrent.Executor;
import jobs.WorkScheduler;
import persistence.EventStore;
import providers.Provider;
import app.sync.CriticalSectionRunner;

public final class DefaultSchedulerFactory implements Factory {
    private final Provider executorProvider;
    private final Provider registryProvider;
    private final Provider workSchedulerProvider;
    private final Provider persistenceProvider;
    private final Provider criticalSectionProvider;

    /**
     * Provider order matters: get reads the first through fifth as executor, registry, work
     * scheduler, event store and critical-section runner.
     */
    public DefaultSchedulerFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        this.executorProvider = provider;
        this.registryProvider = provider2;
        this.workSchedulerProvider = provider3;
        this.persistenceProvider = provider4;
        this.criticalSectionProvider = provider5;
    }

    public static DefaultSchedulerFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        return new DefaultSchedulerFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static DefaultScheduler newInstance(Executor executor, BackendRegistry backendRegistry, WorkScheduler workScheduler, EventStore sQLiteEventStore, CriticalSectionRunner synchronizationGuard) {
        return new DefaultScheduler(executor, backendRegistry, workScheduler, sQLiteEventStore, synchronizationGuard);
    }

    @Override
    public DefaultScheduler get() {
        // Each cast assumes its provider yields that type; a mismatch throws ClassCastException
        // here rather than at construction.
        return newInstance((Executor) this.executorProvider.get(), (BackendRegistry) this.registryProvider.get(), (WorkScheduler) this.workSchedulerProvider.get(), (EventStore) this.persistenceProvider.get(), (CriticalSectionRunner) this.criticalSectionProvider.get());
    }
}
