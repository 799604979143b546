/*
 * Carries one LocationResult to a LocationCallback when the holder runs it. It pairs with
 * LocationAvailabilityNotifier for the two events that AvailabilityListenerWrapper forwards, and
 * notification failures are ignored.
 */
package location.internal;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationResult;

import location.LocationCallback;

final class LocationResultNotifier implements ListenerHolder.Notifier {
    private final LocationResult result;

    LocationResultNotifier(AvailabilityListenerWrapper availabilityListenerWrapper, LocationResult locationResult) {
        this.result = locationResult;
    }

    @Override
    public final void notifyListener(Object obj) {
        ((LocationCallback) obj).onLocationResult(this.result);
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
