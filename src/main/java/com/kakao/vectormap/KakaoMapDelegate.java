/*
 * Connects one named map view to the native map engine. Each public map call first checks that the
 * mediator reports initialization, then passes viewName to the camera, POI, polyline, circle,
 * info-window or animation controller, or to a static engine call, so the engine acts on this
 * view. Each listener setter stores its listener and switches the matching native event report on
 * or off depending on whether the listener is null. Native events arrive through the
 * IKakaoMapEventDelegate callbacks, which post a Runnable to eventHandler; that Runnable re-checks
 * initialization and the listener before calling it. Camera moves can also carry one-shot
 * callbacks, queued in two lists and consumed one per native start or end event.
 */
package com.kakao.vectormap;

import android.graphics.Rect;
import android.util.Log;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * mapType, viewName, mediator, viewportRect, eventHandler and mapEngineController are used here
 * without being declared, so they come from ViewportDelegate. Almost every public call repeats the
 * same guard and throws RuntimeException while the mediator is not initialized, rather than
 * returning a default value.
 */
class KakaoMapDelegate extends ViewportDelegate implements IKakaoMapDelegate, IKakaoMapEventDelegate {
    // Temporary Member
    private INativePoiController poiController;
    /**
     * Like the other controller fields, this is fetched from the mediator once in the constructor;
     * onMapDestroy sets it back to null.
     */
    private INativePolylineDelegate polylineController;
    /**
     * Used to create info windows and, in onInfoWindowClicked, to turn an info-window id back into
     * the InfoWindow object before the event is posted.
     */
    private IInfoWindowController infoWindowController;
    /**
     * Creates frame animations and resolves a guiId to its FrameAnimation in
     * onGuiAnimationUpdated; onMapDestroy leaves this reference in place.
     */
    private IFrameAnimationController frameAnimationController;
    /**
     * Shared by addCircle, removeAllCircle and the HighlightCircleLayer built lazily in
     * getHighlightCircleLayer.
     */
    private ICircleController circleController;
    /**
     * Handed to the CurrentLocationMarker when getCurrentLocation first creates it.
     */
    private ICurrentLocationDelegate currentLocationController;
    /**
     * Receives every camera read and camera move in this class, always together with viewName.
     */
    private IMapCameraController mapCameraController;
    // Field
    private HighlightCircleLayer highlightCircleLayer;
    /**
     * Stays null until getCurrentLocation runs. The three current-location event forwarders drop
     * their events while it is null, so the marker must be requested before its clicks can reach a
     * listener.
     */
    private CurrentLocationMarker currentLocationMarker;
    // Event Listener
    private CopyOnWriteArrayList<com.kakao.vectormap.KakaoMap.OnCameraMoveStartedListener> cameraStartedCallbacks;
    /**
     * Together with cameraStartedCallbacks, this is a first-in-first-out queue of one-shot
     * callbacks: checkCameraEvent appends to it, and each native event's runnable calls and
     * removes the entry at index 0. The copy-on-write list lets appends and removals from
     * different call sites proceed without extra locking. Each write copies the backing array,
     * which stays cheap while only a few moves are pending.
     */
    private CopyOnWriteArrayList<com.kakao.vectormap.KakaoMap.OnCameraMoveEndedListener> cameraEndedCallbacks;
    /**
     * Each single-listener field below holds at most one listener. Setting a new listener replaces
     * the old one, and setting null both clears it and turns the matching native report off.
     */
    private com.kakao.vectormap.KakaoMap.OnMapClickListener onMapClickListener;
    private com.kakao.vectormap.KakaoMap.OnMapDoubleClickListener onMapDoubleClickListener;
    private com.kakao.vectormap.KakaoMap.OnMapLongClickListener onMapLongClickListener;
    private com.kakao.vectormap.KakaoMap.OnCameraMoveStartedListener onCameraMoveStartedListener;
    private com.kakao.vectormap.KakaoMap.OnCameraMoveEndedListener onCameraMoveEndedListener;
    private com.kakao.vectormap.KakaoMap.OnPoiClickListener onPoiClickListener;
    private com.kakao.vectormap.KakaoMap.OnPoiDoubleClickListener onPoiDoubleClickListener;
    private com.kakao.vectormap.KakaoMap.OnPoiLongClickListener onPoiLongClickListener;
    private com.kakao.vectormap.KakaoMap.OnMarkerClickListener onMarkerClickListener;
    private com.kakao.vectormap.KakaoMap.OnMarkerDoubleClickListener onMarkerDoubleClickListener;
    private com.kakao.vectormap.KakaoMap.OnMarkerLongClickListener onMarkerLongClickListener;
    private com.kakao.vectormap.KakaoMap.OnCurrentLocationMarkerClickListener onMyLocationMarkerClickListener;
    private com.kakao.vectormap.KakaoMap.OnCurrentLocationMarkerDoubleClickListener onMyLocationMarkerDoubleClickListener;
    private com.kakao.vectormap.KakaoMap.OnCurrentLocationMarkerLongClickListener onMyLocationMarkerLongClickListener;
    /**
     * Set through setOnPolylineShowListener and fired from onLineBuilt with the ids the engine
     * reports.
     */
    private com.kakao.vectormap.KakaoMap.OnPolylineUpdateListener onPolylineShowListener;
    private com.kakao.vectormap.KakaoMap.OnInfoWindowClickListener onInfoWindowClickListener;
    private com.kakao.vectormap.KakaoMap.OnDataSaveModeChangeListener onDataSaveModeChangeListener;
    private com.kakao.vectormap.KakaoMap.OnHeightWeightUpdateListener onHeightWeightUpdateListener;
    /**
     * Hashtable accepts neither null keys nor null values. A null MapLayer put here throws
     * NullPointerException; setOnMapLayerChangeListener removes the layers of a null listener.
     */
    private Map<MapLayer, com.kakao.vectormap.KakaoMap.OnMapLayerChangeListener> mapLayerListenerMap;
    /**
     * Receives the four animation states that onGuiAnimationUpdated decodes from the engine's
     * eventType.
     */
    private com.kakao.vectormap.KakaoMap.OnAnimationStateListener onAnimationStateListener;
    private com.kakao.vectormap.KakaoMap.OnGuiMoveEndedListener onGuiMoveEndedListener;

    /**
     * Needs a mediator whose controller getters already return working controllers. Each
     * controller is fetched once and cached here, so later calls reach these same instances. The
     * callback lists and the layer map start empty, and every listener field starts null, so no
     * native event is requested until a setter, or a camera call with callbacks, asks for it.
     */
    KakaoMapDelegate(String viewName, int mapType, IMediator mediator) {
        super(viewName);

        // setSkyViewMode rewrites mapType later, and setGestureEnable reads it at call time.
        this.mapType = mapType;
        this.mediator = mediator;
        this.poiController = mediator.getPoiController();
        this.polylineController = mediator.getPolylineController();
        this.infoWindowController = mediator.getInfoWindowController();
        this.frameAnimationController = mediator.getFrameAnimationController();
        this.circleController = mediator.getCircleController();
        this.currentLocationController = mediator.getCurrentLocationController();
        this.mapEngineController = mediator.getMapEngineController();
        this.mapCameraController = mediator.getMapCameraController();
        cameraStartedCallbacks = new CopyOnWriteArrayList<>();
        cameraEndedCallbacks = new CopyOnWriteArrayList<>();
        mapLayerListenerMap = new Hashtable<>();
    }

    @Override
    public MapPoint getMapPoint(int x, int y) throws RuntimeException {
        // Throws before the viewport is checked, so an uninitialized map never reaches the camera
        // controller.
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // The bounds test is inclusive on all four sides, and an empty or inverted viewport
        // rejects every point. Example: with a viewport of (0,0,1080,1920), x=1080 and y=1920 is
        // contained, while x=-1 and y=10 is not.
        boolean isContained = viewportRect.left < viewportRect.right && viewportRect.top < viewportRect.bottom && x >= viewportRect.left && x <= viewportRect.right && y >= viewportRect.top && y <= viewportRect.bottom;
        if (isContained) {
            return mapCameraController.getMapPoint(viewName, x, y);
        } else {
            // A point outside the viewport is logged and answered with a point whose WTM
            // coordinates are both -1E07, not with an exception. Callers have to compare against
            // that value to detect the miss.
            Log.w("VectorMap", "Params (offsetX=" + x + ", offsetY=" + y + ") are not Contained.");
            return MapPoint.newMapPointByWTMCoord(-1E07, -1E07);
        }
    }

    @Override
    public int getZoomLevel() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        return mapCameraController.getZoomLevel(viewName);
    }

    @Override
    public int getMinZoomLevel() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // The minimum and maximum zoom levels come from the static MapEngineController, keyed by
        // the app engine handle and viewName, not from mapCameraController.
        return MapEngineController.getMinZoomLevel(mediator.getAppEngineHandle(), viewName);
    }

    @Override
    public int getMaxZoomLevel() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        return MapEngineController.getMaxZoomLevel(mediator.getAppEngineHandle(), viewName);
    }

    @Override
    public double getRotationAngle() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // The sign from the controller is kept: a reported -30 returns -30 and a reported 30
        // returns 30.
        return mapCameraController.getRotationAngle(viewName);
    }

    @Override
    public double getTiltAngle() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Returns whatever tilt the camera controller reports for this view, without conversion.
        return mapCameraController.getTiltAngle(viewName);
    }

    @Override
    public boolean setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Negative padding is clamped to zero before validation. Example: a paddingLeft of -50
        // becomes 0.
        paddingLeft = Math.max(paddingLeft, 0);
        paddingTop = Math.max(paddingTop, 0);
        paddingRight = Math.max(paddingRight, 0);
        paddingBottom = Math.max(paddingBottom, 0);

        // Opposite paddings may add up to exactly the viewport size, which leaves a zero-width or
        // zero-height virtual viewport. Example: on a 1080-wide viewport, left 540 plus right 540
        // is accepted, and left 600 plus right 500 is rejected.
        boolean isValidPadding = paddingLeft + paddingRight <= viewportRect.width() && paddingTop + paddingBottom <= viewportRect.height();
        if (isValidPadding) {
            // Example: viewport (0,0,1080,1920) with padding left 100, top 200, right 100 and
            // bottom 300 gives the virtual rectangle (100,200,980,1620), which is 880 wide and
            // 1420 high.
            Rect virtualViewport = new Rect(viewportRect.left + paddingLeft, viewportRect.top + paddingTop, viewportRect.right - paddingRight, viewportRect.bottom - paddingBottom);
            // The controller takes origin and size rather than right and bottom, so width() and
            // height() of the virtual rectangle are passed.
            mapCameraController.setVirtualViewport(viewName, virtualViewport.left, virtualViewport.top, virtualViewport.width(), virtualViewport.height());
            return true;
        } else {
            Log.w("VectorMap", "setPadding Failed. Params should not be longer than Viewport width or height.");
            return false;
        }
    }

    /**
     * Applies a camera change at once. animated and both isMoved arguments are false and
     * offsetMillis is 0, so each branch runs with no animation, no easing, no chaining and zero
     * duration.
     */
    @Override
    public void moveCamera(CameraObject cameraObject, com.kakao.vectormap.KakaoMap.OnCameraMoveStartedListener cameraMoveStartedListener, com.kakao.vectormap.KakaoMap.OnCameraMoveEndedListener cameraMoveEndedListener) throws RuntimeException {
        boolean animated = false;
        boolean isMoved = false;
        int offsetMillis = 0;

        // Camera Event 확인
        checkCameraEvent(cameraMoveStartedListener, cameraMoveEndedListener);
        // The type codes select the operation: 1 new position, 0 new center, 2 tilt and rotation
        // together, 3 zoom level, 4 zoom in, 5 zoom out, 6 rotation only, 7 tilt only, 8 fit two
        // points.
        switch (cameraObject.type) {
            case 1: {
                doNewCameraPosition(cameraObject, animated, isMoved, isMoved, offsetMillis);
                break;
            }
            case 0: {
                doNewCenterPoint(cameraObject, animated, isMoved, isMoved, offsetMillis);
                break;
            }
            case 2: {
                // NaN marks an angle that was not set. Each angle goes with its own flag, so
                // tilt=NaN and rotation=45 send isTiltSet=false and isRotationSet=true.
                mapCameraController.newCameraAngle(viewName, !Double.isNaN(cameraObject.tilt), cameraObject.tilt, !Double.isNaN(cameraObject.rotation), cameraObject.rotation, animated, isMoved, offsetMillis);
                break;
            }
            case 3: {
                mapCameraController.setZoomLevel(viewName, cameraObject.zoomLevel, animated, isMoved, offsetMillis);
                break;
            }
            case 4: {
                mapCameraController.zoomIn(viewName, animated, isMoved, offsetMillis);
                break;
            }
            case 5: {
                mapCameraController.zoomOut(viewName, animated, isMoved, offsetMillis);
                break;
            }
            case 6: {
                mapCameraController.setRotation(viewName, cameraObject.rotation, animated, isMoved, offsetMillis);
                break;
            }
            case 7: {
                mapCameraController.setTilting(viewName, cameraObject.tilt, animated, isMoved, offsetMillis);
                break;
            }
            case 8: {
                doFitMapPoints(cameraObject, animated, isMoved, isMoved, offsetMillis);
                break;
            }
            // An unrecognized type moves nothing, but any callbacks passed in were already queued
            // by checkCameraEvent.
            default:
                break;
        }
    }

    /**
     * isEaseInOut reaches only the position, center and fit branches. The angle, zoom, rotation
     * and tilt branches receive animated, isChain and duration.
     */
    @Override
    public void animateCamera(CameraObject cameraObject, boolean isEaseInOut, boolean isChain, int duration, com.kakao.vectormap.KakaoMap.OnCameraMoveStartedListener cameraMoveStartedListener, com.kakao.vectormap.KakaoMap.OnCameraMoveEndedListener cameraMoveEndedListener) throws RuntimeException {
        boolean animated = true;

        // Camera Event 확인
        checkCameraEvent(cameraMoveStartedListener, cameraMoveEndedListener);
        switch (cameraObject.type) {
            case 1: {
                doNewCameraPosition(cameraObject, animated, isEaseInOut, isChain, duration);
                break;
            }
            case 0: {
                doNewCenterPoint(cameraObject, animated, isEaseInOut, isChain, duration);
                break;
            }
            case 2: {
                // Same NaN-means-unset rule as in moveCamera, now sent with animation, the
                // chaining flag and the duration.
                mapCameraController.newCameraAngle(viewName, !Double.isNaN(cameraObject.tilt), cameraObject.tilt, !Double.isNaN(cameraObject.rotation), cameraObject.rotation, animated, isChain, duration);
                break;
            }
            case 3: {
                mapCameraController.setZoomLevel(viewName, cameraObject.zoomLevel, animated, isChain, duration);
                break;
            }
            case 4: {
                mapCameraController.zoomIn(viewName, animated, isChain, duration);
                break;
            }
            case 5: {
                mapCameraController.zoomOut(viewName, animated, isChain, duration);
                break;
            }
            case 6: {
                mapCameraController.setRotation(viewName, cameraObject.rotation, animated, isChain, duration);
                break;
            }
            case 7: {
                mapCameraController.setTilting(viewName, cameraObject.tilt, animated, isChain, duration);
                break;
            }
            case 8: {
                doFitMapPoints(cameraObject, animated, isEaseInOut, isChain, duration);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs before every camera move. It guards initialization, queues the one-shot callbacks, and
     * makes sure the native side reports the matching start or end events.
     */
    private void checkCameraEvent(com.kakao.vectormap.KakaoMap.OnCameraMoveStartedListener cameraMoveStartedListener, com.kakao.vectormap.KakaoMap.OnCameraMoveEndedListener cameraMoveEndedListener) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Callback 추가 (List)
        if (cameraMoveStartedListener != null) {
            // Every non-null callback is appended, so several pending moves queue their callbacks
            // in call order. Example: two animateCamera calls with end callbacks A and B leave
            // [A,B]; the first end event calls A and the second calls B.
            cameraStartedCallbacks.add(cameraMoveStartedListener);
            // 기존 이벤트 콜백 정상 동작 추가
            if (onCameraMoveStartedListener == null) NativeConnector.setCameraMoveStartListener(mediator.getAppEngineHandle(), viewName, true);
        }
        // The native end event is switched on here only when no persistent end listener exists,
        // because setOnCameraMoveEndedListener with a non-null listener has already switched it
        // on.
        if (cameraMoveEndedListener != null) {
            cameraEndedCallbacks.add(cameraMoveEndedListener);
            // 기존 이벤트 콜백 정상 동작 추가
            if (onCameraMoveEndedListener == null) NativeConnector.setCameraMoveEndListener(mediator.getAppEngineHandle(), viewName, true);
        }
    }

    /**
     * Proceeds only when the point exists and its coordinate type is not Undefined; otherwise it
     * logs and skips the move. The point is sent as WTM x and y together with zoomLevel and the
     * two angles, each with its isSet flag.
     */
    private void doNewCameraPosition(CameraObject cameraObject, boolean animated, boolean isEaseInOut, boolean isChain, int duration) {
        boolean validMapPoint = cameraObject.mapPoint != null && cameraObject.mapPoint.getType() != MapCoordType.Undefined;
        if (validMapPoint) {
            boolean isTiltSet = !Double.isNaN(cameraObject.tilt);
            boolean isRotationSet = !Double.isNaN(cameraObject.rotation);
            mapCameraController.newCameraPosition(viewName, cameraObject.mapPoint.getWtmX(), cameraObject.mapPoint.getWtmY(), cameraObject.zoomLevel, isTiltSet, cameraObject.tilt, isRotationSet, cameraObject.rotation, animated, isEaseInOut, isChain, duration);
        } else {
            Log.w("VectorMap", "newCameraPosition Failed. MapPoint is invalid.");
        }
    }

    /**
     * Same point check as doNewCameraPosition, but only the WTM center and zoomLevel are sent;
     * tilt and rotation are left out.
     */
    private void doNewCenterPoint(CameraObject cameraObject, boolean animated, boolean isEaseInOut, boolean isChain, int duration) {
        boolean validMapPoint = cameraObject.mapPoint != null && cameraObject.mapPoint.getType() != MapCoordType.Undefined;
        if (validMapPoint) {
            mapCameraController.newCenterPoint(viewName, cameraObject.mapPoint.getWtmX(), cameraObject.mapPoint.getWtmY(), cameraObject.zoomLevel, animated, isEaseInOut, isChain, duration);
        } else {
            Log.w("VectorMap", "newCenterPoint Failed. MapPoint is invalid.");
        }
    }

    /**
     * Both corner points must exist and be defined; either failure logs the same message and skips
     * the move. padding and zoomLevel go to the controller along with the four WTM coordinates.
     */
    private void doFitMapPoints(CameraObject cameraObject, boolean animated, boolean isEaseInOut, boolean isChain, int duration) {
        boolean validMinMapPoint = cameraObject.minPoint != null && cameraObject.minPoint.getType() != MapCoordType.Undefined;
        if (validMinMapPoint) {
            boolean validMaxMapPoint = cameraObject.maxPoint != null && cameraObject.maxPoint.getType() != MapCoordType.Undefined;
            if (validMaxMapPoint) {
                mapCameraController.fitMapPoints(viewName, cameraObject.minPoint.getWtmX(), cameraObject.minPoint.getWtmY(), cameraObject.maxPoint.getWtmX(), cameraObject.maxPoint.getWtmY(), cameraObject.padding, cameraObject.zoomLevel, animated, isEaseInOut, isChain, duration);
            } else {
                Log.w("VectorMap", "fitMapPoints Failed. MapPoint is invalid.");
            }
        } else {
            Log.w("VectorMap", "fitMapPoints Failed. MapPoint is invalid.");
        }
    }

    @Override
    public CameraPosition getCameraPosition() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        return mapCameraController.getCameraPosition(viewName);
    }

    /**
     * Returns false for a null or empty point list and true for a single point without asking the
     * engine. Two or more points are reduced to a bounding pair, and the camera controller decides
     * whether that pair fits at zoomLevel.
     */
    @Override
    public boolean canShowMapPoints(int zoomLevel, MapPoint... mapPoints) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        boolean containsBoundary = true;
        boolean validMapPoint = mapPoints != null && mapPoints.length > 0;
        if (validMapPoint) {
            if (mapPoints.length != 1) {
                // CameraObject.fitMapPoints computes the minPoint and maxPoint pair from the given
                // points; only those two corners are passed on.
                CameraObject cameraObject = CameraObject.fitMapPoints(mapPoints, 0, -1);
                boolean validMinPoint = cameraObject.minPoint != null && cameraObject.minPoint.getType() != MapCoordType.Undefined;
                if (validMinPoint) {
                    // An undefined corner makes the answer false rather than throwing, with the
                    // same log text as the fit call.
                    boolean validMaxPoint = cameraObject.maxPoint != null && cameraObject.maxPoint.getType() != MapCoordType.Undefined;
                    if (validMaxPoint) {
                        containsBoundary = mapCameraController.canShowMapPoints(viewName, cameraObject.minPoint.getWtmX(), cameraObject.minPoint.getWtmY(), cameraObject.maxPoint.getWtmX(), cameraObject.maxPoint.getWtmY(), zoomLevel);
                    } else {
                        Log.w("VectorMap", "fitMapPoints Failed. MapPoint is invalid.");
                        containsBoundary = false;
                    }
                } else {
                    Log.w("VectorMap", "fitMapPoints Failed. MapPoint is invalid.");
                    containsBoundary = false;
                }
            }
        } else {
            Log.w("VectorMap", "fitMapPoints Failed. MapPoint is invalid.");
            containsBoundary = false;
        }
        return containsBoundary;
    }

    @Override
    public void setDataSaveMode(boolean flag) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Data-save mode lives in the native engine, read and written per view through the app
        // engine handle.
        MapEngineController.setDataSaveMode(mediator.getAppEngineHandle(), viewName, flag);
    }

    @Override
    public boolean isDataSaveMode() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        return MapEngineController.isDataSaveMode(mediator.getAppEngineHandle(), viewName);
    }

    @Override
    public void setEnableCameraAnimation(boolean flag) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        mapCameraController.setEnableCameraAnimation(viewName, flag);
    }

    @Override
    public void setHeightWeight(float heightWeight) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // The height weight is stored by the engine as the building scale; getHeightWeight reads
        // the same engine value back.
        MapEngineController.setBuildingScale(mediator.getAppEngineHandle(), viewName, heightWeight);
    }

    @Override
    public float getHeightWeight() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        return MapEngineController.getBuildingScale(mediator.getAppEngineHandle(), viewName);
    }

    @Override
    public void setPOILayerEnable(String layerId, boolean flag) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        MapEngineController.setPOILayerEnable(mediator.getAppEngineHandle(), viewName, layerId, flag);
    }

    @Override
    public boolean isTouchPressed() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Reports the engine's focus state for this view as the touch-pressed flag.
        return MapEngineController.isFocused(mediator.getAppEngineHandle(), viewName);
    }

    @Override
    public void setGestureEnable(GestureType gestureType, boolean flag) {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Forwards to the three-argument overload with the current mapType, so after
        // setSkyViewMode switches mapType, later gesture settings go to the new value.
        setGestureEnable(mapType, gestureType, flag);
    }

    @Override
    public void enableFixedCenterPoint(boolean flag, GestureType... gestures) {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Converts each gesture to its getValue code, and the same array goes to either the enable
        // or the disable call. Called with no gestures, an empty array reaches the engine.
        int[] changeTypes = new int[gestures.length];
        for (int index = 0; index < gestures.length; index++) changeTypes[index] = gestures[index].getValue();
        if (flag) {
            MapEngineController.enableFixedCenterPoint(mediator.getAppEngineHandle(), viewName, changeTypes);
        } else {
            MapEngineController.disableFixedCenterPoint(mediator.getAppEngineHandle(), viewName, changeTypes);
        }
    }

    @Override
    public void setSkyViewMode(boolean flag) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // mapType 0: SkyView, 1: Normal
        boolean isValid = mapType == 1 && flag || mapType == 0 && !flag;
        if (isValid) {
            // 주의 : MapType을 먼저 변경한 후, Render 변경한다.
            mapType = flag ? 0 : 1;
            MapEngineController.setSkyViewMode(mediator.getAppEngineHandle(), viewName, flag);
        }
    }

    @Override
    public void setMapLayerEnable(boolean flag, MapLayer... mapLayers) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // A null varargs array throws instead of being ignored, and an empty array sends an empty
        // list to the engine.
        if (mapLayers != null) {
            int[] changeTypes = new int[mapLayers.length];
            int index = 0;
            // A null element would throw NullPointerException at getValue before any layer is
            // changed.
            for (MapLayer mapLayer : mapLayers) changeTypes[index++] = mapLayer.getValue();
            MapEngineController.setMapLayerEnable(mediator.getAppEngineHandle(), viewName, changeTypes, flag);
        } else {
            throw new RuntimeException(StackTrace.getLog("MapLayer is null."));
        }
    }

    @Override
    public void setShowScaleBar(boolean flag) {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        MapEngineController.setShowScaleBar(mediator.getAppEngineHandle(), viewName, flag);
    }

    @Override
    public void setScaleBarPosition(float x, float y) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // The scale bar coordinates are passed to the engine without range checks.
        MapEngineController.setScaleBarPosition(mediator.getAppEngineHandle(), viewName, x, y);
    }

    @Override
    public Marker addMarker(MarkerOptions poiOptions) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // A null options object or a null mapPoint logs and returns null instead of throwing;
        // callers must check the result.
        if (poiOptions != null && poiOptions.mapPoint != null) {
            boolean isValidPoi = !Strings.isEmpty(poiOptions.poiType);
            if (isValidPoi) {
                // The Marker is given a new id from poiController.getPoiId() and keeps the
                // controller and viewName for its own later calls.
                return new Marker(poiController, viewName, poiController.getPoiId(), poiOptions);
            } else {
                Log.w("VectorMap", "addMarker Failed. PoiType is invalid.");
                return null;
            }
        } else {
            Log.w("VectorMap", "addMarker Failed. Params are null.");
            return null;
        }
    }

    @Override
    public void removeAllMarker() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Clears every POI of this view through the POI controller, not only the markers created
        // here.
        poiController.removeAllPoi(viewName);
    }

    @Override
    public void setPoiTypeVisible(String poiType, boolean isVisible) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Visibility is switched for a whole poiType at once on this view.
        poiController.setPoiTypeVisible(viewName, poiType, isVisible);
    }

    @Override
    public Polyline addPolyline(int styleId, List<PolylineSegment> segments) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // styleId and segments reach the Polyline constructor unchecked, with an id taken from
        // polylineController.getId().
        return new Polyline(polylineController, viewName, polylineController.getId(), styleId, segments);
    }

    @Override
    public void removeAllPolyline() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        polylineController.removeAllPolyline(viewName);
    }

    @Override
    public InfoWindow addInfoWindow(InfoWindowOptions infoWindowOptions) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Creation is left to the controller; the same controller later resolves the clicks of
        // this window by its id.
        return infoWindowController.createInfoWindow(viewName, infoWindowOptions);
    }

    @Override
    public FrameAnimation addAnimation(FrameAnimationOptions options) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // The frame animation controller both creates the animation and, in onGuiAnimationUpdated,
        // finds it again by guiId.
        return frameAnimationController.createFrameAnimation(viewName, options);
    }

    @Override
    public Circle addCircle(CircleOptions circleOptions) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // The circle gets an id from circleController.getId(). The final false matches the false
        // passed by removeAllCircle.
        return new Circle(circleController, viewName, circleController.getId(), circleOptions, false);
    }

    @Override
    public void removeAllCircle() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        circleController.removeAllCircle(viewName, false);
    }

    @Override
    public HighlightCircleLayer getHighlightCircleLayer() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Built on first use and then reused, so every caller on this view shares one
        // HighlightCircleLayer.
        if (highlightCircleLayer == null) highlightCircleLayer = new HighlightCircleLayer(viewName, circleController);
        return highlightCircleLayer;
    }

    @Override
    public CurrentLocationMarker getCurrentLocation() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Built on first use and reused. Because the current-location event forwarders need this
        // instance, it must be requested before its click events can be delivered.
        if (currentLocationMarker == null) currentLocationMarker = new CurrentLocationMarker(viewName, currentLocationController);
        return currentLocationMarker;
    }

    @Override
    public void setFontScale(float scale) throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        // Font scale is a per-view POI setting held by the POI controller; getFontScale reads it
        // back from the same place.
        poiController.setFontScale(viewName, scale);
    }

    @Override
    public float getFontScale() throws RuntimeException {
        if (!mediator.isInitialized()) throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));

        return poiController.getFontScale(viewName);
    }

    /**
     * Setters skip the initialization guard and use the mediator's app engine handle directly. The
     * field is assigned before the native report is switched on, so an event arriving right after
     * that finds the listener already set.
     */
    @Override
    public void setOnMapClickListener(com.kakao.vectormap.KakaoMap.OnMapClickListener listener) {
        this.onMapClickListener = listener;
        NativeConnector.setMapObjectClickListener(mediator.getAppEngineHandle(), viewName, onMapClickListener != null);
    }

    @Override
    public void setOnMapDoubleClickListener(com.kakao.vectormap.KakaoMap.OnMapDoubleClickListener listener) {
        this.onMapDoubleClickListener = listener;
        NativeConnector.setMapObjectDoubleClickListener(mediator.getAppEngineHandle(), viewName, onMapDoubleClickListener != null);
    }

    @Override
    public void setOnMapLongClickListener(com.kakao.vectormap.KakaoMap.OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
        NativeConnector.setMapObjectLongClickListener(mediator.getAppEngineHandle(), viewName, onMapLongClickListener != null);
    }

    @Override
    public void setOnCameraMoveStartedListener(com.kakao.vectormap.KakaoMap.OnCameraMoveStartedListener listener) {
        // Assigning null also switches the native start event off. checkCameraEvent switches it
        // back on only when it queues a callback while this field is null.
        this.onCameraMoveStartedListener = listener;
        NativeConnector.setCameraMoveStartListener(mediator.getAppEngineHandle(), viewName, onCameraMoveStartedListener != null);
    }

    @Override
    public void setOnCameraMoveEndedListener(com.kakao.vectormap.KakaoMap.OnCameraMoveEndedListener listener) {
        // Same on/off rule for end events, which also drive the one-shot cameraEndedCallbacks
        // queue.
        this.onCameraMoveEndedListener = listener;
        NativeConnector.setCameraMoveEndListener(mediator.getAppEngineHandle(), viewName, onCameraMoveEndedListener != null);
    }

    @Override
    public void setOnPoiClickListener(com.kakao.vectormap.KakaoMap.OnPoiClickListener listener) {
        this.onPoiClickListener = listener;
        NativeConnector.setPoiClickListener(mediator.getAppEngineHandle(), viewName, onPoiClickListener != null);
    }

    @Override
    public void setOnPoiDoubleClickListener(com.kakao.vectormap.KakaoMap.OnPoiDoubleClickListener listener) {
        this.onPoiDoubleClickListener = listener;
        NativeConnector.setPoiDoubleClickListener(mediator.getAppEngineHandle(), viewName, onPoiDoubleClickListener != null);
    }

    @Override
    public void setOnPoiLongClickListener(com.kakao.vectormap.KakaoMap.OnPoiLongClickListener listener) {
        this.onPoiLongClickListener = listener;
        NativeConnector.setPoiLongClickListener(mediator.getAppEngineHandle(), viewName, onPoiLongClickListener != null);
    }

    @Override
    public void setOnMarkerClickListener(com.kakao.vectormap.KakaoMap.OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
        NativeConnector.setMarkerClickListener(mediator.getAppEngineHandle(), viewName, onMarkerClickListener != null);
    }

    @Override
    public void setOnMarkerDoubleClickListener(com.kakao.vectormap.KakaoMap.OnMarkerDoubleClickListener listener) {
        this.onMarkerDoubleClickListener = listener;
        NativeConnector.setMarkerDoubleClickListener(mediator.getAppEngineHandle(), viewName, onMarkerDoubleClickListener != null);
    }

    @Override
    public void setOnMarkerLongClickListener(com.kakao.vectormap.KakaoMap.OnMarkerLongClickListener listener) {
        this.onMarkerLongClickListener = listener;
        NativeConnector.setMarkerLongClickListener(mediator.getAppEngineHandle(), viewName, onMarkerLongClickListener != null);
    }

    @Override
    public void setOnCurrentLocationMarkerClickListener(com.kakao.vectormap.KakaoMap.OnCurrentLocationMarkerClickListener listener) {
        // Beyond this listener, delivery also needs currentLocationMarker to exist; see
        // getCurrentLocation.
        this.onMyLocationMarkerClickListener = listener;
        NativeConnector.setCurrentLocationMarkerClickListener(mediator.getAppEngineHandle(), viewName, onMyLocationMarkerClickListener != null);
    }

    @Override
    public void setOnCurrentLocationMarkerDoubleClickListener(com.kakao.vectormap.KakaoMap.OnCurrentLocationMarkerDoubleClickListener listener) {
        this.onMyLocationMarkerDoubleClickListener = listener;
        NativeConnector.setCurrentLocationMarkerDoubleClickListener(mediator.getAppEngineHandle(), viewName, onMyLocationMarkerDoubleClickListener != null);
    }

    @Override
    public void setOnCurrentLocationMarkerLongClickListener(com.kakao.vectormap.KakaoMap.OnCurrentLocationMarkerLongClickListener listener) {
        this.onMyLocationMarkerLongClickListener = listener;
        NativeConnector.setCurrentLocationMarkerLongClickListener(mediator.getAppEngineHandle(), viewName, onMyLocationMarkerLongClickListener != null);
    }

    @Override
    public void setOnPolylineShowListener(com.kakao.vectormap.KakaoMap.OnPolylineUpdateListener listener) {
        this.onPolylineShowListener = listener;
        // The native polyline update report is tied to this listener; its events arrive through
        // onLineBuilt.
        NativeConnector.setPolylineUpdateListener(mediator.getAppEngineHandle(), viewName, onPolylineShowListener != null);
    }

    @Override
    public void setOnInfoWindowClickListener(com.kakao.vectormap.KakaoMap.OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
        // Info-window clicks are enabled through the engine's GUI click report and resolved back
        // to InfoWindow objects in onInfoWindowClicked.
        NativeConnector.setGuiClickListener(mediator.getAppEngineHandle(), viewName, onInfoWindowClickListener != null);
    }

    @Override
    public void setOnDataSaveModeChangeListener(com.kakao.vectormap.KakaoMap.OnDataSaveModeChangeListener listener) {
        this.onDataSaveModeChangeListener = listener;
        NativeConnector.setDataSaveModeChangeListener(mediator.getAppEngineHandle(), viewName, onDataSaveModeChangeListener != null);
    }

    @Override
    public void setOnHeightWeightUpdateListener(com.kakao.vectormap.KakaoMap.OnHeightWeightUpdateListener listener) {
        this.onHeightWeightUpdateListener = listener;
        // Enables the native report that feeds onHeightWeightUpdated, which passes on the engine's
        // building scale.
        NativeConnector.setHeightWeightUpdateListener(mediator.getAppEngineHandle(), viewName, onHeightWeightUpdateListener != null);
    }

    @Override
    public void setOnMapLayerChangeListener(com.kakao.vectormap.KakaoMap.OnMapLayerChangeListener listener, MapLayer... mapLayers) {
        // Layer listeners are kept per layer rather than in one field; a null varargs array
        // changes nothing.
        if (mapLayers != null) {
            int[] layerValues = new int[mapLayers.length];
            int index = 0;
            for (MapLayer mapLayer : mapLayers) {
                // Layers already in the map only have their listener replaced and add no value to
                // layerValues. Only newly added layers are written into it. A null listener removes
                // the layer, so its changes are no longer reported.
                if (listener == null) {
                    mapLayerListenerMap.remove(mapLayer);
                } else if (mapLayerListenerMap.containsKey(mapLayer)) {
                    mapLayerListenerMap.put(mapLayer, listener);
                } else {
                    mapLayerListenerMap.put(mapLayer, listener);
                    layerValues[index++] = mapLayer.getValue();
                }
            }
            // The native registration is skipped only when mapLayers is empty.
            if (layerValues.length > 0) NativeConnector.setMapLayerChangeListener(mediator.getAppEngineHandle(), viewName, layerValues);
        }
    }

    @Override
    public void setOnAnimationStateListener(com.kakao.vectormap.KakaoMap.OnAnimationStateListener listener) {
        this.onAnimationStateListener = listener;
        // The engine's GUI animation report drives onGuiAnimationUpdated, which turns raw event
        // codes into the four listener calls.
        NativeConnector.setGuiAnimationListener(mediator.getAppEngineHandle(), viewName, onAnimationStateListener != null);
    }

    @Override
    public void setOnGuiMoveEndedListener(com.kakao.vectormap.KakaoMap.OnGuiMoveEndedListener listener) {
        this.onGuiMoveEndedListener = listener;
        // Enables the native report that feeds onGuiMoveEnded.
        NativeConnector.setGuiMoveEndedListener(mediator.getAppEngineHandle(), viewName, onGuiMoveEndedListener != null);
    }

    /**
     * Native events are forwarded by posting to eventHandler. The listener is checked before
     * posting, and the runnable re-checks initialization and the listener in case the map was torn
     * down or the listener cleared in between.
     * The KakaoMap handed to the listener is looked up by viewName when the runnable runs.
     */
    @Override
    public void onPoiClicked(int poiTag, final String layerId, final String poiId, final MapPoint mapPoint) {
        // Checking the listener on the calling thread avoids posting a runnable that has nobody to
        // call. poiTag is not passed on to the listener.
        if (onPoiClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onPoiClickListener != null) onPoiClickListener.onPoiClicked((com.kakao.vectormap.KakaoMap) mediator.getViewFactoryDelegate().get(viewName), layerId, poiId, mapPoint);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onPoiDoubleClicked(int poiTag, final String layerId, final String poiId, final MapPoint mapPoint) {
        // Same posting and double-check pattern as onPoiClicked, with the double-click listener.
        if (onPoiDoubleClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onPoiDoubleClickListener != null) onPoiDoubleClickListener.onPoiDoubleClicked((com.kakao.vectormap.KakaoMap) mediator.getViewFactoryDelegate().get(viewName), layerId, poiId, mapPoint);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onPoiLongClicked(int poiTag, final String layerId, final String poiId, final MapPoint mapPoint) {
        // Same posting and double-check pattern as onPoiClicked, with the long-click listener.
        if (onPoiLongClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onPoiLongClickListener != null) onPoiLongClickListener.onPoiLongClicked((com.kakao.vectormap.KakaoMap) mediator.getViewFactoryDelegate().get(viewName), layerId, poiId, mapPoint);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    /**
     * The Marker object is passed through as received; unlike the POI and map events, no KakaoMap
     * is looked up.
     */
    @Override
    public void onMarkerClicked(final Marker marker) {
        if (onMarkerClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClicked(marker);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onMarkerDoubleClicked(final Marker marker) {
        if (onMarkerDoubleClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onMarkerDoubleClickListener != null) onMarkerDoubleClickListener.onMarkerDoubleClicked(marker);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onMarkerLongClicked(final Marker marker) {
        if (onMarkerLongClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onMarkerLongClickListener != null) onMarkerLongClickListener.onMarkerLongClicked(marker);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onCurrentLocationMarkerClicked() {
        // Both the listener and the lazily created marker must exist; the runnable hands the
        // listener the cached currentLocationMarker.
        if (onMyLocationMarkerClickListener != null && currentLocationMarker != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onMyLocationMarkerClickListener != null) onMyLocationMarkerClickListener.onCurrentLocationMarkerClicked(currentLocationMarker);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onCurrentLocationMarkerDoubleClicked() {
        // Same conditions as the single click: the listener is set and getCurrentLocation has
        // already created the marker.
        if (onMyLocationMarkerDoubleClickListener != null && currentLocationMarker != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onMyLocationMarkerDoubleClickListener != null) onMyLocationMarkerDoubleClickListener.onCurrentLocationMarkerDoubleClicked(currentLocationMarker);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onCurrentLocationMarkerLongClicked() {
        // Same conditions as the single click, for long presses.
        if (onMyLocationMarkerLongClickListener != null && currentLocationMarker != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onMyLocationMarkerLongClickListener != null) onMyLocationMarkerLongClickListener.onCurrentLocationMarkerLongClicked(currentLocationMarker);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onMapObjectClicked(final String layerId, final String objectId, final MapPoint mapPoint) {
        // The engine's layerId, objectId and mapPoint are captured as final and reach onMapClicked
        // together with the KakaoMap looked up by viewName at run time.
        if (onMapClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onMapClickListener != null) onMapClickListener.onMapClicked((com.kakao.vectormap.KakaoMap) mediator.getViewFactoryDelegate().get(viewName), layerId, objectId, mapPoint);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onMapObjectDoubleClicked(final String layerId, final String objectId, final MapPoint mapPoint) {
        // Same as onMapObjectClicked, with the double-click listener.
        if (onMapDoubleClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onMapDoubleClickListener != null) onMapDoubleClickListener.onMapDoubleClicked((com.kakao.vectormap.KakaoMap) mediator.getViewFactoryDelegate().get(viewName), layerId, objectId, mapPoint);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onMapObjectLongClicked(final String layerId, final String objectId, final MapPoint mapPoint) {
        // Same as onMapObjectClicked, with the long-click listener.
        if (onMapLongClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClicked((com.kakao.vectormap.KakaoMap) mediator.getViewFactoryDelegate().get(viewName), layerId, objectId, mapPoint);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onCameraMoveStarted(final int gestureType) {
        // Posts when either a persistent listener or a queued one-shot callback exists, so queued
        // callbacks are delivered even with no persistent listener set.
        if (onCameraMoveStartedListener != null || !cameraStartedCallbacks.isEmpty()) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        // The persistent listener runs first, then the oldest queued callback is
                        // called and removed. Example: with listener L and queue [A,B], the first
                        // start event calls L and then A, and leaves [B].
                        if (onCameraMoveStartedListener != null) {
                            onCameraMoveStartedListener.onCameraMoveStarted((com.kakao.vectormap.KakaoMap) mediator.getViewFactoryDelegate().get(viewName), GestureType.getEnum(gestureType));
                        }
                        if (!cameraStartedCallbacks.isEmpty()) {
                            cameraStartedCallbacks.get(0).onCameraMoveStarted((com.kakao.vectormap.KakaoMap) mediator.getViewFactoryDelegate().get(viewName), GestureType.getEnum(gestureType));
                            cameraStartedCallbacks.remove(0);
                        }
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onCameraMoveEnded(final int gestureType) {
        // Same delivery order as onCameraMoveStarted, using the end listener and
        // cameraEndedCallbacks.
        if (onCameraMoveEndedListener != null || !cameraEndedCallbacks.isEmpty()) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onCameraMoveEndedListener != null) {
                            onCameraMoveEndedListener.onCameraMoveEnded((com.kakao.vectormap.KakaoMap) mediator.getViewFactoryDelegate().get(viewName), GestureType.getEnum(gestureType));
                        }
                        // Only one queued end callback is consumed per native end event, so each
                        // pending move's callback fires on a separate end event.
                        if (!cameraEndedCallbacks.isEmpty()) {
                            cameraEndedCallbacks.get(0).onCameraMoveEnded((com.kakao.vectormap.KakaoMap) mediator.getViewFactoryDelegate().get(viewName), GestureType.getEnum(gestureType));
                            cameraEndedCallbacks.remove(0);
                        }
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onLineBuilt(final int[] ids) {
        // The ids array is delivered to onPolylineShown as the engine passed it.
        if (onPolylineShowListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onPolylineShowListener != null) onPolylineShowListener.onPolylineShown(ids);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onInfoWindowClicked(String infoWindowId, final String componentId) {
        if (onInfoWindowClickListener != null) {
            // The InfoWindow is resolved on the calling thread before posting; an unknown id drops
            // the event and nothing is posted.
            final InfoWindow infoWindow = infoWindowController.getInfoWindow(infoWindowId);
            if (infoWindow != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediator != null && mediator.isInitialized()) {
                            if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClicked(infoWindow, componentId);
                        } else {
                            Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDataSaveModeChanged(final boolean isDataSaveMode) {
        // The engine's new mode value is captured and delivered as is.
        if (onDataSaveModeChangeListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onDataSaveModeChangeListener != null) onDataSaveModeChangeListener.onDataSaveModeChanged(isDataSaveMode);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onHeightWeightUpdated(final float buildingScale) {
        // The engine reports the value as a building scale, and it reaches the listener as the
        // height weight.
        if (onHeightWeightUpdateListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onHeightWeightUpdateListener != null) onHeightWeightUpdateListener.onHeightWeightUpdated(buildingScale);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onMapLayerChanged(MapLayer mapLayer, final boolean isEnabled) {
        // The pre-check skips layers that have no listener. Hashtable throws NullPointerException
        // for a null mapLayer here.
        if (mapLayerListenerMap.containsKey(mapLayer)) {
            final MapLayer theMapLayer = mapLayer;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        // isEnabled chooses between onMapLayerEnabled and onMapLayerDisabled on
                        // the same listener.
                        if (isEnabled) {
                            // The listener is read from the map at run time, so it gets the one
                            // registered when the runnable runs, not when the event arrived, and
                            // none if it was cleared in between.
                            if (mapLayerListenerMap.containsKey(theMapLayer)) mapLayerListenerMap.get(theMapLayer).onMapLayerEnabled(theMapLayer);
                        } else {
                            if (mapLayerListenerMap.containsKey(theMapLayer)) mapLayerListenerMap.get(theMapLayer).onMapLayerDisabled(theMapLayer);
                        }
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    @Override
    public void onGuiAnimationUpdated(String guiId, String componentId, final int eventType) {
        if (onAnimationStateListener != null) {
            // The FrameAnimation is resolved before posting; an unknown guiId drops the event.
            final FrameAnimation frameAnimation = frameAnimationController.getFrameAnimation(guiId);
            if (frameAnimation != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // eventType values other than the four handled below produce no listener
                        // call.
                        if (mediator != null && mediator.isInitialized()) {
                            // eventType 4: started, 7: resumed, 6: paused, 5: stopped
                            if (eventType == 4) {
                                if (onAnimationStateListener != null) onAnimationStateListener.onAnimationStarted(frameAnimation);
                            } else if (eventType == 7) {
                                if (onAnimationStateListener != null) onAnimationStateListener.onAnimationResumed(frameAnimation);
                            } else if (eventType == 6) {
                                if (onAnimationStateListener != null) onAnimationStateListener.onAnimationPaused(frameAnimation);
                            } else if (eventType == 5) {
                                if (onAnimationStateListener != null) onAnimationStateListener.onAnimationStopped(frameAnimation);
                            }
                        } else {
                            Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onGuiMoveEnded(final String guiId) {
        // The guiId string reaches the listener as given, with no lookup of a GUI object.
        if (onGuiMoveEndedListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator != null && mediator.isInitialized()) {
                        if (onGuiMoveEndedListener != null) onGuiMoveEndedListener.onGuiMoveEnded(guiId);
                    } else {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                    }
                }
            });
        }
    }

    /**
     * Releases the POI, polyline, info-window and current-location controllers, the viewport
     * rectangle and the event handler for this view. The listener fields, the callback queues and
     * the other controllers keep their references.
     */
    @Override
    public void onMapDestroy() {
        poiController = null;
        polylineController = null;
        infoWindowController = null;
        currentLocationController = null;
        viewportRect = null;
        eventHandler = null;
    }
}
