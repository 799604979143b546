package com.kakao.vectormap;

import android.util.Log;

/**
 * Forwards current-location marker commands to the native engine. It needs the engine handle, so
 * every call first requires an initialized mediator.
 */
class CurrentLocationController implements ICurrentLocationDelegate, MapDestroyable {
    private IMediator mediator;

    public CurrentLocationController(IMediator mediator) {
        this.mediator = mediator;
    }

    /**
     * Make CurrentLocationMarker show on specific location.
     * @param viewName viewName
     * @param mapPoint mapPoint
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void show(String viewName, MapPoint mapPoint) throws RuntimeException {
        // Without initialization there is no valid engine handle to pass, so the call fails before
        // any native work.
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // A null mapPoint sends the -10000000 placeholder coordinates with useCenterPos set to
        // true, letting the engine choose the position instead.
        setShowCurrentLocationMarker(this.mediator.getAppEngineHandle(),
                                     viewName,
                                     true,
                                     mapPoint == null? -10000000 : mapPoint.getWtmX(),
                                     mapPoint == null? -10000000 : mapPoint.getWtmY(),
                                     mapPoint == null? true : false);
    }

    /**
     * Make CurrentLocationMarker hide
     * @param viewName viewName
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void hide(String viewName) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // Hiding ignores position. Placeholder coordinates are sent with useCenterPos false.
        setShowCurrentLocationMarker(this.mediator.getAppEngineHandle(),
                                     viewName,
                                     false,
                                     -10000000,
                                     -10000000,
                                     false);
    }

    /**
     * Make Direction of CurrentLocationMarker show
     * @param viewName viewName
     * @param isShow true-show / false-hide
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void showDirection(String viewName, boolean isShow) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        setShowCurrentLocationMarkerDirection(this.mediator.getAppEngineHandle(),
                                              viewName,
                                              isShow);
    }

    /**
     * Make Wave of CurrentLocationMarker show
     * @param viewName viewName
     * @param isShow true-show / false-hide
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void showWave(String viewName, boolean isShow) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        setShowCurrentLocationMarkerWave(this.mediator.getAppEngineHandle(),
                                         viewName,
                                         isShow);
    }

    /**
     * Set number of waves
     * @param viewName viewName
     * @param maxCount number of waves
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void setWaveMaxCount(String viewName, int maxCount) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        setCurrentLocationMarkerWaveMaxCount(this.mediator.getAppEngineHandle(),
                                            viewName,
                                            maxCount);
    }

    /**
     * Enable tracking of CurrentLocationMarker or not
     * @param viewName viewName
     * @param enable Tracking true : enable / false : disable
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void enableTrackingPosition(String viewName, boolean enable) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        enableTrackingPosition(this.mediator.getAppEngineHandle(), viewName, enable);
    }

    /**
     * Enable tracking of the direction of CurrentLocationMarker
     * @param viewName viewName
     * @param enable Tracking direction true : enable / false : disable
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void enableTrackingDirection(String viewName, boolean enable) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        enableTrackingDirection(this.mediator.getAppEngineHandle(), viewName, enable);
    }

    /**
     * Set Marker Image
     * @param viewName viewName
     * @param resId resource id
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void setMarkerImage(String viewName, int resId) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // The image is registered as an asset first; the native side only receives the resulting
        // asset id.
        String assetID = mediator.addToAsset(new AssetOptions().setSource(resId));

        // When no asset id is returned, the native call is skipped and only a message is logged,
        // so the previous image stays.
        if (Strings.isNotEmpty(assetID) == true) {
            setCurrentLocationMarkerImage(this.mediator.getAppEngineHandle(),
                                         viewName,
                                         assetID);
        }
        else {
            Log.i("VectorMap", "Invalid Resource.");
        }
    }

    /**
     * Set Marker Image
     * @param viewName viewName
     * @param imagePath image path
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void setMarkerImage(String viewName, String imagePath) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        String assetID = mediator.addToAsset(new AssetOptions().setSource(imagePath));

        if (Strings.isNotEmpty(assetID) == true) {
            setCurrentLocationMarkerImage(this.mediator.getAppEngineHandle(),
                                          viewName,
                                          assetID);
        }
        else {
            Log.i("VectorMap", "Invalid Resource.");
        }
    }

    /**
     * Set Direction Image
     * @param viewName viewName
     * @param resId resource id
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void setDirectionImage(String viewName, int resId) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        String assetID = mediator.addToAsset(new AssetOptions().setSource(resId));

        if (Strings.isNotEmpty(assetID) == true) {
            setCurrentLocationMarkerDirectionImage(this.mediator.getAppEngineHandle(), viewName, assetID);
        }
        else {
            Log.i("VectorMap", "Invalid Resource.");
        }
    }

    /**
     * Set Direction Image
     * @param viewName viewName
     * @param imagePath image path
     * @throws RuntimeException if the map is not initialized
     */
    @Override
    public void setDirectionImage(String viewName, String imagePath) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        String assetID = mediator.addToAsset(new AssetOptions().setSource(imagePath));

        if (Strings.isNotEmpty(assetID) == true) {
            setCurrentLocationMarkerDirectionImage(this.mediator.getAppEngineHandle(), viewName, assetID);
        }
        else {
            Log.i("VectorMap", "Invalid Resource.");
        }
    }

    /**
     * Move or Animate to location
     * @param viewName viewName
     * @param mapPoint mapPoint
     * @param rotation angle
     * @param withAnimate whether the movement is consecutive
     * @param milliSeconds duration of the movement
     * @throws RuntimeException if the map is not initialized or mapPoint is null
     */
    @Override
    public void move(String viewName,
              MapPoint mapPoint,
              double rotation,
              boolean withAnimate,
              int milliSeconds) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // Unlike show, a null position is rejected here rather than replaced by a placeholder.
        if (mapPoint == null) {
            throw new RuntimeException(StackTrace.getLog("MapPoint is invalid."));
        }

        // The native argument order differs from this method's: duration comes before the
        // animation flag.
        moveCurrentLocationMarker(this.mediator.getAppEngineHandle(),
                                  viewName,
                                  mapPoint.getWtmX(),
                                  mapPoint.getWtmY(),
                                  rotation,
                                  milliSeconds,
                                  withAnimate);
    }

    /**
     * Nothing is released here; this class keeps no state beyond the mediator reference.
     */
    @Override
    public void onMapDestroy() {
        return;
    }

    /**
     * baseID is the engine handle from the mediator; all of these calls need an initialized map.
     */
    native void setShowCurrentLocationMarker(long baseID,
                                             String viewName,
                                             boolean show,
                                             double wtmX,
                                             double wtmY,
                                             boolean useCenterPos);
    native void setShowCurrentLocationMarkerDirection(long baseID, String viewName, boolean show);
    native void setShowCurrentLocationMarkerWave(long baseID, String viewName, boolean show);
    native void setCurrentLocationMarkerWaveMaxCount(long baseID, String viewName, int maxCount);
    native void setCurrentLocationMarkerDirectionImage(long baseID, String viewName, String assetID);
    native void setCurrentLocationMarkerImage(long baseID, String viewName, String assetID);
    native void enableTrackingPosition(long baseID, String viewName, boolean enable);
    native void enableTrackingDirection(long baseID, String viewName, boolean enable);
    /**
     * isConsecutive receives move's withAnimate flag.
     */
    native void moveCurrentLocationMarker(long baseID,
                                          String viewName,
                                          double wtmX,
                                          double wtmY,
                                          double rotation,
                                          int milliSecond,
                                          boolean isConsecutive);
}
