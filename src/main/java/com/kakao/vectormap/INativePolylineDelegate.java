/*
 * Shows, updates, hides, queries and removes polylines in a named view; show and update take the
 * Polyline object, while hide, visibility and removal take its int id.
 */
package com.kakao.vectormap;

interface INativePolylineDelegate {

    int getId();

    void showPolyline(String viewName, Polyline polyline) throws RuntimeException;

    void updatePolyline(String viewName, Polyline polyline) throws RuntimeException;

    void hidePolyline(String viewName, int polylineId) throws RuntimeException;

    boolean isVisible(String viewName, int polylineId);

    void removeAllPolyline(String viewName) throws RuntimeException;

    void removePolyline(String viewName, int polylineId) throws RuntimeException;

}
