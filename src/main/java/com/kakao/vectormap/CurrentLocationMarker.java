package com.kakao.vectormap;

import android.util.Log;

/**
 * Marker showing the current location on the map.
 */

final public class CurrentLocationMarker {
    /**
     * Every public method swallows the delegate's RuntimeException and logs it, so callers never
     * see failures such as an uninitialized map or a null position.
     */
    private ICurrentLocationDelegate delegate;
    private String viewName;
    /**
     * The last rotation sent, reused by the overloads that omit one. It starts at 0.
     */
    private double rotation;

    CurrentLocationMarker(String viewName, ICurrentLocationDelegate delegate) {
        this.delegate = delegate;
        this.rotation = 0.0f;
        this.viewName = viewName;
    }

    /**
     * Show CurrentLocationMarker without specifying a position.
     */
    public void show()
    {
        // A null position makes the controller let the engine pick the location.
        show(null);
    }

    /**
     * Show CurrentLocationMarker on mapPoint of map.
     * @param mapPoint the location of CurrentLocationMarker
     */
    public void show(final MapPoint mapPoint) {
        try {
            delegate.show(viewName, mapPoint);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Hide CurrentLocationMarker from Map
     */
    public void hide()
    {
        try {
            delegate.hide(viewName);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Turn on/off direction image.
     * @param isShow true-on/false-off
     */
    public void setShowDirection(boolean isShow)
    {
        try {
            delegate.showDirection(viewName, isShow);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Turn on/off wave image.
     * @param isShow true-on/false-off
     */
    public void setShowWave(boolean isShow)
    {
        try {
            delegate.showWave(viewName, isShow);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Define how many wave items to create.
     * @param maxCount wave count
     */
    public void setWaveMaxCount(int maxCount) {
        try {
            delegate.setWaveMaxCount(viewName, maxCount);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Define marker image by resource.
     * @param resId the resource id for image
     */
    public void setMarkerImage(final int resId)
    {
        try {
            delegate.setMarkerImage(viewName, resId);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Define marker image by file path.
     * @param imagePath the image file path
     */
    public void setMarkerImage(final String imagePath)
    {
        try {
            delegate.setMarkerImage(viewName, imagePath);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Define direction image by resource.
     * @param resId the resource id for image
     */
    public void setDirectionImage(final int resId)
    {
        try {
            delegate.setDirectionImage(viewName, resId);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Define direction image by file path.
     * @param imagePath the image file path
     */
    public void setDirectionImage(final String imagePath)
    {
        try {
            delegate.setDirectionImage(viewName, imagePath);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Follow automatically your current position until cancelling tracking.
     * If you do not wish to track, call this method with value of false.
     * @param isTracking true : enable tracking / false : disable tracking
     */
    public void setTrackingPositionEnable(boolean isTracking) {
        try {
            delegate.enableTrackingPosition(viewName, isTracking);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Begins tracking the device's orientation.
     * If you do not wish to track, call this method with value of false.
     * @param isTracking true : enable tracking / false : disable tracking
     */
    public void setTrackingDirectionEnable(boolean isTracking) {
        try {
            delegate.enableTrackingDirection(viewName, isTracking);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Move to position immediately
     * @param mapPoint position
     */
    public void moveTo(final MapPoint mapPoint) {
        moveTo(mapPoint, this.rotation);
    }

    public void moveTo(final MapPoint mapPoint, final double rotation) {
        try {
            // Rotation is stored before the call, so it is kept even if the move fails.
            this.rotation = rotation;
            // An immediate move is an unanimated move with zero duration.
            delegate.move(viewName, mapPoint, this.rotation, false, 0);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Move automatically to position over the given time.
     * @param mapPoint position
     * @param isConsecutive true : consecutive / false : non-consecutive
     * @param milliSeconds elapsedTime for animation
     */
    public void animateTo(final MapPoint mapPoint, boolean isConsecutive, int milliSeconds)
    {
        animateTo(mapPoint, this.rotation, isConsecutive, milliSeconds);
    }

    public void animateTo(final MapPoint mapPoint,
                          final double rotation,
                          boolean isConsecutive,
                          int milliSeconds)
    {
        try {
            // Stored first so later calls without a rotation reuse this one, even if this move
            // fails.
            this.rotation = rotation;
            delegate.move(viewName, mapPoint, this.rotation, isConsecutive, milliSeconds);
        }
        catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }
}
