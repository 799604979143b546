package com.kakao.kakaometro.model.netModel.suggest

import com.kakao.kakaometro.model.netModel.subway.SubwayStation
import x2.c_2

/**
 * Both fields are nullable, so callers must handle a suggestion with no station.
 */
data class Suggest(
    val item_type: String?,

    @field:c_2("subway_station")
    val subwayStation: SubwayStation?
)
