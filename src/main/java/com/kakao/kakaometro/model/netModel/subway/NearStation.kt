/*
 * Groups the stations found at one place together with their distance.
 */
package com.kakao.kakaometro.model.netModel.subway

data class NearStation (
    val stations: ArrayList<SubwayStation>,
    var distance: Float
) {

}
