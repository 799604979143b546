/*
 * Delivers one LocationAvailability snapshot to a listener. The holder calls notifyListener with
 * its stored listener, which is cast to LocationCallback, so the holder must hold one; a failed
 * notification is ignored.
 */
package location.internal;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationAvailability;

import location.LocationCallback;

final class LocationAvailabilityNotifier implements ListenerHolder.Notifier {
    private final LocationAvailability availability;

    LocationAvailabilityNotifier(AvailabilityListenerWrapper availabilityListenerWrapper, LocationAvailability locationAvailability) {
        this.availability = locationAvailability;
    }

    @Override
    public final void notifyListener(Object obj) {
        ((LocationCallback) obj).onLocationAvailability(this.availability);
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
