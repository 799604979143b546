package com.kakao.vectormap.label;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Stand-in for the v2 map SDK's set of label styles (one per zoom range; the stand-in keeps the list). */
public final class LabelStyles {
    private final List<LabelStyle> styles;

    private LabelStyles(List<LabelStyle> styles) {
        this.styles = styles;
    }

    public static LabelStyles from(LabelStyle... styles) {
        return new LabelStyles(Collections.unmodifiableList(Arrays.asList(styles)));
    }

    public List<LabelStyle> getStyles() {
        return styles;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LabelStyles && ((LabelStyles) o).styles.equals(styles);
    }

    @Override
    public int hashCode() {
        return styles.hashCode();
    }
}
