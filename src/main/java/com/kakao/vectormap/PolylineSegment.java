package com.kakao.vectormap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Polyline 에 사용되는 구간을 나타냅니다.<br>
 * Segment 는 MapPoint 로 정의되며, Line 모양과 색상은 PolylineStyle 을 통해 설정할 수 있습니다.
 * 
 * 
 * @see {@link Polyline}, {@link PolylineStyle}
 */
public final class PolylineSegment {

    final PolylineStyle style;
    final List<MapPoint> points;
    PolylineType type;

    /**
     * 빈 {@link PolylineSegment} 를 생성합니다.<br>
     * point 를 정의하지 않고 생성한 경우 이 {@link PolylineSegment} 가 추가된 {@link Polyline} 이 동작하지 않습니다.
     * 
     * @see #PolylineSegment(PolylineStyle, MapPoint...)
     * @param style 선분의 {@link PolylineStyle}입니다.
     * @throws RuntimeException PolylineStyle 이 null 이거나 line 스타일이 설정되지 않았을 때 발생합니다.
     */
    public PolylineSegment(PolylineStyle style) throws RuntimeException {
        this(PolylineType.Line, style, null);
    }

    /**
     * {@link PolylineSegment} 를 생성합니다.<br>
     * 
     * @param style 선분의 {@link PolylineStyle}입니다.
     * @param points 선분을 연결할 {@link MapPoint} 들입니다.
     * @throws RuntimeException PolylineStyle 이 null 이거나 line 스타일이 설정되지 않았을 때 발생합니다.
     */
    public PolylineSegment(PolylineStyle style, MapPoint... points) throws RuntimeException {
        // The points are copied into this segment's own list, so later changes to the caller's
        // list do not affect it.
        this(PolylineType.Line, style, Arrays.asList(points));
    }

    /**
     * {@link PolylineSegment} 를 생성합니다.<br>
     * 
     * @param style 선분의 {@link PolylineStyle}입니다.
     * @param points 선분을 연결할 {@link MapPoint} 들입니다.
     * @throws RuntimeException PolylineStyle 이 null 이거나 line 스타일이 설정되지 않았을 때 발생합니다.
     */
    public PolylineSegment(PolylineStyle style, List<MapPoint> points) throws RuntimeException {
        this(PolylineType.Line, style, points);
    }

    /**
     * Throws IllegalArgumentException if the style is null or has no line style. A null point list
     * gives an empty segment, which Polyline construction then rejects.
     */
    public PolylineSegment(PolylineType type, PolylineStyle polylineStyle, List<MapPoint> mapPoints) throws RuntimeException {
        if (polylineStyle == null) {
            throw new IllegalArgumentException("PolylineStyle is null.");
        }

        if (!polylineStyle.hasLineStyle()) {
            throw new IllegalArgumentException("Line Style is empty. Polyline should have line Texture.");
        }

        this.style = polylineStyle;
        this.type = type;

        // Always created here, so points is never null after construction.
        this.points = new ArrayList<>();
        if (mapPoints != null) {
            this.points.addAll(mapPoints);
        }
    }

    /**
     * {@link MapPoint} 를 추가합니다.
     * 
     * @param points 추가할 {@link MapPoint} 들입니다.
     */
    public void addPoint(MapPoint... points) {
        if (this.points != null) {
            Collections.addAll(this.points, points);
        }
    }

    /**
     * {@link MapPoint} 를 추가합니다.
     * 
     * @param points 추가할 {@link MapPoint} 들입니다.
     */
    public void addPoint(List<MapPoint> points) {
        if (this.points != null) {
            this.points.addAll(points);
        }
    }

    /**
     * {@link MapPoint} 를 설정합니다. 기존의 {@link MapPoint} 는 삭제됩니다.
     * 
     * @param points 설정할 {@link MapPoint} 들입니다.
     */
    public void setPoint(MapPoint... points) {
        if (this.points != null) {
            this.points.clear();
            Collections.addAll(this.points, points);
        }
    }

    /**
     * {@link MapPoint} 를 설정합니다. 기존의 {@link MapPoint} 는 삭제됩니다.
     * 
     * @param points 설정할 {@link MapPoint} 들입니다.
     */
    public void setPoint(List<MapPoint> points) {
        if (this.points != null) {
            this.points.clear();
            this.points.addAll(points);
        }
    }

    /**
     * 지정된 {@link MapPoint} 를 가져옵니다.
     * 
     * @return {@link MapPoint} 들입니다.
     */
    public List<MapPoint> getPoints() {
        // Returns the internal list itself, so changes made through it change this segment.
        return this.points;
    }

    /**
     * {@link PolylineStyle} 을 가져옵니다.
     *  
     * @return 이 객체에 설정된 {@link PolylineStyle} 입니다.
     */
    public PolylineStyle getPolylineStyle() {
        return style;
    }

    /**
     * The shape of {@link PolylineSegment}
     * 
     * @return True if the shape of this line is curve
     */
    public boolean isCurved() {
        // Any type other than PolylineType.Line counts as curved.
        return type != PolylineType.Line;
    }

    /**
     * {@link PolylineType} 을 설정합니다.
     * 
     * @param type 설정할 도형입니다.
     */
    public void setLineType(PolylineType type) {
        this.type = type;
    }

    public PolylineType getLineType() {
        return type;
    }
}
