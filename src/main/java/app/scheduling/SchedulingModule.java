/*
 * Supplies the scheduling configuration as SchedulingConfig's default for the given clock.
 */
package app.scheduling;

import jobs.SchedulingConfig;
import time.Clock;

public abstract class SchedulingModule {
    static SchedulingConfig provideDefaultConfig(Clock clock) {
        return SchedulingConfig.getDefault(clock);
    }
}
