package com.kakao.maps;

/**
 * InfoWindow 생성과 보여주거나 숨기는 역할을 담당한다.
 */
interface IInfoWindowController {

    /**
     * Gui Id 리턴
     *
     * @return Gui Id
     */
    String getGuiId();

    /**
     * infoWindow 추가
     *
     * @param option {never null}
     */
    void createInfoWindow(String tag, InfoWindow option) throws RuntimeException;

    /**
     * InfoWindow 표시
     */
    boolean showInfoWindow(String tag, boolean isMovingPosition) throws RuntimeException;

    /**
     * 화면에서 사라지도록 숨김 처리
     */
    boolean hideInfoWindow(String tag) throws RuntimeException;

    /**
     * InfoWindow 현재 좌표 변경
     */
    void updatePosition(String tag, double latitude, double longitude) throws RuntimeException;

    /**
     * InfoWindow의 position offset 변경
     */
    void updateOffset(String tag, int x, int y) throws RuntimeException;
}
