/*
 * Declares the operations that drive a current-location marker inside a named view: showing and
 * hiding it at a point, moving it with a heading angle and an optional timed animation, and
 * configuring its wave, direction indicator, tracking flags and images.
 */
package com.kakao.vectormap;

interface ICurrentLocationDelegate {
    void show(String viewName, MapPoint point) throws RuntimeException;
    void hide(String viewName) throws RuntimeException;
    void move(String viewName, MapPoint point, double angle, boolean animation, int duration) throws RuntimeException;
    void setWaveMaxCount(String viewName, int count) throws RuntimeException;
    void showWave(String viewName, boolean enabled) throws RuntimeException;
    void enableTrackingDirection(String viewName, boolean enable) throws RuntimeException;
    void showDirection(String viewName, boolean enable) throws RuntimeException;
    void enableTrackingPosition(String viewName, boolean enable) throws RuntimeException;
    /**
     * Each image setter has two overloads, one taking an int resource id and one taking an asset
     * path string.
     */
    void setMarkerImage(String viewName, int markerResId) throws RuntimeException;
    void setMarkerImage(String viewName, String markerAssetPath) throws RuntimeException;
    void setDirectionImage(String viewName, int directionResId) throws RuntimeException;
    void setDirectionImage(String viewName, String directionAssetPath) throws RuntimeException;
}
