package net.ixtetra.subway.host;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Play services app (a host program these machines lack), loaded by Robolectric
 * (src/test/resources/robolectric.properties): the fused location provider behind
 * LocationServices.FusedLocationApi (the library's implementation class in play-services-location
 * 17.0.0) hands requests to the HostApiClient they are made through, which answers them from the
 * LocationManager's GPS provider.
 */
@Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
public class ShadowFusedLocationApi {

    @Implementation
    protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        ((HostApiClient) client).requestLocationUpdates(request, listener);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Implementation
    protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        ((HostApiClient) client).removeLocationUpdates(listener);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
