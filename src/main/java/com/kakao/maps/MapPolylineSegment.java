package com.kakao.maps;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 폴리라인의 한 구간(스타일과 좌표)을 나타내는 클래스입니다.
 *
 */
public final class MapPolylineSegment extends JMapPolylineSegment {

    /**
     * 생성자입니다.
     *
     * @param lineStyle 폴리라인 스타일(line width, line texture 등의 정보를 가집니다.)
     * @param points    폴리라인의 점들을 저장하는 mPoints
     */
    public MapPolylineSegment(MapPolylineStyle lineStyle, ArrayList<MapPoint> points) {
        this(lineStyle, points, false);
    }

    /**
     * 생성자입니다.
     *
     * @param lineStyle 폴리라인 스타일(line width, line texture 등의 정보를 가집니다.)
     * @param points    폴리라인의 점들을 저장하는 mPoints
     * @param isCurved  Spline 보간을 사용할 것인지 여부(기본값은 false)
     */
    public MapPolylineSegment(MapPolylineStyle lineStyle, ArrayList<MapPoint> points, boolean isCurved) {
        // A style is required because MapPolyline reads the textures from every segment's style.
        if (lineStyle == null) {
            throw new RuntimeException("MapPolylineStyle is null. MapPolylineStyle Required.");
        }

        mStyle = lineStyle;
        // The list is kept by reference, not copied. Later changes by the caller and by addPoint
        // are visible on both sides.
        mPoints = points;
        mIsCurved = isCurved;

        // A null list becomes an empty list, so addPoint and getPoints never meet null.
        if (points == null) {
            mPoints = new ArrayList<MapPoint>();
        }
    }

    /**
     * 좌표를 추가합니다.
     *
     * @param points 추가하고자 하는 좌표
     */
    public void addPoint(MapPoint... points) {
        // A null array throws. Null elements are added without a check.
        Collections.addAll(mPoints, points);
    }

    /**
     * 좌표를 추가합니다.
     *
     * @param points 추가하고자 하는 좌표들
     */
    public void addPoint(ArrayList<MapPoint> points) {
        mPoints.addAll(points);
    }

    /**
     * 좌표를 가져옵니다.
     *
     * @return 폴리라인 좌표
     */
    public ArrayList<MapPoint> getPoints() {
        // Returns the live list, not a copy.
        return mPoints;
    }

    /**
     * 폴리라인 스타일을 반환합니다.
     *
     * @return 폴리라인 스타일
     */
    public MapPolylineStyle getLineStyle() {
        return mStyle;
    }

    /**
     * Spline 보간을 사용할 것인지 여부를 반환합니다.
     *
     * @return Spline 보간을 사용하면 true, 아닌경우 false
     */
    public boolean isCurved() {
        return mIsCurved;
    }
}
