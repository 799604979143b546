package com.kakao.vectormap;

/** Stand-in for the v2 map SDK's road-view ready callback. */
public abstract class RoadViewReadyCallback {
    public abstract void onRoadViewReady(RoadView roadView);
}
