/*
 * Contract for accepting an event for a transport context; results arrive through the callback.
 */
package app.scheduling;

import runtime.EventInternal;
import runtime.TransportContext;
import transport.SchedulerCallback;

public interface Scheduler {
    void schedule(TransportContext transportContext, EventInternal eventInternal, SchedulerCallback schedulerCallback);
}
