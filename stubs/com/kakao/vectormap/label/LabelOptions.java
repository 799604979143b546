package com.kakao.vectormap.label;

import com.kakao.vectormap.LatLng;

/** Stand-in for the v2 map SDK's options of a label to add: position and styles. */
public final class LabelOptions {
    private final LatLng position;
    private LabelStyles styles;

    private LabelOptions(LatLng position) {
        this.position = position;
    }

    public static LabelOptions from(LatLng position) {
        return new LabelOptions(position);
    }

    public LabelOptions setStyles(LabelStyles styles) {
        this.styles = styles;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public LabelStyles getStyles() {
        return styles;
    }
}
