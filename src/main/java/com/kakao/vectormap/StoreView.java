/*
 * Public store view viewport that forwards each call to its delegate, which also serves as the
 * base Viewport's delegate. Failures thrown as RuntimeException, such as calls made before the map
 * is initialized, are caught and logged under the "VectorMap" tag instead of reaching the caller.
 */
package com.kakao.vectormap;

import android.util.Log;

import java.util.List;

public final class StoreView extends Viewport {

    IStoreViewDelegate storeViewDelegate;

    /**
     * Result, no-result and failure callbacks for requestStoreView, which the delegate posts to
     * its event handler.
     */
    public interface OnStoreViewRequestListener {
        void onStoreViewResultReceived(String panoramaId, String address, String placeName, String spotName, List<String> spotItems, MapPoint mapPoint);
        void onStoreViewNoResultReceived();
        void onStoreViewRequestFailed();
    }

    StoreView(IStoreViewDelegate delegate) {
        super((IViewportDelegate) delegate);
        storeViewDelegate = delegate;
    }

    public void moveToStoreView(int index) {
        try {
            storeViewDelegate.moveToStoreView(index);
        } catch (RuntimeException e) {
            // String.valueOf keeps Log.e from receiving a null message.
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    public void requestStoreView(String panoramaId) {
        try {
            storeViewDelegate.requestStoreView(panoramaId);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    public void setGestureEnable(GestureType g, boolean enabled) {
        try {
            storeViewDelegate.setGestureEnable(g, enabled);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    public void setOnStoreViewRequestListener(OnStoreViewRequestListener listener) {
        storeViewDelegate.setOnStoreViewRequestListener(listener);
    }
}
