/*
 * Backs a store view viewport by forwarding move and request calls to static MapEngineController
 * methods, along with the app engine handle and this view's name. Until the mediator is
 * initialized, these calls are refused with a RuntimeException. Engine results come back through
 * the event methods, which post onto eventHandler. The posted task calls the registered listener
 * only if the mediator is still initialized and a listener is still set when it runs. onMapDestroy
 * clears the listener and handler together, so events arriving afterwards are not posted.
 */
package com.kakao.vectormap;

import android.util.Log;

import java.util.List;

class StoreViewDelegate extends ViewportDelegate implements IStoreViewDelegate, IStoreViewEventDelegate {
    private String targetMapviewName;
    /**
     * Holds the view type given to the constructor, which is passed on to setGestureEnable.
     */
    private int mapType;
    private StoreView.OnStoreViewRequestListener storeviewRequestListener;

    StoreViewDelegate(String name, int viewType, IMediator mediator) {
        super(name);
        mapType = viewType;
        targetMapviewName = "";
        this.mediator = mediator;
        this.mapEngineController = mediator.getMapEngineController();
    }


    @Override
    public void moveToStoreView(int index) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        MapEngineController.moveToStoreView(mediator.getAppEngineHandle(), viewName, index);
    }

    @Override
    public void requestStoreView(String panoID) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        MapEngineController.requestStoreViewWithPanoID(mediator.getAppEngineHandle(), viewName, panoID);
    }

    @Override
    public void setGestureEnable(GestureType g, boolean enabled) throws RuntimeException {
        if (!mediator.isInitialized()) {
            throw new RuntimeException(StackTrace.getLog("Initialization Failed, Reload Map Required."));
        }
        setGestureEnable(mapType, g, enabled);
    }

    @Override
    public void setOnStoreViewRequestListener(StoreView.OnStoreViewRequestListener listener) {
        this.storeviewRequestListener = listener;
    }

    @Override
    public void onStoreViewRequestResultReceived(final String panoramaId, final String address, final String placeName, final String spotName, final List<String> spotItems, final MapPoint mapPoint) {
        // The listener is checked when the result arrives and again inside the posted task, since
        // it may be cleared in between.
        if (storeviewRequestListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Initialization may have been lost between the engine callback and this task
                    // running, in which case the result is logged and dropped.
                    if (mediator == null || !mediator.isInitialized()) {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                        return;
                    }

                    if (storeviewRequestListener != null) storeviewRequestListener.onStoreViewResultReceived(panoramaId, address, placeName, spotName, spotItems, mapPoint);
                }
            });
        }
    }

    @Override
    public void onStoreViewNoResultReceived() {
        if (storeviewRequestListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator == null || !mediator.isInitialized()) {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                        return;
                    }

                    if (storeviewRequestListener != null) storeviewRequestListener.onStoreViewNoResultReceived();
                }
            });
        }
    }

    @Override
    public void onStoreViewRequestFailed() {
        if (storeviewRequestListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediator == null || !mediator.isInitialized()) {
                        Log.e("VectorMap", StackTrace.getLog("Initialization Failed, Reload Map Required."));
                        return;
                    }

                    if (storeviewRequestListener != null) storeviewRequestListener.onStoreViewRequestFailed();
                }
            });
        }
    }

    /**
     * Nulling eventHandler works together with nulling the listener: every event method tests the
     * listener before touching the handler, so none posts after this.
     */
    @Override
    public void onMapDestroy() {
        storeviewRequestListener = null;
        viewportRect = null;
        eventHandler = null;
    }
}
