package com.kakao.vectormap;

/** Stand-in for the map SDK's camera-controller interface (the public methods of the tree's MapCameraController). */
interface IMapCameraController {
    void zoomIn(String viewName, boolean animation, boolean lockNeeded, int duration);

    void zoomOut(String viewName, boolean animation, boolean lockNeeded, int duration);

    void setZoomLevel(String viewName, int zoomLevel, boolean animation, boolean lockNeeded, int duration);

    int getZoomLevel(String viewName);

    void setRotation(String viewName, double angle, boolean animation, boolean lockNeeded, int duration);

    double getRotationAngle(String viewName);

    void setTilting(String viewName, double angle, boolean animation, boolean lockNeeded, int duration);

    double getTiltAngle(String viewName);

    CameraPosition getCameraPosition(String viewName);

    void newCameraPosition(String viewName, double toX, double toY, int toZoomLevel,
                           boolean tiltEnable, double toTiltAngle,
                           boolean rotateEnable, double toRotationAngle,
                           boolean isConsecutive, boolean adaptive,
                           boolean lockNeeded, int duration);

    void fitMapPoints(String viewName, double minWtmX, double minWtmY, double maxWtmX, double maxWtmY,
                      int padding, int limitZoomLevel, boolean isConsecutive, boolean isRelative,
                      boolean lockNeeded, int duration);

    void newCameraAngle(String viewName, boolean tiltEnable, double toTiltAngle,
                        boolean rotateEnable, double toRotationAngle,
                        boolean isConsecutive, boolean lockNeeded, int duration);

    void newCenterPoint(String viewName, double toX, double toY, int toZoomLevel,
                        boolean isConsecutive, boolean adaptive, boolean lockNeeded, int duration);

    void setVirtualViewport(String viewName, int x, int y, int width, int height);

    void setEnableCameraAnimation(String viewName, boolean isEnable);

    MapPoint getMapPoint(String viewName, int pixelX, int pixelY);

    boolean canShowMapPoints(String viewName, double minWtmX, double minWtmY, double maxWtmX, double maxWtmY, int limitZoomLevel);
}
