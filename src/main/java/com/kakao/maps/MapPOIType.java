package com.kakao.maps;

/**
 * 지도에 표시되는 POI의 타입 정보
 *
 */
public enum MapPOIType {
    /**
     * 알 수 없는 타입
     */
    Unknown(0),
    /**
     * 현재 위치 마커
     */
    CurrentPositionMarker(1),
    /**
     * 하이라이트 마커
     */
    HighlightMarker(2),
    /**
     * 길찾기 검색 마커
     */
    SearchMarker(3),
    /**
     * 고급 길찾기 검색 마커
     */
    AdvancedSearchMarker(4),
    /**
     * 경로 마커
     */
    RouteMarker(5),
    /**
     * CCTV
     */
    CCTV(6),
    /**
     * 버스 정류장 마커
     */
    BusStopMarker(7),
    /**
     * 교통사고
     */
    Accident(8),
    /**
     * 경로 포인트
     */
    RoutePoint(9),
    /**
     * 즐겨 찾기
     */
    FavoritePlace(10),
    /**
     * 주소
     */
    Address(11),
    /**
     * 버스 정류장
     */
    BusStop(12),
    /**
     * 지하철 아이콘
     */
    SubwaySymbol(13),
    /**
     * 지하철 입구
     */
    SubwayEntrance(14),
    /**
     * 플랫폼 POI
     */
    Platform(15),
    /**
     * 토지 POI
     */
    Land(16),
    /**
     * 자전거
     */
    Bicycle(17),
    /** 랜드마크 */
    Landmark(18),
    /**
     * 장소
     */
    Place(19),
    /**
     * 등산로
     */
    Climb(20),
    /**
     * Sub
     */
    Sub(21),
    /**
     * 동 단위 POI
     */
    Dong(22),
    /**
     * RoadNumber
     */
    RoadNumber(23),
    /** 지역 */
    District(24),
    /**
     * AddrMap
     */
    AddrMap(25),

    /**
     * Background
     */
    Background(26),
    /**
     * NumType
     */
    NumType(27);


    /**
     * The codes are explicit, so reordering or inserting constants does not change them. At
     * present each code equals the constant's ordinal().
     */
    private final int value;

    MapPOIType(int value) {
        this.value = value;
    }

    /**
     * 값을 반환한다.
     *
     * @return 값
     */
    public int getValue() {
        return value;
    }
}
