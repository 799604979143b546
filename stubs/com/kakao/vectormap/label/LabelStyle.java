package com.kakao.vectormap.label;

/** Stand-in for the v2 map SDK's label style: the drawable a label shows. */
public final class LabelStyle {
    private final int resId;

    private LabelStyle(int resId) {
        this.resId = resId;
    }

    public static LabelStyle from(int resId) {
        return new LabelStyle(resId);
    }

    public int getResId() {
        return resId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LabelStyle && ((LabelStyle) o).resId == resId;
    }

    @Override
    public int hashCode() {
        return resId;
    }
}
