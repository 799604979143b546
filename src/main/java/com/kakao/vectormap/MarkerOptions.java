package com.kakao.vectormap;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 맵상에 표시될 Marker의 옵션을 설정하는 클래스
 */
public final class MarkerOptions {
    /**
     * Anchor defaults, used at construction, by the one-argument image setters and by clear().
     */
    final private double HORIZONTAL_ANCHOR_POINT = 0.5;
    final private double VERTICAL_ANCHOR_POINT = 1.0;
    int rank = 0;
    int resourceId = 0;
    String assetPath;
    Bitmap bitmap;
    ArrayList<MarkerText> markerTexts;
    ArrayList<MarkerDecoration> decorations;
    String poiType;
    Object snippet;
    MapPoint mapPoint;
    double horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
    double verticalAnchorPoint = VERTICAL_ANCHOR_POINT;

    /**
     * Poi option.
     * Poi 옵션 생성자
     * @param poiType Poi 타입
     * @param mapPoint 실제 좌표 값(LatLng)
     */
    public MarkerOptions(PoiType poiType, MapPoint mapPoint) {
        // Both constructors store the type as a string name. Text and decoration lists always
        // start empty and non-null.
        this.poiType = PredefinedName.getPOIType(poiType);
        this.mapPoint = mapPoint;
        markerTexts = new ArrayList<MarkerText>();
        decorations = new ArrayList<MarkerDecoration>();
    }

    /**
     * Poi option.
     * Poi 옵션 생성자
     *
     * @param poiType Poi 타입 이름
     * @param mapPoint 실제 좌표 값(LatLng)
     */
    public MarkerOptions(String poiType, MapPoint mapPoint) {
        this.poiType = poiType;
        this.mapPoint = mapPoint;
        markerTexts = new ArrayList<MarkerText>();
        decorations = new ArrayList<MarkerDecoration>();
    }

    /**
     * Poi 가 표출 될 때 priority 를 설정한다.
     *
     * @param rank the rank
     * @return 마커 옵션 poi option
     */

    public MarkerOptions setRank(int rank) {
        this.rank = rank;
        return this;
    }

    /**
     * Poi 이미지 리소스 ID 를 설정한다.
     *
     * @param resourceId POI의 이미지 리소스 아이디
     * @return 마커 옵션 poi option
     */
    public MarkerOptions setBackgroundImage(int resourceId) {
        // The one-argument setters reset the anchor to the defaults, dropping any custom anchor
        // set earlier. Marker's versions keep it.
        if (resourceId > 0) {
            this.assetPath = "";
            this.bitmap = null;
            this.resourceId = resourceId;
            this.horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
            this.verticalAnchorPoint = VERTICAL_ANCHOR_POINT;
        }
        return this;
    }

    /**
     * Poi 이미지 아이콘 위치 좌표 설정
     *
     * @param resourceId POI의 이미지 리소스 아이디
     * @param horizontalAnchorPoint 아이콘의 가로 좌표(0~1)
     * @param verticalAnchorPoint 아이콘의 세로 좌표(0~1)
     * @return 마커 옵션 poi option
     */
    public MarkerOptions setBackgroundImage(int resourceId, double horizontalAnchorPoint, double verticalAnchorPoint) {
        if (resourceId > 0) {
            this.assetPath = "";
            this.bitmap = null;
            this.resourceId = resourceId;
            this.horizontalAnchorPoint = horizontalAnchorPoint;
            this.verticalAnchorPoint = verticalAnchorPoint;
        }
        return this;
    }

    /**
     * Poi에 표출 할 asset 안에 설치된 이미지 파일의 경로를 설정한다.
     *
     * @param assetPath 배경으로 표시할 이미지의 asset 경로.
     * @return 마커 옵션 poi option
     */
    public MarkerOptions setBackgroundImage(String assetPath) {
        if (Strings.isNotEmpty(assetPath)) {
            this.resourceId = 0;
            this.bitmap = null;
            this.assetPath = assetPath;
            this.horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
            this.verticalAnchorPoint = VERTICAL_ANCHOR_POINT;
        }
        return this;
    }

    /**
     * Poi 이미지 아이콘 위치 좌표 설정
     *
     * @param assetPath 배경으로 표시할 이미지의 asset 경로.
     * @param horizontalAnchorPoint 아이콘의 가로 좌표
     * @param verticalAnchorPoint 아이콘의 세로 좌표
     * @return 마커 옵션 poi option
     */
    public MarkerOptions setBackgroundImage(String assetPath, double horizontalAnchorPoint, double verticalAnchorPoint) {
        if (Strings.isNotEmpty(assetPath)) {
            this.resourceId = 0;
            this.bitmap = null;
            this.assetPath = assetPath;
            this.horizontalAnchorPoint = horizontalAnchorPoint;
            this.verticalAnchorPoint = verticalAnchorPoint;
        }
        return this;
    }

    /**
     * Poi에 표출 할 영역의 Bitmap을 설정한다.
     *
     * @param bitmap Poi에 표출 할 영역의 Bitmap
     * @return 마커 옵션 poi option
     */
    public MarkerOptions setBackgroundImage(Bitmap bitmap) {
        if (bitmap != null) {
            this.resourceId = 0;
            // The bitmap setters clear assetPath to null, while the resource setters use "".
            this.assetPath = null;
            this.bitmap = bitmap;
            this.horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
            this.verticalAnchorPoint = VERTICAL_ANCHOR_POINT;
        }
        return this;
    }

    /**
     * Poi에 표출 할 영역의 Bitmap을 설정한다.
     *
     * @param bitmap Poi에 표출 할 영역의 Bitmap
     * @param horizontalAnchorPoint 아이콘의 가로 좌표
     * @param verticalAnchorPoint 아이콘의 세로 좌표
     * @return 마커 옵션 poi option
     */
    public MarkerOptions setBackgroundImage(Bitmap bitmap, double horizontalAnchorPoint, double verticalAnchorPoint) {
        if (bitmap != null) {
            this.resourceId = 0;
            this.assetPath = null;
            this.bitmap = bitmap;
            this.horizontalAnchorPoint = horizontalAnchorPoint;
            this.verticalAnchorPoint = verticalAnchorPoint;
        }
        return this;
    }

    /**
     * poi 요소에 텍스트를 설정한다.
     *
     * @param markerText the marker text
     * @return the text
     */
    public MarkerOptions setText(MarkerText markerText) {
        if (markerText != null && Strings.isNotEmpty(markerText.getText())) {
            markerTexts.clear();
            // A copy is stored, so later edits to the argument do not reach the options. The
            // builder overload stores the builder's own objects instead.
            markerTexts.add(new MarkerText(markerText.getText(), markerText.getFontSize(), markerText.getTextColor(), markerText.getStrokeColor(), markerText.getStrokeThickness()));
        }
        return this;
    }

    /**
     * POI 요소에 텍스트를 설정한다.
     *
     * @param markerTextBuilder {@link MarkerTextBuilder} 여러 줄인 POI 의 text 생성을 위한 클래스
     * @return the text
     */
    public MarkerOptions setText(MarkerTextBuilder markerTextBuilder) {
        if (markerTextBuilder != null && markerTextBuilder.getLineCount() > 0) {
            markerTexts.clear();
            Collections.addAll(markerTexts, markerTextBuilder.toMapText());
        }
        return this;
    }

    /**
     * 기존 Decoration 을 지우고 Decoration(text, image) 을 설정한다.
     *
     * @param markerDecorations Marker elements
     * @return the decoration
     */
    public MarkerOptions addDecoration(MarkerDecoration... markerDecorations) {
        // This replaces any earlier decorations, despite the name. A null array is ignored, but
        // null elements are not filtered out.
        if (markerDecorations != null) {
            decorations.clear();
            Collections.addAll(decorations, markerDecorations);
        }

        return this;
    }

    /**
     * Poi 와 맵 상의 위치를 연결하는 data 를 연결한다.
     *
     * @param obj 마커와 연결되는 데이터
     * @return 마커 옵션 poi option
     */
    public MarkerOptions setSnippet(Object obj) {
        snippet = obj;
        return this;
    }

    /**
     * Gets rank.
     * Poi 가 표출 될 때 priority 를 반환한다.
     *
     * @return the rank
     */
    public int getRank() {
        return rank;
    }

    /**
     * POI 의 속성을 초기화한다.
     */
    public void clear() {
        rank = 0;
        resourceId = 0;
        poiType = null;
        mapPoint = null;
        assetPath = null;
        snippet = null;
        markerTexts.clear();
        horizontalAnchorPoint = HORIZONTAL_ANCHOR_POINT;
        verticalAnchorPoint = VERTICAL_ANCHOR_POINT;
    }

}
