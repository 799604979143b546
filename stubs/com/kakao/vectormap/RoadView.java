package com.kakao.vectormap;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's RoadView, serving both APIs the tree calls. v2 (the app's
 * MainMapManager; no panorama imagery here): it keeps the last request and answers it on the main
 * thread with the panorama it names, at the request's position (or its look-at position for a
 * request by panorama id); a request that names neither fails. 1.4.2 (the tree's engine wrapper):
 * the Viewport over a RoadViewDelegate, whose results reach the listener's MapPoint method.
 */
public class RoadView extends Viewport {
    private final Handler handler;
    private final IRoadViewDelegate roadViewDelegate;
    private OnRoadViewRequestListener listener;
    private RoadViewRequest request;

    public interface OnRoadViewRequestListener {
        default void onRoadViewResultReceived(String panoId, LatLng position, List<? extends RoadViewByDate> dates) {
        }

        default void onRoadViewResultReceived(String panoId, MapPoint position, List<RoadViewByDate> dates) {
        }

        default void onRoadViewNoResultReceived() {
        }

        void onRoadViewRequestFailed(String message);
    }

    RoadView(RoadViewDelegate delegate) {
        super(delegate);
        this.handler = null;
        this.roadViewDelegate = delegate;
    }

    RoadView(Handler handler) {
        super(null);
        this.handler = handler;
        this.roadViewDelegate = null;
    }

    public void setOnRoadViewRequestListener(OnRoadViewRequestListener listener) {
        this.listener = listener;
        if (roadViewDelegate != null) {
            roadViewDelegate.setOnRoadViewRequestListener(listener);
        }
    }

    public RoadViewRequest getRequest() {
        return request;
    }

    public void requestRoadView(RoadViewRequest request) {
        this.request = request;
        if (roadViewDelegate != null) {
            roadViewDelegate.requestRoadView(request);
            return;
        }
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            LatLng position = request.getPosition() != null ? request.getPosition() : request.getLookAtPosition();
            if (position == null) {
                listener.onRoadViewRequestFailed("No road view position.");
                return;
            }
            String panoId = request.getPanoId() != null ? request.getPanoId() : "";
            List<RoadViewByDate> dates = new ArrayList<>();
            dates.add(new RoadViewByDate(0, panoId, "", ""));
            listener.onRoadViewResultReceived(panoId, position, dates);
        });
    }
}
