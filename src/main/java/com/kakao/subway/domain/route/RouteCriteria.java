package com.kakao.subway.domain.route;

/**
 * 어떠한 기준으로 최적 경로를 찾을지에서의 기준
 *
 */
public enum RouteCriteria {
	/**
	 * Ordinals follow declaration order, so reordering changes ordinal().
	 */
	SHORTEST_TIME,		// 최소 시간
	MIN_TRANSFER,		// 최소 환승
	MIN_DISTANCE;		// 최소 거리
}
