/*
 * Holds the inputs of one route search: stations, previous platform, time, day type, walking
 * speed, exclusion bit sets, direction and criteria.
 */
package com.kakao.subway.domain.route;

import java.util.BitSet;

import lombok.Data;

/**
 *  경로 검색 기본 파라메터
 * 
 *
 */
@Data
public class SingleRouteParams
{
	private short fromStationId;
	private short toStationId;
	private short prevPlatformId;
	private int time;
	private DayType dayType;
	private double walkingSpeed;
	private BitSet excludeSubwayTrainTypeIdSet; //(대상) 열차 Exclusion 설정 
	private BitSet excludeStationSeqIdSet;
	private boolean forward;	
	private RouteCriteria routeCriteria;
	private boolean endOperation;
	
	public boolean isSecondarySearch()
	{
		// A prevPlatformId of zero or more counts as a secondary search, so -1 marks a primary
		// one.
		return this.prevPlatformId >= 0;
	}
}
