/*
 * Keeps a label's position, styles, rank and visibility as plain fields; remove takes the label
 * out of its layer's map and marks it hidden.
 */
package com.kakao.vectormap.label;

import com.kakao.vectormap.LatLng;

/** Stand-in for the v2 map SDK's label (marker) on a layer: kept state, nothing drawn. */
public class Label {
    private final String labelId;
    private final LabelLayer layer;
    private LatLng position;
    private LabelStyles styles;
    private long rank;
    private boolean visible;

    Label(String labelId, LabelLayer layer, LabelOptions options) {
        this.labelId = labelId;
        this.layer = layer;
        this.position = options.getPosition();
        this.styles = options.getStyles();
    }

    public String getLabelId() {
        return labelId;
    }

    public LabelLayer getLayer() {
        return layer;
    }

    public LatLng getPosition() {
        return position;
    }

    public void moveTo(LatLng position) {
        this.position = position;
    }

    public LabelStyles getStyles() {
        return styles;
    }

    public void changeStyles(LabelStyles styles, boolean transition) {
        this.styles = styles;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public void changeRank(long rank) {
        this.rank = rank;
    }

    /** Re-applies the label's current state to the map (a redraw; the stand-in draws nothing). */
    public void invalidate(boolean forceUpdate) {
    }

    public void show() {
        visible = true;
    }

    public void hide() {
        visible = false;
    }

    public boolean isShow() {
        return visible;
    }

    public void remove() {
        layer.remove(this);
        visible = false;
    }
}
