/*
 * Finds the subway stations near the device and hands them to one Listener per request.
 * startLocationUpdates checks the stored Play services error, the client connection, the GPS
 * provider and permission. It then either tries a Wi-Fi scan lookup (request type 1) or asks the
 * fused provider for a single fix guarded by a timeout. A fix is converted to WCONG coordinates
 * and sent to the near-stations API, while a Wi-Fi result is turned into station IDs and the first
 * one is fetched. The requesting flag blocks overlapping requests, and each asynchronous outcome
 * reports to the stored listener, with nulls on failure.
 */
package app.location;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.network.KakaoApi;
import app.network.StationApi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.location.WifiScanReceiver;
import com.kakao.kakaometro.model.netModel.subway.NearStation;
import com.kakao.kakaometro.model.netModel.subway.NearStationsResult;
import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResult;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.common.PermissionHelper;
import com.kakao.vectormap.CoordConverter;
import com.kakao.vectormap.Coordinate;

import java.util.ArrayList;
import java.util.List;

import app.util.ResourceUtils;
import app.util.AlertDialogHelper;

/**
 * Acts as its own location listener and connection callback, so the same instance goes to
 * requestLocationUpdates, removeLocationUpdates and the GoogleApiClient builder.
 */
public class StationLocator implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final int LOCATION_NEAR_STATION = 1;
    public static final int LOCATION_NEAR_STATIONS = 2;
    public static final int LOCATION_OFF_ALARM = 0;

    private static StationLocator instance = null;
    private GoogleApiClient apiClient;
    private Context context;
    /**
     * Last Play services connection error. onConnected resets it to 0, and any nonzero value makes
     * startLocationUpdates refuse.
     */
    private int errorCode = 0;
    private Location lastLocation;
    /**
     * Null until a radius-1000 search succeeds.
     */
    private ArrayList nearStations;
    /**
     * Receives the current request's outcome. It is cleared only after a successful near-stations
     * result.
     */
    private Listener listener;
    private LocationRequest locationRequest;
    /**
     * Radius of the current request. In this class it is only compared with 1000 to decide
     * caching.
     */
    private int radius = 1000;
    /**
     * Holds the pending timeout, or null when no GPS request is waiting.
     */
    private Handler handler = null;
    private int timeoutMillis = 5000;
    /**
     * True from startLocationUpdates until a fix, a timeout, a Wi-Fi station result or a failed
     * check ends the request.
     */
    private boolean requesting = false;
    /**
     * Time of the last Wi-Fi scan result. It starts at 0, so the first 30-second check always
     * passes.
     */
    private long lastWifiScanTime = 0;

    public interface Listener {
        void onLocationChanged(ArrayList<SubwayStation> stations, Location location);
    }

    /**
     * Lazily creates the shared locator. The Context from the first call is kept for Toasts,
     * system services and receivers, and later contexts are ignored.
     */
    public static StationLocator getInstance(Context context) {
        if (instance == null) {
            instance = new StationLocator(context);
        }
        return instance;
    }

    private StationLocator(Context context) {
        this.context = context;
        this.locationRequest = new LocationRequest();
        this.locationRequest.setInterval(5000);
        this.locationRequest.setFastestInterval(1000);
        // Asks for a single high-accuracy fix rather than a stream.
        this.locationRequest.setNumUpdates(1);
        this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.apiClient = new GoogleApiClient.Builder(this.context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Delivers the first NearStation's stations together with the fix that produced them. On a
     * null or empty result the listener gets (null, null) and stays set. On success it is cleared
     * so each request reports once.
     */
    private void onNearStationsResult(Location location, NearStationsResult result) {
        if (result == null || ListUtils.isEmpty(result.getResults())) {
            if (this.listener != null) {
                this.listener.onLocationChanged(null, null);
                return;
            }
            return;
        }
        // Only element 0 of the results is used, and any further NearStation entries are ignored.
        ArrayList<SubwayStation> stations = ((NearStation) result.getResults().get(0)).getStations();
        // Only the default search keeps its result as the cached near stations
        if (this.radius == 1000) {
            this.nearStations = stations;
        }
        if (this.listener != null) {
            this.listener.onLocationChanged(stations, location);
        }
        this.listener = null;
    }

    /**
     * requesting was already cleared in onLocationChanged, so only the listener needs to be told.
     */
    private void onNearStationsError(Throwable throwable) {
        if (this.listener != null) {
            this.listener.onLocationChanged(null, null);
        }
    }

    /**
     * Registers an extra callback alongside this instance and starts connecting.
     * startLocationUpdates returns false until the connection is up.
     */
    public void connectLocationService(GoogleApiClient.ConnectionCallbacks callbacks) {
        this.apiClient.registerConnectionCallbacks(callbacks);
        this.apiClient.connect();
    }

    public void disconnectLocationService(GoogleApiClient.ConnectionCallbacks callbacks) {
        this.apiClient.unregisterConnectionCallbacks(callbacks);
        this.apiClient.disconnect();
    }

    public ArrayList<SubwayStation> getNearStations() {
        return nearStations;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A successful connection clears any earlier failure, so requests are allowed again.
        this.errorCode = 0;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        this.errorCode = connectionResult.getErrorCode();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        this.requesting = false;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        this.lastLocation = location;
        if (location == null) {
            if (this.listener != null) {
                this.listener.onLocationChanged(null, null);
                return;
            }
            return;
        }
        // Longitude is passed first, and the cast truncates, e.g. an x of 197532.9 is sent as
        // 197532.
        Coordinate coordinate = CoordConverter.toWCONGFromLatLng(location.getLongitude(), location.getLatitude());
        int x = (int) coordinate.getX();
        int y = (int) coordinate.getY();
        // Results are observed on the main thread because they reach the listener.
        KakaoApi.fetchFindNearStations(x, y).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onNearStationsResult(location, (NearStationsResult) result), error -> onNearStationsError((Throwable) error));
        stopLocationUpdates();
    }

    /**
     * Requests one fix and arms a timeoutMillis timer (5000 ms). Whichever of onLocationChanged or
     * onLocationTimeout runs first ends the other. If the client is not connected, the listener
     * gets (null, null) at once.
     */
    public void startGps() {
        if (this.apiClient == null || !this.apiClient.isConnected()) {
            this.requesting = false;
            if (this.listener != null) {
                this.listener.onLocationChanged(null, null);
                return;
            }
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, this.locationRequest, this);
        // Drops any earlier timeout so only one is pending, e.g. when the Wi-Fi path falls back
        // here.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        // new Handler() binds to the calling thread's Looper, so startGps must run on a thread
        // that has one.
        this.handler = new Handler();
        this.handler.postDelayed(() -> onLocationTimeout(), (long) this.timeoutMillis);
    }

    /**
     * Returns true only after passing every check. A call made while another request runs returns
     * false before touching listener or radius, so the first request keeps both. Each refusal
     * clears requesting without calling the listener.
     */
    public boolean startLocationUpdates(Listener listener, boolean showSettingDialog, int radius, int requestType) {
        if (this.requesting) {
            return false;
        }
        this.requesting = true;
        this.listener = listener;
        this.radius = radius;
        if (this.errorCode != 0) {
            // Codes 1 and 2 are ConnectionResult.SERVICE_MISSING and
            // SERVICE_VERSION_UPDATE_REQUIRED and get the update message. Other codes get the
            // generic failure message.
            if (this.errorCode == 1 || this.errorCode == 2) {
                Toast.makeText(this.context, ResourceUtils.getString(app.res.ids.StringResources.play_service_update), Toast.LENGTH_SHORT).show();
                this.requesting = false;
                return false;
            }
            Toast.makeText(this.context, ResourceUtils.getString(app.res.ids.StringResources.failed_get_position), Toast.LENGTH_SHORT).show();
            this.requesting = false;
            return false;
        } else if (!this.apiClient.isConnected()) {
            Log.e("SubwayApp", "connection failed");
            this.requesting = false;
            return false;
        } else if (!((LocationManager) this.context.getSystemService("location")).isProviderEnabled("gps")) {
            this.requesting = false;
            if (!showSettingDialog) {
                return false;
            }
            // The first listener opens the system location-source settings, and the cancel action
            // does nothing further.
            AlertDialogHelper.getInstance().show(ResourceUtils.getString(app.res.ids.StringResources.setting), ResourceUtils.getString(app.res.ids.StringResources.cancel), ResourceUtils.getString(app.res.ids.StringResources.gps_enable_message), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    StationLocator.this.context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                }
            }, (dialogInterface, i) -> dismissDialog(dialogInterface, i));
            return false;
        } else if (PermissionHelper.INSTANCE.checkAndRequestPermission(this.context, requestType)) {
            if (requestType == 1) {
                // Wi-Fi scan lookup; on Android 9+ only after 30 seconds and while the alarm service is not running
                if (Build.VERSION.SDK_INT < 28
                        || (System.currentTimeMillis() - this.lastWifiScanTime > 30000 && !AlarmService.isServiceRunning())) {
                    // The receiver is registered before the scan starts so the result broadcast
                    // can reach onWifiScanResult.
                    WifiScanReceiver wifiScanReceiver = new WifiScanReceiver();
                    WifiManager wifiManager = (WifiManager) this.context.getSystemService("wifi");
                    wifiScanReceiver.setListener(this.context, scanResult -> onWifiScanResult((String) scanResult));
                    this.context.registerReceiver(wifiScanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
                    if (!wifiManager.startScan()) {
                        // No scan result broadcast will arrive, so fall back to GPS.
                        this.context.unregisterReceiver(wifiScanReceiver);
                        startGps();
                    }
                } else {
                    // On API 28+, e.g. a scan result 20000 ms old fails the 30000 ms test and goes
                    // straight to GPS.
                    startGps();
                }
            } else {
                startGps();
            }
            return true;
        } else {
            this.requesting = false;
            return false;
        }
    }

    /**
     * Runs timeoutMillis after startGps when no fix arrived. It reports (null, null) and withdraws
     * the location request so a late fix is not delivered.
     */
    private void onLocationTimeout() {
        this.requesting = false;
        if (this.listener != null) {
            this.listener.onLocationChanged(null, null);
        }
        stopLocationUpdates();
    }

    public void stopLocationUpdates() {
        if (this.apiClient != null && this.apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
        }
    }


    /**
     * flatMap step of the Wi-Fi path. An empty ID list throws, which ends in onStationError and so
     * in the GPS fallback. Otherwise only the first ID is fetched.
     */
    private static ObservableSource createStationsObservable(List list) throws Exception {
        if (ListUtils.isEmpty(list)) {
            throw new Exception();
        } else {
            return Observable.create(emitter -> fetchStationsFor(list, emitter));
        }
    }

    private static void fetchStationsFor(List list, ObservableEmitter emitter) {
        StationApi.getInstance().fetch((String) list.get(0), response -> emitStationResponse(emitter, (SubwayStationResponse) response));
    }

    /**
     * A failed or empty response becomes an error, which also leads to the GPS fallback through
     * onStationError.
     */
    private static void emitStationResponse(ObservableEmitter emitter, SubwayStationResponse subwayStationResponse) {
        if (subwayStationResponse.isError() || subwayStationResponse.getSubwayStationResult() == null) {
            emitter.onError(null);
            return;
        }
        emitter.onNext(subwayStationResponse.getSubwayStationResult());
    }

    /**
     * The throttle time is stamped when a result arrives, not when a scan starts. An empty string
     * goes straight to GPS, and otherwise getNowStations turns the scan text into station IDs.
     */
    private void onWifiScanResult(String scanResult) {
        this.lastWifiScanTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(scanResult)) {
            startGps();
        } else {
            KakaoApi.getNowStations(scanResult).observeOn(AndroidSchedulers.mainThread()).flatMap(list -> createStationsObservable((List) list)).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onSubwayStationResult((SubwayStationResult) result), error -> onStationError((Throwable) error));
        }
    }

    /**
     * The listener gets a one-element list and a null Location because no fix was taken. It is not
     * cleared here.
     */
    private void onSubwayStationResult(SubwayStationResult subwayStationResult) {
        this.requesting = false;
        SubwayStation subwayStation = new SubwayStation();
        subwayStation.setLineId(subwayStationResult.getLineId());
        subwayStation.setStationId(subwayStationResult.getStationId());
        subwayStation.setStationMainName(subwayStationResult.getBaseinfos().getStationMainName());
        subwayStation.setStationSubName(subwayStationResult.getBaseinfos().getStationSubName());
        ArrayList stations = new ArrayList();
        stations.add(subwayStation);
        if (this.listener != null) {
            this.listener.onLocationChanged(stations, null);
        }
    }

    /**
     * Any failure in the Wi-Fi chain falls back to a GPS fix, and requesting stays true meanwhile.
     */
    private void onStationError(Throwable throwable) {
        startGps();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
    }
}
