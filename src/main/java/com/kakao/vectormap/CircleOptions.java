/*
 * Collects circle settings through chained setters that each return this, and Circle reads the
 * package-private fields once when it is built. Fields that are never set keep Java defaults: zero
 * for the ints and null for the center.
 */
package com.kakao.vectormap;

/**
 * <p>지도에 그리는 원에 옵션을 설정하기 위한 옵션 클래스입니다.</p>
 */
public final class CircleOptions {
    MapPoint centerPoint;
    int radius;
    int circleColor;
    int strokeColor;
    int strokeWidth;

    public CircleOptions setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        return this;
    }

    public CircleOptions setCenterPosition(MapPoint currentPoint) {
        this.centerPoint = currentPoint;
        return this;
    }

    public CircleOptions setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }
}
