/*
 * Public handle for a roadview viewport that forwards each call to an IRoadviewDelegate given at
 * construction. Control passes from the caller straight to the delegate, and the handle keeps no
 * state apart from that reference. Most forwarding methods catch what the delegate throws and
 * rethrow it wrapped in a new RuntimeException, so callers see the delegate's failure as the
 * cause.
 */
package com.kakao.maps;

import android.graphics.Rect;

import java.util.ArrayList;

public final class Roadview extends Viewport {

    private IRoadviewDelegate delegate;

    /**
     * Package-private, so instances are created inside this package; a null delegate makes every
     * call fail.
     */
    Roadview(IRoadviewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Catches Exception rather than RuntimeException, so a checked exception from the delegate is
     * also turned into an unchecked one here.
     */
    public void setLinkedMapView(String targetMapViewName) throws RuntimeException {
        try {
            delegate.setLinkedMapView(targetMapViewName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null target is ignored without error; otherwise the target's view name is passed to the
     * string overload.
     */
    public void setLinkedMapView(Viewport target) throws RuntimeException {
        if(target != null)
            setLinkedMapView(target.getViewName());
    }

    public void requestRoadview(RoadviewRequest request) {
        try {
            delegate.requestRoadview(request);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    public void moveToRoadview(int degrees) throws RuntimeException {
        try {
            delegate.moveToRoadview(degrees);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only hands the listener to the delegate, which reports request outcomes through it later.
     */
    public void setOnRoadviewRequestListener(Roadview.OnRoadviewRequestListener listener) {
        delegate.setOnRoadviewRequestListener(listener);
    }

    public String getViewName() {
        return delegate.getViewName();
    }

    public Rect getViewRect() {
        return delegate.getViewRect();
    }

    public Boolean isVisible() {
        try {
            return delegate.isVisible();
        } catch (RuntimeException e) {
            throw new RuntimeException( e );
        }
    }

    public void setGestureEnable(GestureType type, boolean enable) throws RuntimeException {
        try {
            delegate.setGestureEnable(type, enable);
        } catch (RuntimeException e) {
            throw new RuntimeException( e );
        }
    }

    public void setVisible(boolean visible) throws RuntimeException {
        try {
            delegate.setVisible(visible);
        } catch (RuntimeException e) {
            throw new RuntimeException( e );
        }
    }

    public void refresh() throws RuntimeException {
        try {
            delegate.refresh();
        }catch (RuntimeException e) {
            throw new RuntimeException( e );
        }
    }

    public void resizeViewRect(Rect targetRect) throws RuntimeException {
        try {
            delegate.resizeViewRect(targetRect);
        } catch (RuntimeException e) {
            throw new RuntimeException( e );
        }
    }

    public void setOnViewFocusChangeEventListener(OnViewFocusChangeListener listener) {
        delegate.setOnViewFocusChangeListener(listener);
    }


    public void setOnViewClickListener(OnViewClickListener listener) {
        delegate.setOnViewClickListener(listener);
    }


    public void setOnViewDoubleClickListener(OnViewDoubleClickListener listener) {
        delegate.setOnViewDoubleClickListener(listener);
    }


    public void setOnViewLongClickListener(OnViewLongClickListener listener) {
        delegate.setOnViewLongClickListener(listener);
    }


    public void setOnGuiClickListener(Gui.OnClickListener listener) {
        delegate.setOnGuiClickListener(listener);
    }


    /**
     * Callbacks for the outcome of requestRoadview; RoadviewDelegate posts each one to its event
     * handler rather than calling it directly from the engine callback.
     */
    public interface OnRoadviewRequestListener {
        void onRoadviewResultReceived(String panoID, ArrayList<String> menuItem, ArrayList<String> columnItems, MapPoint position);
        void onRoadviewNoResultReceived();
        void onRoadviewRequestFailed();
    }


}
