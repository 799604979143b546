package net.ixtetra.subway.host;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Play services app (a host program these machines lack), client side: the
 * GoogleApiClient that GoogleApiClient.Builder.build returns under Robolectric (see
 * ShadowGoogleApiClientBuilder). connect() succeeds on the main looper and calls onConnected; the
 * fused provider (ShadowFusedLocationApi) answers location requests from the host's
 * LocationManager, GPS provider: its last known fix at once, then each new fix, numUpdates times.
 */
public class HostApiClient extends GoogleApiClient {

    private final Context context;
    private final Set<Api<?>> apis;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private final Map<LocationListener, android.location.LocationListener> requests = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;

    HostApiClient(Context context, Set<Api<?>> apis, List<ConnectionCallbacks> callbacks,
                  List<OnConnectionFailedListener> failedListeners) {
        this.context = context;
        this.apis = apis;
        this.callbacks.addAll(callbacks);
        this.failedListeners.addAll(failedListeners);
    }

    @Override
    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        // Unlike the real client, connecting never fails here, so the failed listeners are stored
        // but never called.
        main.post(() -> {
            if (!connecting) return;
            connecting = false;
            connected = true;
            for (ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
        });
    }

    @Override
    public ConnectionResult blockingConnect() {
        // Returns success at once and, unlike connect, calls no connection callback.
        connecting = false;
        connected = true;
        return ConnectionResult.RESULT_SUCCESS;
    }

    @Override
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        return blockingConnect();
    }

    /** Ends the connection and every location request made through it. */
    @Override
    public void disconnect() {
        connecting = false;
        connected = false;
        for (LocationListener l : new ArrayList<>(requests.keySet())) removeLocationUpdates(l);
    }

    @Override
    public void reconnect() {
        disconnect();
        connect();
    }

    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        reconnect();
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public void stopAutoManage(FragmentActivity activity) {
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean hasApi(Api<?> api) {
        return apis.contains(api);
    }

    @Override
    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.contains(api);
    }

    @Override
    public ConnectionResult getConnectionResult(Api<?> api) {
        return hasConnectedApi(api) ? ConnectionResult.RESULT_SUCCESS : new ConnectionResult(ConnectionResult.API_UNAVAILABLE);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    /** As the real client: a callback registered on a connected client hears onConnected at once. */
    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks c) {
        if (!callbacks.contains(c)) callbacks.add(c);
        if (connected) c.onConnected(null);
    }

    @Override
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) {
        return callbacks.contains(c);
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks c) {
        callbacks.remove(c);
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener l) {
        if (!failedListeners.contains(l)) failedListeners.add(l);
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) {
        return failedListeners.contains(l);
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener l) {
        failedListeners.remove(l);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "HostApiClient connected=" + connected + " requests=" + requests.size());
    }

    /** FusedLocationApi.requestLocationUpdates through this client. */
    void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        if (!connected) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        removeLocationUpdates(listener);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        int[] left = {request.getNumUpdates()};
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (requests.get(listener) != this) return;
                if (--left[0] <= 0) removeLocationUpdates(listener);
                listener.onLocationChanged(location);
            }
        };
        requests.put(listener, forward);
        // Only the GPS provider and the request's interval are used; unlike the fused provider,
        // the request's priority, fastest interval and smallest displacement are ignored.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, forward, Looper.getMainLooper());
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) main.post(() -> forward.onLocationChanged(last));
    }

    /** FusedLocationApi.removeLocationUpdates through this client. */
    void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener forward = requests.remove(listener);
        if (forward != null)
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forward);
    }
}
