/*
 * Wraps the list of nearby station groups returned by a lookup.
 */
package com.kakao.kakaometro.model.netModel.subway

data class NearStationsResult(
    val results: ArrayList<NearStation>
)
