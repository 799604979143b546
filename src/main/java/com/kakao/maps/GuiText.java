package com.kakao.maps;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * 텍스트를 출력하는 컴포넌트입니다.
 */
public class GuiText extends GuiView {

    private static final String type = "text";
    private String textValue;
    private int fontSize;
    private GuiColor fontColor;

    /**
     * 빈 문자열로 텍스트가 설정됩니다.
     */
    public GuiText() {
        super(type);
        // The text starts empty, so this constructor never leaves textValue null.
        this.textValue = "";
    }

    /**
     * 텍스트를 설정하는 생성자.
     *
     * @param text 출력 텍스트
     */
    public GuiText(String text) {
        super(type);
        this.textValue = text;
    }

    /**
     * 출력 텍스트를 설정합니다.
     *
     * @param text 출력 텍스트
     */
    public void setTextValue(String text) {
        this.textValue = text;
    }

    /**
     * 텍스트 사이즈를 설정합니다.
     *
     * @param size 텍스트 사이즈. size 값은 1이상이어야 합니다.
     */
    public void setFontSize(int size) {
        this.fontSize = size;
    }

    /**
     * 텍스트 색상을 설정합니다.
     *
     * @param color 텍스트 색상 설정
     */
    public void setFontColor(GuiColor color) {
        this.fontColor = color;
    }

    @Override
    public void toString(IAssetController controller, JsonWriter writer) throws IOException {
        super.toString(controller, writer);
        // textValue is always written, even when it is empty.
        writer.name("textValue").value(textValue);
        // Zero or negative sizes are left out, leaving the size unset. setFontSize documents a
        // minimum of 1.
        if (fontSize > 0) {
            writer.name("fontSize").value(fontSize);
        }
        if (fontColor != null) {
            writer.name("fontColor");
            writer.beginObject();
            fontColor.toString(writer);
            writer.endObject();
        }
    }

    @Override
    protected boolean equals(GuiView view) {
        boolean result = false;
        if (!super.equals(view)) {
            return false;
        }
        if (view == null) {
            return false;
        }
        if (getClass() == view.getClass()) {
            GuiText text = (GuiText) view;
            if (fontSize == text.fontSize && textValue.equals(text.textValue)
                    && (fontColor == null ? text.fontColor == null : fontColor.equals(text.fontColor))) {
                result = true;
            }
        }
        return result;
    }
}
