/*
 * Holds one polyline segment's points, style, two texture asset ids and a curve flag. It turns the
 * point list into separate X and Y arrays of WTM coordinates.
 */
package com.kakao.maps;

import java.util.ArrayList;

class JMapPolylineSegment {
    protected ArrayList<MapPoint> mPoints;
    protected MapPolylineStyle mStyle;
    protected String mHighlightedTextureAssetId;
    protected String mNormalTextureAssetId;
    protected boolean mIsCurved;

    /**
     * Builds a new array on each call, one entry per point in list order, so index i here matches
     * index i from getPointsY. An empty point list gives an empty array.
     */
    public double[] getPointsX() {
        int len = mPoints.size();

        double[] arr = new double[len];
        for (int i = 0; i < len; i++) {
            MapPoint point = mPoints.get(i);
            arr[i] = point.getX(MapCoordConstants.MapCoordType.WTM);
        }
        return arr;
    }

    public double[] getPointsY() {
        int len = mPoints.size();
        double[] arr = new double[len];
        for (int i = 0; i < len; i++) {
            MapPoint point = mPoints.get(i);
            arr[i] = point.getY(MapCoordConstants.MapCoordType.WTM);
        }
        return arr;
    }

    public String getHighlightedTextureId() {
        return this.mHighlightedTextureAssetId;
    }

    public String getTextureId() {
        return this.mNormalTextureAssetId;
    }

    /**
     * The setter and getter names differ: setNormalTextureId feeds getTextureId, and
     * setHighlightedTextureId feeds getHighlightedTextureId.
     */
    public void setNormalTextureId(String textureId) {
        mNormalTextureAssetId = textureId;
    }

    public void setHighlightedTextureId(String textureId) {
        mHighlightedTextureAssetId = textureId;
    }
}
