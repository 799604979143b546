/*
 * Receives geofence callbacks over Binder and routes each transaction code to the matching
 * abstract method, so subclasses only act on the decoded values.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.Parcel;

public abstract class GeofencerCallbacksStub extends BinderStub implements GeofencerCallbacks {
    public GeofencerCallbacksStub() {
        super("com.google.android.gms.location.internal.IGeofencerCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Codes 1 and 2 read an int status and then a string array, and code 3 reads an int and
        // then a PendingIntent; this read order must match what the sender writes. Any other code
        // returns false to report it as not handled.
        if (code == 1) {
            onGeofencesAdded(data.readInt(), data.createStringArray());
        } else if (code == 2) {
            onGeofencesRemoved(data.readInt(), data.createStringArray());
        } else if (code != 3) {
            return false;
        } else {
            onGeofenceStatus(data.readInt(), ParcelHelper.readParcelable(data, PendingIntent.CREATOR));
        }
        return true;
    }

    @Override
    public abstract void onGeofenceStatus(int statusCode, PendingIntent pendingIntent);

    @Override
    public abstract void onGeofencesAdded(int statusCode, String[] requestIds);

    @Override
    public abstract void onGeofencesRemoved(int statusCode, String[] requestIds);
}
