/*
 * Pairs a result code with the arrival data of one response.
 */
package com.kakao.kakaometro.model.netModel.subway

data class TimeAndArrivalResult(
    val code: Int,
    val arrival: TimeAndArrival
)
