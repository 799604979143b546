/*
 * A text label view that adds its string, font size and font color to the keys every GuiView
 * writes.
 */
package com.kakao.vectormap;

import java.io.IOException;

/**
 * GUI Text.<br/>
 */
public class GuiText extends GuiView {
    /**
     * Starts as the empty string, so toJson always has a value to write when no text is given.
     */
    private String textValue = "";    //!< Text label value.
    private int fontSize;           //!< Text label font size.
    private GuiColor fontColor;     //!< Text label font color.

    private static final String type = "text";

    public GuiText() {
        super(type);
    }

    public GuiText(String textValue) {
        super(type);
        this.textValue = textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontColor(GuiColor color) {
        this.fontColor = color;
    }

    @Override
    protected void toJson(GuiJsonBuilder builder) throws IOException, RuntimeException {
        super.toJson(builder);
        builder.jsonWriter.name("textValue").value(textValue);

        // Zero, the default, and negative sizes are left out of the JSON.
        if (fontSize > 0)
            builder.jsonWriter.name("fontSize").value(fontSize);
        if (fontColor != null) {
            builder.jsonWriter.name("fontColor");
            builder.jsonWriter.beginObject();
            fontColor.toJson(builder.jsonWriter);
            builder.jsonWriter.endObject();
        }
    }

    @Override
    protected boolean equals(GuiView o) {
        if (!super.equals(o))
            return false;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GuiText text = (GuiText) o;

        // Adds font size, text and color to the base comparison from GuiView.equals, which ignores
        // id and tag.
        return fontSize == text.fontSize &&
                textValue.equals(text.textValue) &&
                (fontColor == null ? text.fontColor == null : fontColor.equals(text.fontColor));
    }
}
