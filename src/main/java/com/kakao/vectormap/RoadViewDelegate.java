/*
 * Backs a road view viewport. Requests from the public side are checked against the mediator's
 * initialization state, then forwarded to static MapEngineController calls along with the app
 * engine handle and this view's name. The linked map name is empty until setLinkMap stores one,
 * and requestRoadView and moveToRoadView send whatever value it holds. Results from the engine
 * come back through the event methods. These repost them onto eventHandler and hand them to the
 * registered listener after checking again that the mediator is initialized. onMapDestroy clears
 * the listener and handler, so later events are not posted.
 */
package com.kakao.vectormap;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class RoadViewDelegate extends ViewportDelegate implements IRoadViewDelegate, IRoadViewEventDelegate {
    private String linkedMapViewName;
    private RoadView.OnRoadViewRequestListener roadviewRequestListener;

    RoadViewDelegate(String name, int viewType, IMediator mediator) {
        super(name);
        mapType = viewType;
        linkedMapViewName = "";
        this.mediator = mediator;
        this.mapEngineController = mediator.getMapEngineController();
    }

    @Override
    public void setLinkMap(String linkedViewName) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        IViewportFactory factory = mediator.getViewFactoryDelegate();
        // The lookup uses this delegate's own viewName, not linkedViewName; the native binding
        // happens only after both checks pass.
        if (factory.get(viewName) == null) {
            throw new RuntimeException(StackTrace.getLog(viewName + " is not valid."));
        }
        linkedMapViewName = linkedViewName;
        MapEngineController.bindToRoadView(mediator.getAppEngineHandle(), viewName, linkedMapViewName);
    }

    @Override
    public void requestRoadView(RoadViewRequest roadViewRequest) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        // Encodes which look-at fields to use: position and angle give 2, position only gives 0,
        // angle only gives 1, and neither leaves -1.
        int lookAtType = -1;
        if (roadViewRequest.useLookAtPos) {
            if (roadViewRequest.useLookAtAngle) {
                lookAtType = 2;
            }
            else {
                lookAtType = 0;
            }
        }
        else if (roadViewRequest.useLookAtAngle){
            lookAtType = 1;
        }

        // A null look-at position is sent as 0, 0 rather than failing here.
        double lookAtPosMapX = roadViewRequest.lookAtPosition == null ? 0 : roadViewRequest.lookAtPosition.x;
        double lookAtPosMapY = roadViewRequest.lookAtPosition == null ? 0 : roadViewRequest.lookAtPosition.y;
        double lookAtPanRadians = roadViewRequest.lookAtPan;
        double lookAtTiltRadians = roadViewRequest.lookAtTilt;

        int size = roadViewRequest.roadViewMarkers.size();
        // The marker list is copied into an array for the native call; roadViewMarkers and
        // roadViewPosition must be non-null or this throws NullPointerException.
        RoadViewRequest.Marker[] markers = roadViewRequest.roadViewMarkers.toArray(new RoadViewRequest.Marker[size]);
        MapEngineController.requestRoadView(mediator.getAppEngineHandle(), viewName, linkedMapViewName,
                roadViewRequest.panoramaId,
                roadViewRequest.roadViewPosition.getWtmX(),
                roadViewRequest.roadViewPosition.getWtmY(),
                roadViewRequest.searchRadius,
                markers,
                lookAtType,
                lookAtPosMapX,
                lookAtPosMapY,
                lookAtPanRadians,
                lookAtTiltRadians,
                true);
    }

    @Override
    public void moveToRoadView(RoadViewByDate roadView) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        // Sends the entry's index and panorama id from an earlier result list, together with the
        // currently linked map name.
        MapEngineController.moveToRoadView(mediator.getAppEngineHandle(), viewName, linkedMapViewName, roadView.index, roadView.panoramaId);
    }

    @Override
    public void setGestureEnable(GestureType g, boolean enabled) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        setGestureEnable(mapType, g, enabled);
    }

    @Override
    public void setOnRoadViewRequestListener(RoadView.OnRoadViewRequestListener listener) {
        this.roadviewRequestListener = listener;
    }

    @Override
    public void onRoadViewRequestResultReceived(final String panoramaId, final MapPoint mapPoint, final List<String> dates, final List<String> addresses) {
        // Work is only posted when a listener is set; the task rechecks both the mediator and the
        // listener because either can change before the posted task runs.
        if (roadviewRequestListener != null)
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator == null || !mediator.isInitialized()) {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                        return;
                    }
                    List<RoadViewByDate> resultList = new ArrayList<RoadViewByDate>();

                    // Dates and addresses are paired by position and surplus dates are dropped:
                    // three dates with two addresses give entries with indexes 0 and 1, and each
                    // index is the one moveToRoadView later sends to the engine.
                    for (int i = 0; i < dates.size(); i++) {
                        if (addresses.size() > i)
                            resultList.add(new RoadViewByDate(i, panoramaId, dates.get(i), addresses.get(i)));
                    }

                    if (roadviewRequestListener != null) roadviewRequestListener.onRoadViewResultReceived(panoramaId, mapPoint, resultList);
                }
            });
    }

    @Override
    public void onRoadViewNoResultReceived() {
        if(roadviewRequestListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator == null || !mediator.isInitialized()) {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                        return;
                    }

                    if (roadviewRequestListener != null) roadviewRequestListener.onRoadViewNoResultReceived();
                }
            });
        }
    }

    @Override
    public void onRoadViewRequestFailed(final String message) {
        if (roadviewRequestListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator == null || !mediator.isInitialized()) {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                        return;
                    }

                    if (roadviewRequestListener != null) roadviewRequestListener.onRoadViewRequestFailed(message);
                }
            });
        }
    }

    @Override
    public void onMapDestroy() {
        // Clearing the listener makes the outer checks in the event methods skip posting, which
        // also keeps them from using the nulled eventHandler.
        roadviewRequestListener = null;
        viewportRect = null;
        eventHandler = null;
    }

}
