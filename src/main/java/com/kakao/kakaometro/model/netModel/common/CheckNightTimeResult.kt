/*
 * Response flag telling whether the current time counts as night time.
 */
package com.kakao.kakaometro.model.netModel.common

data class CheckNightTimeResult(
    val isNightTime: Boolean
)
