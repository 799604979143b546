package net.ixtetra.subway.host;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Play services app (a host program these machines lack), loaded by Robolectric
 * (src/test/resources/robolectric.properties): GoogleApiClient.Builder keeps the APIs and
 * callbacks it is given and builds a HostApiClient, which the host serves, instead of the real
 * client that finds no Play services app and fails with SERVICE_INVALID.
 */
@Implements(value = GoogleApiClient.Builder.class, isInAndroidSdk = false)
public class ShadowGoogleApiClientBuilder {

    @RealObject
    private GoogleApiClient.Builder builder;

    private final Set<Api<?>> apis = new LinkedHashSet<>();
    private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<GoogleApiClient.OnConnectionFailedListener> failedListeners = new ArrayList<>();

    @Implementation
    protected GoogleApiClient.Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
        apis.add(api);
        return builder;
    }

    @Implementation
    protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks c) {
        callbacks.add(c);
        return builder;
    }

    @Implementation
    protected GoogleApiClient.Builder addOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener l) {
        failedListeners.add(l);
        return builder;
    }

    @Implementation
    protected GoogleApiClient build() {
        try {
            java.lang.reflect.Field field = GoogleApiClient.Builder.class.getDeclaredField("mContext");
            field.setAccessible(true);
            return new HostApiClient((Context) field.get(builder), apis, callbacks, failedListeners);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
