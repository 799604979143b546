/*
 * Builds a road-view request that holds its look-at point in two forms, a LatLng for the getters
 * and a WTM coordinate in the package fields, and both look-at setters update the two forms
 * together. Pan and tilt read back as NaN until one of the angle setters has run.
 */
package com.kakao.vectormap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's road-view request, serving both APIs the tree calls: by position
 * (v2 LatLng or 1.4.2 MapPoint) or by panorama id, with an optional look-at position or pan/tilt,
 * search radius and road-view markers (the fields the tree's RoadViewDelegate reads).
 */
public class RoadViewRequest {
    /** A marker shown in the road view (read by the native engine). */
    public static class Marker {
        public final MapPoint position;
        public final int resourceId;

        public Marker(MapPoint position, int resourceId) {
            this.position = position;
            this.resourceId = resourceId;
        }
    }

    boolean useLookAtPos;
    boolean useLookAtAngle;
    PlainCoordinate lookAtPosition;
    double lookAtPan;
    double lookAtTilt;
    List<Marker> roadViewMarkers = new ArrayList<>();
    String panoramaId = "";
    MapPoint roadViewPosition;
    int searchRadius = 35;

    private LatLng position;
    private LatLng lookAtLatLng;

    public RoadViewRequest(LatLng position) {
        this.position = position;
        this.roadViewPosition = MapPoint.newMapPointByLatLng(position.getLatitude(), position.getLongitude());
    }

    public RoadViewRequest(String panoId) {
        this.panoramaId = panoId;
        this.roadViewPosition = MapPoint.newMapPointByWTMCoord(0, 0);
    }

    public RoadViewRequest(MapPoint position) {
        this.roadViewPosition = position;
        this.position = LatLng.from(position.getLatitude(), position.getLongitude());
    }

    public RoadViewRequest(MapPoint position, String panoId) {
        this(position);
        this.panoramaId = panoId;
    }

    public RoadViewRequest setLookAtPosition(LatLng lookAt) {
        this.lookAtLatLng = lookAt;
        this.useLookAtPos = lookAt != null;
        this.lookAtPosition = lookAt == null ? null
                : MapPoint.newMapPointByLatLng(lookAt.getLatitude(), lookAt.getLongitude()).getWTMCoord();
        return this;
    }

    public RoadViewRequest setLookAtPosition(MapPoint lookAt) {
        this.useLookAtPos = lookAt != null;
        this.lookAtPosition = lookAt == null ? null : lookAt.getWTMCoord();
        this.lookAtLatLng = lookAt == null ? null : LatLng.from(lookAt.getLatitude(), lookAt.getLongitude());
        return this;
    }

    public RoadViewRequest setLookAtPosition(double pan, double tilt) {
        this.useLookAtAngle = true;
        this.lookAtPan = pan;
        this.lookAtTilt = tilt;
        return this;
    }

    public RoadViewRequest setLookAtPan(double pan) {
        this.useLookAtAngle = true;
        this.lookAtPan = pan;
        return this;
    }

    public RoadViewRequest setLookAtTilt(double tilt) {
        this.useLookAtAngle = true;
        this.lookAtTilt = tilt;
        return this;
    }

    public RoadViewRequest setSearchRadius(int searchRadius) {
        this.searchRadius = searchRadius;
        return this;
    }

    public RoadViewRequest addMarker(Marker marker) {
        roadViewMarkers.add(marker);
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The panorama id asked for, or null for a request by position. */
    public String getPanoId() {
        return panoramaId.isEmpty() ? null : panoramaId;
    }

    public LatLng getLookAtPosition() {
        return lookAtLatLng;
    }

    public double getPan() {
        return useLookAtAngle ? lookAtPan : Double.NaN;
    }

    public double getTilt() {
        return useLookAtAngle ? lookAtTilt : Double.NaN;
    }
}
