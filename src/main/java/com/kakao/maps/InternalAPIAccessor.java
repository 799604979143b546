/*
 * Routes native callbacks to the Java delegate registered for the named view. Each handler looks
 * the delegate up through the mediator, checks that it implements the matching event interface
 * (map, roadview or storeview), then decodes raw ints into click or move types and coordinates
 * into MapPoint objects before calling it. An unknown view name, or a delegate of the wrong kind,
 * makes the callback a silent no-op. No state is kept here beyond the mediator reference.
 */
package com.kakao.maps;

import android.graphics.Point;

import java.util.ArrayList;

class InternalAPIAccessor implements INativeConnector {

    /**
     * Source of the delegate lookup, done afresh on every callback, so a delegate replaced on the
     * mediator takes effect on the next event.
     */
    private IMediator mediator;

    public InternalAPIAccessor(IMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public void onRenderViewClicked(String viewName, int touchType, int x, int y){
        // A null check is enough here because the view click handlers live on ViewportDelegate
        // itself, so any registered delegate gets them. A touchType that ClickType maps to none of
        // the three cases is dropped.
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate != null){
            switch (ClickType.getEnum(touchType)){
                case SINGLE:
                    delegate.onViewClicked(viewName, new Point(x, y));
                    break;
                case DOUBLE:
                    delegate.onViewDoubleClicked(viewName, new Point(x, y));
                    break;
                case LONG:
                    delegate.onViewLongClicked(viewName, new Point(x, y));
                    break;
            }
        }
    }

    @Override
    public void onPOIClicked(String viewName, String poiType, int poiTag, String poiID, double mapx, double mapy, int clickType) {
        // Only map delegates receive POI clicks; the current location marker is split off before
        // the click type is decoded, so its clicks never reach the generic POI callbacks.
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate instanceof IKakaoMapEventDelegate){
            // "PCM" is the POI type of the current location marker
            if(poiType.equals("PCM")){
                onCurrentLocationMarkerClicked(viewName, clickType);
            }else{
                switch (ClickType.getEnum(clickType)){
                    // Example: clickType decoding to DOUBLE with mapx 200000.0 and mapy 450000.0
                    // calls onMapPOIDoubleClicked with a MapPoint built from those WTM values;
                    // poiType is passed before poiID, matching the interface order.
                    case SINGLE:
                        ((IKakaoMapEventDelegate) delegate).onMapPOIClicked(poiTag, poiType, poiID, MapPoint.mapPointWithWTMCoord(mapx, mapy));
                        break;
                    case DOUBLE:
                        ((IKakaoMapEventDelegate) delegate).onMapPOIDoubleClicked(poiTag, poiType, poiID, MapPoint.mapPointWithWTMCoord(mapx, mapy));
                        break;
                    case LONG:
                        ((IKakaoMapEventDelegate) delegate).onMapPOILongClicked(poiTag, poiType, poiID, MapPoint.mapPointWithWTMCoord(mapx, mapy));
                        break;
                }
            }
        }
    }

    private void onCurrentLocationMarkerClicked(String viewName, int type){

        // The delegate is fetched again rather than passed in, so this helper works from just the
        // view name and raw click type.
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate instanceof IKakaoMapEventDelegate){
            switch (ClickType.getEnum(type)){
                case SINGLE:
                    ((IKakaoMapEventDelegate) delegate).onMapCurrentLocationMarkerClicked();
                    break;
                case DOUBLE:
                    ((IKakaoMapEventDelegate) delegate).onMapCurrentLocationMarkerDoubleClicked();
                    break;
                case LONG:
                    ((IKakaoMapEventDelegate) delegate).onMapCurrentLocationMarkerLongClicked();
                    break;
            }
        }
    }

    @Override
    public void onMapObjectClicked(String viewName, String tag, String mObjectID, int type, double x, double y) {
        // tag and mObjectID become the objectType and data arguments of the map object callbacks;
        // coordinates are read as WTM.
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate instanceof IKakaoMapEventDelegate){
            switch (ClickType.getEnum(type)){
                case SINGLE:
                    ((IKakaoMapEventDelegate) delegate).onMapObjectClicked(tag, mObjectID, MapPoint.mapPointWithWTMCoord(x, y));
                    break;
                case DOUBLE:
                    ((IKakaoMapEventDelegate) delegate).onMapObjectDoubleClicked(tag, mObjectID, MapPoint.mapPointWithWTMCoord(x, y));
                    break;
                case LONG:
                    ((IKakaoMapEventDelegate) delegate).onMapObjectLongClicked(tag, mObjectID, MapPoint.mapPointWithWTMCoord(x, y));
                    break;
            }
        }
    }

    /**
     * Move start and end share getMoveByType, so both report the same user or non-user
     * classification for a given action code.
     */
    @Override
    public void onCameraMoveStart(String viewName, int actionType){
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate instanceof IKakaoMapEventDelegate){
            ((IKakaoMapEventDelegate) delegate).onMapViewMoveStarted(getMoveByType(actionType));
        }
    }

    @Override
    public void onCameraMoveEnd(String viewName, int actionType){
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate instanceof IKakaoMapEventDelegate){
            ((IKakaoMapEventDelegate) delegate).onMapViewMoveEnded(getMoveByType(actionType));
        }
    }

    @Override
    public void onFocusChanged(String viewName, boolean focused, double wtmX, double wtmY){
        // Focus changes go to any registered delegate, not only map ones; the boolean passes
        // through unchanged.
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate != null){
            delegate.onFocusChanged(focused, MapPoint.mapPointWithWTMCoord(wtmX, wtmY));
        }
    }

    @Override
    public void onRoadviewRequestResultReceived(String viewName, String panoID, ArrayList<String> nodeIDs, ArrayList<String> names,  int wcongX, int wcongY) {
        // Roadview and storeview positions arrive as integer WCONG coordinates and are converted
        // with mapPointWithWCONGCoord, unlike the WTM conversion used for map events.
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate instanceof IRoadviewEventDelegate){
            ((IRoadviewEventDelegate) delegate).onRoadviewRequestResultReceived(panoID, nodeIDs, names, MapPoint.mapPointWithWCONGCoord(wcongX, wcongY));
        }
    }

    @Override
    public void onRoadviewNoResultReceived(String viewName) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate instanceof IRoadviewEventDelegate){
            ((IRoadviewEventDelegate) delegate).onRoadviewNoResultReceived();
        }
    }

    @Override
    public void onRoadviewRequestFailed(String viewName) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate instanceof IRoadviewEventDelegate){
            ((IRoadviewEventDelegate) delegate).onRoadviewRequestFailed();
        }
    }

    @Override
    public void onStoreviewRequestResultReceived(String viewName, String nodeId, String name, String pid, String placeName, ArrayList<String> jointNames, int wcongX, int wcongY) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        // Storeview results reach only delegates implementing IStoreviewEventDelegate, so a
        // delegate that implements only the roadview interface ignores them.
        if(delegate instanceof IStoreviewEventDelegate){
            ((IStoreviewEventDelegate) delegate).onStoreviewRequestResultReceived(nodeId, name, pid, placeName, jointNames, MapPoint.mapPointWithWCONGCoord(wcongX, wcongY));
        }
    }

    @Override
    public void onStoreviewNoResultReceived(String viewName) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate instanceof IStoreviewEventDelegate){
            ((IStoreviewEventDelegate) delegate).onStoreviewNoResultReceived();
        }
    }

    @Override
    public void onStoreviewRequestFailed(String viewName) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate instanceof IStoreviewEventDelegate){
            ((IStoreviewEventDelegate) delegate).onStoreviewRequestFailed();
        }
    }

    @Override
    public void onLineBuilt(String viewName, int[] polylineID) {
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        // The line id array is handed to the delegate as received.
        if(delegate instanceof IKakaoMapEventDelegate){
            ((IKakaoMapEventDelegate) delegate).onLineBuilt(polylineID);
        }
    }

    @Override
    public void onGuiEvent(String viewName, String guiName, String validation, int validationChanged) {
        // GUI events, like focus changes, reach any registered delegate; the three values pass
        // through unchanged.
        ViewportDelegate delegate = mediator.getViewportDelegate(viewName);
        if(delegate != null){
            delegate.onGuiEvent(guiName, validation, validationChanged);
        }
    }

    /**
     * Only ActionType.UnknownGestureType counts as not user driven; every other decoded action is
     * reported as USER_ACTION. Example: a code decoding to UnknownGestureType yields
     * NOT_USER_ACTION, anything else yields USER_ACTION.
     */
    MoveBy getMoveByType(int actionType){
        return (ActionType.getEnum(actionType) == ActionType.UnknownGestureType) ? MoveBy.NOT_USER_ACTION : MoveBy.USER_ACTION;
    }
}
