/*
 * Controls a road view: registering its request listener, toggling gestures, setting a link map by
 * id, requesting a road view and moving to a RoadViewByDate.
 */
package com.kakao.vectormap;

interface IRoadViewDelegate {
    void setOnRoadViewRequestListener(RoadView.OnRoadViewRequestListener callback);
    void setGestureEnable(GestureType gestureType, boolean enable) throws RuntimeException;
    void setLinkMap(String linkId) throws RuntimeException;
    void requestRoadView(RoadViewRequest roadViewRequest) throws RuntimeException;
	void moveToRoadView(RoadViewByDate roadViewByDate) throws RuntimeException;
}
