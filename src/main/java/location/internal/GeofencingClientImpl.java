/*
 * Implements the geofencing API by turning each call into an operation queued on the given
 * GoogleApiClient and returning that operation's PendingResult. Both remove overloads build a
 * RemoveGeofencingRequest, from a PendingIntent or from request IDs, and share executeRemoval. The
 * list-based add builds a GeofencingRequest and hands it to the request-based add.
 */
package location.internal;

import android.app.PendingIntent;

import java.util.List;

import api.GoogleApiClient;
import api.PendingResult;

public final class GeofencingClientImpl implements location.GeofencingApi {
    private final PendingResult executeRemoval(GoogleApiClient googleApiClient, location.RemoveGeofencingRequest removeGeofencingRequest) {
        return googleApiClient.execute(new RemoveGeofencesOp(this, googleApiClient, removeGeofencingRequest));
    }

    @Override
    public final PendingResult addGeofences(GoogleApiClient googleApiClient, location.GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        return googleApiClient.execute(new AddGeofencesOp(this, googleApiClient, geofencingRequest, pendingIntent));
    }

    @Override
    public final PendingResult removeGeofences(GoogleApiClient googleApiClient, PendingIntent pendingIntent) {
        return executeRemoval(googleApiClient, location.RemoveGeofencingRequest.fromPendingIntent(pendingIntent));
    }

    @Override
    @Deprecated
    public final PendingResult addGeofences(GoogleApiClient googleApiClient, List<location.Geofence> list, PendingIntent pendingIntent) {
        // The deprecated list form wraps the geofences in a request with initial trigger value 5,
        // then takes the same path as the request-based overload.
        location.GeofencingRequest.Builder builder = new location.GeofencingRequest.Builder();
        builder.addGeofences(list);
        builder.setInitialTrigger(5);
        return addGeofences(googleApiClient, builder.build(), pendingIntent);
    }

    @Override
    public final PendingResult removeGeofences(GoogleApiClient googleApiClient, List<String> list) {
        return executeRemoval(googleApiClient, location.RemoveGeofencingRequest.fromRequestIds(list));
    }
}
