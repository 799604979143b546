/*
 * Queued operation for removing geofences. It holds one RemoveGeofencingRequest and, when run,
 * passes it with the operation itself to the geofencing service, in the same way as
 * AddGeofencesOp.
 */
package location.internal;

import android.os.RemoteException;

final class RemoveGeofencesOp extends GeofencingOp {
    private final location.RemoveGeofencingRequest removeRequest;

    RemoveGeofencesOp(GeofencingClientImpl geofencingClientImpl, api.GoogleApiClient googleApiClient, location.RemoveGeofencingRequest removeGeofencingRequest) {
        super(googleApiClient);
        this.removeRequest = removeGeofencingRequest;
    }

    @Override
    protected final void execute(api.Api.Client client) throws RemoteException {
        ((GeofencingService) client).removeGeofences(this.removeRequest, this);
    }
}
