/*
 * Carries one geofence-add call. It keeps the request and PendingIntent given at construction and,
 * when the API client runs it, passes both to the geofencing service with the operation itself as
 * the last argument.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

final class AddGeofencesOp extends GeofencingOp {
    private final location.GeofencingRequest geofencingRequest;
    private final PendingIntent pendingIntent;

    AddGeofencesOp(GeofencingClientImpl geofencingClientImpl, api.GoogleApiClient googleApiClient, location.GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        super(googleApiClient);
        this.geofencingRequest = geofencingRequest;
        this.pendingIntent = pendingIntent;
    }

    @Override
    protected final void execute(api.Api.Client geofencingClient) throws RemoteException {
        ((GeofencingService) geofencingClient).addGeofences(this.geofencingRequest, this.pendingIntent, this);
    }
}
