package com.kakao.vectormap;

import java.util.ArrayList;

/**
 * 마커에 표시될 MarkerText 객체를 생성하고 반환하기 위한 클래스
 */
public class MarkerTextBuilder {

    private final ArrayList<MarkerText> markerTexts = new ArrayList<MarkerText>();

    /**
     * Instantiates a new Multi line map text.
     * Map text 생성
     */
    public MarkerTextBuilder() {

    }

    /**
     * Instantiates a new Multi line map text.
     * Map text 생성
     *
     * @param markerText the map text
     */
    public MarkerTextBuilder(MarkerText markerText) {
        // Null or empty text is skipped. The object is stored, not copied, so later edits to it
        // show in the built lines.
        if (markerText != null && Strings.isNotEmpty(markerText.getText())) {
            markerTexts.add(markerText);
        }
    }

    /**
     * Instantiates a new Multi line map text.
     * Map text 생성
     *
     * @param text the map text
     */
    public MarkerTextBuilder(String text) {
        if (Strings.isNotEmpty(text)) {
            markerTexts.add(new MarkerText(text));
        }
    }

    /**
     * Multi line map
     * text 에 text line 을 추가한다.
     *
     * @param markerText the map text
     * @return {@link MarkerTextBuilder}
     */
    public MarkerTextBuilder append(MarkerText markerText) {
        if (markerText != null && Strings.isNotEmpty(markerText.getText())) {
            markerTexts.add(markerText);
        }
        return this;
    }

    /**
     * POI text line 수를 반환한다..
     *
     * @return 마커에 표시 될 텍스트 줄 수
     */
    public int getLineCount() {
        // Counts only the lines that were accepted, so empty ones are never counted.
        return markerTexts.size();
    }

    /**
     * Map 에 표시할 text 를 반환한다
     *
     * @see MarkerText
     * @return text line objects
     */
    public MarkerText[] toMapText() {
        // Returns a new array each call, holding the same MarkerText objects.
        return markerTexts.toArray(new MarkerText[markerTexts.size()]);
    }

    /**
     * Clear.
     * 객체가 가진 text 들을 삭제한다.
     */
    public void clear() {
        markerTexts.clear();
    }
}
