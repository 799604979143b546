/*
 * Public, immutable camera state made of a center point, zoom level, tilt and rotation. The
 * Builder starts with a null point, zoom -1 and NaN angles, so any value not set passes through
 * CameraUpdateFactory.newCameraPosition as a "not set" marker.
 */
package com.kakao.maps;

public final class CameraPosition {
    public final MapPoint mapPoint;
    public final int zoomLevel;
    public final double tilt;
    public final double rotation;

    /**
     * Builds the center from WTM x and y values.
     */
    CameraPosition(double x, double y, int zoomLevel, double tilt, double rotation) {
        this.mapPoint = MapPoint.mapPointWithWTMCoord(x, y);
        this.zoomLevel = zoomLevel;
        this.tilt = tilt;
        this.rotation = rotation;
    }

    CameraPosition(MapPoint mapPoint, int zoomLevel, double tilt, double rotation) {
        this.mapPoint = mapPoint;
        this.zoomLevel = zoomLevel;
        this.tilt = tilt;
        this.rotation = rotation;
    }

    public static class Builder {
        MapPoint mapPoint = null;
        /**
         * -1 and NaN are the same "not set" markers that CameraObject uses.
         */
        int zoomLevel = -1;
        double tilt = Double.NaN;
        double rotation = Double.NaN;

        public Builder() {
        }

        public Builder(MapPoint mapPoint) {
            this.mapPoint = mapPoint;
        }

        public Builder setMapPoint(MapPoint mapPoint) {
            this.mapPoint = mapPoint;
            return this;
        }

        /**
         * Sets the center and the zoom level together; the one-argument form leaves the zoom
         * unchanged.
         */
        public Builder setMapPoint(MapPoint mapPoint, int zoomLevel) {
            this.mapPoint = mapPoint;
            this.zoomLevel = zoomLevel;
            return this;
        }

        /**
         * The angle is taken in radians.
         */
        public Builder setTiltAngle(double radian) {
            tilt = radian;
            return this;
        }

        public Builder setRotationAngle(double radian) {
            rotation = radian;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(mapPoint, zoomLevel, tilt, rotation);
        }
    }
}
