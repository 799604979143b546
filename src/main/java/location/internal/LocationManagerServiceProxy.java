/*
 * Writes each LocationManagerService call into a Parcel and sends it to the remote binder under
 * the descriptor given to the base class, with a fixed transaction code per method. The argument
 * order in each Parcel is the wire format the remote side reads, so reordering the writes or
 * changing a code breaks the call. getLastLocation and getLocationAvailability read a Parcelable
 * back from the reply; the other methods only send.
 */
package location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;

public final class LocationManagerServiceProxy extends BinderProxy implements LocationManagerService {
    LocationManagerServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final Location getLastLocation(String packageName) {
        // The package name is the only argument. Transaction 21 returns a reply parcel that is
        // read and then recycled, so the Location must be taken out before recycle runs.
        Parcel obtainParcel = obtainParcel();
        obtainParcel.writeString(packageName);
        Parcel transactForResult = transactForResult(21, obtainParcel);
        Location location = ParcelHelper.readParcelable(transactForResult, Location.CREATOR);
        transactForResult.recycle();
        return location;
    }

    @Override
    public final LocationAvailability getLocationAvailability(String packageName) {
        Parcel obtainParcel = obtainParcel();
        obtainParcel.writeString(packageName);
        // Same pattern as getLastLocation with code 34, decoding a LocationAvailability through
        // its CREATOR.
        Parcel transactForResult = transactForResult(34, obtainParcel);
        LocationAvailability availability = ParcelHelper.readParcelable(transactForResult, LocationAvailability.CREATOR);
        transactForResult.recycle();
        return availability;
    }

    @Override
    public final void requestPeriodicUpdates(long interval, boolean enabled, PendingIntent pendingIntent) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // The interval goes first as a long, then the flag, then the PendingIntent.
        obtainParcel.writeLong(interval);
        // The flag is always sent as true, whatever the argument.
        ParcelHelper.writeBoolean(obtainParcel, true);
        ParcelHelper.writeParcelable(obtainParcel, pendingIntent);
        transact(5, obtainParcel);
    }

    @Override
    public final void removeLocationUpdates(PendingIntent pendingIntent) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelHelper.writeParcelable(obtainParcel, pendingIntent);
        transact(6, obtainParcel);
    }

    @Override
    public final void registerLocationCallback(LocationStatusCallback locationStatusCallback) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // The callback is written as a strong binder interface so the service can call onResult on
        // it later.
        ParcelHelper.writeStrongInterface(obtainParcel, locationStatusCallback);
        transact(67, obtainParcel);
    }

    @Override
    public final void requestLocationUpdates(LocationUpdateRequest locationUpdateRequest) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // Every listener and PendingIntent registration that LocationClient builds travels through
        // this single code 59 call as one Parcelable.
        ParcelHelper.writeParcelable(obtainParcel, locationUpdateRequest);
        transact(59, obtainParcel);
    }

    @Override
    public final void registerActivityCallback(ActivityCallback activityCallback) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelHelper.writeStrongInterface(obtainParcel, activityCallback);
        transact(75, obtainParcel);
    }

    @Override
    public final void requestActivityUpdates(location.ActivityUpdatesRequest activityUpdatesRequest, PendingIntent pendingIntent, callback.PendingCallback pendingCallback) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // The write order is request, then PendingIntent, then callback binder.
        ParcelHelper.writeParcelable(obtainParcel, activityUpdatesRequest);
        ParcelHelper.writeParcelable(obtainParcel, pendingIntent);
        ParcelHelper.writeStrongInterface(obtainParcel, pendingCallback);
        transact(72, obtainParcel);
    }

    @Override
    public final void addGeofences(location.GeofencingRequest geofencingRequest, PendingIntent pendingIntent, GeofencerCallbacks geofencerCallbacks) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // The geofencing request, the PendingIntent and the GeofencerCallbacks binder are written
        // in that order under code 57.
        ParcelHelper.writeParcelable(obtainParcel, geofencingRequest);
        ParcelHelper.writeParcelable(obtainParcel, pendingIntent);
        ParcelHelper.writeStrongInterface(obtainParcel, geofencerCallbacks);
        transact(57, obtainParcel);
    }

    @Override
    public final void checkLocationSettings(location.LocationSettingsRequest locationSettingsRequest, SettingsCallback settingsCallback, String name) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // The string goes last, after the request and the callback binder.
        ParcelHelper.writeParcelable(obtainParcel, locationSettingsRequest);
        ParcelHelper.writeStrongInterface(obtainParcel, settingsCallback);
        obtainParcel.writeString(name);
        transact(63, obtainParcel);
    }

    @Override
    public final void removeGeofences(location.RemoveGeofencingRequest removeGeofencingRequest, GeofencerCallbacks geofencerCallbacks) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // A single RemoveGeofencingRequest covers both removal forms, by PendingIntent or by
        // request IDs, since GeofencingClientImpl builds it either way.
        ParcelHelper.writeParcelable(obtainParcel, removeGeofencingRequest);
        ParcelHelper.writeStrongInterface(obtainParcel, geofencerCallbacks);
        transact(74, obtainParcel);
    }

    @Override
    public final void requestLocationUpdatesPending(PendingIntent pendingIntent, callback.PendingCallback pendingCallback) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelHelper.writeParcelable(obtainParcel, pendingIntent);
        ParcelHelper.writeStrongInterface(obtainParcel, pendingCallback);
        transact(73, obtainParcel);
    }

    @Override
    public final void setMockLocation(Location location) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // setMockLocation with code 13 and setMockMode with code 12 each send a single value and
        // read no reply data.
        ParcelHelper.writeParcelable(obtainParcel, location);
        transact(13, obtainParcel);
    }

    @Override
    public final void setMockMode(boolean mockMode) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelHelper.writeBoolean(obtainParcel, mockMode);
        transact(12, obtainParcel);
    }
}
