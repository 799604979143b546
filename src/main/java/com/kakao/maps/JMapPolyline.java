/*
 * Holds one polyline's display state (view name, highlight flag, rank, tag, visibility) and its
 * segment list. Each index-based getter reads the segment at that index.
 */
package com.kakao.maps;

import java.util.ArrayList;

class JMapPolyline {
    protected String viewName;
    protected boolean highlighted;
    protected int rank;
    protected int tag;
    protected ArrayList<MapPolylineSegment> segments;
    protected boolean isShow;

    /**
     * Valid segment indices for the getters below run from 0 to this count minus one.
     * ArrayList.get throws IndexOutOfBoundsException outside that range.
     */
    int getSegmentCount() {
        return segments.size();
    }

    double[] getPointX(int segmentIndex) {
        return segments.get(segmentIndex).getPointsX();
    }

    double[] getPointY(int segmentIndex) {
        return segments.get(segmentIndex).getPointsY();
    }

    /**
     * The "enabled" pair reads the segment's highlighted texture and highlight width. The
     * "disabled" pair below reads its plain texture and plain line width.
     */
    String getEnabledLineTexture(int segmentIndex) {
        return segments.get(segmentIndex).getHighlightedTextureId();
    }

    int getEnabledLineWidth(int segmentIndex) {
        return segments.get(segmentIndex).getLineStyle().getHighlightLineWidth();
    }

    String getDisabledLineTexture(int segmentIndex) {
        return segments.get(segmentIndex).getTextureId();
    }

    int getDisabledLineWidth(int segmentIndex) {
        return segments.get(segmentIndex).getLineStyle().getLineWidth();
    }

    boolean isCurved(int segmentIndex) {
        return segments.get(segmentIndex).isCurved();
    }

    void setVisible(boolean isShow) {
        this.isShow = isShow;
    }
}
