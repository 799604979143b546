package com.kakao.vectormap.label;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the v2 map SDK's label manager: registered styles and the default layer. */
public class LabelManager {
    private final List<LabelStyles> styles = new ArrayList<>();
    private final LabelLayer layer = new LabelLayer("default");

    /** Registers the styles, or returns the equal set registered before. */
    public LabelStyles addLabelStyles(LabelStyles labelStyles) {
        int index = styles.indexOf(labelStyles);
        if (index >= 0) {
            return styles.get(index);
        }
        styles.add(labelStyles);
        return labelStyles;
    }

    public LabelLayer getLayer() {
        return layer;
    }
}
