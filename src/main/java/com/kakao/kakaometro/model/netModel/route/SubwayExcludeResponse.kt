/*
 * Top-level payload, whose single list Gson fills from the exclude_subway_groups JSON key.
 */
package com.kakao.kakaometro.model.netModel.route

import com.google.gson.annotations.SerializedName

data class SubwayExcludeResponse (
    @SerializedName("exclude_subway_groups")
    val excludeSubwayGroups: List<ExcludeSubwayGroup>
)
