/*
 * Engine-side implementation behind Roadview that turns each request into a MapEngineController
 * call identified by the mediator's app module handle and this viewport's name. A roadview can be
 * linked to a map viewport by name, and that name is stored and sent with later roadview requests
 * and moves. Results come back through the IRoadviewEventDelegate methods. Those methods post to
 * eventHandler, so the registered listener runs on that handler's thread.
 */
package com.kakao.maps;

import android.graphics.Rect;

import java.util.ArrayList;

class RoadviewDelegate extends ViewportDelegate implements IRoadviewDelegate, IRoadviewEventDelegate {

    private MapType mapType;
    /**
     * Set from the public Roadview; read both when an engine result arrives and again inside the
     * posted runnable.
     */
    private Roadview.OnRoadviewRequestListener roadviewRequestListener;
    /**
     * Empty until setLinkedMapView finds the named viewport; requests and moves sent before that
     * carry the empty name.
     */
    private String targetViewName;

    /**
     * Takes the layout container from the mediator, so the mediator must be able to supply it at
     * construction time.
     */
    RoadviewDelegate(String name, Rect rect, MapType type, IMediator mediator) {

        super(name, rect);
        this.mapType = type;
        this.targetViewName = "";
        this.mediator = mediator;
        this.mapLayout = mediator.getMapContainer();
    }

    @Override
    public void setLinkedMapView(String targetMapViewName) throws RuntimeException {
        // Only a name the mediator resolves to a viewport is stored and bound in the engine; an
        // unknown name is ignored silently, keeping any earlier link.
        if(mediator.getViewport( targetMapViewName ) != null) {
            targetViewName = targetMapViewName;
            MapEngineController.bindToRoadview( mediator.getAppModuleHandle(), viewName, targetViewName );
        }
    }

    @Override
    public void requestRoadview(RoadviewRequest request) throws RuntimeException {
        // The position is always sent as WTM coordinates; for a request built from a panorama ID
        // this is the default (0, 0).
        double x = request.roadviewPosition.getX(MapCoordConstants.MapCoordType.WTM);
        double y = request.roadviewPosition.getY(MapCoordConstants.MapCoordType.WTM);

        int count = request.markerPositions.size();
        // Copies the marker list into an array for the native call; null markers were already
        // dropped by setMarkerPosition.
        RoadviewRequest.MarkerPosition[] array = request.markerPositions.toArray(new RoadviewRequest.MarkerPosition[count]);

        MapEngineController.requestRoadview(mediator.getAppModuleHandle(), viewName, targetViewName, request.panoramaId, x,y, request.searchRadius,array, request.lookAtPosition, true);
    }

    @Override
    public void moveToRoadview(int degrees) throws RuntimeException {
        // Sends the linked map viewport name along with the angle.
        MapEngineController.moveToRoadview(mediator.getAppModuleHandle(), viewName, targetViewName, degrees);
    }

    @Override
    public void setOnRoadviewRequestListener(Roadview.OnRoadviewRequestListener listener) {
        roadviewRequestListener = listener;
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




    /**
     * Called by the engine. The listener is checked at callback time and again when the posted call
     * runs on eventHandler's thread, since it may be cleared in between.
     */
    @Override
    public void onRoadviewRequestResultReceived(final String panoID, final ArrayList<String> menuItem, final ArrayList<String> columnItems, final MapPoint position) {
        if(roadviewRequestListener != null) {
            eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(roadviewRequestListener != null) roadviewRequestListener.onRoadviewResultReceived(panoID, menuItem, columnItems,position);
                    }
            });
        }
    }

    @Override
    public void onRoadviewNoResultReceived() {
        if(roadviewRequestListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(roadviewRequestListener != null) roadviewRequestListener.onRoadviewNoResultReceived();
                }
            });
        }

    }

    @Override
    public void onRoadviewRequestFailed() {
        if(roadviewRequestListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(roadviewRequestListener != null) roadviewRequestListener.onRoadviewRequestFailed();
                }
            });
        }
    }
}
