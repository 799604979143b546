/*
 * Public handle for a storeview viewport, forwarding every call to an IStoreviewDelegate given at
 * construction and keeping no other state. Storeview moves, panorama-ID requests and listener
 * registration pass straight through. The visibility, gesture, refresh and resize methods rewrap
 * any RuntimeException from the delegate in a new one.
 */
package com.kakao.maps;

import android.graphics.Rect;

import java.util.ArrayList;

public final class Storeview extends Viewport {

    private IStoreviewDelegate delegate;

    Storeview(IStoreviewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Unlike the view methods below, this and requestStoreViewWithPanoID do not wrap exceptions,
     * so the delegate's RuntimeException reaches the caller unchanged.
     */
    public void moveToStoreview(int degrees) throws RuntimeException {
        delegate.moveToStoreview(degrees);
    }

    public void requestStoreViewWithPanoID(String panoID) throws RuntimeException {
        delegate.requestStoreViewWithPanoID(panoID);
    }

    public void setOnStoreviewRequestListener(Storeview.OnStoreviewRequestListener listener) {
        delegate.setOnStoreviewRequestListener(listener);
    }

    /**
     * Name and rectangle come from the delegate on each call.
     */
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

    /**
     * Listener setters only store the listener in the delegate, and none of them wraps exceptions.
     */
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
     * Outcome callbacks for requestStoreViewWithPanoID; StoreviewDelegate posts them to its event
     * handler and re-checks for null before each call. viewPID is a raw ArrayList here, while the
     * delegate receives it as ArrayList<String>.
     */
    public interface OnStoreviewRequestListener {
        void onStoreviewResultReceived(String panoID, String font, String type, String lat, ArrayList viewPID, MapPoint position);
        void onStoreviewNoResultReceived();
        void onStoreviewRequestFailed();
    }

}
