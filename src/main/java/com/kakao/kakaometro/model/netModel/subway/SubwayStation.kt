/*
 * Models one subway station on a line, as Gson deserializes it from snake_case keys. The
 * display-name getters build the station name with a 역 suffix, followed by the line name.
 * LinkedStations reads these objects for ids, main names and the branch flag.
 */
package com.kakao.kakaometro.model.netModel.subway

import com.kakao.kakaometro.model.netModel.common.SubwayStationPoint
import com.google.gson.annotations.SerializedName

class SubwayStation() {
    @SerializedName(value = "station_id")
    var stationId: String? = null

    var point: SubwayStationPoint? = null

    @SerializedName(value = "line_id")
    var lineId: String? = null

    @SerializedName(value = "line_name")
    var lineName: String? = null

    @SerializedName(value = "station_sub_name")
    var stationSubName: String? = null

    @SerializedName(value = "station_main_name")
    var stationMainName: String? = null

    var map_code: String? = null

    /**
     * Has no SerializedName, so it maps to the plain branch key. hasNextBranch reads it.
     */
    val branch: Boolean = false


    val mainNameWithLineName: String
        get() = mainNameBuilder.append(" ").append(lineName)
            .toString()
    /**
     * Creates a fresh builder on every access, so the append in mainNameWithLineName never piles
     * up across calls.
     */
    private val mainNameBuilder: StringBuilder
        get() {
            val builder = StringBuilder()
                .append(stationMainName ?: "")
            // Appends 역 only when the name does not already end with it. A null name skips both
            // appends and leaves the builder empty.
            if (stationMainName?.let { it.lastIndexOf("역") != it.length - 1 } == true)
                builder.append("역")
            return builder
        }
}
