package com.kakao.vectormap;

/**
 * MarkerText 설정
 */
public final class MarkerText {
    static final int TEXT_FONT_SIZE = 20;
    /**
     * ARGB color ints: opaque black text and a fully transparent stroke.
     */
    static final int TEXT_COLOR = 0xFF000000;
    static final int TEXT_STROKE_COLOR = 0x00000000;
    static final int TEXT_STROKE_THICKNESS = 0;

    String text;
    int fontSize;
    int textColor;
    int strokeColor;
    int strokeThickness;
    boolean hasStroke;

    /**
     * 마커에 표시할 text
     * Marker text.
     *
     * @param text 마커에 표시할 text
     */
    public MarkerText(String text) {
        this(text, TEXT_FONT_SIZE, TEXT_COLOR, TEXT_STROKE_COLOR, TEXT_STROKE_THICKNESS);
    }

    /**
     * 마커에 표시할 text fontsize, textColor 정보를 가지고 생성
     * Marker text.
     *
     * @param text 마커에 표시할 text
     * @param fontSize 폰트 사이즈(px)
     * @param textColor 텍스트 색상
     * @param strokeColor 테두리 색상
     * @param strokeThickness 테두리 두께
     */
    public MarkerText(String text, int fontSize, int textColor, int strokeColor, int strokeThickness) {
        this.text = text;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeThickness = strokeThickness;
        // Starts false even if a stroke color or thickness is passed here. Only the stroke setters
        // turn it on.
        hasStroke = false;
    }

    /**
     * 마커에 표시할 텍스트 반환
     *
     * @return Text string information
     */
    public String getText() {
        return text;
    }

    /**
     * 마커에 표시할 텍스트 설정
     *
     * @param text
     * @return marker text
     */
    public MarkerText setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * 텍스트 폰트 크기 (px)
     * Gets font size.
     *
     * @return font size
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * 텍스트 글꼴 크기(px) 설정
     *
     * @param fontSize
     * @return marker text
     */
    public MarkerText setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /**
     * 텍스트 글꼴 색 가져오기
     * Gets text color.
     *
     * @return text color
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * 텍스트 글꼴 색 설정
     *
     * @param textColor
     * @return marker text
     */
    public MarkerText setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Stroke 색상 반환
     * Gets stroke color.
     *
     * @return stroke color
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Stroke(외곽선) 색상 설정
     *
     * @param strokeColor
     * @return marker text
     */
    public MarkerText setStrokeColor(int strokeColor) {
        // A zero thickness is raised to 1 so a stroke color alone has a width. A thickness set
        // earlier is kept.
        this.hasStroke = true;
        this.strokeColor = strokeColor;
        if (strokeThickness == 0) {
            this.strokeThickness = 1;
        }
        return this;
    }

    /**
     * Gets stroke thickness.
     *
     * @return stroke thickness
     */
    public int getStrokeThickness() {
        return strokeThickness;
    }

    /**
     * Stroke(외곽선) 두께 설정
     *
     * @param strokeThickness
     * @return marker text
     */
    public MarkerText setStrokeThickness(int strokeThickness) {
        // Marks a stroke even when the thickness given is 0.
        this.hasStroke = true;
        this.strokeThickness = strokeThickness;
        return this;
    }

    /**
     * 텍스트에 Stroke(외곽선) 속성이 있으면 true 사용하지 않으면 false를 반환한다.
     * Has stroke boolean.
     *
     * @return the boolean
     */
    public boolean hasStroke() {
        return hasStroke;
    }

    /**
     * 다른 MarkerText 의 텍스트 값을 복사한다.
     * @param markerText
     */
    void set(MarkerText markerText) {
        // Copies the five values but not hasStroke, which keeps this object's own setting.
        this.text = markerText.text;
        this.fontSize = markerText.fontSize;
        this.textColor = markerText.textColor;
        this.strokeColor = markerText.strokeColor;
        this.strokeThickness = markerText.strokeThickness;
    }

}
