/*
 * Keeps client-side records for location updates from a connected service. Request methods check
 * the connection, build a LocationUpdateRequest and send it through LocationManagerService.
 * Listener-based requests first look up or create a wrapper for the listener key and put its
 * binder into the request. Remove methods take the wrapper out of its map, release it and send an
 * update request built from that wrapper; removeAllListeners does the same for every stored
 * wrapper and then clears the maps. Each map is guarded by synchronizing on the map itself.
 */
package location.internal;

import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.Context;
import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import common.Preconditions;

public final class LocationClient {
    private ContentProviderClient contentProviderClient = null;
    /**
     * Holds the last mock mode sent to the service, so disableMockModeIfEnabled can skip the
     * remote call when mock mode was never turned on.
     */
    private boolean mockMode = false;
    /**
     * Wrappers keyed by listener key; keeping them lets a later removal find and release the same
     * wrapper that was registered.
     */
    private final Map locationListeners = new HashMap<>();
    private final Map availabilityListeners = new HashMap<>();
    private final Map pendingIntentCallbacks = new HashMap<>();
    private final Context context;
    private final ApiClient service;

    public LocationClient(Context context, ApiClient apiClient) {
        this.context = context;
        this.service = apiClient;
    }

    /**
     * Returns the wrapper already stored for the holder's key or creates a new one, so repeated
     * requests with the same key reuse one wrapper. The put also runs when the wrapper was found,
     * which leaves the entry unchanged in that case.
     */
    private final LocationListenerWrapper obtainLocationListener(ListenerHolder holder) {
        LocationListenerWrapper locationListenerWrapper;
        synchronized (this.locationListeners) {
            locationListenerWrapper = (LocationListenerWrapper) this.locationListeners.get(holder.getListenerKey());
            if (locationListenerWrapper == null) {
                locationListenerWrapper = new LocationListenerWrapper(holder);
            }
            this.locationListeners.put(holder.getListenerKey(), locationListenerWrapper);
        }
        return locationListenerWrapper;
    }

    /**
     * Same lookup-or-create step as obtainLocationListener, applied to the availability map.
     */
    private final AvailabilityListenerWrapper obtainAvailabilityListener(ListenerHolder holder) {
        AvailabilityListenerWrapper availabilityListenerWrapper;
        synchronized (this.availabilityListeners) {
            availabilityListenerWrapper = (AvailabilityListenerWrapper) this.availabilityListeners.get(holder.getListenerKey());
            if (availabilityListenerWrapper == null) {
                availabilityListenerWrapper = new AvailabilityListenerWrapper(holder);
            }
            this.availabilityListeners.put(holder.getListenerKey(), availabilityListenerWrapper);
        }
        return availabilityListenerWrapper;
    }

    /**
     * Checks the connection first, then asks the service for the last location of this app's
     * package; the value comes back directly from the service call.
     */
    public final Location getLastLocation() {
        this.service.checkConnected();
        return ((LocationManagerService) this.service.getService()).getLastLocation(this.context.getPackageName());
    }

    /**
     * Sends a request built from each stored wrapper with no status callback, skipping null
     * entries, and then clears the map. clear runs after the loop, so a RemoteException from any
     * call stops the loop and leaves that map uncleared.
     */
    public final void removeAllListeners() throws RemoteException {
        synchronized (this.locationListeners) {
            for (LocationListenerWrapper locationListenerWrapper : (Collection<LocationListenerWrapper>) this.locationListeners.values()) {
                if (locationListenerWrapper != null) {
                    ((LocationManagerService) this.service.getService()).requestLocationUpdates(LocationUpdateRequest.create(locationListenerWrapper, null));
                }
            }
            this.locationListeners.clear();
        }
        synchronized (this.availabilityListeners) {
            for (AvailabilityListenerWrapper availabilityListenerWrapper : (Collection<AvailabilityListenerWrapper>) this.availabilityListeners.values()) {
                if (availabilityListenerWrapper != null) {
                    ((LocationManagerService) this.service.getService()).requestLocationUpdates(LocationUpdateRequest.create(availabilityListenerWrapper, null));
                }
            }
            this.availabilityListeners.clear();
        }
        synchronized (this.pendingIntentCallbacks) {
            // Each stored callback is handed to j_2.a before the map is cleared.
            for (Object callback : this.pendingIntentCallbacks.values()) {
                android.support.v4.media.session.j_2.a(callback);
            }
            this.pendingIntentCallbacks.clear();
        }
    }

    public final LocationAvailability getLocationAvailability() {
        this.service.checkConnected();
        return ((LocationManagerService) this.service.getService()).getLocationAvailability(this.context.getPackageName());
    }

    /**
     * Calls setMockMode(false) only when this client last set mock mode on, so a client that never
     * enabled it makes no remote call.
     */
    public final void disableMockModeIfEnabled() throws RemoteException {
        if (this.mockMode) {
            setMockMode(false);
        }
    }

    public final void registerStatusCallback(LocationStatusCallback locationStatusCallback) throws RemoteException {
        this.service.checkConnected();
        ((LocationManagerService) this.service.getService()).registerLocationCallback(locationStatusCallback);
    }

    /**
     * Rejects a null key, then, under the map lock, removes and releases the wrapper before
     * telling the service. An unknown key does nothing and makes no service call. Releasing first
     * clears the holder, so no further events reach the listener through it.
     */
    public final void removeAvailabilityListener(ListenerHolder.ListenerKey listenerKey, LocationStatusCallback locationStatusCallback) throws RemoteException {
        this.service.checkConnected();
        Preconditions.checkNotNull(listenerKey, "Invalid null listener key");
        synchronized (this.availabilityListeners) {
            AvailabilityListenerWrapper availabilityListenerWrapper = (AvailabilityListenerWrapper) this.availabilityListeners.remove(listenerKey);
            if (availabilityListenerWrapper != null) {
                availabilityListenerWrapper.release();
                ((LocationManagerService) this.service.getService()).requestLocationUpdates(LocationUpdateRequest.create(availabilityListenerWrapper, locationStatusCallback));
            }
        }
    }

    /**
     * Puts the availability wrapper's binder in the fifth slot of the request, where location
     * listeners use the third. The status callback binder is optional and is sent as null when
     * absent.
     */
    public final void requestAvailabilityUpdates(LocationRequestData locationRequestData, ListenerHolder holder, LocationStatusCallback locationStatusCallback) throws RemoteException {
        this.service.checkConnected();
        IInterface obtainAvailabilityListener = obtainAvailabilityListener(holder);
        LocationManagerService locationManagerService = (LocationManagerService) this.service.getService();
        LocationUpdateRequest locationUpdateRequest = new LocationUpdateRequest(1, locationRequestData, null, null, obtainAvailabilityListener.asBinder(), locationStatusCallback != null ? locationStatusCallback.asBinder() : null);
        locationManagerService.requestLocationUpdates(locationUpdateRequest);
    }

    /**
     * Builds a request with value 2 in which only the PendingIntent and the status callback are
     * set; no LocationRequestData is sent.
     */
    public final void requestLocationUpdatesPendingCallback(PendingIntent pendingIntent, LocationStatusCallback locationStatusCallback) throws RemoteException {
        this.service.checkConnected();
        LocationManagerService locationManagerService = (LocationManagerService) this.service.getService();
        LocationUpdateRequest locationUpdateRequest = new LocationUpdateRequest(2, null, null, pendingIntent, null, locationStatusCallback != null ? locationStatusCallback.asBinder() : null);
        locationManagerService.requestLocationUpdates(locationUpdateRequest);
    }

    public final void setMockLocation(Location location) throws RemoteException {
        this.service.checkConnected();
        ((LocationManagerService) this.service.getService()).setMockLocation(location);
    }

    /**
     * Same removal flow as removeAvailabilityListener, applied to the location listener map.
     */
    public final void removeLocationListener(ListenerHolder.ListenerKey listenerKey, LocationStatusCallback locationStatusCallback) throws RemoteException {
        this.service.checkConnected();
        Preconditions.checkNotNull(listenerKey, "Invalid null listener key");
        synchronized (this.locationListeners) {
            LocationListenerWrapper locationListenerWrapper = (LocationListenerWrapper) this.locationListeners.remove(listenerKey);
            if (locationListenerWrapper != null) {
                locationListenerWrapper.release();
                ((LocationManagerService) this.service.getService()).requestLocationUpdates(LocationUpdateRequest.create(locationListenerWrapper, locationStatusCallback));
            }
        }
    }

    /**
     * Converts the public LocationRequest with LocationRequestData.fromLocationRequest and sends
     * it with the PendingIntent in the fourth slot and no listener binder.
     */
    public final void requestLocationUpdates(LocationRequest locationRequest, PendingIntent pendingIntent, LocationStatusCallback locationStatusCallback) throws RemoteException {
        this.service.checkConnected();
        LocationManagerService locationManagerService = (LocationManagerService) this.service.getService();
        LocationUpdateRequest locationUpdateRequest = new LocationUpdateRequest(1, LocationRequestData.fromLocationRequest(locationRequest), null, pendingIntent, null, locationStatusCallback != null ? locationStatusCallback.asBinder() : null);
        locationManagerService.requestLocationUpdates(locationUpdateRequest);
    }

    /**
     * Obtains or reuses the wrapper for the holder's key, so calling twice with the same key sends
     * the same binder again instead of a second one.
     */
    public final void requestLocationUpdatesWithListener(LocationRequest locationRequest, ListenerHolder holder, LocationStatusCallback locationStatusCallback) throws RemoteException {
        this.service.checkConnected();
        IInterface obtainLocationListener = obtainLocationListener(holder);
        LocationManagerService locationManagerService = (LocationManagerService) this.service.getService();
        LocationUpdateRequest locationUpdateRequest = new LocationUpdateRequest(1, LocationRequestData.fromLocationRequest(locationRequest), obtainLocationListener.asBinder(), null, null, locationStatusCallback != null ? locationStatusCallback.asBinder() : null);
        locationManagerService.requestLocationUpdates(locationUpdateRequest);
    }

    public final void setMockMode(boolean mockMode) throws RemoteException {
        this.service.checkConnected();
        ((LocationManagerService) this.service.getService()).setMockMode(mockMode);
        // The flag is recorded only after the remote call returns; if that call throws
        // RemoteException, the stored flag keeps its previous value.
        this.mockMode = mockMode;
    }
}
