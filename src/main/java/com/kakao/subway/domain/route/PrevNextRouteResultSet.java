/*
 * Carries a result code with one previous/next result for shortest time and one for fewest
 * transfers.
 */
package com.kakao.subway.domain.route;

import lombok.Data;

@Data
public class PrevNextRouteResultSet {
    private ResultCode resultCode;

    private PrevNextRouteResult shortestTime;
    private PrevNextRouteResult minTransfer;
}
