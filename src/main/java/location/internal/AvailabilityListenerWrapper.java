/*
 * Bridges service callbacks to a ListenerHolder. Each availability or result event is wrapped in a
 * notifier object and posted through the holder, which calls the stored LocationCallback. release
 * clears the holder, and LocationClient calls it when an availability listener is removed.
 */
package location.internal;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

final class AvailabilityListenerWrapper extends location.LocationCallbackBase {
    private final ListenerHolder holder;

    AvailabilityListenerWrapper(ListenerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onLocationAvailability(LocationAvailability locationAvailability) {
        this.holder.notifyListener(new LocationAvailabilityNotifier(this, locationAvailability));
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        this.holder.notifyListener(new LocationResultNotifier(this, locationResult));
    }

    public final synchronized void release() {
        this.holder.clear();
    }
}
