package com.kakao.maps;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * This class is bound to 'MapView' and controls the displayed map.
 * It also manages map objects such as 'MapPoi', 'Polyline', 'Gui' and 'MyLocationMarker' that are displayed on the map.
 *
 * <ul>
 *     <li>MapPOI API</li>
 *     <li>Polyline API</li>
 *     <li>GUI API</li>
 *     <li>MyLocationMarker API</li>
 * </ul>
 */
public final class KakaoMap extends Viewport {
    /**
     * Sole backing object. This class holds no map state of its own, so every query and change
     * goes through it.
     */
    private IKakaoMapDelegate delegate;

    /**
     * The implementation is not checked for null. With null, the wrapped methods throw a
     * RuntimeException caused by NullPointerException, while the listener setters and view getters
     * throw the NullPointerException directly.
     */
    public KakaoMap(IKakaoMapDelegate implementation) {
        super();
        delegate = implementation;
    }

    /**
     * Returns a current location for the specified Map View's phycial location on the screen.
     *
     * @param x
     * @param y
     * @return A position on the map.
     * @throws RuntimeException
     */
    public MapPoint getMapPoint(int x, int y) throws RuntimeException {
        // Every wrapped method here follows one pattern: any RuntimeException from the delegate is
        // rethrown inside a plain RuntimeException. Callers cannot catch a specific subclass such
        // as IllegalArgumentException by type and must inspect getCause() for the original.
        try {
            return delegate.getMapPoint(x, y);
        } catch (RuntimeException e) {
            // The original stays attached as the cause, so nothing from the delegate's exception
            // is lost; only the outer type changes.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a current zoom level.
     *
     * @return Current map level.
     * @throws RuntimeException
     */
    public int getZoomLevel() throws RuntimeException {
        // A failing delegate never yields a fallback level. The caller gets the wrapped exception
        // instead of a value.
        try {
            return delegate.getZoomLevel();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a current rotation angle.
     *
     * @return Current rotation angle.
     * @throws RuntimeException
     */
    public double getRotationAngle() throws RuntimeException {
        try {
            return delegate.getRotationAngle();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a current tilt angle.
     *
     * @return Current tilt angle.
     * @throws RuntimeException
     */
    public double getTiltAngle() throws RuntimeException {
        try {
            return delegate.getTiltAngle();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the area of the View in which the map is actually drawn.
     *
     * @param actualViewRect Area to be recognized as the map area in the Map View.
     * @throws RuntimeException
     * @see #resetActualViewRect()
     * @see #setActualViewRectMargin(int, int, int, int)
     */
    public void setActualViewRect(Rect actualViewRect) throws RuntimeException {
        try {
            delegate.setActualViewRect(actualViewRect);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resets the area set aside for map display.
     *
     * @throws RuntimeException
     * @see #setActualViewRect(Rect)
     * @see #setActualViewRectMargin(int, int, int, int)
     */
    public void resetActualViewRect() throws RuntimeException {
        try {
            delegate.resetActualViewRect();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds margin to the map display area in the View so that it should be left unused.
     *
     * @param left
     * @param right
     * @param top
     * @param bottom
     * @throws RuntimeException
     * @see #setActualViewRect(Rect)
     * @see #resetActualViewRect()
     */
    public void setActualViewRectMargin(int left, int right, int top, int bottom) throws RuntimeException {
        try {
            delegate.setActualViewRectMargin(left, right, top, bottom);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the display status of the Map View based on the CameraUpdate object.
     *
     * @param cameraUpdate
     * @throws RuntimeException
     * @see #animateCamera(CameraUpdate, boolean, int)
     */
    public void moveCamera(CameraUpdate cameraUpdate) throws RuntimeException {
        try {
            // getCameraObject() runs inside the try, so a null cameraUpdate also surfaces as a
            // RuntimeException caused by NullPointerException rather than a bare one.
            delegate.moveCamera(cameraUpdate.getCameraObject());
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gradually moves the map according to the set parameters.
     *
     * @param cameraUpdate
     * @param toLeftRight
     * @param duration
     * @throws RuntimeException
     * @see #moveCamera(CameraUpdate)
     * @see #animateCamera(CameraUpdate, boolean, boolean, int)
     */
    public void animateCamera(CameraUpdate cameraUpdate, boolean toLeftRight, int duration) throws RuntimeException {
        try {
            // This overload always passes false for autoElevation. Use the four-argument form to
            // turn it on.
            delegate.animateCamera(cameraUpdate.getCameraObject(), false, toLeftRight, duration);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gradually moves the map according to the set parameters.
     *
     * @param cameraUpdate
     * @param autoElevation
     * @param toLeftRight
     * @param duration
     * @throws RuntimeException
     * @see #moveCamera(CameraUpdate)
     * @see #animateCamera(CameraUpdate, boolean, int)
     */
    public void animateCamera(CameraUpdate cameraUpdate, boolean autoElevation, boolean toLeftRight, int duration) throws RuntimeException {
        try {
            // duration and the two flags are passed through without range checks. Any limit is
            // applied by the delegate, not here.
            delegate.animateCamera(cameraUpdate.getCameraObject(), autoElevation, toLeftRight, duration);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the current Map status information.
     *
     * @return The current Map status information.
     * @throws RuntimeException
     */
    public CameraPosition getCameraPosition() {
        // This method declares no throws clause, unlike its neighbours, but it wraps failures the
        // same way. The exception is unchecked, so callers see no compile-time difference.
        try {
            return delegate.getCameraPosition();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Check to see if all elements in the array of positions can be displayed at the same time in a given Map View area.
     *
     * @param rect    The Map View area at which the array of positions would appear if they were shown.
     * @param mapPoints The array of positions to check.
     * @param level
     * @return Returns true if the positions can be shown. Otherwise, returns false.
     * @throws RuntimeException
     */
    public boolean canShowMapPoints(Rect rect, MapPoint[] mapPoints, int level) throws RuntimeException {
        try {
            // rect, mapPoints and level go to the delegate unvalidated. A null or empty array is
            // handled, or rejected, there.
            return delegate.canShowMapPoints(rect, mapPoints, level);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets or unsets the Seamless mode.
     *
     * @param onOff on/off button parameter
     * @throws RuntimeException
     */
    public void setSeamlessMode(boolean onOff) throws RuntimeException {
        try {
            delegate.setSeamlessMode(onOff);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets or unsets the CCTV layer for the Map View.
     *
     * @param onOff on/off button parameter
     * @throws RuntimeException
     */
    public void setShowCCTVLayer(boolean onOff) throws RuntimeException {
        try {
            delegate.setShowCCTVLayer(onOff);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the scale of a building displayed in 3D mode.
     *
     * @param buildingScale Scale value of a building in 3D mode.
     * @throws RuntimeException
     */
    public void setBuildingScale(float buildingScale) throws RuntimeException {
        try {
            delegate.setBuildingScale(buildingScale);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets if the visibility of POI on the specified POI groups can be shown or hidden.
     *
     * @param poiTypeId Name of POI type to set the visibility.
     * @param isVisible Parameter(true/false) to set the visibility of the POI layer to true or false.
     * @throws RuntimeException
     */
    public void setPOILayerEnable(String poiTypeId, boolean isVisible) throws RuntimeException {
        try {
            delegate.setPOILayerEnable(poiTypeId, isVisible);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the state of whether a user is touching the Map View.
     *
     * @return Returns the state of whether or not if a user is touching the Map View.
     * @throws RuntimeException
     */
    public boolean isTouchPressed() throws RuntimeException {
        try {
            return delegate.isTouchPressed();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Enables the sky view mode in the Map View.
     *
     * @param showSkyView
     * @throws RuntimeException
     */
    public void setShowSkyView(boolean showSkyView) throws RuntimeException {
        try {
            // The public name and the delegate method name differ here, as they do for the
            // roadview, traffic, cadastral, bicycle and topographical switches below.
            delegate.setSkyViewMode(showSkyView);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets whether the roadview line is shown on the Map View.
     *
     * @param onOff on/off button paramter
     * @throws RuntimeException
     */
    public void setShowRoadviewLine(boolean onOff) throws RuntimeException {
        try {
            delegate.setRoadviewLineOnOff(onOff);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param showTrafficInfo Whether to display traffic information
     * @throws RuntimeException
     * @see #setShowCadastralMap(boolean)
     * @see #setShowBicycleMap(boolean)
     * @see #setShowTopographicalMap(boolean)
     */
    public void setShowTrafficInfo(boolean showTrafficInfo) throws RuntimeException {
        try {
            delegate.setTrafficInfoOnOff(showTrafficInfo);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Enables cadastral layer display.
     *
     * @param showCadastralMap
     * @throws RuntimeException
     * @see #setShowTrafficInfo(boolean)
     * @see #setShowBicycleMap(boolean)
     * @see #setShowTopographicalMap(boolean)
     */
    public void setShowCadastralMap(boolean showCadastralMap) throws RuntimeException {
        try {
            delegate.setCadastralMapOnOff(showCadastralMap);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Enables bicycle layer display.
     *
     * @param showBicycleMap
     * @throws RuntimeException
     * @see #setShowTrafficInfo(boolean)
     * @see #setShowCadastralMap(boolean)
     * @see #setShowTopographicalMap(boolean)
     */
    public void setShowBicycleMap(boolean showBicycleMap) throws RuntimeException {
        try {
            delegate.setBicycleMapOnOff(showBicycleMap);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Enables topological layer display.
     *
     * @param showTopographicalMap
     * @throws RuntimeException
     * @see #setShowTrafficInfo(boolean)
     * @see #setShowCadastralMap(boolean)
     * @see #setShowBicycleMap(boolean)
     */
    public void setShowTopographicalMap(boolean showTopographicalMap) throws RuntimeException {
        try {
            delegate.setTopographicalMapOnOff(showTopographicalMap);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets or unsets the scale view for the Map.
     *
     * @param showScaleBar on / off button parameters.
     */
    public void setShowScaleBar(boolean showScaleBar) {
        try {
            // No throws clause is declared, but failures are still wrapped like everywhere else.
            delegate.setShowScaleBar(showScaleBar);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the scale view position for the vertical view of map display area.
     *
     * @param screenX
     * @param screenY
     * @see #setScaleBarPositionInLandscapeMode(int, int)
     * @see #setShowScaleBar(boolean)
     */
    public void setScaleBarPositionInPortraitMode(int screenX, int screenY) throws RuntimeException {
        try {
            delegate.setScaleBarPositionInPortraitMode(screenX, screenY);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the scale view position for the horizontal view of map display area.
     *
     * @param screenX
     * @param screenY
     * @see #setScaleBarPositionInPortraitMode(int, int)
     * @see #setShowScaleBar(boolean)
     */
    public void setScaleBarPositionInLandscapeMode(int screenX, int screenY) throws RuntimeException {
        try {
            delegate.setScaleBarPositionInLandscapeMode(screenX, screenY);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds POI to Map View.
     *
     * @param mapPoiBuilder The builder object for MapPoi
     * @return MapPoi object added to the Map View.
     * @throws RuntimeException
     */
    public MapPOI addMapPOI(MapPOIBuilder mapPoiBuilder) throws RuntimeException {
        try {
            // The returned MapPOI comes straight from the delegate. This class keeps no registry,
            // so getMapPOI, getAllMapPOI and hasMapPOI reflect only what the delegate tracks.
            return delegate.addPOIItem(mapPoiBuilder);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes POI from the Map View.
     *
     * @param poiId
     * @throws RuntimeException
     * @see #removeAllMapPOIs()
     */
    public void removeMapPOI(String poiId) throws RuntimeException {
        try {
            delegate.removePOIItem(poiId);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes all POIs from the Map View.
     *
     * @throws RuntimeException
     * @see #removeMapPOI(String)
     */
    public void removeAllMapPOIs() throws RuntimeException {
        try {
            delegate.removeAllPOIItems();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the MapPoi object with a specific ID currently exists on the map.
     *
     * @param poiId
     * @return MapPoi object with a specific ID currently exists on the map.
     * @throws RuntimeException
     */
    public MapPOI getMapPOI(String poiId) throws RuntimeException {
        try {
            return delegate.getPOIItem(poiId);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns all MapPoi objects on the map.
     *
     * @return All MapPoi objects on the map.
     * @throws RuntimeException
     */
    public MapPOI[] getAllMapPOI() throws RuntimeException {
        try {
            return delegate.getAllPOIItems();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows POI on the Map View.
     *
     * @param poiId
     * @throws RuntimeException
     * @see #hideMapPOI(String)
     * @see #showMapPOI(String, boolean)
     */
    public void showMapPOI(String poiId) throws RuntimeException {
        try {
            delegate.showPOIItem(poiId);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows POI and move the center of the Map View to that position if moveCamera is true.
     *
     * @param poiId The ID of a POI to be shown.
     * @param moveCamera Whether to move the center of the map to POI's position
     * @throws RuntimeException
     * @see #hideMapPOI(String)
     * @see #showMapPOI(String)
     */
    public void showMapPOI(String poiId, boolean moveCamera) throws RuntimeException {
        try {
            // This reaches the two-argument delegate overload even when moveCamera is false, not
            // the single-argument one used by showMapPOI(String).
            delegate.showPOIItem(poiId, moveCamera);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hides POI on the Map View.
     *
     * @param poiId
     * @throws RuntimeException
     * @see #showMapPOI(String)
     */
    public void hideMapPOI(String poiId) throws RuntimeException {
        try {
            delegate.hidePOIItem(poiId);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns if a POI matching a specific ID exists on the map.
     *
     * @param poiId
     * @return true if a POI matching a specific ID exists or false if not.
     * @throws RuntimeException
     */
    public boolean hasMapPOI(String poiId) throws RuntimeException {
        try {
            return delegate.hasPOIItem(poiId);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets or unsets the visibility of POI type on Map View.
     *
     * @param poiTypeId
     * @param visible
     * @throws RuntimeException
     * @see #setPOILayerEnable(String, boolean)
     */
    public void setMapPOITypeVisible(String poiTypeId, boolean visible) throws RuntimeException {
        try {
            delegate.setPOIItemTypeVisible(poiTypeId, visible);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds a Polyline segment to the Map View.
     *
     * @param segments
     * @return Polyline object
     * @throws RuntimeException
     * @see #removeAllPolylines()
     */
    public MapPolyline addPolyline(MapPolylineSegment... segments) throws RuntimeException {
        try {
            // A call with no segments passes an empty array, not null. How an empty polyline is
            // treated is left to the delegate.
            return delegate.addPolyline(segments);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds a Polyline segment array to the Map View.
     *
     * @param segments
     * @return Polyline object
     * @throws RuntimeException
     * @see #removeAllPolylines()
     */
    public MapPolyline addPolyline(ArrayList<MapPolylineSegment> segments) throws RuntimeException {
        try {
            // An ArrayList argument binds to this overload rather than the varargs form, so the
            // two reach different delegate overloads.
            return delegate.addPolyline(segments);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds a Polyline with a specified rank and a Polyline segment array to the Map View.
     *
     * @param segments Polyline
     * @param rank
     * @return Polyline object added to the Map View.
     * @throws RuntimeException
     * @see #removeAllPolylines()
     */
    public MapPolyline addPolyline(ArrayList<MapPolylineSegment> segments, int rank) throws RuntimeException {
        try {
            // rank is forwarded as given. The other overloads pass no rank, leaving any default to
            // the delegate.
            return delegate.addPolyline(segments, rank);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns polyline objects with a matching tag.
     *
     * @param tag
     * @throws RuntimeException
     * @see #getAllPolylines()
     */
    public MapPolyline getPolyline(int tag) throws RuntimeException {
        try {
            return delegate.getPolyline(tag);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns all polylines on the current map.
     *
     * @return All polylines on the map.
     * @throws RuntimeException
     * @see #getPolyline(int)
     */
    public MapPolyline[] getAllPolylines() throws RuntimeException {
        try {
            return delegate.getAllPolylines();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes Polyline(s) with a matching tag and delete them from the binding Map View.
     *
     * @param tags
     * @throws RuntimeException
     * @see #removeAllPolylines()
     */
    public void removePolyline(int... tags) throws RuntimeException {
        try {
            // Calling with no tags passes an empty array. The same holds for showPolyline and
            // hidePolyline.
            delegate.removePolyline(tags);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes all polylines on the current map.
     *
     * @throws RuntimeException
     * @see #removePolyline(int...)
     */
    public void removeAllPolylines() throws RuntimeException {
        try {
            delegate.removeAllPolylines();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows Polyline(s) with matching tags.
     *
     * @param tags
     * @throws RuntimeException
     * @see #hidePolyline(int...)
     */
    public void showPolyline(int... tags) throws RuntimeException {
        try {
            delegate.showPolyline(tags);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hides Polyline(s) with matching tags.
     *
     * @param tags
     * @throws RuntimeException
     * @see #showPolyline(int...)
     */
    public void hidePolyline(int... tags) throws RuntimeException {
        try {
            delegate.hidePolyline(tags);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds Gui object to the Map View.
     *
     * @param guiAddOptions
     * @return Gui object
     * @throws RuntimeException
     * @see #removeGui(String)
     */
    public Gui addGui(IGuiOptions guiAddOptions) throws RuntimeException {
        try {

            return delegate.addGui(guiAddOptions);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes Gui object from the Map View.
     *
     * @param gui
     * @throws RuntimeException
     * @see #removeGui(String)
     */
    public void removeGui(Gui gui) throws RuntimeException {
        try {
            // removeGui(null) does not compile without a cast, because both the Gui and String
            // overloads accept null.
            delegate.removeGui(gui);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes Gui object with a matching ID from the Map View.
     *
     * @param guiId
     * @throws RuntimeException
     * @see #removeGui(Gui)
     */
    public void removeGui(String guiId) throws RuntimeException {
        try {
            delegate.removeGui(guiId);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns whether or not if the Gui object exist on the Map View.
     *
     * @param gui
     * @return true if Gui object exists or false if not.
     * @throws RuntimeException
     */
    public boolean hasGui(Gui gui) throws RuntimeException {
        try {
            // hasGui(null) does not compile without a cast either, for the same reason as
            // removeGui.
            return delegate.hasGui(gui);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns whether or not if the Gui object exist on the Map View.
     *
     * @param guiId
     * @return true if Gui object exists or false if not.
     * @throws RuntimeException
     */
    public boolean hasGui(String guiId) throws RuntimeException {
        try {
            return delegate.hasGui(guiId);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Displays MyLocationMarker on the Map View.
     *
     * @param mapPoint
     * @throws RuntimeException
     * @see #hideCurrentLocationMarker()
     */
    public void showCurrentLocationMarker(MapPoint mapPoint) throws RuntimeException {
        try {
            delegate.showCurrentLocationMarker(mapPoint);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hides MyLocationMarker from the Map View.
     *
     * @throws RuntimeException
     * @see #showCurrentLocationMarker(MapPoint)
     */
    public void hideCurrentLocationMarker() throws RuntimeException {
        try {
            delegate.hideCurrentLocationMarker();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Displays a directional icon on MyLocationMarker according to the set orientation.
     *
     * @param isShowOn
     * @throws RuntimeException
     */
    public void setShowCurrentLocationMarkerDirection(boolean isShowOn) throws RuntimeException {
        try {
            delegate.setShowCurrentLocationMarkerDirection(isShowOn);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Activates waves around MyLocationMarker.
     *
     * @param isShowOn
     * @throws RuntimeException
     */
    public void setShowCurrentLocationMarkerWave(boolean isShowOn) throws RuntimeException {
        try {
            delegate.setShowCurrentLocationMarkerWave(isShowOn);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets or unsets a feature that follows movement to show that MyLocationMarker is being tracked.
     *
     * @param onOff on/off button parameter
     * @throws RuntimeException
     */
    public void setCurrentLocationMarkerTrackingMode(boolean onOff) throws RuntimeException {
        try {
            delegate.setCurrentLocationMarkerTrackingMode(onOff);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves MyLocationMarker to a specified position.
     * <p> The duration of moving to a specified position can be set.
     *
     * @param position
     * @param angle
     * @param speed
     * @param runConsecutively
     * @throws RuntimeException
     */
    public void moveCurrentLocationMarker(MapPoint position, double angle, int speed, boolean runConsecutively) throws RuntimeException {
        try {
            // angle, speed and runConsecutively pass through unchanged. Their units and limits are
            // set by the delegate.
            delegate.moveCurrentLocationMarker(position, angle, speed, runConsecutively);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adjusts the size of the text.
     *
     * @param scale
     * @throws RuntimeException
     */
    public void setFontScale(float scale) throws RuntimeException {
        try {
            delegate.setFontScale(scale);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the current text size adjustment scale.
     *
     * @return The current text size.
     * @throws RuntimeException
     */
    public float getFontScale() throws RuntimeException {
        try {
            return delegate.getFontScale();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the onMapClickListener.
     *
     * @param onMapClickListener
     */
    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        // Listener setters call the delegate without the try/catch wrap, so any exception reaches
        // the caller unchanged. A null listener is forwarded as is.
        delegate.setOnMapClickListener(onMapClickListener);
    }

    /**
     * Sets the onMapDoubleClickListener.
     *
     * @param onMapDoubleClickListener
     */
    public void setOnMapDoubleClickListener(OnMapDoubleClickListener onMapDoubleClickListener) {
        delegate.setOnMapDoubleClickListener(onMapDoubleClickListener);
    }

    /**
     * Sets the onMapLongClickListener.
     * @param onMapLongClickListener
     */
    public void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener) {
        delegate.setOnMapLongClickListener(onMapLongClickListener);
    }

    /**
     * Sets the onMapMoveListener.
     * @param onMapMoveListener
     */
    public void setOnMapMoveListener(OnMapMoveListener onMapMoveListener) {
        delegate.setOnMapMoveListener(onMapMoveListener);
    }

    /**
     * Sets the OnPOIClickListener.
     * @param onPOIClickListener the listener for POI click event.
     */
    public void setOnPOIClickListener(OnPOIClickListener onPOIClickListener) {
        delegate.setOnPOIClickListener(onPOIClickListener);
    }

    /**
     * Sets the OnPOIDoubleClickListener.
     * @param onPOIDoubleClickListener the listener for POI double click event.
     */
    public void setOnPOIDoubleClickListener(OnPOIDoubleClickListener onPOIDoubleClickListener) {
        delegate.setOnPOIDoubleClickListener(onPOIDoubleClickListener);
    }
    /**
     * Sets the OnPOILongClickListener.
     * @param onPOILongClickListener the listener for POI long click event.
     */
    public void setOnPOILongClickListener(OnPOILongClickListener onPOILongClickListener) {
        delegate.setOnPOILongClickListener(onPOILongClickListener);
    }

    public void setOnMyLocationMarkerClickListener(OnMyLocationMarkerClickListener onMyLocationMarkerClickListener) {
        delegate.setOnMyLocationMarkerClickListener(onMyLocationMarkerClickListener);
    }

    public void setOnMyLocationMarkerDoubleClickListener(OnMyLocationMarkerDoubleClickListener onMyLocationMarkerDoubleClickListener) {
        delegate.setOnMyLocationMarkerDoubleClickListener(onMyLocationMarkerDoubleClickListener);
    }

    public void setOnMyLocationMarkerLongClickListener(OnMyLocationMarkerLongClickListener onMyLocationMarkerLongClickListener) {
        delegate.setOnMyLocationMarkerLongClickListener(onMyLocationMarkerLongClickListener);
    }

    public void setOnPolylineUpdateListener(OnPolylineUpdateListener onPolylineShowListener) {
        // The public setter says "update", the delegate setter says "show", and the callback is
        // onPolylineShown. All three refer to the same listener.
        delegate.setOnPolylineShowListener(onPolylineShowListener);
    }

    @Override
    public String getViewName() {
        // These view getters are not wrapped, unlike isVisible below, so delegate exceptions pass
        // through with their own type.
        return delegate.getViewName();
    }

    @Override
    public Rect getViewRect() {
        return delegate.getViewRect();
    }

    @Override
    public Boolean isVisible() {
        try {
            // The boxed Boolean is returned exactly as the delegate gives it. Unboxing it into a
            // boolean at the call site throws NullPointerException if it is null.
            return delegate.isVisible();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setGestureEnable(GestureType gestureType, boolean enable) throws RuntimeException {
        try {
            delegate.setGestureEnable(gestureType, enable);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setVisible(boolean visible) throws RuntimeException {
        try {
            // The visible flag lives in the delegate, not in a field of this class.
            delegate.setVisible(visible);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void refresh() throws RuntimeException {
        try {
            delegate.refresh();
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void resizeViewRect(Rect rect) throws RuntimeException {
        try {
            delegate.resizeViewRect(rect);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setOnViewFocusChangeEventListener(Viewport.OnViewFocusChangeListener listener) {
        delegate.setOnViewFocusChangeListener(listener);
    }

    @Override
    public void setOnViewClickListener(Viewport.OnViewClickListener listener) {
        delegate.setOnViewClickListener(listener);
    }

    @Override
    public void setOnViewDoubleClickListener(Viewport.OnViewDoubleClickListener listener) {
        delegate.setOnViewDoubleClickListener(listener);
    }

    @Override
    public void setOnViewLongClickListener(Viewport.OnViewLongClickListener listener) {
        delegate.setOnViewLongClickListener(listener);
    }

    @Override
    public void setOnGuiClickListener(Gui.OnClickListener listener) {
        delegate.setOnGuiClickListener(listener);
    }

    /**
     * The map click, double-click and long-click callbacks share one parameter list, so one
     * handler class can implement all three.
     */
    public interface OnMapClickListener {
        void onMapClicked(KakaoMap kakaoMap, String mapInfoId, String type, MapPoint mapPoint);
    }

    public interface OnPOIClickListener {
        void onPOIClicked(KakaoMap kakaoMap, String poiId, String poiTypeId, MapPoint mapPoint);
    }

    public interface OnPOIDoubleClickListener {
        void onPOIDoubleClicked(KakaoMap kakaoMap, String poiId, String poiTypeId, MapPoint mapPoint);
    }

    public interface OnPOILongClickListener {
        void onPOILongClicked(KakaoMap kakaoMap, String poiId, String poiTypeId, MapPoint mapPoint);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClicked(KakaoMap kakaoMap, String mapInfoId, String type, MapPoint mapPoint);
    }

    public interface OnMapLongClickListener {
        void onMapLongClicked(KakaoMap kakaoMap, String mapInfoId, String type, MapPoint mapPoint);
    }

    public interface OnMapMoveListener {
        void onMapMoveStarted(KakaoMap kakaoMap, MoveBy moveBy);

        void onMapMoveEnded(KakaoMap kakaoMap, MoveBy moveBy);
    }

    public interface OnMyLocationMarkerClickListener {
        void onMyLocationMarkerClicked(KakaoMap kakaoMap);
    }

    public interface OnMyLocationMarkerDoubleClickListener {
        void onMyLocationMarkerDoubleClicked(KakaoMap kakaoMap);
    }

    public interface OnMyLocationMarkerLongClickListener {
        void onMyLocationMarkerLongClicked(KakaoMap kakaoMap);
    }

    /**
     * Receives an int[] of tags, the same kind of tags used by showPolyline and hidePolyline.
     */
    public interface OnPolylineUpdateListener {
        void onPolylineShown(int[] tags);
    }
}
