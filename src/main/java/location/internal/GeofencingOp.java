/*
 * Base class for geofencing operations; when an operation fails, the failure Status itself is
 * returned as the result, with no wrapping object.
 */
package location.internal;

import com.google.android.gms.common.api.Status;

abstract class GeofencingOp extends location.LocationServices.ApiMethodImpl {
    public GeofencingOp(api.GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public api.Result createFailedResult(Status status) {
        return status;
    }
}
