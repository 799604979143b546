package com.kakao.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the older map SDK's viewport-delegate base (missing from the tree's copy): the
 * state the Kakao map, road view and store view delegates share (name, rect, mediator, layout,
 * listeners) and the view events, which it posts to the listeners on the main thread.
 */
abstract class ViewportDelegate implements IViewportDelegate, IViewEventDelegate {
    final String viewName;
    Rect viewportRect;
    IMediator mediator;
    MapLayout mapLayout;
    Handler eventHandler;

    Gui.OnClickListener guiClickListener;
    Viewport.OnViewClickListener onViewClickListener;
    Viewport.OnViewDoubleClickListener onViewDoubleClickListener;
    Viewport.OnViewLongClickListener onViewLongClickListener;
    Viewport.OnViewFocusChangeListener onViewFocusChangeListener;

    ViewportDelegate(String viewName, Rect viewportRect) {
        this.viewName = viewName;
        this.viewportRect = viewportRect == null ? new Rect() : new Rect(viewportRect);
        this.eventHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getViewName() {
        return viewName;
    }

    @Override
    public Rect getViewRect() {
        return new Rect(viewportRect);
    }

    @Override
    public void resizeViewRect(Rect rect) throws RuntimeException {
        if (rect == null) {
            throw new IllegalArgumentException("Rect is null.");
        }
        viewportRect.set(rect);
    }

    /** The surface was resized by ratio: the view rect scales with it. */
    void onScreenResize(double ratio) {
        viewportRect.set((int) Math.round(viewportRect.left * ratio), (int) Math.round(viewportRect.top * ratio),
                (int) Math.round(viewportRect.right * ratio), (int) Math.round(viewportRect.bottom * ratio));
    }

    @Override
    public void onViewClicked(final String name, final Point point) {
        eventHandler.post(() -> {
            if (onViewClickListener != null) {
                onViewClickListener.onViewClicked(name, point);
            }
        });
    }

    @Override
    public void onViewDoubleClicked(final String name, final Point point) {
        eventHandler.post(() -> {
            if (onViewDoubleClickListener != null) {
                onViewDoubleClickListener.onViewDoubleClicked(name, point);
            }
        });
    }

    @Override
    public void onViewLongClicked(final String name, final Point point) {
        eventHandler.post(() -> {
            if (onViewLongClickListener != null) {
                onViewLongClickListener.onViewLongClicked(name, point);
            }
        });
    }

    @Override
    public void onFocusChanged(final boolean focused, final MapPoint mapPoint) {
        eventHandler.post(() -> {
            if (onViewFocusChangeListener != null) {
                onViewFocusChangeListener.onViewFocusChanged(viewName, focused, mapPoint);
            }
        });
    }

    @Override
    public void onGuiEvent(final String guiName, final String validation, int validationChanged) {
        eventHandler.post(() -> {
            if (guiClickListener != null) {
                guiClickListener.onGuiClicked(guiName, validation);
            }
        });
    }
}
