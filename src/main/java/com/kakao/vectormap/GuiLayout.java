/*
 * Lays out any number of child views in a row or a column, with an optional background and split
 * line. The orientation is stored as the view's type string, so serialization and getOrientation
 * read the same field. The background is either a color or an image, whichever was set last.
 * GuiViewGroup writes the children as a "children" array before this class adds its own keys.
 */
package com.kakao.vectormap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class GuiLayout extends GuiViewGroup {
    private GuiImage bgImage;   //!< Layout background image.
    private GuiColor bgColor;
    private boolean showSplitLine;
    private GuiColor splitLineColor;
    
    /**
     * A layout created without an orientation is horizontal.
     */
    public GuiLayout() {
        super(Orientation.HORIZONTAL.getValue());
    }

    public GuiLayout(Orientation orientation) {
        super(orientation.getValue());
        type = orientation.getValue();
    }

    public void setOrientation(Orientation orientation) {
        type = orientation.getValue();
    }

    /**
     * Parses type back into an enum; it throws IllegalArgumentException only if type holds neither
     * orientation value, which this class's setters do not produce.
     */
    public Orientation getOrientation() {
        return Orientation.getEnum(type);
    }

    public void setBackground(GuiColor color) {
        if (bgImage != null)
            bgImage = null;
        bgColor = color;
    }

    public GuiColor getBackgroundColor() {
        return bgColor;
    }

    public void setBackground(GuiImage image) {
        if (bgColor != null)
            bgColor = null;
        bgImage = image;
    }

    public GuiImage getBackgroundImage() {
        return bgImage;
    }

    /**
     * Creates the list on first use and appends the views in argument order, keeping duplicates.
     */
    public void addChildren(GuiView... views) {
        if (children == null) {
            children = new ArrayList<GuiView>();
        }
        Collections.addAll(children, views);
    }

    /**
     * List.remove(Object) matches through equals(Object), not the equals(GuiView) overload, so it
     * removes the first occurrence of this same instance.
     */
    public void removeChild(GuiView view) {
        if (children != null) {
            children.remove(view);
        }
    }

    /**
     * Empties the list but keeps it non-null, which GuiViewGroup.equals treats as different from a
     * layout that never had children.
     */
    public void removeChildren() {
        if (children != null) {
            children.clear();
        }
    }

    public void showSplitLine(boolean showSplitLine) {
        this.showSplitLine = showSplitLine;
    }

    public void setSplitLineColor(GuiColor color) {
        this.splitLineColor = color;
    }

    public boolean isShowSplitLine() {
        return showSplitLine;
    }

    public GuiColor getSplitLineColor() {
        return splitLineColor;
    }

    @Override
    protected void toJson(GuiJsonBuilder builder) throws IOException, RuntimeException {
        super.toJson(builder);

        // showSplitLine is always written, even when false, while the color and background keys
        // appear only when they are set.
        builder.jsonWriter.name("showSplitLine").value(showSplitLine);

        if (splitLineColor != null) {
            builder.jsonWriter.name("splitLineColor");
            builder.jsonWriter.beginObject();
            splitLineColor.toJson(builder.jsonWriter);
            builder.jsonWriter.endObject();
        }

        if (bgImage != null) {
            builder.jsonWriter.name("bgImage");
            builder.jsonWriter.beginObject();
            bgImage.toJson(builder);
            builder.jsonWriter.endObject();
        }

        if (bgColor != null) {
            builder.jsonWriter.name("bgColor");
            builder.jsonWriter.beginObject();
            bgColor.toJson(builder.jsonWriter);
            builder.jsonWriter.endObject();
        }
    }
    
    public enum Orientation {
        HORIZONTAL("horizontalLayout"),
        VERTICAL("verticalLayout");

        private final String value;

        private Orientation(String s) {
            value = s;
        }

        public String toString() {
            return this.getValue();
        }

        public String getValue() {
            return value;
        }

        /**
         * Maps a wire string back to its constant; a null value throws NullPointerException.
         */
        public static Orientation getEnum(String value) {
            if (value.equals(Orientation.HORIZONTAL.getValue())) {
                return Orientation.HORIZONTAL;
            } else if (value.equals(Orientation.VERTICAL.getValue())) {
                return Orientation.VERTICAL;
            } else {
                throw new IllegalArgumentException("No Enum specified for this value.");
            }
        }
    }

}
