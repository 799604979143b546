/*
 * Backs one named viewport: visibility, its Rect with refresh and resize, gesture toggles, and
 * click, double-click, long-click, resize and focus-change listeners.
 */
package com.kakao.vectormap;

import android.graphics.Rect;

interface IViewportDelegate {
    String getViewName();
    void setVisible(boolean visible) throws RuntimeException;
    boolean isVisible() throws RuntimeException;
    Rect getViewRect();
    void refresh() throws RuntimeException;
    void resizeViewRect(Rect rect) throws RuntimeException;
    /**
     * Takes an extra int value beside the gesture type and flag, and declares no exception.
     */
    void setGestureEnable(int value, GestureType gestureType, boolean enabled);
    void setOnViewClickListener(Viewport.OnViewClickListener callback);
    void setOnViewDoubleClickListener(Viewport.OnViewDoubleClickListener callback);
    void setOnViewLongClickListener(Viewport.OnViewLongClickListener callback);
    void setOnViewResizeListener(Viewport.OnViewResizeListener callback);
    void setOnViewFocusChangeListener(Viewport.OnViewFocusChangeListener callback);
}
