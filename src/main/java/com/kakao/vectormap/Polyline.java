/*
 * User-facing handle for one polyline that holds its id, layer name, rank, a copied segment list
 * and a highlight flag. It forwards show, hide, remove, invalidate and visibility queries to the
 * delegate with its layer name. Each forwarded call catches RuntimeException and logs it, so a
 * failure such as an uninitialized map never propagates; isShow reports false instead. Rank and
 * highlight changes are only local until invalidate passes this object to the delegate.
 */
package com.kakao.vectormap;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    final int id;
    final String viewName;
    final INativePolylineDelegate delegate;
    int rank;
    final List<PolylineSegment> segments;

    boolean isHighlighted;

    Polyline(INativePolylineDelegate delegate, String viewName, int polylineId, int rank, List<PolylineSegment> segments) throws RuntimeException {
        this.delegate = delegate;
        this.viewName = viewName;
        this.id = polylineId;
        // Rank is clamped to at least 1, so 0 or -5 become 1.
        this.rank = Math.max(rank, 1);

        // Copies the given list into its own ArrayList; a null or empty list throws
        // IllegalArgumentException.
        if (segments != null && !segments.isEmpty()) {
            this.segments = new ArrayList<>();
            this.segments.addAll(segments);
        } else {
            throw new IllegalArgumentException("PolylineSegment is invalid.");
        }

        // Every segment needs at least two points to form a line; a one-point segment throws
        // IllegalArgumentException.
        for (PolylineSegment segment : segments) {
            if (segment.getPoints().size() < 2) {
                throw new IllegalArgumentException("MapPoints size is invalid.");
            }
        }
    }

    public int getId() {
        return id;
    }

    public List<PolylineSegment> getSegments() {
        return segments;
    }

    public int getSegemntCount() {
        return segments.size();
    }

    public int getRank() {
        return rank;
    }

    /**
     * Same clamp as the constructor; the engine sees the new rank only after invalidate.
     */
    public void setRank(int rank) {
        this.rank = Math.max(rank, 1);
    }

    public void setHighlight(boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    /**
     * Sends the current highlight flag and the rank order to the delegate; a failure is logged and
     * otherwise ignored.
     */
    public void invalidate() {
        try {
            delegate.updatePolyline(viewName, this);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    public void show() {
        try {
            delegate.showPolyline(viewName, this);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    public void hide() {
        try {
            delegate.hidePolyline(viewName, id);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    public void remove() {
        try {
            delegate.removePolyline(viewName, id);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Returns false both when the line is hidden and when the delegate throws.
     */
    public boolean isShow() {
        boolean isVisible;
        try {
            isVisible = delegate.isVisible(viewName, id);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
            isVisible = false;
        }
        return isVisible;
    }
}
