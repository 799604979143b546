/*
 * Wraps one GUI item placed on the map, identified by a view name and an id, and forwards
 * visibility, removal and movement requests to an IGuiController delegate. Position and offset are
 * kept locally and updated before each delegate call, so the getters show the latest request even
 * if the delegate then throws. Every RuntimeException from the delegate is logged under the
 * "VectorMap" tag and not passed on to the caller.
 */
package com.kakao.vectormap;

import android.graphics.Point;
import android.util.Log;

abstract class GuiContainer {
    Point offset;
    MapPoint mapPoint;

    IGuiController delegate;
    String viewName;

    String id;

    /**
     * offset and mapPoint must not be null because their contents are read here; the given point
     * is applied to a new instance created at the WTM origin, which moveTo and animateTo later
     * update in place.
     */
    GuiContainer(IGuiController delegate, String viewName, String id, Point offset,  MapPoint mapPoint) {
        this.delegate = delegate;
        this.viewName = viewName;
        this.id = id;
        this.offset = new Point(offset.x, offset.y);
        this.mapPoint = MapPoint.newMapPointByWTMCoord(0.0, 0.0);
        this.mapPoint.setMapPoint(mapPoint);

    }

    public void hide() {
        try {
            delegate.hide(viewName, id);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    public void remove() {
        try {
            delegate.remove(viewName, id);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Returns false both when the delegate reports the item hidden and when the query throws.
     */
    public boolean isShow() {
        boolean visible = false;

        try {
            visible = delegate.isVisible(viewName, id);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return visible;
    }

    public String getId() {
        return id;
    }

    public MapPoint getPosition() {
        return mapPoint;
    }

    public Point getOffset() {
        return offset;
    }

    /**
     * A null offset is ignored; otherwise the stored Point is changed first and the delegate
     * receives its new x and y.
     */
    public void moveOffset(Point offset) {
        if (offset == null)
            return;
        try {
            this.offset.set(offset.x, offset.y);
            delegate.moveOffset(viewName, id, this.offset.x, this.offset.y);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    public void moveTo(MapPoint newMapPoint) {
        if (newMapPoint == null) {
            return;
        }
        this.mapPoint.setMapPoint(newMapPoint);

        try {
            this.delegate.moveTo(viewName, id,this.mapPoint.getWtmX(), this.mapPoint.getWtmY());
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

    }

    /**
     * Same as the three-argument form with isConsecutive set to false.
     */
    public void animateTo(MapPoint newMapPoint, int duration) {
        animateTo(newMapPoint, false, duration);
    }

    public void animateTo(MapPoint newMapPoint, boolean isConsecutive, int duration) {
        if (newMapPoint == null)
            return;

        this.mapPoint.setMapPoint(newMapPoint);

        try {
            this.delegate.animateTo(viewName, id, this.mapPoint.getWtmX(), this.mapPoint.getWtmY(), isConsecutive, duration);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }
}
