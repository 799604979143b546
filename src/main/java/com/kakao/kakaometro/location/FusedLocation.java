/*
 * Gets one position fix from the Google Play location client and turns it into a list of nearby
 * subway stations from the local database, which it hands to a single listener. A shared singleton
 * keeps one client, one request and a lock flag. startLocationUpdates only gets past its
 * isConnected check after connectLocationService has connected the client, and it then checks GPS
 * and permission before asking for one update. Either onLocationChanged or a 5-second expiry
 * runnable ends the request, clears the lock and calls the listener, with null arguments when no
 * position came in.
 */
package com.kakao.kakaometro.location;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.subway.NearSubwayStation;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.PermissionChecker;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.vectormap.MapPoint;
import com.kakao.vectormap.PlainCoordinate;

import java.util.ArrayList;

/**
 * Acts as its own location listener and connection callback, so the client built in the
 * constructor reports straight back into these fields.
 */
public class FusedLocation  implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final int LOCATION_OFF_ALARM = 0;
    public static final int LOCATION_NEAR_STATION = 2;

    public interface OnLocationChangedListener {
        void onLocationChanged(ArrayList<NearSubwayStation> stations, Location location);
    }

    private static FusedLocation mInstance = null;


    private Context mContext;
    private Location mCurrentLocation;
    private GoogleApiClient mGoogleApiClient = null;
    private LocationRequest mLocationRequest;
    /**
     * Starts as SUCCESS and is set by onConnected and onConnectionFailed; startLocationUpdates
     * switches on it, so after a failed connect every call shows a toast until a later connect
     * succeeds.
     */
    private int mConnectionResult = ConnectionResult.SUCCESS;
    private OnLocationChangedListener mListener;
    /**
     * Search radius passed to the station query; only a search with exactly 1000 is cached in
     * mNearStations.
     */
    private int mBoundMeter = 1000;
    private Handler mExpireHandler = null;
    private int mExpireTime = 5000; // 5초
    private ArrayList<NearSubwayStation> mNearStations;
    /**
     * True while one request is pending; every path in startLocationUpdates that sends no request
     * resets it, and otherwise onLocationChanged or the expiry runnable resets it.
     */
    private boolean mFindLock = false;

    /** 인스턴스 */
    public static FusedLocation getInstance(Context context) {
        // Not synchronized, and it keeps the first context it was given; later calls ignore their
        // context argument.
        if (mInstance == null) {
            mInstance = new FusedLocation(context);
        }

        return mInstance;
    }

    private FusedLocation(Context context) {
        mContext = context;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(1000);
        // Asks for a single fix, so the 5000 and 1000 ms intervals only matter until that one
        // update arrives.
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /** 위치 서비스 Connect */
    public void connectLocationService(GoogleApiClient.ConnectionCallbacks callback) {
        // The extra callback is registered before connect so that it hears this connection's
        // onConnected.
        mGoogleApiClient.registerConnectionCallbacks(callback);
        mGoogleApiClient.connect();
    }

    /** 위치 서비스 Disconnect */
    public void disconnectLocationService(GoogleApiClient.ConnectionCallbacks callback) {
        mGoogleApiClient.unregisterConnectionCallbacks(callback);
        // After this, startLocationUpdates fails its isConnected check until
        // connectLocationService is called again.
        mGoogleApiClient.disconnect();
    }

    /** FusedLocation API로 위치기반 시작 */
    public boolean startLocationUpdates(OnLocationChangedListener listener, final boolean isCheckGps, int boundMeter, int fromvalue) {
        // Returns true only when an update request was sent. False means this call will not reach
        // the listener: the lock was held, the client was not connected, GPS was off, permission
        // was missing, or a failure code was stored.
        boolean action = false;

        // 요청에 대해 대기중일 때는 skip
        if (mFindLock) {
            return action;
        }
        mFindLock = true;

        mListener = listener;
        mBoundMeter = boundMeter;
        action = true;

        // SUCCESS is also the starting value, so it only means no failure was reported; an
        // unconnected client still fails below.
        switch (mConnectionResult) {
            case ConnectionResult.SUCCESS:
                if (!mGoogleApiClient.isConnected()) {
                    Log.e("KakaoMetro", "connection failed");
                    action = false;
                    mFindLock = false;
                    break;
                }
                LocationManager locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
                boolean isGpsEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!isGpsEnabled) {
                    // isCheckGps only decides whether the settings dialog is shown; the call
                    // returns false either way while GPS is off.
                    if (isCheckGps) {
                        AlertUtil.getInstance().show(mContext.getString(R.string.setting), mContext.getString(R.string.cancel), mContext.getString(R.string.gps_enable_message),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    }
                    action = false;
                    mFindLock = false;
                    break;
                }

                // fromvalue is only passed on to PermissionChecker; when it returns false no
                // update is requested and the lock is released.
                boolean nowGrantInfo = PermissionChecker.checkAndRequestPermission(mContext, fromvalue);

                if(nowGrantInfo){
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                    // Cancels any expiry left from an earlier request, so only one timeout is
                    // pending at a time.
                    if (mExpireHandler != null) {
                        mExpireHandler.removeCallbacksAndMessages(null);
                        mExpireHandler = null;
                    }
                    /** 만료 Runnable **/
                    mExpireHandler = new Handler();
                    // If no fix arrives within mExpireTime (5000 ms), the listener gets (null,
                    // null) and updates are removed; unlike the success path, this one keeps
                    // mListener set.
                    mExpireHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFindLock = false;
                            if (mListener != null) {
                                mListener.onLocationChanged(null, null);
                            }
                            stopLocationUpdates();

                        }
                    }, mExpireTime);
                }
                else{
                    action = false;
                    mFindLock = false;
                }

                break;

            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(mContext, mContext.getString(R.string.play_service_update), Toast.LENGTH_SHORT).show();
                action = false;
                mFindLock = false;
                break;
            default:
                Toast.makeText(mContext, mContext.getString(R.string.failed_get_position), Toast.LENGTH_SHORT).show();
                action = false;
                mFindLock = false;
                break;
        }

        return action;
    }



    /** 위치기반 해제 */
    public void stopLocationUpdates() {
        // Does nothing when the client is null or not connected, so a call after disconnect has no
        // effect.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        mConnectionResult = ConnectionResult.SUCCESS;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Unlocks and cancels the expiry first, so the timeout cannot fire a second callback after
        // this one.
        mFindLock = false;
        if (mExpireHandler != null) {
            mExpireHandler.removeCallbacksAndMessages(null);
            mExpireHandler = null;
        }
        mCurrentLocation = location;
        if (mCurrentLocation == null) {
            if (mListener != null) {
                mListener.onLocationChanged(null, null);
            }
        } else {
            MapPoint mapCoord = MapPoint.newMapPointByLatLng(location.getLatitude(), location.getLongitude());
            // The station query takes int coordinates, so the x and y from getWTMCoord lose their
            // fractions in the casts below; 0 and mBoundMeter are passed as the other two
            // arguments.
            PlainCoordinate wgsCoord = mapCoord.getWTMCoord();

            ArrayList<NearSubwayStation> arrList = DBManager.getInstance(mContext).getNearStation((int)wgsCoord.getX(), (int)wgsCoord.getY(), 0, mBoundMeter);

            // Only the 1000 m search replaces the cached list; a search with 500, for example,
            // gives its list to the listener but leaves getNearStations unchanged.
            if (mBoundMeter == 1000) {
                mNearStations = arrList;
            }

            if (mListener != null) {
                mListener.onLocationChanged(arrList, location);
            }

            // Clearing the listener means a later callback cannot reach this caller; the
            // null-location branch above leaves it set.
            mListener = null;
            stopLocationUpdates();
        }
    }

    /**
     * Returns null until a 1000 m search has finished.
     */
    public ArrayList<NearSubwayStation> getNearStations() {
        return mNearStations;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Stores the raw error code; any code other than SERVICE_MISSING or
        // SERVICE_VERSION_UPDATE_REQUIRED leads to the default toast in startLocationUpdates.
        mConnectionResult = connectionResult.getErrorCode();
    }
}
