/*
 * Holds the stations before, after and transferable from one station, as Gson fills them from the
 * pre_stations, next_stations and transfer_stations keys. The id getters only read the first
 * station of a side, or join every id on that side with commas. The name getters join main names
 * with slashes through getStationMainNames. The end-of-line and branch checks read the same lists,
 * and every list may be null.
 */
package com.kakao.kakaometro.model.netModel.subway

import com.google.gson.annotations.SerializedName

class LinkedStations {
    @SerializedName(value = "pre_stations")
    var preStations: ArrayList<SubwayStation>? = null

    @SerializedName(value = "next_stations")
    var nextStations: ArrayList<SubwayStation>? = null

    @SerializedName(value = "transfer_stations")
    var transferStations: ArrayList<SubwayStation>? = null

    /**
     * Null when there are no next stations, otherwise the first next station's id, which may
     * itself be null.
     */
    val nextStationId: String?
        get() {
            if (!nextStations.isNullOrEmpty()) {
                nextStations?.getOrNull(0)?.let { return it.stationId }
            }
            return null
        }
    val nextStationIds: String?
        get() {
            if (!nextStations.isNullOrEmpty()) {
                var ids = ""
                // Each id is followed by a comma. For ids A and B this builds "A,B,", and the trim
                // below cuts it to "A,B".
                nextStations?.forEach { ids += "${it?.stationId}," }
                if (ids.lastIndexOf(",") > 0)
                    ids = ids.substring(0, ids.lastIndexOf(","))
                return ids
            }
            return null
        }

    val nextStationMainNames: String?
        get() = getStationMainNames(nextStations)

    /**
     * Mirrors nextStationId for the preceding side.
     */
    val prevStationId: String?
        get() {
            if (!preStations.isNullOrEmpty()) {
                preStations?.getOrNull(0)?.let { return it.stationId }
            }
            return null
        }


    /**
     * Uses the same comma join and trailing-comma trim as nextStationIds, applied to preStations.
     */
    val prevStationIds: String?
        get() {
            if (!preStations.isNullOrEmpty()) {
                var ids = ""
                preStations?.forEach { ids += "${it?.stationId}," }
                if (ids.lastIndexOf(",") > 0)
                    ids = ids.substring(0, ids.lastIndexOf(","))
                return ids
            }
            return null
        }


    val prevStationMainNames: String?
        get() = getStationMainNames(preStations)

    /**
     * Has the same logic as getStationMainNames. A list with one non-null station returns that
     * station's main name directly, even if the name is null.
     */
    fun getStationBranches(list: ArrayList<SubwayStation>?): String? {
        if (list == null)
            return null
        // With two or more stations, or an empty list, control goes to the join below. An empty
        // list ends with an empty builder and returns null.
        if (list.size == 1 && list[0] != null) {
            return list[0]?.stationMainName
        } else {
            val sb = StringBuilder()
            list.forEach {
                if (it?.stationMainName != null) {
                    sb.append(it.stationMainName)
                    sb.append("/")
                }
            }
            if (sb.isEmpty())
                return null
            // Removes the trailing slash, so names Gangnam and Yeoksam give "Gangnam/Yeoksam". The
            // emptiness check above ensures there is a character to delete.
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }
    }

    fun getStationMainNames(list: ArrayList<SubwayStation>?): String? {
        if (list == null)
            return null
        if (list.size == 1 && list[0] != null) {
            return list[0]?.stationMainName
        } else {
            val sb = StringBuilder()
            list.forEach {
                if (it?.stationMainName != null) {
                    sb.append(it.stationMainName)
                    sb.append("/")
                }
            }
            if (sb.isEmpty())
                return null
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }
    }

    /**
     * True when either side is null or empty, so a station with no preceding neighbour also
     * counts.
     */
    val isLastStation: Boolean
        get() {
            return preStations.isNullOrEmpty() || nextStations.isNullOrEmpty()
        }

    /**
     * A null list gives false, and so do null entries, because their branch check is not true.
     */
    fun hasNextBranch(): Boolean {
        return nextStations?.any { it?.branch == true } ?: false
    }
}
