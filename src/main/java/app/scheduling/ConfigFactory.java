/*
 * Builds a SchedulingConfig on demand: get pulls a Clock from the held provider and passes it to
 * config, which asks SchedulingModule for the default configuration.
 */
package app.scheduling;

import injection.Factory;
import injection.Preconditions;
import jobs.SchedulingConfig;
import providers.Provider;
import time.Clock;

public final class ConfigFactory implements Factory {
    private final Provider contextProvider;

    public ConfigFactory(Provider provider) {
        this.contextProvider = provider;
    }

    public static SchedulingConfig config(Clock clock) {
        // A null configuration fails here with this message instead of reaching callers.
        return Preconditions.checkNotNull(SchedulingModule.provideDefaultConfig(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ConfigFactory create(Provider provider) {
        return new ConfigFactory(provider);
    }

    @Override
    public SchedulingConfig get() {
        return config((Clock) this.contextProvider.get());
    }
}
