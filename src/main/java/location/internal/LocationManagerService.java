/*
 * Client-side view of the remote location manager. Each method maps to one remote call, covering
 * geofences, settings checks, last location and availability, activity and location updates, and
 * mock location control. LocationManagerServiceProxy implements it by writing the arguments into a
 * Parcel. Callbacks are passed as Binder interfaces so the service can answer through them.
 */
package location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;

public interface LocationManagerService extends IInterface {
    void addGeofences(location.GeofencingRequest geofencingRequest, PendingIntent pendingIntent, GeofencerCallbacks geofencerCallbacks) throws RemoteException;

    void checkLocationSettings(location.LocationSettingsRequest locationSettingsRequest, SettingsCallback settingsCallback, String name) throws RemoteException;

    /**
     * The two lookups return values directly and, unlike the other methods, declare no
     * RemoteException.
     */
    Location getLastLocation(String packageName);

    LocationAvailability getLocationAvailability(String packageName);

    void registerActivityCallback(ActivityCallback activityCallback) throws RemoteException;

    void registerLocationCallback(LocationStatusCallback locationStatusCallback) throws RemoteException;

    void removeGeofences(location.RemoveGeofencingRequest removeGeofencingRequest, GeofencerCallbacks geofencerCallbacks) throws RemoteException;

    void removeLocationUpdates(PendingIntent pendingIntent) throws RemoteException;

    void requestActivityUpdates(location.ActivityUpdatesRequest activityUpdatesRequest, PendingIntent pendingIntent, callback.PendingCallback pendingCallback) throws RemoteException;

    /**
     * Takes a whole LocationUpdateRequest, which LocationClient uses both to add and to remove
     * listener registrations.
     */
    void requestLocationUpdates(LocationUpdateRequest locationUpdateRequest) throws RemoteException;

    void requestLocationUpdatesPending(PendingIntent pendingIntent, callback.PendingCallback pendingCallback) throws RemoteException;

    void requestPeriodicUpdates(long interval, boolean enabled, PendingIntent pendingIntent) throws RemoteException;

    void setMockLocation(Location location) throws RemoteException;

    void setMockMode(boolean mockMode) throws RemoteException;
}
