package com.kakao.vectormap;

import android.graphics.Point;

/** Stand-in for the map SDK's interface of view events a viewport delegate receives. */
interface IViewEventDelegate {
    void onViewClicked(String viewName, Point position);

    void onViewDoubleClicked(String viewName, Point position);

    void onViewLongClicked(String viewName, Point position);

    void onFocusChanged(boolean isFocus, MapPoint mapPoint);
}
