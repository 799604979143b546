/*
 * Engine-side implementation behind Storeview, turning each call into a MapEngineController call
 * keyed by the mediator's app module handle and this viewport's name. Engine results arrive
 * through the IStoreviewEventDelegate methods. Those methods post to eventHandler, so the
 * registered listener runs on that handler's thread. Listener setters only store references in
 * fields inherited from ViewportDelegate.
 */
package com.kakao.maps;

import android.graphics.Rect;

import java.util.ArrayList;

class StoreviewDelegate extends ViewportDelegate implements IStoreviewDelegate, IStoreviewEventDelegate {

    private MapType mapType;
    private Storeview.OnStoreviewRequestListener storeviewRequestListener;
    private String targetMapviewName;

    /**
     * Takes the layout container from the mediator, so the mediator must already supply it when
     * the delegate is built.
     */
    StoreviewDelegate(String name, Rect rect, MapType type, IMediator mediator) {

        super(name, rect);
        this.mapType = type;
        this.targetMapviewName = "";
        this.mediator = mediator;
        this.mapLayout = mediator.getMapContainer();
    }


    @Override
    public void moveToStoreview(int degrees) throws RuntimeException {
        // Unlike the roadview move, no linked map viewport name is passed; only this view's name
        // and the angle.
        MapEngineController.moveToStoreview(mediator.getAppModuleHandle(), viewName, degrees);
    }

    @Override
    public void requestStoreViewWithPanoID(String panoID) throws RuntimeException {
        // The panorama ID goes to the engine as given; no null or empty check is made here.
        MapEngineController.requestStoreviewWithPanoID(mediator.getAppModuleHandle(), viewName, panoID);
    }

    @Override
    public void setOnStoreviewRequestListener(Storeview.OnStoreviewRequestListener listener) {
        // Read by all three engine callbacks; setting null stops further results from being
        // posted, and tasks already posted then skip the call.
        storeviewRequestListener = listener;
    }

    @Override
    public boolean isVisible() throws RuntimeException{
        return MapEngineController.getVisible(mediator.getAppModuleHandle(), viewName);
    }

    @Override
    public void setVisible(boolean visible) throws RuntimeException {
        MapEngineController.setVisible(mediator.getAppModuleHandle(), viewName, visible);
    }


    @Override
    public void setGestureEnable(GestureType type, boolean enable) {
        MapEngineController.setPanoramaGestureEnable(mediator.getAppModuleHandle(), viewName, type.getValue(), enable);
    }


    @Override
    public void refresh() throws RuntimeException {
        MapEngineController.refresh(mediator.getAppModuleHandle(), viewName);
    }


    @Override
    public void setOnGuiClickListener(Gui.OnClickListener listener) {
        guiClickListener = listener;
    }

    @Override
    public void setOnViewClickListener(Viewport.OnViewClickListener listener) {
        onViewClickListener = listener;
    }

    @Override
    public void setOnViewDoubleClickListener(Viewport.OnViewDoubleClickListener listener) {
        onViewDoubleClickListener = listener;
    }

    @Override
    public void setOnViewLongClickListener(Viewport.OnViewLongClickListener listener) {
        onViewLongClickListener = listener;
    }

    @Override
    public void setOnViewFocusChangeListener(Viewport.OnViewFocusChangeListener listener) {
        onViewFocusChangeListener = listener;
    }


    @Override
    public void onStoreviewRequestResultReceived(final String panoID, final String font, final String type, final String lat, final ArrayList<String> viewPID, final MapPoint position) {
        if(storeviewRequestListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(storeviewRequestListener != null) storeviewRequestListener.onStoreviewResultReceived(panoID, font, type, lat, viewPID,position);
                }
            });
        }
    }

    @Override
    public void onStoreviewNoResultReceived() {
        // Carries no data; the listener check is the same as for results.
        if(storeviewRequestListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(storeviewRequestListener != null) storeviewRequestListener.onStoreviewNoResultReceived();
                }
            });
        }
    }

    @Override
    public void onStoreviewRequestFailed() {
        if(storeviewRequestListener != null)
        {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(storeviewRequestListener != null) storeviewRequestListener.onStoreviewRequestFailed();
                }
            });
        }
    }
}
