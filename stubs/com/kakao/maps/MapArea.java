package com.kakao.maps;

/** Stand-in for the older map SDK's map rectangle in WTM (top above bottom: y grows north). */
class MapArea {
    double left;
    double top;
    double right;
    double bottom;

    MapArea(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Grows the area to take in the point (x, y). */
    void union(double x, double y) {
        left = Math.min(left, x);
        right = Math.max(right, x);
        top = Math.max(top, y);
        bottom = Math.min(bottom, y);
    }
}
