/*
 * Forwards location changes from the service to a ListenerHolder. Delivery and release both lock
 * the wrapper, so a clear cannot run while a notification is being posted.
 */
package location.internal;

import android.location.Location;

import com.google.android.gms.common.api.internal.ListenerHolder;

final class LocationListenerWrapper extends location.LocationListenerBase {
    private final ListenerHolder holder;

    LocationListenerWrapper(ListenerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final synchronized void onLocationChanged(Location location) {
        this.holder.notifyListener(new LocationNotifier(this, location));
    }

    public final synchronized void release() {
        this.holder.clear();
    }
}
