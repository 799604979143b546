/*
 * Carries one Location to a LocationListener when the holder runs it. The holder's listener must
 * be a LocationListener or the cast fails, and failed notifications are ignored.
 */
package location.internal;

import android.location.Location;

import com.google.android.gms.common.api.internal.ListenerHolder;

import location.LocationListener;

final class LocationNotifier implements ListenerHolder.Notifier {
    private final Location location;

    LocationNotifier(LocationListenerWrapper listenerWrapper, Location location) {
        this.location = location;
    }

    @Override
    public final void notifyListener(Object obj) {
        ((LocationListener) obj).onLocationChanged(this.location);
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
