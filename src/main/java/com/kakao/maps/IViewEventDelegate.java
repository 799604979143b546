package com.kakao.maps;

import android.graphics.Point;

/**
 * Point holds the integer x and y the native side reports for the touch within that view.
 */
interface IViewEventDelegate {

    /**
     * Handle touch event fired for a blank space of map view.
     * 
     * @param viewName the name of {@link KakaoMap}.
     * @param point location of touched in it's view.
     */
    void onViewClicked(String viewName, Point point);

    /**
     * Handle DOUBLE_CLICK event fired for a blank space of map view.
     *
     * @param viewName the name of {@link KakaoMap}.
     * @param point location of touched in it's view.
     */
    void onViewDoubleClicked(String viewName, Point point);

    /**
     * Handle LONG_CLICK event fired for blank space of map view.
     *
     * @param viewName the name of {@link KakaoMap}.
     * @param point location of touched in it's view.
     */
    void onViewLongClicked(String viewName, Point point);

    /**
     * Handle focus change event.
     * 
     * @param focused focused or not
     * @param mapPoint latitude & longitude of where camera had move
     */
    void onFocusChanged(boolean focused, MapPoint mapPoint);

    /**
     * Fed from INativeConnector.onGuiEvent: validation carries the native id string and
     * validationChanged the raw event code.
     */
    void onGuiEvent(String guiName, String validation, int validationChanged);
}
