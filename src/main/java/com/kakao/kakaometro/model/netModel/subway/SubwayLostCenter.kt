/*
 * Contact details for a lost-property centre, and either field may be null.
 */
package com.kakao.kakaometro.model.netModel.subway

data class SubwayLostCenter(
    var telephone: String?,
    var url: String?
)
