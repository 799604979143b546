/*
 * Holds a nullable item type and subway station, the latter read by Gson from subway_station.
 */
package com.kakao.kakaometro.model.netModel.suggest

import com.kakao.kakaometro.model.netModel.subway.SubwayStation
import com.google.gson.annotations.SerializedName

data class Suggest(
    val item_type: String?,

    @field:SerializedName("subway_station")
    val subwayStation: SubwayStation?
)
