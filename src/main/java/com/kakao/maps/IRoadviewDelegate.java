package com.kakao.maps;

/**
 * Delegate for roadview views. InternalAPIAccessor routes roadview results to it only if it also
 * implements IRoadviewEventDelegate.
 */
interface IRoadviewDelegate extends IViewportDelegate {

    /**
     * Request Roadview with {@link RoadviewRequest}.
     * 
     * @param parameters {@link RoadviewRequest}
     * @throws RuntimeException
     */
    void requestRoadview(RoadviewRequest parameters) throws RuntimeException;

    /**
     * move Roadview to roadview-id specified by roadviewID.
     * 
     * @param roadviewID integer value for roadview id.
     * @throws RuntimeException
     */
    void moveToRoadview(int roadviewID) throws RuntimeException;

    /**
     * set linked mapView for Roadview. if you want connect to linked MapView.
     * 
     * @param viewName the name of {@link KakaoMap}.
     * @throws RuntimeException
     */
    void setLinkedMapView(String viewName) throws RuntimeException;

    void setOnRoadviewRequestListener(Roadview.OnRoadviewRequestListener listener);
}
