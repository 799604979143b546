/*
 * Binder callback interface for geofence outcomes: adds and removes report a status code with
 * request IDs, and a status report carries a PendingIntent.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.IInterface;

public interface GeofencerCallbacks extends IInterface {
    void onGeofenceStatus(int statusCode, PendingIntent pendingIntent);

    void onGeofencesAdded(int statusCode, String[] requestIds);

    void onGeofencesRemoved(int statusCode, String[] requestIds);
}
