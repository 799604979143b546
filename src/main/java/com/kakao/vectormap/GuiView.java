/*
 * Base for GUI views that are serialized to JSON. It holds a type string, an id, margins,
 * alignment and a user tag. toJson writes type and id first and then only the values that differ
 * from their defaults, and subclasses call it before adding their own keys to the same JSON
 * object. Equality is a protected equals(GuiView) overload, kept apart from Object.equals, which
 * subclasses extend by calling it first.
 */
package com.kakao.vectormap;

import java.io.IOException;

/**
 * GUI 컴포넌트의 부모 class.
 */

public abstract class GuiView {
    /**
     * Kept only for the caller; neither toJson nor equals reads it.
     */
    private Object tag;
    private int marginLeft = 0; //!< margin left
    private int marginTop = 0; //!< margin top
    private int marginRight = 0; //!< margin right
    private int marginBottom = 0; //!< margin bottom
    private VerticalAlign verticalAlign = VerticalAlign.TOP; // alignment
    private HorizontalAlign horizontalAlign = HorizontalAlign.LEFT;

    /**
     * Null unless given to the two-argument constructor; getId fills it on demand.
     */
    protected String id;
    /**
     * Written as "type" in the JSON; GuiLayout rewrites it when the orientation changes, and
     * GuiViewGroup checks it for "button".
     */
    protected String type; //!< view type

    /**
     * GuiView의 생성자.
     *
     * @param type view type.
     */

    public GuiView(String type) {
        this.type = type;
    }

    public GuiView(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public void setVerticalAlign(VerticalAlign align) {
        verticalAlign = align;
    }

    public VerticalAlign getVerticalAlign() {
        return verticalAlign;
    }

    public void setHorizontalAlign(HorizontalAlign align) {
        horizontalAlign = align;
    }

    public HorizontalAlign getHorizontalAlign() {
        return horizontalAlign;
    }

    /**
     * When id is empty, it is set once to the decimal string of hashCode(), so later calls and the
     * JSON all give the same value for this instance.
     */
    public String getId() {
        if (Strings.isEmpty(id)) {
            id = String.valueOf(hashCode());
        }

        return id;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object object) {
        tag = object;
    }

    /**
     * GUI View 를 json 으로 변환하는 함수.
     *
     * @param builder GuiJsonBuilder instance
     * @throws IOException
     */
    protected void toJson(GuiJsonBuilder builder) throws IOException, RuntimeException {
        // Rejects a builder whose begin() has not run or that was cleared, since every key below
        // goes through its jsonWriter.
        if (builder == null || builder.jsonWriter == null) {
            throw new RuntimeException("GuiJsonBuilder is invalid.");
        }
        builder.jsonWriter.name("type").value(type);
        builder.jsonWriter.name("id").value(getId());

        // Example: setMargin(0, 8, 0, 0) writes only "marginTop": 8; zero margins, LEFT and TOP
        // are the defaults and are left out.
        if (marginLeft != 0)
            builder.jsonWriter.name("marginLeft").value(marginLeft);
        if (marginTop != 0)
            builder.jsonWriter.name("marginTop").value(marginTop);
        if (marginRight != 0)
            builder.jsonWriter.name("marginRight").value(marginRight);
        if (marginBottom != 0)
            builder.jsonWriter.name("marginBottom").value(marginBottom);

        if (horizontalAlign != HorizontalAlign.LEFT)
            builder.jsonWriter.name("halign").value(horizontalAlign.getValue());
        if (verticalAlign != VerticalAlign.TOP)
            builder.jsonWriter.name("valign").value(verticalAlign.getValue());
    }

    /**
     * Views must have the same runtime class, then equal type, margins and alignments; id and tag
     * are not compared.
     */
    protected boolean equals(GuiView o) {
        // id는 내부적으로 생성되는 값이므로, 비교하지 않습니다
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GuiView that = o;

        return type.equals(that.type) &&
                marginLeft == that.marginLeft &&
                marginTop == that.marginTop &&
                marginRight == that.marginRight &&
                marginBottom == that.marginBottom &&
                horizontalAlign == that.horizontalAlign &&
                verticalAlign == that.verticalAlign;
    }

    /**
     * getValue gives the string written under "valign", and getEnum maps it back.
     */
    public enum VerticalAlign {
        TOP("top"),
        MIDDLE("middle"),
        BOTTOM("bottom");

        private final String value;

        private VerticalAlign(String s) {
            value = s;
        }

        public String toString() {
            return this.getValue();
        }

        public String getValue() {
            return value;
        }

        /**
         * Unknown strings throw IllegalArgumentException, and null throws NullPointerException.
         */
        public static VerticalAlign getEnum(String value) {
            if (value.equals(VerticalAlign.TOP.getValue())) {
                return VerticalAlign.TOP;
            } else if (value.equals(VerticalAlign.MIDDLE.getValue())) {
                return VerticalAlign.MIDDLE;
            } else if (value.equals(VerticalAlign.BOTTOM.getValue())) {
                return VerticalAlign.BOTTOM;
            } else {
                throw new IllegalArgumentException("No Enum specified for this value");
            }
        }
    }

    /**
     * getValue gives the string written under "halign"; the default LEFT is not written.
     */
    public enum HorizontalAlign {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");

        private final String value;

        private HorizontalAlign(String s) {
            value = s;
        }

        public String toString() {
            return this.getValue();
        }

        public String getValue() {
            return value;
        }

        public static HorizontalAlign getEnum(String value) {
            if (value.equals(HorizontalAlign.LEFT.getValue())) {
                return HorizontalAlign.LEFT;
            } else if (value.equals(HorizontalAlign.CENTER.getValue())) {
                return HorizontalAlign.CENTER;
            } else if (value.equals(HorizontalAlign.RIGHT.getValue())) {
                return HorizontalAlign.RIGHT;
            } else {
                throw new IllegalArgumentException("No Enum specified for this value");
            }
        }
    }
}
