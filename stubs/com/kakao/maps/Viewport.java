package com.kakao.maps;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Stand-in for the older map SDK's viewport base (KakaoMap, Roadview, Storeview): the view
 * operations each of them implements, and the view listeners.
 */
public abstract class Viewport {
    public interface OnViewClickListener {
        void onViewClicked(String viewName, Point position);
    }

    public interface OnViewDoubleClickListener {
        void onViewDoubleClicked(String viewName, Point position);
    }

    public interface OnViewLongClickListener {
        void onViewLongClicked(String viewName, Point position);
    }

    public interface OnViewFocusChangeListener {
        void onViewFocusChanged(String viewName, boolean hasFocus, MapPoint mapPoint);
    }

    protected Viewport() {
    }

    public abstract String getViewName();

    public abstract Rect getViewRect();

    public abstract Boolean isVisible();

    public abstract void setGestureEnable(GestureType gestureType, boolean enable) throws RuntimeException;

    public abstract void setVisible(boolean visible) throws RuntimeException;

    public abstract void refresh() throws RuntimeException;

    public abstract void resizeViewRect(Rect rect) throws RuntimeException;

    public abstract void setOnViewFocusChangeEventListener(OnViewFocusChangeListener listener);

    public abstract void setOnViewClickListener(OnViewClickListener listener);

    public abstract void setOnViewDoubleClickListener(OnViewDoubleClickListener listener);

    public abstract void setOnViewLongClickListener(OnViewLongClickListener listener);

    public abstract void setOnGuiClickListener(Gui.OnClickListener listener);
}
