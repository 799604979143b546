package com.kakao.maps;

/**
 * MapText 정보를 나타내는 클래스입니다.
 *
 */
public final class MapText {
    static final int TEXT_FONT_SIZE = 20;
    /**
     * In Android ARGB color ints, this is opaque black. The stroke color 0 is fully transparent.
     */
    static final int TEXT_COLOR = 0xFF000000;
    static final int TEXT_STROKE_COLOR = 0;
    static final int TEXT_STROKE_THICKNESS = 0;

    private String text;
    private int fontSize;
    private int textColor;
    private int strokeColor;
    private int strokeThickness;
    private boolean hasStroke;

    /**
     * MapText 생성자
     *
     * @param text 설정할 text
     */
    public MapText(String text) {
        this(text, TEXT_FONT_SIZE, TEXT_COLOR, TEXT_STROKE_COLOR, TEXT_STROKE_THICKNESS);
    }

    /**
     * MapText 생성자
     *
     * @param text            설정할 text
     * @param fontSize        설정할 text의 크기
     * @param textColor       설정할 text의 색상
     * @param strokeColor     설정할 Stroke 색상
     * @param strokeThickness 설정할 Stroke 굵기
     */
    public MapText(String text, int fontSize, int textColor, int strokeColor, int strokeThickness) {
        this.text = text;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeThickness = strokeThickness;
        // hasStroke always starts false, whatever stroke values are given here. Only
        // setStrokeColor and setStrokeThickness turn it on.
        this.hasStroke = false;
    }

    /**
     * 설정된 text를 반환합니다.
     *
     * @return 설정된 text
     */
    public String getText() {
        return text;
    }

    /**
     * text를 설정합니다.
     *
     * @param text 설정할 text
     * @return MapText 객체
     */
    public MapText setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * 설정된 text의 크기를 반환합니다.
     *
     * @return 설정된 text의 크기
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * text의 크기를 설정합니다.
     *
     * @param fontSize 설정할 text의 크기
     * @return MapText 객체
     */
    public MapText setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /**
     * 설정된 text 색상을 반환합니다.
     *
     * @return 설정된 text 색상
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * text 색상을 설정합니다.
     *
     * @param textColor 설정할 text 색상
     * @return MapText 객체
     */
    public MapText setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * 설정된 Stroke 색상을 반환합니다.
     *
     * @return 설정된 Stroke 색상
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Stroke 색상을 설정합니다.
     *
     * @param strokeColor 설정할 Stroke 색상
     * @return MapText 객체
     */
    public MapText setStrokeColor(int strokeColor) {
        // Setting a color turns the stroke on. A thickness of 0 is raised to 1 so the stroke can
        // be seen, while an existing 3 stays 3.
        hasStroke = true;
        this.strokeColor = strokeColor;
        this.strokeThickness = (this.strokeThickness == 0) ? 1 : this.strokeThickness;
        return this;
    }

    /**
     * 설정된 Stroke 굵기를 반환합니다.
     *
     * @return 설정된 stroke 굵기
     */
    public int getStrokeThickness() {
        return strokeThickness;
    }

    /**
     * Stroke의 굵기를 설정한다.
     *
     * @param strokeThickness 설정할 Stroke의 굵기(0보다는 커야 한다.)
     * @return MapText 객체
     */
    public MapText setStrokeThickness(int strokeThickness) {
        // Turns the stroke on. The value is stored as given, with no check for 0 or negatives.
        hasStroke = true;
        this.strokeThickness = strokeThickness;
        return this;
    }

    /**
     * MapText가 Stroke(외곽선)이 있는지 여부를 반환합니다.
     *
     * @return Strok 있는지 여부(true: 있음, false: 없음)
     */
    public boolean hasStroke() {
        return hasStroke;
    }

    /**
     * Copies text, size, colors and thickness from mapText. mapText must not be null.
     */
    void set(MapText mapText) {
        this.text = mapText.text;
        this.fontSize = mapText.fontSize;
        this.textColor = mapText.textColor;
        this.strokeColor = mapText.strokeColor;
        this.strokeThickness = mapText.strokeThickness;
    }
}
