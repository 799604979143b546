/*
 * Holds the state of one drawn circle (id, view name, highlight flag, radius, colors, stroke and
 * center) and forwards map-changing actions to the ICircleController it was created with, which
 * reads these fields back. Setters only change the local fields, and nothing reaches the map until
 * invalidate, moveTo, resize or show is called. Each delegating method catches RuntimeException
 * and logs it under the tag "VectorMap" instead of throwing.
 */
package com.kakao.vectormap;

import android.util.Log;

/**
 * <p>지도에 그리는 원입니다.</p>
 */
public final class Circle {
    /**
     * Identifier from the controller's getId, used to address this circle in every controller
     * call.
     */
    String id;
    String viewName;
    /**
     * Fixed at construction and passed with every controller call alongside viewName.
     */
    boolean isHighlight;
    int radius;
    int circleColor;
    int strokeWidth;
    int strokeColor;
    MapPoint centerPoint;
    ICircleController delegate;

    /**
     * Copies the style values out of the options at creation, so later changes to the options
     * object do not affect this circle.
     */
    Circle(ICircleController delegate,
                  String viewName,
                  String id,
                  CircleOptions options,
                  boolean isHighlight) {
        this.id = id;
        this.viewName = viewName;
        this.isHighlight = isHighlight;
        this.radius = options.radius;
        this.circleColor = options.circleColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
        // A new MapPoint is created and then set from options.centerPoint, instead of keeping the
        // options' object as the circle's center.
        this.centerPoint = MapPoint.newMapPointByWTMCoord(-10000000.0, -10000000.0);
        this.centerPoint.setMapPoint(options.centerPoint);
        this.delegate = delegate;
    }

    public String getId() {
        return id;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public MapPoint getCenterPosition() {
        return centerPoint;
    }

    /**
     * Replaces the center object itself and does not notify the controller. By contrast, moveTo
     * updates the existing point and sends a move.
     */
    public void setCenterPosition(MapPoint centerPoint) {
        this.centerPoint = centerPoint;
    }

    /**
     * <p>원의 스타일 변경 사항을 적용합니다.</p>
     */
    public void invalidate() {
        try {
            delegate.updateCircle(viewName, this, isHighlight);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * <p>원을 이동합니다.</p>
     *
     * @param moveTo 지도 좌표계
     */
    public void moveTo(MapPoint moveTo) {
        try {
            centerPoint.setMapPoint(moveTo);
            delegate.moveCircle(viewName, this, isHighlight);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * <p>원의 크기를 변경합니다.</p>
     *
     * @param radius 원의 반지름
     */
    public void resize(int radius) {
        // Sent as a move, which carries only radius and center, so color and stroke changes still
        // need invalidate.
        try {
            this.radius = radius;
            delegate.moveCircle(viewName, this, isHighlight);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * <p>원을 표시합니다.</p>
     */
    public void show() {
        try {
            delegate.showCircle(viewName, this, isHighlight);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * <p>원을 삭제합니다.</p>
     */
    public void remove() {
        try {
            delegate.removeCircle(viewName, this, isHighlight);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Reports false both when the controller says the circle is absent and when the call throws.
     */
    public boolean isShow() {
        boolean status = false;
        try {
            status = delegate.hasCircle(viewName, this, isHighlight);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
        return status;
    }
}
