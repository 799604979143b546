package com.kakao.maps;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Bridges one map view to the native engine. Every call goes to MapEngineController with the
 * mediator's app module handle and this view's viewName. Engine events come back through the
 * IKakaoMapEventDelegate methods and are re-posted to eventHandler for the registered listeners.
 */
class KakaoMapDelegate extends ViewportDelegate implements IKakaoMapDelegate, IKakaoMapEventDelegate {

    private INativePoiController poiController;
    private INativePolylineController polylineController;
    private IAssetController assetController;
    private IInfoWindowController infoWindowController;

    private KakaoMap.OnMapClickListener onMapClickListener;
    private KakaoMap.OnMapLongClickListener onMapLongClickListener;
    private KakaoMap.OnMapMoveListener onMapMoveListener;

    private KakaoMap.OnMyLocationMarkerClickListener onMyLocationMarkerClickListener;
    private KakaoMap.OnMyLocationMarkerDoubleClickListener onMyLocationMarkerDoubleClickListener;
    private KakaoMap.OnMyLocationMarkerLongClickListener onMyLocationMarkerLongClickListener;

    private KakaoMap.OnPOIClickListener onPOIClickListener;
    private KakaoMap.OnPOIDoubleClickListener onPOIDoubleClickListener;
    private KakaoMap.OnPOILongClickListener onPOILongClickListener;

    private KakaoMap.OnPolylineUpdateListener onPolylineShowListener;
    private KakaoMap.OnMapDoubleClickListener onMapDoubleClickListener;

    private MapType mapType;

    /**
     * The controllers and container are read from the mediator once, here. Later calls use these
     * cached references rather than asking the mediator again. mediator and mapLayout are
     * inherited fields that this constructor fills in.
     */
    KakaoMapDelegate(String viewName, Rect viewportRect, MapType mapType, IMediator mediator) {
        super(viewName, viewportRect);
        this.mapType = mapType;
        this.mediator = mediator;
        this.poiController = mediator.getPoiController();
        this.polylineController = mediator.getPolylineController();
        this.assetController = mediator.getAssetController();
        this.infoWindowController = mediator.getInfoWindowController();
        this.mapLayout = mediator.getMapContainer();
    }

    /**
     * get MapPoint from xy position 
     * @param x x position in actual view 
     * @param y y position in actual view 
     * @return MapPoint 
     * @throws RuntimeException 
     */
    @Override
    public MapPoint getMapPoint(int x, int y) throws RuntimeException {
        // x and y are relative to the view. They are shifted by viewportRect's left and top
        // because viewportRect is held in container coordinates. Rect.contains is half-open, so
        // the right and bottom edges count as outside. Example: with viewportRect (100, 50, 500,
        // 450), x = 400 tests 500, which fails.
        if (!viewportRect.contains(viewportRect.left + x, viewportRect.top + y)) {
            // Points outside the view never reach the engine. The caller gets this fixed WTM point
            // back instead of an exception.
            return MapPoint.mapPointWithWTMCoord(-10000000, -10000000);
        }
        return MapEngineController.getMapPoint(mediator.getAppModuleHandle(), viewName, x, y);
    }

    /**
     * get integer zoom level 
     * @return zoom level 
     * @throws RuntimeException 
     */
    @Override
    public int getZoomLevel() throws RuntimeException {
        return MapEngineController.getZoomLevel(mediator.getAppModuleHandle(), viewName);
    }

    /**
     * get rotation angle(in degree) 
     * @return rotation angle 
     * @throws RuntimeException 
     */
    @Override
    public double getRotationAngle() throws RuntimeException {
        return MapEngineController.getRotationAngle(mediator.getAppModuleHandle(), viewName);
    }

    /**
     * get tilt angle(in degree) 
     * @return tilt angle 
     * @throws RuntimeException 
     */
    @Override
    public double getTiltAngle() throws RuntimeException {
        return MapEngineController.getTiltAngle(mediator.getAppModuleHandle(), viewName);
    }

    /**
     * set Virtual viewport of the map view to top-left aligned area 
     * @param viewportRect rect of virtual viewport 
     * @throws RuntimeException 
     */
    @Override
    public void setActualViewRect(Rect viewportRect) throws RuntimeException {
        // The requested rect is relative to the view, so only its origin is shifted by this view's
        // offset; width and height pass through. Example: viewportRect (100, 50, ...) and
        // requested (10, 20, 210, 120) become origin 110, 70 with size 200 x 100.
        MapEngineController.setVirtualViewport(
                mediator.getAppModuleHandle(), viewName,
                this.viewportRect.left + viewportRect.left,
                this.viewportRect.top + viewportRect.top,
                viewportRect.width(), viewportRect.height());
    }

    /**
     * reset Virtual viewport to actual view
     * @throws RuntimeException 
     */
    @Override
    public void resetActualViewRect() throws RuntimeException {
        // Restores the virtual viewport to the full view, in the same container coordinates
        // setActualViewRect produces.
        MapEngineController.setVirtualViewport(mediator.getAppModuleHandle(), viewName,
                this.viewportRect.left, this.viewportRect.top,
                this.viewportRect.width(), this.viewportRect.height());
    }

    /**
     * set margin of virtual viewport of the map view
     * @param left left margin from map view 
     * @param right right margin from map view 
     * @param top top margin from map view 
     * @param bottom bottom margin from map view 
     * @throws RuntimeException 
     */
    @Override
    public void setActualViewRectMargin(int left, int right, int top, int bottom) throws RuntimeException {
        // Margins go to the engine as given and are not offset by viewportRect, unlike
        // setActualViewRect.
        MapEngineController.setViewportMargin(mediator.getAppModuleHandle(), viewName,
                left, right, top, bottom);
    }



    /**
     * move camera by CameraObject
     * @param cameraObject CameraObject 
     * @throws RuntimeException 
     */
    @Override
    public void moveCamera(CameraObject cameraObject) throws RuntimeException {
        // Every branch passes animate = false, autoElevation = false, consecutive = false and
        // duration 0, so the camera jumps at once. Positions are always sent in WTM. A type with
        // no case here does nothing.
        switch (cameraObject.type) {
            case NewCenterPoint:
                MapEngineController.newCenterPoint(mediator.getAppModuleHandle(), viewName,
                        cameraObject.mapPoint.getX(MapCoordConstants.MapCoordType.WTM),
                        cameraObject.mapPoint.getY(MapCoordConstants.MapCoordType.WTM), cameraObject.zoomLevel,
                        false, false, false, 0);
                break;
            case NewCameraPos:
                MapEngineController.newCameraPosition(mediator.getAppModuleHandle(), viewName,
                        cameraObject.mapPoint.getX(MapCoordConstants.MapCoordType.WTM),
                        cameraObject.mapPoint.getY(MapCoordConstants.MapCoordType.WTM), cameraObject.zoomLevel,
                        cameraObject.tilt, cameraObject.rotation, false, false, false, 0);
                break;
            case NewCameraAngle:
                // NaN in tilt or rotation means that angle is left as it is. The boolean before
                // each value tells the engine whether to apply it.
                MapEngineController.newCameraAngle(mediator.getAppModuleHandle(), viewName,
                        !Double.isNaN(cameraObject.tilt), cameraObject.tilt,
                        !Double.isNaN(cameraObject.rotation), cameraObject.rotation,
                        false, false, 0);
                break;
            case ZoomTo:
                MapEngineController.setZoomLevel(mediator.getAppModuleHandle(), viewName,
                        cameraObject.zoomLevel, false, false, 0);
                break;
            case ZoomIn:
                MapEngineController.zoomIn(mediator.getAppModuleHandle(), viewName,
                        false, false, 0);
                break;
            case ZoomOut:
                MapEngineController.zoomOut(mediator.getAppModuleHandle(), viewName,
                        false, false, 0);
                break;
            case Rotate:
                MapEngineController.setRotation(mediator.getAppModuleHandle(), viewName,
                        cameraObject.rotation, false, false, 0);
                break;
            case Tilt:
                MapEngineController.setTilting(mediator.getAppModuleHandle(), viewName,
                        cameraObject.tilt, false, false, 0);
                break;
            // The area's edges are passed straight through with no conversion, unlike the MapPoint
            // branches, which convert to WTM.
            case FitMapPoints:
                MapEngineController.fitMapPoints(mediator.getAppModuleHandle(), viewName,
                        cameraObject.area.left, cameraObject.area.top,
                        cameraObject.area.right, cameraObject.area.bottom,
                        false, false, false, 0);
                break;
        }
    }

    /**
     * animate camera by CameraObject
     * @param cameraObject CameraObject 
     * @param autoElevation if true, camera can elevate automatically according to required level. 
     * @param consecutive if true, camera can move consecutively when the request is given consecutively 
     * @param durationMillis the duration of animation 
     * @throws RuntimeException 
     */
    @Override
    public void animateCamera(CameraObject cameraObject, boolean autoElevation, boolean consecutive, int durationMillis) throws RuntimeException {
        // This mirrors moveCamera with animate = true. autoElevation only reaches NewCenterPoint,
        // NewCameraPos and FitMapPoints, because the other engine calls take no such argument. It
        // is ignored for the remaining types.
        switch (cameraObject.type) {
            case NewCenterPoint:
                MapEngineController.newCenterPoint(mediator.getAppModuleHandle(), viewName,
                        cameraObject.mapPoint.getX(MapCoordConstants.MapCoordType.WTM),
                        cameraObject.mapPoint.getY(MapCoordConstants.MapCoordType.WTM), cameraObject.zoomLevel,
                        true, autoElevation, consecutive, durationMillis);
                break;
            case NewCameraPos:
                MapEngineController.newCameraPosition(mediator.getAppModuleHandle(), viewName,
                        cameraObject.mapPoint.getX(MapCoordConstants.MapCoordType.WTM),
                        cameraObject.mapPoint.getY(MapCoordConstants.MapCoordType.WTM), cameraObject.zoomLevel,
                        cameraObject.tilt, cameraObject.rotation, true, autoElevation, consecutive, durationMillis);
                break;
            case NewCameraAngle:
                // newCameraAngle has no autoElevation parameter. NaN still means that angle is
                // left unchanged.
                MapEngineController.newCameraAngle(mediator.getAppModuleHandle(), viewName,
                        !Double.isNaN(cameraObject.tilt), cameraObject.tilt,
                        !Double.isNaN(cameraObject.rotation), cameraObject.rotation,
                        true, consecutive, durationMillis);
                break;
            case ZoomTo:
                MapEngineController.setZoomLevel(mediator.getAppModuleHandle(), viewName,
                        cameraObject.zoomLevel, true, consecutive, durationMillis);
                break;
            case ZoomIn:
                MapEngineController.zoomIn(mediator.getAppModuleHandle(), viewName,
                        true, consecutive, durationMillis);
                break;
            case ZoomOut:
                MapEngineController.zoomOut(mediator.getAppModuleHandle(), viewName,
                        true, consecutive, durationMillis);
                break;
            case Rotate:
                MapEngineController.setRotation(mediator.getAppModuleHandle(), viewName,
                        cameraObject.rotation, true, consecutive, durationMillis);
                break;
            case Tilt:
                MapEngineController.setTilting(mediator.getAppModuleHandle(), viewName,
                        cameraObject.tilt, true, consecutive, durationMillis);
                break;
            case FitMapPoints:
                MapEngineController.fitMapPoints(mediator.getAppModuleHandle(), viewName,
                        cameraObject.area.left, cameraObject.area.top,
                        cameraObject.area.right, cameraObject.area.bottom,
                        true, autoElevation, consecutive, durationMillis);
                break;
        }
    }

    /**
     * get current camera position 
     * @return CameraPosition 
     * @throws RuntimeException 
     */
    @Override
    public CameraPosition getCameraPosition() throws RuntimeException {
        // The engine returns a general object. The cast assumes it is always a CameraPosition and
        // throws ClassCastException if it is not.
        return (CameraPosition) MapEngineController.getCameraPosition(mediator.getAppModuleHandle(), viewName);
    }


    /**
     * evaluate if viewRect can contain mapPoints 
     * @param viewRect rect of view port 
     * @param mapPoints MapPoint[] 
     * @param limitLevel limit level to fit in
     * @return eligibility 
     * @throws RuntimeException 
     */
    @Override
    public boolean canShowMapPoints(Rect viewRect, MapPoint[] mapPoints, int limitLevel) throws RuntimeException {
        boolean result;

        // Having no points to show is treated as showable, and the engine is not consulted.
        if (mapPoints == null || mapPoints.length <= 0) {
            return true;
        }

        Rect viewRectTemp, viewRectTempE;
        // Without a viewRect, the whole viewport is used. The same Rect serves both the bounds
        // check and the engine call.
        if (viewRect == null) {
            viewRectTemp = new Rect(viewportRect.left, viewportRect.top, viewportRect.right, viewportRect.bottom);
            viewRectTempE = viewRectTemp;
        } else {
            viewRectTemp = viewRect;
            // A caller's viewRect is view-relative. viewRectTempE shifts it into container
            // coordinates for both the containment check and the engine call.
            viewRectTempE = new Rect(
                    viewRect.left + viewportRect.left,
                    viewRect.top + viewportRect.top,
                    viewRect.right + viewportRect.left,
                    viewRect.bottom + viewportRect.top);
        }

        // Rect.contains accepts a rect equal to viewportRect but not one reaching past any edge.
        // It also returns false whenever viewportRect itself is empty.
        if (!viewportRect.contains(viewRectTempE)) {
            Logger.d("viewRect boundary is larger than map view");
            result = false;
        } else {
            double x = mapPoints[0].getX(MapCoordConstants.MapCoordType.WTM);
            double y = mapPoints[0].getY(MapCoordConstants.MapCoordType.WTM);
            // The area is seeded as a one-unit box at the first point, so a single point still
            // gives a non-empty area. Bottom is y - 1, below top. Example: (200000, 500000) gives
            // (200000, 500000, 200001, 499999).
            MapArea areaTemp = new MapArea(
                    x, y,
                    x + 1, y - 1
            );
            // Each further point is folded into the seed box with union, in WTM. The box only
            // grows.
            for (int i = 1; i < mapPoints.length; ++i) {
                areaTemp.union(mapPoints[i].getX(MapCoordConstants.MapCoordType.WTM),
                        mapPoints[i].getY(MapCoordConstants.MapCoordType.WTM));
            }

            // limitLevel is forwarded unchanged. The engine decides whether the area fits the rect
            // at that level.
            result = MapEngineController.canShowMapPointsAtLevel(
                    mediator.getAppModuleHandle(), viewName,
                    viewRectTempE.left, viewRectTempE.top, viewRectTempE.width(), viewRectTempE.height(),
                    areaTemp.left, areaTemp.top, areaTemp.right, areaTemp.bottom,
                    limitLevel);
        }
        return result;
    }

    /**
     * set SeamlessMode. 
     * @param enable setting value 
     * @throws RuntimeException 
     */
    @Override
    public void setSeamlessMode(boolean enable) throws RuntimeException {
        MapEngineController.setSeamlessMode(mediator.getAppModuleHandle(), viewName, enable);
    }

    @Override
    public void setShowCCTVLayer(boolean showCCTVLayer) throws RuntimeException {
        MapEngineController.setShowCCTVLayer(mediator.getAppModuleHandle(), viewName, showCCTVLayer);
    }

    @Override
    public void setBuildingScale(float buildingScale) throws RuntimeException {
        MapEngineController.setBuildingScale(mediator.getAppModuleHandle(), viewName, buildingScale);
    }

    @Override
    public void setPOILayerEnable(String strLayerType, boolean enable) throws RuntimeException {
        MapEngineController.setPOILayerEnable(mediator.getAppModuleHandle(), viewName, strLayerType, enable);
    }

    @Override
    public boolean isTouchPressed() throws RuntimeException {
        // Touch state is read from the engine's focus flag for this view.
        return MapEngineController.isFocused(mediator.getAppModuleHandle(), viewName);
    }

    @Override
    public void setGestureEnable(GestureType gesture, boolean enable) {
        MapEngineController.setMapGestureEnable(mediator.getAppModuleHandle(), viewName, gesture.getValue(), enable);
    }

    /**
     * Change map type between standard map and skyview map
     * @param enable true for skyview, false for standard map
     * @throws RuntimeException
     */
    @Override
    public void setSkyViewMode(boolean enable) throws RuntimeException {
        // The engine is only called when the request differs from the cached mapType, so repeated
        // calls with the same value do nothing. A mapType other than Standard or SkyView never
        // matches either condition, so the call is ignored.
        if ((mapType == MapType.Standard && enable) ||
                (mapType == MapType.SkyView && !enable)) {

            if (enable) {
                mapType = MapType.SkyView;
            } else {
                mapType = MapType.Standard;
            }

            // mapType is updated before this call. A RuntimeException from the engine therefore
            // leaves the cache holding the new mode.
            MapEngineController.setSkyViewMode(mediator.getAppModuleHandle(), viewName, enable);
        }
    }

    @Override
    public void setRoadviewLineOnOff(boolean enable) throws RuntimeException {
        // Layer names are resolved from the engine on each call. The enum's value is only the key
        // for that lookup.
        String roadviewLayer = MapEngineController
                .getPredefinedLayerTypeString(MapLayerType.RoadviewLineLayer.getValue());

        MapEngineController
                .setLayerOnOff(mediator.getAppModuleHandle(), viewName, roadviewLayer, enable);
    }

    @Override
    public void setTrafficInfoOnOff(boolean enable) throws RuntimeException {
        // Traffic lines and accidents are toggled as a pair. The traffic layer is switched first,
        // so if that call throws, the accident layer keeps its old state.
        String trafficLayer = MapEngineController
                .getPredefinedLayerTypeString(MapLayerType.TrafficLineLayer.getValue());
        String accidentLayer = MapEngineController
                .getPredefinedLayerTypeString(MapLayerType.AccidentLayer.getValue());

        MapEngineController
                .setLayerOnOff(mediator.getAppModuleHandle(), viewName, trafficLayer, enable);
        MapEngineController
                .setLayerOnOff(mediator.getAppModuleHandle(), viewName, accidentLayer, enable);
    }

    @Override
    public void setCadastralMapOnOff(boolean enable) throws RuntimeException {
        String cadastralLayer = MapEngineController
                .getPredefinedLayerTypeString(MapLayerType.LandRegisterLayer.getValue());
        
        MapEngineController
                .setLayerOnOff(mediator.getAppModuleHandle(), viewName, cadastralLayer, enable);
    }

    @Override
    public void setBicycleMapOnOff(boolean enable) throws RuntimeException {
        String bicycleLayer = MapEngineController
                .getPredefinedLayerTypeString(MapLayerType.BicycleLineLayer.getValue());
        
        MapEngineController
                .setLayerOnOff(mediator.getAppModuleHandle(), viewName, bicycleLayer, enable);
    }

    @Override
    public void setTopographicalMapOnOff(boolean enable) throws RuntimeException {
        String topoLayer = MapEngineController
                .getPredefinedLayerTypeString(MapLayerType.HillShadingLayer.getValue());
        
        MapEngineController
                .setLayerOnOff(mediator.getAppModuleHandle(), viewName, topoLayer, enable);
    }

    @Override
    public void setShowScaleBar(boolean enable) {
        MapEngineController.setShowScaleBar(mediator.getAppModuleHandle(), viewName, enable);
    }

    @Override
    public void setScaleBarPositionInPortraitMode(int left, int top) throws RuntimeException {
        MapEngineController.setScaleBarPortraitPosition(mediator.getAppModuleHandle(), viewName, left, top);
    }

    @Override
    public void setScaleBarPositionInLandscapeMode(int left, int top) throws RuntimeException {
        MapEngineController.setScaleBarLandscapePosition(mediator.getAppModuleHandle(), viewName, left, top);
    }

    /* POI related */

    /**
     * add POI item using options.
     * @param options MapPOIBuilder
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public MapPOI addPOIItem(MapPOIBuilder options) throws RuntimeException {
        // Null options, a null position or an empty poiType return null before any id is generated
        // or any POI is built.
        if (options == null || options.position == null) {
            return null;
        }

        if (Strings.isEmpty(options.poiType)) {
            return null;
        }

        // The id is drawn from the controller before the POI is added, so every accepted request
        // uses one id even if addPoi rejects it.
        MapPOI rv = new MapPOI(
                poiController,
                viewName,
                poiController.generateId(),
                options);

        // The caller gets whatever addPoi returns, not necessarily rv.
        return poiController.addPoi(rv);
    }

    /**
     * remove POI item by id.
     * @param poiId target POI item id
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void removePOIItem(String poiId) throws RuntimeException {
        poiController.removePoi(viewName, poiId);
    }

    /**
     * remove all POI items on this view.
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void removeAllPOIItems() throws RuntimeException {
        poiController.removeAllPoi(viewName);
    }

    /**
     * get POI item object by id
     * @param poiId target POI item id
     * @return target POI item object
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public MapPOI getPOIItem(String poiId) throws RuntimeException {
        // Lookup is by id alone; viewName is not passed. The same holds for hasPOIItem and
        // getAllPOIItems.
        return poiController.getPoi(poiId);
    }

    /**
     * get all POI items on this view.
     * @return An array that may contain valid MapPOI objects
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public MapPOI[] getAllPOIItems() throws RuntimeException {
        return poiController.getAllPoi();
    }


    /**
     * show target POI item.
     * @param poiId target POI item id
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void showPOIItem(String poiId) throws RuntimeException {
        // This overload never moves the camera.
        showPOIItem(poiId, false);
    }

    /**
     * show target POI item, and if moveCamera is true, move camera to POI item.
     * @param poiId target POI item id
     * @param moveCamera move camera to POI item
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void showPOIItem(String poiId, boolean moveCamera) throws RuntimeException {
        poiController.showPoi(viewName, poiId, moveCamera);
    }


    /**
     * hide target POI item.
     * @param id target POI item id
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void hidePOIItem(String id) throws RuntimeException {
        poiController.hidePoi(viewName, id);
    }

    /**
     * check POI item by id.
     * @param poiId target POI item id
     * @return true if target POI item is exist, otherwise false.
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public boolean hasPOIItem(String poiId) throws RuntimeException {
        return poiController.hasPoi(poiId);
    }

    /**
     * set visibility of POI items by POI type.
     * @param type target POI type
     * @param visible true if POI items are visible, otherwise false
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void setPOIItemTypeVisible(String type, boolean visible) throws RuntimeException {
        poiController.setPoiTypeVisible(viewName, type, visible);
    }

    /* Polyline related */

    /**
     * add MapPolyline with rank 1
     * @param segments MapPolylineSegment...
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public MapPolyline addPolyline(MapPolylineSegment... segments) throws RuntimeException {
        // Arrays.asList yields a fixed-size list, not a java.util.ArrayList, so it is copied to
        // match the ArrayList overload. A null array throws NullPointerException here. Rank
        // defaults to 1.
        return addPolyline(
                new ArrayList<>(Arrays.asList(segments)),
                1);
    }

    @Override
    public MapPolyline addPolyline(ArrayList<MapPolylineSegment> segments) throws RuntimeException {
        // Polylines added without a level get rank 1.
        return addPolyline(segments, 1);
    }

    /**
     * add MapPolyline
     * @param segments ArrayList<MapPolylineSegment> (polyline segment)
     * @param level rank of polyline
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public MapPolyline addPolyline(
            ArrayList<MapPolylineSegment> segments,
            int level) throws RuntimeException {

        // The polyline id comes from the controller before registration. The segments list is
        // handed over as is, not copied here.
        MapPolyline temp = new MapPolyline(polylineController, assetController, viewName,
                polylineController.generateId(), level, segments);

        return polylineController.addPolyline(temp);
    }

    /**
     * get MapPolyline by tag
     * @param tag tag of polyline
     * @return MapPolyline object
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public MapPolyline getPolyline(int tag) throws RuntimeException {
        return polylineController.getPolyline(tag);
    }

    /**
     * get all MapPolyline on this view
     * @return MapPolyline[] An array that may contain valid MapPolyline objects
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public MapPolyline[] getAllPolylines() throws RuntimeException {
        return polylineController.getAllPolylines();
    }

    /**
     * remove MapPolyline by tags
     * @param tag tags of polylines
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void removePolyline(int... tag) throws RuntimeException {
        polylineController.removePolyline(viewName, tag);
    }

    /**
     * remove all polyline on this view
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void removeAllPolylines() throws RuntimeException {
        polylineController.removeAllPolylines(viewName);
    }

    /**
     * show polyline by tag
     * @param tag tag of polyline
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void showPolyline(int... tag) throws RuntimeException {
        polylineController.showPolyline(viewName, tag);
    }

    /**
     * hide polyline by tag
     * @param tag tag of polyline
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void hidePolyline(int... tag) throws RuntimeException {
        polylineController.hidePolyline(viewName, tag);
    }

    /**
     * Add Gui. Currently, only InfoWindow can be added to map view.
     * @param options InfoWindow.Options
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public Gui addGui(IGuiOptions options) throws RuntimeException {
        // Only InfoWindow.Options produce a Gui; any other options type, or null, returns null.
        // The id comes from infoWindowController before construction.
        if (options instanceof InfoWindow.Options) {
            return new InfoWindow(
                    infoWindowController,
                    viewName,
                    infoWindowController.getGuiId(),
                    (InfoWindow.Options) options
            );
        }

        return null;
    }

    /**
     * Remove Gui by its identifier.
     * @param infoWindow Gui to remove
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void removeGui(Gui infoWindow) throws RuntimeException {
        // A null Gui throws NullPointerException here before the engine is reached.
        removeGui(infoWindow.getId());
    }

    /**
     * Remove Gui by its identifier.
     * @param guiId id of Gui
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void removeGui(String guiId) throws RuntimeException {
        // Removal goes directly to the engine for this view, not through infoWindowController.
        MapEngineController.removeGui(mediator.getAppModuleHandle(), viewName, guiId);
    }

    /**
     * Check if Gui is exist.
     * @param infoWindow Gui to check
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public boolean hasGui(Gui infoWindow) throws RuntimeException {
        // A null Gui throws NullPointerException here.
        return hasGui(infoWindow.getId());
    }

    /**
     * Check if Gui is exist.
     * @param guiId id of Gui
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public boolean hasGui(String guiId) throws RuntimeException {
        return MapEngineController.hasGui(mediator.getAppModuleHandle(), viewName, guiId);
    }

    /* My Location related */

    /**
     * show my location marker on <code>position</code>
     * @param position Position where the my location to be draw
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void showCurrentLocationMarker(MapPoint position) throws RuntimeException {
        // The position is sent in WTM. A null position throws NullPointerException before the
        // engine is called.
        MapEngineController.setShowCurrentLocationMarker(mediator.getAppModuleHandle(), viewName, true,
                position.getX(MapCoordConstants.MapCoordType.WTM), position.getY(MapCoordConstants.MapCoordType.WTM));
    }

    /**
     * hide my location marker.
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void hideCurrentLocationMarker() throws RuntimeException {
        // Hiding reuses the show call with false and a zero position.
        MapEngineController.setShowCurrentLocationMarker(mediator.getAppModuleHandle(), viewName, false, 0, 0);
    }

    /**
     * show direction of my location marker.
     * @param isShow show direction
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void setShowCurrentLocationMarkerDirection(boolean isShow) throws RuntimeException {
        MapEngineController.setShowCurrentLocationMarkerDirection(mediator.getAppModuleHandle(), viewName, isShow);
    }

    /**
     * show Wave of my location marker.
     * @param isShow show Wave
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void setShowCurrentLocationMarkerWave(boolean isShow) throws RuntimeException {
        MapEngineController.setShowCurrentLocationMarkerWave(mediator.getAppModuleHandle(), viewName, isShow);
    }

    /**
     * set tracking mode of map camera as MyLocation Marker moves.
     * @param enable set tracking mode
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void setCurrentLocationMarkerTrackingMode(boolean enable) throws RuntimeException {
        MapEngineController.setCurrentLocationMarkerTrackingMode(mediator.getAppModuleHandle(), viewName, enable);
    }

    /**
     * move my location marker
     * @param nextPosition next position to move MyLocation marker
     * @param direction direction at next position
     * @param durationMillis duration of marker moving
     * @param consecutive moving consecutively option
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void moveCurrentLocationMarker(MapPoint nextPosition, double direction, int durationMillis, boolean consecutive) throws RuntimeException {
        // The position is sent in WTM. direction, duration and consecutive are forwarded
        // unchanged.
        MapEngineController.moveCurrentLocationMarker(mediator.getAppModuleHandle(), viewName,
                nextPosition.getX(MapCoordConstants.MapCoordType.WTM), nextPosition.getY(MapCoordConstants.MapCoordType.WTM),
                direction, durationMillis, consecutive);
    }

    /**
     * Set POI font scale
     * @throws RuntimeException This exception will be thrown when this function has an invalid parameter
     * or behavior, or when it is impossible for the API to attempt a normal operation.
     */
    @Override
    public void setFontScale(float scale) throws RuntimeException {
        // Font scale is kept per view by the POI controller, not by the engine directly.
        poiController.setFontScale(viewName, scale);
    }

    @Override
    public float getFontScale() throws RuntimeException {
        return poiController.getFontScale(viewName);
    }

    @Override
    public boolean isVisible() throws RuntimeException {
        return MapEngineController.getVisible(mediator.getAppModuleHandle(), viewName);
    }


    @Override
    public void setVisible(boolean visible) throws RuntimeException {
        MapEngineController.setVisible(mediator.getAppModuleHandle(), viewName, visible);
    }
    
    @Override
    public void refresh() throws RuntimeException {
        MapEngineController.refresh(mediator.getAppModuleHandle(), viewName);
    }

    /* Event Callback related */

    @Override
    public void setOnMapClickListener(KakaoMap.OnMapClickListener listener) {
        // Each setter replaces the single listener for its event. Setting null stops dispatch,
        // because the callbacks below only post when their listener is non-null.
        onMapClickListener = listener;
    }

    @Override
    public void setOnMapDoubleClickListener(KakaoMap.OnMapDoubleClickListener listener) {
        onMapDoubleClickListener = listener;
    }
    
    @Override
    public void setOnMapLongClickListener(KakaoMap.OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    @Override
    public void setOnMapMoveListener(KakaoMap.OnMapMoveListener listener) {
        onMapMoveListener = listener;
    }

    @Override
    public void setOnPOIClickListener(KakaoMap.OnPOIClickListener listener) {
        onPOIClickListener = listener;
    }

    @Override
    public void setOnPOIDoubleClickListener(KakaoMap.OnPOIDoubleClickListener listener) {
        onPOIDoubleClickListener = listener;
    }

    @Override
    public void setOnPOILongClickListener(KakaoMap.OnPOILongClickListener listener) {
        onPOILongClickListener = listener;
    }

    @Override
    public void setOnMyLocationMarkerClickListener(KakaoMap.OnMyLocationMarkerClickListener listener) {
        onMyLocationMarkerClickListener = listener;
    }

    @Override
    public void setOnMyLocationMarkerDoubleClickListener(KakaoMap.OnMyLocationMarkerDoubleClickListener listener) {
        onMyLocationMarkerDoubleClickListener = listener;
    }

    @Override
    public void setOnMyLocationMarkerLongClickListener(KakaoMap.OnMyLocationMarkerLongClickListener listener) {
        onMyLocationMarkerLongClickListener = listener;
    }

    @Override
    public void setOnPolylineShowListener(KakaoMap.OnPolylineUpdateListener listener) {
        onPolylineShowListener = listener;
    }

    @Override
    public void setOnGuiClickListener(Gui.OnClickListener listener) {
        // guiClickListener and the onView* listeners are inherited fields. They are only stored
        // here and are not dispatched by this class.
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
     * delegate for onMapPOIClicked
     */
    @Override
    public void onMapPOIClicked(int poiIndex, final String type, final String id, final MapPoint position) {
        // The null check runs when the engine reports the event and again when the listener runs
        // later on eventHandler's thread, not on the calling thread.
        if (onPOIClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The KakaoMap is looked up by viewName at run time and cast. The viewport
                    // registered under this name must be a KakaoMap, or this throws
                    // ClassCastException. poiIndex is not forwarded.
                    if (onPOIClickListener != null) onPOIClickListener.onPOIClicked((KakaoMap) mediator.getViewport(viewName),
                                                    type, id, position);
                }
            });
        }
    }

    /**
     * delegate for onMapPOIDoubleClicked
     */
    @Override
    public void onMapPOIDoubleClicked(int poiIndex, final String type, final String id, final MapPoint position) {
        if (onPOIDoubleClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onPOIDoubleClickListener != null) onPOIDoubleClickListener.onPOIDoubleClicked((KakaoMap) mediator.getViewport(viewName),
                                                                type, id, position);
                }
            });
        }
    }

    /**
     * delegate for onMapPOILongClicked
     */
    @Override
    public void onMapPOILongClicked(int poiIndex, final String type, final String id, final MapPoint position) {
        if (onPOILongClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onPOILongClickListener != null) onPOILongClickListener.onPOILongClicked((KakaoMap) mediator.getViewport(viewName),
                                                            type, id, position);
                }
            });
        }
    }

    /**
     * delegate for onMapCurrentLocationMarkerClicked
     */
    @Override
    public void onMapCurrentLocationMarkerClicked() {
        // There is no payload; the listener only receives the map.
        if (onMyLocationMarkerClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onMyLocationMarkerClickListener != null) onMyLocationMarkerClickListener.onMyLocationMarkerClicked((KakaoMap) mediator.getViewport(viewName));
                }
            });
        }
    }

    /**
     * delegate for onMapCurrentLocationMarkerDoubleClicked
     */
    @Override
    public void onMapCurrentLocationMarkerDoubleClicked() {
        if (onMyLocationMarkerDoubleClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onMyLocationMarkerDoubleClickListener != null) onMyLocationMarkerDoubleClickListener.onMyLocationMarkerDoubleClicked((KakaoMap) mediator.getViewport(viewName));
                }
            });
        }
    }

    /**
     * delegate for onMapCurrentLocationMarkerLongClicked
     */
    @Override
    public void onMapCurrentLocationMarkerLongClicked() {
        if (onMyLocationMarkerLongClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onMyLocationMarkerLongClickListener != null) onMyLocationMarkerLongClickListener.onMyLocationMarkerLongClicked((KakaoMap) mediator.getViewport(viewName));
                }
            });
        }
    }

    /**
     * delegate for onMapObjectClicked
     */
    @Override
    public void onMapObjectClicked(final String layerId, final String objId, final MapPoint position) {
        // layerId and objId are forwarded exactly as the engine reports them.
        if (onMapClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onMapClickListener != null) onMapClickListener.onMapClicked((KakaoMap) mediator.getViewport(viewName),
                                                    layerId, objId, position);
                }
            });
        }
    }

    /**
     * delegate for onMapObjectDoubleClicked
     */
    @Override
    public void onMapObjectDoubleClicked(final String layerId, final String objId, final MapPoint position) {
        if (onMapDoubleClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onMapDoubleClickListener != null) onMapDoubleClickListener.onMapDoubleClicked((KakaoMap) mediator.getViewport(viewName),
                                                                layerId, objId, position);
                }
            });
        }
    }

    /**
     * delegate for onMapObjectLongClicked
     */
    @Override
    public void onMapObjectLongClicked(final String layerId, final String objId, final MapPoint position) {
        if (onMapLongClickListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClicked((KakaoMap) mediator.getViewport(viewName),
                                                            layerId, objId, position);
                }
            });
        }
    }

    /**
     * delegate for onMapViewMoveStarted
     */
    @Override
    public void onMapViewMoveStarted(final MoveBy code) {
        // Move start and move end share the one onMapMoveListener. The MoveBy code is passed
        // through unchanged.
        if (onMapMoveListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onMapMoveListener != null) onMapMoveListener.onMapMoveStarted((KakaoMap) mediator.getViewport(viewName), code);
                }
            });
        }
    }

    /**
     * delegate for onMapViewMoveEnded
     */
    @Override
    public void onMapViewMoveEnded(final MoveBy code) {
        if (onMapMoveListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onMapMoveListener != null) onMapMoveListener.onMapMoveEnded((KakaoMap) mediator.getViewport(viewName), code);
                }
            });
        }
    }

    @Override
    public void onLineBuilt(final int[] ids) {
        // Despite the name, onPolylineShowListener is the OnPolylineUpdateListener. It is notified
        // when lines are built.
        if (onPolylineShowListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The ids array reference from the engine is passed through, not copied.
                    if (onPolylineShowListener != null) onPolylineShowListener.onPolylineShown(ids);
                }
            });
        }
    }
}
