package com.kakao.maps;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * The interface Kakao map delegate
 */
interface IKakaoMapDelegate extends IViewportDelegate {

    /**
     * add poi
     *
     * @param option {never null}
     */
    MapPOI addPOIItem(MapPOIBuilder option) throws RuntimeException;

    /**
     * poi 중에서 인자와 id가 일치하는 poi 객체를 리턴한다.
     *
     * @param id {never null}
     * @return MapPOI
     */
    MapPOI getPOIItem(String id) throws RuntimeException;

    /**
     * id에 해당하는 poi가 있는지 여부를 리턴한다.
     *
     * @param id {never null}
     */
    boolean hasPOIItem(String id) throws RuntimeException;

    /**
     * get list of all POIs
     *
     * @return the all poi items
     */
    MapPOI[] getAllPOIItems() throws RuntimeException;

    /**
     * 요청한 poi의 type 타입에 대해 show/hide 변경
     */
    void setPOIItemTypeVisible(String type, boolean isVisible) throws RuntimeException;

    /**
     * KakaoMap 내부 Layer를 on/off 한다.
     *
     * @param layerId 레이어 id
     * @param enable  poi를 활성화/비활성화 한다.
     */
    void setPOILayerEnable(String layerId, boolean enable) throws RuntimeException;

    /**
     * remove poi
     *
     * @param poiId {never null}
     */
    void removePOIItem(String poiId) throws RuntimeException;

    /**
     * 모든 POI 아이템 삭제
     */
    void removeAllPOIItems() throws RuntimeException;

    /**
     * POI를 보여준다.
     *
     * @param poiId {never null}
     */
    void showPOIItem(String poiId) throws RuntimeException;

    /**
     * POI를 보여준다.
     *
     * @param poiId            {never null}
     * @param isMovingPosition 위치 이동 여부
     */
    void showPOIItem(String poiId, boolean isMovingPosition) throws RuntimeException;

    /**
     * POI를 숨김처리한다.
     *
     * @param poiId {never null}
     */
    void hidePOIItem(String poiId) throws RuntimeException;

    /**
     * 폴리라인 추가
     *
     * @param segments 폴리라인 세그먼트 목록
     */
    MapPolyline addPolyline(ArrayList<MapPolylineSegment> segments) throws RuntimeException;

    /**
     * 폴리라인 추가
     *
     * @param segments 폴리라인 세그먼트 목록
     * @param id       폴리라인 id
     */
    MapPolyline addPolyline(ArrayList<MapPolylineSegment> segments, int id) throws RuntimeException;

    /**
     * 폴리라인 추가
     *
     * @param segments 폴리라인 세그먼트들
     */
    MapPolyline addPolyline(MapPolylineSegment... segments) throws RuntimeException;

    /**
     * id에 해당하는 폴리라인을 리턴한다.
     *
     * @param id 폴리라인 id
     */
    MapPolyline getPolyline(int id) throws RuntimeException;

    /**
     * 모든 폴리라인을 리턴한다.
     */
    MapPolyline[] getAllPolylines() throws RuntimeException;

    /**
     * 폴리라인을 보여준다.
     *
     * @param ids 폴리라인 id들
     */
    void showPolyline(int... ids) throws RuntimeException;

    /**
     * 폴리라인을 숨긴다.
     *
     * @param ids 폴리라인 id들
     */
    void hidePolyline(int... ids) throws RuntimeException;

    /**
     * 폴리라인을 삭제한다.
     *
     * @param ids 폴리라인 id들
     */
    void removePolyline(int... ids) throws RuntimeException;

    /**
     * 모든 폴리라인 삭제
     */
    void removeAllPolylines() throws RuntimeException;

    /**
     * Gui를 추가한다.
     *
     * @param options Gui 옵션
     * @return 추가된 Gui
     */
    Gui addGui(IGuiOptions options) throws RuntimeException;

    /**
     * id에 해당되는 Gui를 제거한다.
     *
     * @param id {never null}
     */
    void removeGui(String id) throws RuntimeException;

    /**
     * gui 객체에 해당되는 gui를 제거한다.
     *
     * @param infoWindow {never null}
     */
    void removeGui(Gui infoWindow) throws RuntimeException;

    /**
     * id에 해당하는 gui 객체가 있는지 여부를 확인한다.
     *
     * @param id {never null}
     */
    boolean hasGui(String id) throws RuntimeException;

    /**
     * 해당 gui 의 객체가 맵뷰에 올라와 있는지 여부를 리턴한다.
     *
     * @param gui {never null}
     */
    boolean hasGui(Gui gui) throws RuntimeException;

    /**
     * 지정된 지점들을 화면에 보여줄 수 있는지 여부를 리턴한다.
     *
     * @param screenRect  the screen rect
     * @param mapPoints   {never null}
     * @param currentZoom the current zoom level
     * @return the boolean
     */
    boolean canShowMapPoints(android.graphics.Rect screenRect, MapPoint[] mapPoints, int currentZoom) throws RuntimeException;

    /**
     * KakaoMap Camera 설정
     *
     * @param cameraUpdate 카메라 설정
     */
    void moveCamera(CameraObject cameraUpdate) throws RuntimeException;

    /**
     * KakaoMap Camera animation 설정
     *
     * @param cameraUpdate         카메라 설정
     * @param isLockInteractions   진행 중 다른 조작을 막을지 여부
     * @param isCancelable         취소 가능 여부
     * @param durationTimeInMillis 애니메이션 시간
     */
    void animateCamera(CameraObject cameraUpdate, boolean isLockInteractions, boolean isCancelable, int durationTimeInMillis) throws RuntimeException;

    /**
     * 현재 줌 레벨을 리턴한다.
     */
    int getZoomLevel() throws RuntimeException;

    /**
     * 현재 회전 각도를 리턴한다.
     */
    double getRotationAngle() throws RuntimeException;

    /**
     * 현재 기울기 각도를 리턴한다.
     */
    double getTiltAngle() throws RuntimeException;

    /**
     * 현재 위치 마커의 위치/heading direction/accuracy를 업데이트하고 위치를 움직일 여부를 정한다.
     *
     * @param mapPoint         마커 좌표 MapPoint
     * @param heading          마커의 방향 정보
     * @param accuracy         마커의 accuracy
     * @param isMovingPosition 위치 이동 여부
     */
    void moveCurrentLocationMarker(MapPoint mapPoint, double heading, int accuracy, boolean isMovingPosition) throws RuntimeException;

    /**
     * 현재 위치 마커를 화면에 표시한다.
     *
     * @param mapPoint 마커 좌표 MapPoint
     */
    void showCurrentLocationMarker(MapPoint mapPoint) throws RuntimeException;

    /**
     * 현재 위치 마커를 숨긴다.
     */
    void hideCurrentLocationMarker() throws RuntimeException;

    /**
     * my 위치 트래킹(following)을 켜고 끌 수있다.
     *
     * @param isTrackingMyLocation 트래킹 여부
     */
    void setCurrentLocationMarkerTrackingMode(boolean isTrackingMyLocation) throws RuntimeException;

    /**
     * 현재 위치 마커의 heading direction을 화면에 표시할지 여부를 설정한다.
     *
     * @param isShowDirection Direction 을 보여주거나 감추기위한 boolean 변수.
     */
    void setShowCurrentLocationMarkerDirection(boolean isShowDirection) throws RuntimeException;

    /**
     * 현재 위치 마커의 wave 를 표시할지 여부를 설정한다.
     *
     * @param isShowAccuracy wave 표시 여부
     */
    void setShowCurrentLocationMarkerWave(boolean isShowAccuracy) throws RuntimeException;

    /**
     * POI 탭 이벤트 등록
     *
     * @param onMapPOIClickListener the on map poi click listener
     */
    void setOnPOIClickListener(KakaoMap.OnPOIClickListener onMapPOIClickListener);

    /**
     * POI 더블 탭 이벤트 등록
     *
     * @param onMapPOIDoubleClickListener the on map poi double click listener
     */
    void setOnPOIDoubleClickListener(KakaoMap.OnPOIDoubleClickListener onMapPOIDoubleClickListener);

    /**
     * POI 롱 탭 이벤트 등록
     *
     * @param onMapPOILongClickListener the on map poi long click listener
     */
    void setOnPOILongClickListener(KakaoMap.OnPOILongClickListener onMapPOILongClickListener);

    /**
     * 맵 탭 이벤트 등록
     *
     * @param onMapClickListener the on map click listener
     */
    void setOnMapClickListener(KakaoMap.OnMapClickListener onMapClickListener);

    /**
     * 맵 더블탭 이벤트 등록
     *
     * @param onMapDoubleClickListener the on map double click listener
     */
    void setOnMapDoubleClickListener(KakaoMap.OnMapDoubleClickListener onMapDoubleClickListener);

    /**
     * 맵 롱탭 이벤트 등록
     *
     * @param onMapLongClickListener the on map long click listener
     */
    void setOnMapLongClickListener(KakaoMap.OnMapLongClickListener onMapLongClickListener);

    /**
     * 현재 위치 마커 탭 이벤트 등록
     *
     * @param onMyLocationMarkerClickListener the on my location marker click listener
     */
    void setOnMyLocationMarkerClickListener(KakaoMap.OnMyLocationMarkerClickListener onMyLocationMarkerClickListener);

    /**
     * 현재 위치 마커 더블 탭 이벤트 등록
     *
     * @param onMyLocationMarkerDoubleClickListener the on my location marker double click listener
     */
    void setOnMyLocationMarkerDoubleClickListener(KakaoMap.OnMyLocationMarkerDoubleClickListener onMyLocationMarkerDoubleClickListener);

    /**
     * 현재 위치 마커 롱 탭 이벤트 등록
     *
     * @param onMyLocationMarkerLongClickListener the on my location marker long click listener
     */
    void setOnMyLocationMarkerLongClickListener(KakaoMap.OnMyLocationMarkerLongClickListener onMyLocationMarkerLongClickListener);

    /**
     * 현재 터치가 눌려 있는지 여부를 리턴한다.
     */
    boolean isTouchPressed() throws RuntimeException;

    /**
     * 맵 이동 이벤트 등록
     *
     * @param onMapMoveListener the on map move listener
     */
    void setOnMapMoveListener(KakaoMap.OnMapMoveListener onMapMoveListener);

    /**
     * 폴리라인 표시 listener 등록
     *
     * @param onPolylineUpdateListener the on polyline show listener
     */
    void setOnPolylineShowListener(KakaoMap.OnPolylineUpdateListener onPolylineUpdateListener);

    /**
     * 제스처 타입별 사용 여부를 true/false로 설정
     *
     * @param gestureType the gesture type
     * @param isEnable    사용 여부
     */
    @Override
    void setGestureEnable(GestureType gestureType, boolean isEnable);

    /**
     * 스케일바 모드 설정
     *
     * @param isShowScaleBar show scale bar 여부.
     */
    void setShowScaleBar(boolean isShowScaleBar);

    /**
     * 스케일바 출력 모드 설정
     *
     * @param isSeamlessMode 스케일바 출력 모드 설정.
     */
    void setSeamlessMode(boolean isSeamlessMode) throws RuntimeException;

    /**
     * 세로 모드에서의 스케일 바 좌표 설정
     *
     * @param x x 좌표값
     * @param y y 좌표값
     */
    void setScaleBarPositionInPortraitMode(int x, int y) throws RuntimeException;

    /**
     * 가로 모드에서의 스케일 바 좌표 설정
     *
     * @param x x 좌표값
     * @param y y 좌표값
     */
    void setScaleBarPositionInLandscapeMode(int x, int y) throws RuntimeException;

    /**
     * cctv 표시/비표시 설정
     *
     * @param isShowCCTVLayer 설정
     */
    void setShowCCTVLayer(boolean isShowCCTVLayer) throws RuntimeException;

    /**
     * 로드뷰 라인 표시 on off
     *
     * @param isRoadviewLineOn on 여부 설정
     */
    void setRoadviewLineOnOff(boolean isRoadviewLineOn) throws RuntimeException;

    /**
     * KakaoMap 스카이뷰 모드 on/off
     *
     * @param isSkyViewOn skyview 설정.on : true / off : false
     */
    void setSkyViewMode(boolean isSkyViewOn) throws RuntimeException;

    /**
     * KakaoMap 자전거 지도 모드 on/off
     *
     * @param isBicycleOn bicycle 설정. on : true / off : false
     */
    void setBicycleMapOnOff(boolean isBicycleOn) throws RuntimeException;

    /**
     * KakaoMap 교통 정보 모드 on/off
     *
     * @param isTrafficMapOn 교통정보 설정. on : true / off : false
     */
    void setTrafficInfoOnOff(boolean isTrafficMapOn) throws RuntimeException;

    /**
     * KakaoMap 지적도 모드 on/off
     *
     * @param isCadastralMapOnOff 지적도 설정. on : true / off : false
     */
    void setCadastralMapOnOff(boolean isCadastralMapOnOff) throws RuntimeException;

    /**
     * KakaoMap 지형 지도 모드 on/off
     *
     * @param isTopographicalMapOnOff 지형도 설정. on : true / off : false
     */
    void setTopographicalMapOnOff(boolean isTopographicalMapOnOff) throws RuntimeException;

    /**
     * viewrect값을 맵의 뷰의 크기를 기준으로 재 설정
     */
    void resetActualViewRect() throws RuntimeException;

    /**
     * viewrect값을 설정
     *
     * @param rect 설정할 영역
     */
    void setActualViewRect(Rect rect) throws RuntimeException;

    /**
     * viewrect의 margin값을 설정
     *
     * @param left   좌측 margin
     * @param top    상단 margin
     * @param right  우측 margin
     * @param bottom 하단 margin
     */
    void setActualViewRectMargin(int left, int top, int right, int bottom) throws RuntimeException;

    /**
     * 생성한 gui && poi의 폰트 기본 사이즈를 설정한다.
     */
    void setFontScale(float fontScale) throws RuntimeException;

    /**
     * 생성한 gui && poi의 폰트 기본 사이즈를 반환함
     *
     * @return The Float.
     */
    float getFontScale() throws RuntimeException;

    /**
     * 빌딩 스케일 적용
     *
     * @param scaleValue 빌딩 스케일 값
     */
    void setBuildingScale(float scaleValue) throws RuntimeException;

    /**
     * 현재 맵 카메라 위치의 정보를 반환함.
     *
     * @return CameraPosition
     */
    CameraPosition getCameraPosition() throws RuntimeException;

    /**
     * Window 화면 XY좌표를 MapPoint 좌표로 변환
     *
     * @param pointX 화면 x 좌표
     * @param pointY 화면 y 좌표
     * @return 변환된 MapPoint
     */
    MapPoint getMapPoint(int pointX, int pointY) throws RuntimeException;
}
