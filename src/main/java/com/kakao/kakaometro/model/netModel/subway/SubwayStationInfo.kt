/*
 * Holds detailed information for one station, with the fields of SubwayStation plus confirmid,
 * address and telephone. Its name getter builds the same 역-suffixed name followed by the line name
 * as SubwayStation does.
 */
package com.kakao.kakaometro.model.netModel.subway

import com.kakao.kakaometro.model.netModel.common.SubwayStationPoint
import com.google.gson.annotations.SerializedName

class SubwayStationInfo {
    @SerializedName(value = "station_id")
    var stationId: String? = null

    @SerializedName(value = "line_id")
    var lineId: String? = null

    @SerializedName(value = "line_name")
    var lineName: String? = null

    @SerializedName(value = "station_sub_name")
    var stationSubName: String? = null

    @SerializedName(value = "station_main_name")
    var stationMainName: String? = null

    var point: SubwayStationPoint? = null

    var confirmid: String? = null

    var address: String? = null

    var telephone: String? = null

    var map_code: String? = null

    /**
     * Joins the suffixed main name and lineName with a space. A null lineName is appended as
     * "null", and a null main name leaves only " " plus the line name.
     */
    val mainNameWithLineName: String
        get() = mainNameBuilder.append(" ").append(lineName)
            .toString()

    /**
     * Is rebuilt on each access, so repeated reads of mainNameWithLineName do not accumulate text.
     */
    private val mainNameBuilder: StringBuilder
        get() {
            val builder = StringBuilder()
            // Returns early so that the non-null assertions below cannot throw.
            if (stationMainName == null) {
                return builder
            }
            builder.append(stationMainName)
            // Adds 역 unless the name already ends with it, so 역삼 becomes 역삼역 while 서울역 stays
            // unchanged.
            if (stationMainName!!.lastIndexOf("역") != stationMainName!!.length - 1)
                builder.append("역")
            return builder
        }
}
