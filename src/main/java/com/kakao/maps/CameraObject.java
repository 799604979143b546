/*
 * Immutable description of one camera change, in which the Type says which fields apply. Fields
 * that do not apply hold markers: a null point or area, zoom -1, and NaN for tilt and rotation.
 * The static factories fill the fields for each Type, while fitMapPoints builds a WTM area from
 * many points instead of a single point.
 */
package com.kakao.maps;

/**
 * An CameraObject class is an entity for controlling Camera on the map. Available options of Camera: Move, Rotate, Tilting, Zoom
 */
final class CameraObject {
    final MapPoint mapPoint;
    final int zoomLevel;
    final double tilt;
    final double rotation;
    final MapArea area;
    final Type type;

    /**
     * degreeRad is stored as rotation.
     */
    CameraObject(MapPoint mapPoint, int zoomLevel, double tilt, double degreeRad, Type type) {
        this.mapPoint = mapPoint;
        this.zoomLevel = zoomLevel;
        this.tilt = tilt;
        this.rotation = degreeRad;
        this.area = null;
        this.type = type;
    }

    /**
     * Area-only form: every point, zoom and angle field is set to its "not set" marker.
     */
    CameraObject(MapArea area, Type type) {
        this.mapPoint = null;
        this.zoomLevel = -1;
        this.tilt = Double.NaN;
        this.rotation = Double.NaN;
        this.area = area;
        this.type = type;
    }

    static CameraObject newCenterPoint(MapPoint mapPoint, int zoomLevel)
    {
        return new CameraObject(mapPoint, zoomLevel, Double.NaN, Double.NaN, Type.NewCenterPoint);
    }

    static CameraObject newCameraPosition(MapPoint mapPoint, int zoomLevel, double tilt, double rotation)
    {
        // Without a point, the update changes only the angles (NewCameraAngle); with one, it also
        // moves the camera.
        Type type = (mapPoint == null) ? Type.NewCameraAngle : Type.NewCameraPos;
        return new CameraObject(mapPoint, zoomLevel, tilt, rotation, type);
    }

    static CameraObject zoomTo(int zoomLevel) {
        return new CameraObject(null, zoomLevel, Double.NaN, Double.NaN, Type.ZoomTo);
    }

    static CameraObject zoomIn() {
        return new CameraObject(null, -1, Double.NaN, Double.NaN, Type.ZoomIn);
    }

    static CameraObject zoomOut() {
        return new CameraObject(null, -1, Double.NaN, Double.NaN, Type.ZoomOut);
    }

    static CameraObject rotate(double degreeRad) {
        return new CameraObject(null, -1, Double.NaN, degreeRad, Type.Rotate);
    }

    static CameraObject tilt(double tilting) {
        return new CameraObject(null, -1, tilting, Double.NaN, Type.Tilt);
    }

    /**
     * Needs at least one non-null point, because index 0 is read without a check. The area starts
     * as a one-unit box from (x, y) to (x+1, y-1), and each further point is passed to union. For
     * example, points (100,200) and (150,180) start the area at (100,200)-(101,199) and then union
     * it with (150,180).
     */
    static CameraObject fitMapPoints(MapPoint[] mapPoints)
    {
        double x = mapPoints[0].getX(MapCoordConstants.MapCoordType.WTM);
        double y = mapPoints[0].getY(MapCoordConstants.MapCoordType.WTM);
        final MapArea mapArea = new MapArea(x, y, x+1, y-1);
        for( int i = 1; i < mapPoints.length; i++ ) {
            mapArea.union( mapPoints[i].getX(MapCoordConstants.MapCoordType.WTM), mapPoints[i].getY(MapCoordConstants.MapCoordType.WTM) );
        }
        return new CameraObject(mapArea, Type.FitMapPoints);
    }

    enum Type {
        NewCenterPoint,
        NewCameraPos,
        NewCameraAngle,
        ZoomTo,
        ZoomIn,
        ZoomOut,
        Rotate,
        Tilt,
        FitMapPoints
    }

}
