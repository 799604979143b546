package com.kakao.maps;

/**
 * A factory of CameraUpdate that changes the position of camera angle.
 *
 * The CameraUpdate informs which position the camera goes.
 *
 * You can create a camera update using the below methods. {@link #newCenterPoint(MapPoint, int) }
 *
 * {@link CameraUpdateFactory#newCameraPosition(CameraPosition) }
 *
 * {@link CameraUpdateFactory#zoomTo(int) }
 *
 * {@link CameraUpdateFactory#zoomIn() }
 *
 * {@link CameraUpdateFactory#zoomOut() }
 *
 * {@link CameraUpdateFactory#rotateTo(double) }
 *
 * {@link CameraUpdateFactory#tiltTo(double) }
 *
 * {@link CameraUpdateFactory#fitMapPoints(MapPoint[]) }
 *
 */
public final class CameraUpdateFactory {

    /**
     * Returns a CameraUpdate which changed position to MapPoint.
     *
     * @param mapPoint Destination MapPoint.
     * @return The CameraUpdate.
     */
    public static CameraUpdate newCenterPoint(MapPoint mapPoint) {
        // A zoom of -1 leaves the zoom unset, so only the center changes.
        return new CameraUpdate(CameraObject.newCenterPoint(mapPoint, -1));
    }

    /**
     * Returns a CameraUpdate which changed position and zoom level.
     *
     * @param mapPoint Destination MapPoint.
     * @param zoomLevel Destination zoom level.
     *
     * @return The CameraUpdate.
     */
    public static CameraUpdate newCenterPoint(MapPoint mapPoint, int zoomLevel) {
        return new CameraUpdate(CameraObject.newCenterPoint(mapPoint, zoomLevel));
    }

    /**
     * Returns a CameraUpdate which changed position and rotation angle and tilt angle and zoom level.
     *
     * <code>
     //create a MapPoint.
     MapPoint point = MapPoint.mapPointWithWTMCoord(xCoord, yCoord);

     //create a CameraUpdate
     CameraPosition pos = new CameraPosition.Builder()
     .setMapPoint(point)
     .setTiltAngle(1.4)
     .setRotationAngle(0.3)
     .build();
     CameraUpdate update = CameraUpdateFactory.newCameraPosition(pos);
     </code>
     *
     * @param cameraPosition Destination CameraPosition.
     * @return The CameraUpdate.
     */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        // A null mapPoint makes this an angle-only update (NewCameraAngle). A null cameraPosition
        // throws NullPointerException.
        return new CameraUpdate(CameraObject.newCameraPosition(cameraPosition.mapPoint,
                cameraPosition.zoomLevel,
                cameraPosition.tilt,
                cameraPosition.rotation));
    }

    /**
     * Returns a CameraUpdate which changed zoom level.
     *
     * @param zoomLevel Destination zoom level.
     * @return The CameraUpdate.
     */
    public static CameraUpdate zoomTo(int zoomLevel) {
        return new CameraUpdate(CameraObject.zoomTo(zoomLevel));
    }

    /**
     * Returns a CameraUpdate which zooms in.
     *
     * @return The CameraUpdate.
     */
    public static CameraUpdate zoomIn() {
        return new CameraUpdate(CameraObject.zoomIn());
    }

    /**
     * Returns a CameraUpdate which zooms out.
     *
     * @return The CameraUpdate.
     */
    public static CameraUpdate zoomOut() {
        return new CameraUpdate(CameraObject.zoomOut());
    }

    /**
     * Returns a CameraUpdate which changed rotation angle.
     *
     * @param degreeRad Destination rotation angle in radians.
     * @return The CameraUpdate.
     */
    public static CameraUpdate rotateTo(double degreeRad) {
        return new CameraUpdate(CameraObject.rotate(degreeRad));
    }

    /**
     * Returns a CameraUpdate which changed angle of camera.
     *
     * @param radian Destination tilt angle in radians.
     * @return The CameraUpdate.
     */
    public static CameraUpdate tiltTo(double radian) {
        return new CameraUpdate(CameraObject.tilt(radian));
    }

    /**
     * Returns a CameraUpdate which changed position and zoom level so that all of MapPoints can be located on the screen.
     *
     * @param mapPoints The array of MapPoints to be shown on the screen.
     * @return The CameraUpdate, or null if the array is null or empty.
     */
    public static CameraUpdate fitMapPoints(final MapPoint[] mapPoints) {
        // Both null and empty arrays return null, so callers must check before applying the
        // update.
        CameraUpdate cameraUpdate = null;
        if (mapPoints != null) {
            if (mapPoints.length == 1) {
                // A single point has no extent to fit, so it becomes a plain center move with the
                // zoom left unset (-1).
                cameraUpdate = new CameraUpdate(CameraObject.newCenterPoint(mapPoints[0], -1));
            } else if (mapPoints.length >= 2) {
                // For two or more points, the bounding area is computed in WTM. A null element
                // throws NullPointerException.
                cameraUpdate = new CameraUpdate(CameraObject.fitMapPoints(mapPoints));
            }
        }
        return cameraUpdate;
    }
}
