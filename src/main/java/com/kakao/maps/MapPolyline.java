package com.kakao.maps;

import java.util.ArrayList;

/**
 * 폴리라인 정보를 나타내는 MapPolyline 객체를 KakaoMap에 추가하기 위한 클래스입니다.
 *
 */
public final class MapPolyline extends JMapPolyline {
    private INativePolylineController polylineController;

    MapPolyline(INativePolylineController controller, IAssetController assetController, String layerName, int polylineTag, int polylineRank, ArrayList<MapPolylineSegment> inputSegments) {

        polylineController = controller;
        this.viewName = layerName;
        this.tag = polylineTag;
        this.segments = inputSegments;
        this.isShow = false;
        this.highlighted = false;
        // The rank is raised to at least 1: 0 or -3 becomes 1. A new polyline starts hidden and
        // not highlighted.
        this.rank = Math.max(polylineRank, 1);

        // Registers a normal and a highlight texture for each segment. The style's highlight
        // getters fall back to the normal texture, so every segment gets both ids.
        for (MapPolylineSegment mapPolylineSegment : segments) {

            MapPolylineStyle style = mapPolylineSegment.getLineStyle();

            mapPolylineSegment.setNormalTextureId(assetController.addToAsset(new AssetOptions()
                    .setSource(style.getTextureResourceId())
                    .setSource(style.getTextureAssetPath())
                    .setSource(style.getTextureBitmap())
                    .setOverwrite(false)));

            mapPolylineSegment.setHighlightedTextureId(assetController.addToAsset(new AssetOptions()
                    .setSource(style.getHighlightTextureResourceId())
                    .setSource(style.getHighlightTextureAssetPath())
                    .setSource(style.getHighlightTextureBitmap())
                    .setOverwrite(false)));
        }
    }


    /**
     * 폴리라인 세그먼트를 반환합니다.
     *
     * @param index 설정한 폴리라인 스타일 및 좌표정보에 대한 인덱스
     * @return 폴리라인 세그먼트
     */
    public MapPolylineSegment getLineSegment(int index) {
        // An index out of range returns null instead of throwing.
        if (index < 0 || index >= segments.size())
            return null;

        return segments.get(index);
    }

    /**
     * 폴리라인의 태그를 반환합니다.
     *
     * @return 폴리라인 태그
     */
    public int getTag() {
        return tag;
    }

    /**
     * 폴리라인의 랭크를 반환합니다.
     *
     * @return 폴리라인 랭크
     */
    public int getRank() {
        return rank;
    }

    /**
     * 하이라이트를 적용할 것인지를 설정합니다. 생성된 이후부터 초기값은 하이라이트를 적용하지 않습니다.
     *
     * @param isHighlight 하이라이트를 적용할 것인지를 설정
     */
    public void setHighlight(boolean isHighlight) {
        // The controller is called only when the value actually changes.
        if (this.highlighted != isHighlight) {
            this.highlighted = isHighlight;
            polylineController.setHighlight(viewName, tag, highlighted);
        }
    }

    /**
     * 폴리라인의 랭크를 설정합니다.
     *
     * @param newRank 설정할 랭크
     */
    public void setRank(int newRank) {
        // The controller is always notified, even when the rank is unchanged. The value is passed
        // as given.
        this.rank = newRank;
        polylineController.updateRank(viewName, tag, this.rank);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isShow() {
        return isShow;
    }

}
