package com.kakao.subway.domain.route;

import com.kakao.subway.domain.BoardingInfo;

import java.beans.ConstructorProperties;

import lombok.Data;

/**
 *  경로 검색 결과로 부터 하나의 구간Segment를 정의함
 * - SingleRouteParams : 출발지점(from)으로 부터 다른 역
 * - FindInfo : 해당 구간으로 부터 목적지 또는 다른역
 * 
 *
 */
@Data
public class SingleRoute
{
	private BoardingInfo boardingInfo;
	private SingleRouteParams singleRouteParams;
	private FindInfo findInfo;
	
	/**
	 * Names must stay in parameter order, because bean tools map properties to constructor
	 * arguments by them.
	 */
	@ConstructorProperties({"boardingInfo", "singleRouteParams", "findInfo"})
	public SingleRoute(BoardingInfo boardingInfo, SingleRouteParams singleRouteParams, FindInfo findInfo)
	{
		this.boardingInfo = boardingInfo;
		this.singleRouteParams = singleRouteParams;
		this.findInfo = findInfo;
	}
}
