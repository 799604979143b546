package com.kakao.subway.domain.route;

/**
 * Search mode; each constant's meaning is noted beside it.
 */
public enum RouteType
{
	FIRST, //최초 열차 검색
	LAST,  //막차 검색
	NORMAL //일반 최단 검색
	;
}
