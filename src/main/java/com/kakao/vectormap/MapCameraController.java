/*
 * Forwards camera commands for a named map view to the native engine. Each public method fetches
 * the engine handle from the mediator at call time and passes it, with its own arguments
 * unchanged, to the native method of the same name. Java tells the two apart by the extra leading
 * long parameter. The controller keeps no state besides the mediator, so its calls need no
 * particular order. Unlike the info window controller, it makes no isInitialized check before
 * calling native code.
 */
package com.kakao.vectormap;

class MapCameraController implements IMapCameraController, MapDestroyable {

    /**
     * Only source of the engine handle; it is read anew on every call rather than cached.
     */
    private IMediator mediator;

    public MapCameraController(IMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public void zoomIn(String viewName, boolean animation, boolean lockNeeded, int duration) {
        // Animation flag, lock flag and duration are passed through as given, with no Java-side
        // check on the duration.
        zoomIn(mediator.getAppEngineHandle(), viewName, animation, lockNeeded, duration);
    }

    @Override
    public void zoomOut(String viewName, boolean animation, boolean lockNeeded, int duration) {
        zoomOut(mediator.getAppEngineHandle(), viewName, animation, lockNeeded, duration);
    }

    @Override
    public void setZoomLevel(String viewName, int zoomLevel, boolean animation, boolean lockNeeded, int duration) {
        // The zoom level is passed as given, without a Java-side range check.
        setZoomLevel(mediator.getAppEngineHandle(), viewName, zoomLevel, animation, lockNeeded, duration);
    }

    @Override
    public int getZoomLevel(String viewName) {
        return getZoomLevel(mediator.getAppEngineHandle(), viewName);
    }

    @Override
    public void setRotation(String viewName, double angle, boolean animation, boolean lockNeeded, int duration) {
        // The angle is passed unchanged, with no normalisation into any range on the Java side.
        setRotation(mediator.getAppEngineHandle(), viewName, angle, animation, lockNeeded, duration);
    }

    @Override
    public double getRotationAngle(String viewName) {
        return getRotationAngle(mediator.getAppEngineHandle(), viewName);
    }

    @Override
    public void setTilting(String viewName, double angle, boolean animation, boolean lockNeeded, int duration) {
        setTilting(mediator.getAppEngineHandle(), viewName, angle, animation, lockNeeded, duration);
    }

    @Override
    public double getTiltAngle(String viewName) {
        return getTiltAngle(mediator.getAppEngineHandle(), viewName);
    }

    @Override
    public CameraPosition getCameraPosition(String viewName) {
        // The native side returns a plain Object, cast here to CameraPosition; a result of another
        // type would throw ClassCastException, and null passes through the cast as null.
        CameraPosition ret = (CameraPosition) getCameraPosition(mediator.getAppEngineHandle(), viewName);
        return ret;
    }

    @Override
    public void newCameraPosition(String viewName, double toX, double toY, int toZoomLevel,
                                  boolean tiltEnable, double toTiltAngle,
                                  boolean rotateEnable, double toRotationAngle,
                                  boolean isConsecutive, boolean adaptive,
                                  boolean lockNeeded, int duration) {
        // Target center, zoom, tilt and rotation are sent together in one call; each angle is sent
        // alongside its enable flag, so the angle travels even when that flag is false.
        newCameraPosition(mediator.getAppEngineHandle(), viewName, toX, toY,
                toZoomLevel, tiltEnable, toTiltAngle, rotateEnable, toRotationAngle,
                isConsecutive, adaptive, lockNeeded, duration);
    }

    @Override
    public void fitMapPoints(String viewName, double minWtmX, double minWtmY, double maxWtmX, double maxWtmY,
                             int padding, int limitZoomLevel, boolean isConsecutive, boolean isRelative,
                             boolean lockNeeded, int duration) {
        // The box is given as its min and max WTM corners; the Java side neither checks that min
        // is below max nor swaps them.
        fitMapPoints(mediator.getAppEngineHandle(), viewName, minWtmX, minWtmY, maxWtmX, maxWtmY, padding,
                limitZoomLevel, isConsecutive, isRelative, lockNeeded, duration);
    }

    @Override
    public void newCameraAngle(String viewName, boolean tiltEnable, double toTiltAngle,
                               boolean rotateEnable, double toRotationAngle,
                               boolean isConsecutive, boolean lockNeeded, int duration) {
        // Same as newCameraPosition but without the center and zoom values.
        newCameraAngle(mediator.getAppEngineHandle(), viewName, tiltEnable, toTiltAngle, rotateEnable, toRotationAngle,
                isConsecutive, lockNeeded, duration);
    }

    @Override
    public void newCenterPoint(String viewName, double toX, double toY, int toZoomLevel,
                               boolean isConsecutive, boolean adaptive, boolean lockNeeded, int duration) {
        // Same as newCameraPosition but without the tilt and rotation values.
        newCenterPoint(mediator.getAppEngineHandle(), viewName, toX, toY, toZoomLevel, isConsecutive, adaptive, lockNeeded, duration);
    }

    @Override
    public void setVirtualViewport(String viewName, int x, int y, int width, int height) {
        // The viewport rectangle is passed as given; zero or negative sizes are not rejected here.
        setVirtualViewport(mediator.getAppEngineHandle(), viewName, x, y, width, height);
    }

    @Override
    public void setEnableCameraAnimation(String viewName, boolean isEnable) {
        setEnableCameraAnimation(mediator.getAppEngineHandle(), viewName, isEnable);
    }

    @Override
    public MapPoint getMapPoint(String viewName, int pixelX, int pixelY) {
        // No conversion happens in Java: the pixel coordinates go to native code and its MapPoint
        // result is returned directly.
        return getMapPoint(mediator.getAppEngineHandle(), viewName, pixelX, pixelY);
    }

    @Override
    public boolean canShowMapPoints(String viewName, double minWtmX, double minWtmY, double maxWtmX, double maxWtmY, int limitZoomLevel) {
        // Takes the same kind of corner box as fitMapPoints plus a zoom limit, and returns the
        // engine's boolean answer.
        return canShowMapPoints(mediator.getAppEngineHandle(), viewName, minWtmX, minWtmY, maxWtmX, maxWtmY, limitZoomLevel);
    }

    /**
     * There is nothing to release, since the controller keeps no Java-side resources.
     */
    @Override
    public void onMapDestroy() {
    }

    // ------------------------------------------------------------------------------------------
    // Native methods
    // ------------------------------------------------------------------------------------------

    native boolean canShowMapPoints(long appEngineObj, String viewName, double minWtmX, double minWtmY,
                                    double maxWtmX, double maxWtmY, int limitZoomLevel);

    native void fitMapPoints(long appEngineObj, String viewName, double minWtmX, double minWtmY, double maxWtmX,
                             double maxWtmY, int padding, int limitZoomLevel, boolean isConsecutive, boolean isRelative,
                             boolean lockNeeded, int duration);

    /**
     * Declared as returning Object; getCameraPosition casts the result.
     */
    native Object getCameraPosition(long appEngineObj, String viewName);

    native MapPoint getMapPoint(long appEngineObj, String viewName, int pixelX, int pixelY);

    native double getRotationAngle(long appEngineObj, String viewName);

    native double getTiltAngle(long appEngineObj, String viewName);

    native int getZoomLevel(long appEngineObj, String viewName);

    native void newCameraAngle(long appEngineObj, String viewName, boolean tiltEnable, double toTiltAngle,
                               boolean rotateEnable, double toRotationAngle, boolean isConsecutive,
                               boolean lockNeeded, int duration);

    native void newCameraPosition(long appEngineObj, String viewName, double toX, double toY, int toZoomLevel,
                                  boolean tiltEnable, double toTiltAngle, boolean rotateEnable, double toRotationAngle,
                                  boolean isConsecutive, boolean adaptive, boolean lockNeeded, int duration);

    native void newCenterPoint(long appEngineObj, String viewName, double toX, double toY, int toZoomLevel,
                               boolean isConsecutive, boolean adaptive, boolean lockNeeded, int duration);

    native void setEnableCameraAnimation(long appEngineObj, String viewName, boolean isEnable);

    native void setRotation(long appEngineObj, String viewName, double angle, boolean animation, boolean lockNeeded,
                            int duration);

    native void setTilting(long appEngineObj, String viewName, double angle, boolean animation, boolean lockNeeded,
                           int duration);

    native void setVirtualViewport(long appEngineObj, String viewName, int x, int y, int width, int height);

    native void setZoomLevel(long appEngineObj, String viewName, int zoomLevel, boolean animation, boolean lockNeeded,
                             int duration);

    native void zoomIn(long appEngineObj, String viewName, boolean animation, boolean lockNeeded, int duration);

    native void zoomOut(long appEngineObj, String viewName, boolean animation, boolean lockNeeded, int duration);

}
