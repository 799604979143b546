package com.kakao.maps;

import android.graphics.Rect;

/**
 * Operations shared by roadview and storeview delegates: bounds, visibility, refresh, gestures and
 * listeners of one named viewport.
 */
interface IViewportDelegate {

    String getViewName();

    Rect getViewRect();

    /**
     * Resize the layout bounds of this view
     *
     * @param rect a rect corresponding to LayoutParam.
     * @throws RuntimeException
     */
    void resizeViewRect(Rect rect) throws RuntimeException;

    /**
     * visiblity getter.
     *
     * @return visiblity.
     * @throws RuntimeException
     */
    boolean isVisible() throws RuntimeException;

    /**
     * visiblity.
     *
     * @param isVisible visible or gone.
     * @throws RuntimeException
     */
    void setVisible(boolean isVisible) throws RuntimeException;

    /**
     * Refresh viewport's view.
     *
     * @throws RuntimeException
     */
    void refresh() throws RuntimeException;

    void setGestureEnable(GestureType gesture, boolean enable);

    void setOnGuiClickListener(Gui.OnClickListener listener);

    /**
     * Blank-space click, double click and long click each have their own listener, matching
     * ClickType SINGLE, DOUBLE and LONG.
     */
    void setOnViewClickListener(Viewport.OnViewClickListener listener);

    void setOnViewDoubleClickListener(Viewport.OnViewDoubleClickListener listener);

    void setOnViewLongClickListener(Viewport.OnViewLongClickListener listener);

    void setOnViewFocusChangeListener(Viewport.OnViewFocusChangeListener listener);
}
