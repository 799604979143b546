/*
 * Pairs a Route with a list of SingleRoute objects; Lombok supplies the accessors.
 */
package com.kakao.subway.domain.route;

import java.util.List;

import lombok.Data;

@Data
public class MiddleRoute {

    private Route route;
    private List<SingleRoute> singleRoutes;

}
