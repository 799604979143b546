/*
 * Holds the state of one named viewport, its render rect and five listeners, and forwards
 * visibility, gesture, refresh and resize requests to the engine using the app engine handle from
 * the mediator. Tap, double tap, long tap and focus events arrive through the event-delegate
 * methods and are reposted to the main looper; each posted task checks its listener again, so one
 * cleared in between is skipped. Setting any listener except the resize one also tells the native
 * side whether to report that event, based on whether the listener is non-null. Visibility,
 * gesture and refresh calls throw RuntimeException until the mediator is initialized, and Viewport
 * catches and logs these.
 */
package com.kakao.vectormap;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

abstract class ViewportDelegate implements IViewportDelegate, IViewEventDelegate, MapDestroyable {

    /**
     * Identifies this viewport in every native call and is the name passed to the focus listener.
     */
    final String viewName;
    IMediator mediator;

    int mapType;
    MapEngineController mapEngineController;

    Viewport.OnViewResizeListener onViewResizeListener;
    Viewport.OnViewClickListener onViewClickListener;
    Viewport.OnViewFocusChangeListener onViewFocusChangeListener;
    Viewport.OnViewLongClickListener onViewLongClickListener;
    Viewport.OnViewDoubleClickListener onViewDoubleClickListener;

    /**
     * Mutated in place by both resize paths; callers only ever receive copies.
     */
    Rect viewportRect; // 뷰가 렌더링되는 영역
    Handler eventHandler;

    ViewportDelegate(String name) {
        this.viewName = name;
        this.viewportRect = new Rect();
        // Bound to the main looper, so every listener callback runs on the main thread whatever
        // thread delivered the event.
        eventHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The float origin is truncated by the int casts, e.g. x=10.7, y=20.2, width=300, height=200
     * gives (10, 20, 310, 220). The listener fires only when initialized, visible and set;
     * isInitialized is tested first so isVisible cannot throw here.
     */
    void onScreenResize(float x, float y, int width, int height) {
        viewportRect.set((int) x, (int) y, (int) x + width, (int) y + height);

        if (mediator.isInitialized() && isVisible() && onViewResizeListener != null) {
            // Copied so a later resize that mutates viewportRect does not change what the posted
            // listener receives.
            final Rect newRect = new Rect(viewportRect);

            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because the listener may be cleared between posting and running.
                    if (onViewResizeListener != null) {
                        onViewResizeListener.onResized(newRect);
                    }
                }
            });
        }
    }

    @Override
    public void setOnViewResizeListener(Viewport.OnViewResizeListener listener) {
        onViewResizeListener = listener;
    }

    @Override
    public void setOnViewClickListener(Viewport.OnViewClickListener listener) {
        onViewClickListener = listener;
        // Native single-tap reporting is switched on only while a listener is set; passing null
        // turns it off. The mediator must already be assigned, since the constructor leaves it
        // unset.
        NativeConnector.setRenderViewSingleTapListener(mediator.getAppEngineHandle(), viewName, onViewClickListener != null);
    }

    @Override
    public void setOnViewDoubleClickListener(Viewport.OnViewDoubleClickListener listener) {
        onViewDoubleClickListener = listener;
        NativeConnector.setRenderViewDoubleTapListener(mediator.getAppEngineHandle(), viewName, onViewDoubleClickListener != null);
    }

    @Override
    public void setOnViewLongClickListener(Viewport.OnViewLongClickListener listener) {
        onViewLongClickListener = listener;
        NativeConnector.setRenderViewLongTapListener(mediator.getAppEngineHandle(), viewName, onViewLongClickListener != null);
    }

    @Override
    public void setOnViewFocusChangeListener(Viewport.OnViewFocusChangeListener listener) {
        onViewFocusChangeListener = listener;
        NativeConnector.setFocusChangeListener(mediator.getAppEngineHandle(), viewName, onViewFocusChangeListener != null);
    }

    @Override
    public boolean isVisible() throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        return mapEngineController.getVisible(mediator.getAppEngineHandle(), viewName);
    }

    @Override
    public void setVisible(boolean isVisible) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        mapEngineController.setVisible(mediator.getAppEngineHandle(), viewName, isVisible);
    }

    @Override
    public void setGestureEnable(int mapType, GestureType gestureType, boolean isEnable) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        // Uses the parameter, not the mapType field: 1 selects map gestures and any other value
        // selects panorama gestures.
        if (mapType == 1) {
            MapEngineController.setMapGestureEnable(mediator.getAppEngineHandle(), viewName, gestureType.getValue(), isEnable);
        } else {
            MapEngineController.setPanoramaGestureEnable(mediator.getAppEngineHandle(), viewName, gestureType.getValue(), isEnable);
        }
    }

    @Override
    public void refresh() throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }

        MapEngineController.refresh(mediator.getAppEngineHandle(), viewName);
    }

    @Override
    public void resizeViewRect(Rect viewRect) {
        // Does not check initialization; an empty name makes the call do nothing. The new rect
        // must lie inside the surface view, e.g. surface (0,0,1080,1920) rejects (0,0,1080,2000)
        // with a log and no change.
        if (viewportRect != null && !Strings.isEmpty(viewName)) {
            if (!mediator.getSurfaceViewSize().contains(viewRect)) {
                Log.e("VectorMap", "resizeViewRect Failed. Resize Rect is invalid.");
                return;
            }

            // The engine takes origin plus width and height, not right and bottom.
            mapEngineController.resizeSubView(
                    mediator.getAppEngineHandle(),
                    viewName,
                    viewRect.left,
                    viewRect.top,
                    viewRect.width(),
                    viewRect.height()
            );
            // Stored only after the engine call returns; unlike onScreenResize, the listener is
            // notified regardless of visibility.
            viewportRect.set(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);

            final Rect rect = new Rect(viewportRect);
            // 리스너는 메인 스레드에서 호출됩니다.
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onViewResizeListener != null) {
                        onViewResizeListener.onResized(rect);
                    }
                }
            });
        }
    }

    @Override
    public String getViewName() {
        return viewName;
    }

    @Override
    public Rect getViewRect() {
        // Returns a fresh copy so callers cannot alter the stored rect.
        return new Rect(viewportRect.left, viewportRect.top, viewportRect.right, viewportRect.bottom);
    }

    @Override
    public void onViewClicked(final String viewName, final Point position) {
        // Nothing is posted when no listener is set; the posted task checks again in case it was
        // cleared meanwhile.
        if (onViewClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onViewClickListener != null) {
                        onViewClickListener.onViewClicked(viewName, position);
                    }
                }
            });
        }
    }

    @Override
    public void onViewDoubleClicked(final String viewName, final Point position) {
        if (onViewDoubleClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onViewDoubleClickListener != null) {
                        onViewDoubleClickListener.onViewDoubleClicked(viewName, position);
                    }
                }
            });
        }
    }

    @Override
    public void onViewLongClicked(final String viewName, final Point position) {
        if (onViewLongClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onViewLongClickListener != null) {
                        onViewLongClickListener.onViewLongClicked(viewName, position);
                    }
                }
            });
        }
    }

    /**
     * Reports this viewport's own viewName to the listener, since no name is passed in.
     */
    @Override
    public void onFocusChanged(final boolean isFocus, final MapPoint mapPoint) {
        if (onViewFocusChangeListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onViewFocusChangeListener != null) {
                        onViewFocusChangeListener.onViewFocusChanged(viewName, isFocus, mapPoint);
                    }
                }
            });
        }
    }
}
