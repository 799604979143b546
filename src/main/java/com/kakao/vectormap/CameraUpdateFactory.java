/*
 * Builds CameraUpdate values by wrapping a CameraObject from the matching CameraObject factory,
 * with one static method per kind of camera change. The fitMapPoints overloads chain down to the
 * three-argument form, filling in padding 0 and a minimum zoom of -1.
 */
package com.kakao.vectormap;

/**
 * <p>지도의 카메라를 변경하기 위한 팩토리입니다.</p>
 */
public final class CameraUpdateFactory {
    public static CameraUpdate newCenterPoint(MapPoint point) {
        // Passes -1 as the zoom argument, where the two-argument overload below passes the
        // caller's level through.
        return new CameraUpdate(CameraObject.newCenterPoint(point, -1));
    }

    public static CameraUpdate newCenterPoint(MapPoint point, int zoomLevel) {
        return new CameraUpdate(CameraObject.newCenterPoint(point, zoomLevel));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return
            new CameraUpdate(CameraObject.newCameraPosition(cameraPosition.mapPoint, cameraPosition.zoomLevel, cameraPosition.tilt, cameraPosition.rotation));
    }

    public static CameraUpdate zoomTo(int zoomLevel) {
        return new CameraUpdate(CameraObject.zoomTo(zoomLevel));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(CameraObject.zoomIn());
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(CameraObject.zoomOut());
    }

    public static CameraUpdate rotateTo(double rotation) {
        return new CameraUpdate(CameraObject.rotate(rotation));
    }

    public static CameraUpdate tiltTo(double tilt) {
        return new CameraUpdate(CameraObject.tilt(tilt));
    }

    public static CameraUpdate fitMapPoints(MapPoint[] points) {
        return fitMapPoints(points, 0);
    }

    public static CameraUpdate fitMapPoints(MapPoint[] points, int padding) {
        return fitMapPoints(points, padding, -1);
    }

    /**
     * Chooses by array size: null or empty gives null, so callers must check the result. A single
     * point becomes a plain center move that ignores padding and minZoomLevel. Two or more points
     * are fitted.
     */
    public static CameraUpdate fitMapPoints(MapPoint[] points, int padding, int minZoomLevel) {
        if (points == null) {
            return null;
        }

        if (points.length == 1) {
            return new CameraUpdate(CameraObject.newCenterPoint(points[0], -1));
        } else if (points.length >= 2) {
            return new CameraUpdate(CameraObject.fitMapPoints(points, padding, minZoomLevel));
        } else {
            return null;
        }
    }
}
