/*
 * Supplies a WorkScheduler from four providers. get reads a Context, an EventStore, a
 * SchedulingConfig and a Clock, and workScheduler passes them to
 * WorkSchedulingModule.provideWorkScheduler, throwing if that returns null.
 */
package app.scheduling;

import android.content.Context;
import injection.Factory;
import injection.Preconditions;
import jobs.SchedulingConfig;
import jobs.WorkScheduler;
import persistence.EventStore;
import providers.Provider;
import time.Clock;

public final class WorkSchedulerFactory implements Factory {
    private final Provider contextProvider;
    private final Provider persistenceProvider;
    private final Provider configProvider;
    private final Provider extraProvider;

    /**
     * Arguments map in order to the context, the event store, the configuration and the Clock held
     * in extraProvider.
     */
    public WorkSchedulerFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.contextProvider = provider;
        this.persistenceProvider = provider2;
        this.configProvider = provider3;
        this.extraProvider = provider4;
    }

    public static WorkSchedulerFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new WorkSchedulerFactory(provider, provider2, provider3, provider4);
    }

    public static WorkScheduler workScheduler(Context context, EventStore event, SchedulingConfig schedulingConfig, Clock clock) {
        return Preconditions.checkNotNull(WorkSchedulingModule.provideWorkScheduler(context, event, schedulingConfig, clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WorkScheduler get() {
        // The providers are read on every call, so each get asks the module for a scheduler again;
        // each cast must match what its provider yields.
        return workScheduler((Context) this.contextProvider.get(), (EventStore) this.persistenceProvider.get(), (SchedulingConfig) this.configProvider.get(), (Clock) this.extraProvider.get());
    }
}
