/*
 * Requests subway routes from the server, checks that every station on the returned shortest
 * routes maps to a local master station, and keeps the latest request parameters and response in
 * object fields. getRouteOption turns preference switches into an exclusion list and a
 * transfer-walk value. fetch records the parameters and rejects pass-station lists containing
 * entries that start with "null". Otherwise it calls the API and fills a single response object
 * with ERROR or SUCCESS plus a validity flag. cancel() makes a pending request's result ignored,
 * and the day-type helpers convert between the index 0..2 and the DAY_TYPE strings.
 */
package app.network

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Pair
import prefs.Prefs
import app.res.ids.StringResources
import app.routemap.SubwayManager
import app.util.Logger2
import app.util.ToastUtils
import com.kakao.kakaometro.model.netModel.common.Response
import com.kakao.kakaometro.model.netModel.route.RouteFinderNode
import com.kakao.kakaometro.model.netModel.route.RouteFinderResultType
import com.kakao.kakaometro.model.netModel.route.SubwayFindRouteResponse
import com.kakao.kakaometro.ui.common.ListUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.atomic.AtomicBoolean

object SubwayRouteFetcher {

    private const val TAG: String = "SubwayFindRouteFetcher"

    const val TRAIN_TYPE_GENERAL: String = "G"

    const val TRAIN_TYPE_EXPRESS: String = "D"

    const val TRANSFER_TYPE_NORMAL: String = "NORMAL"
    const val TRANSFER_TYPE_CURRENT: String = "CURRENT"
    const val TRANSFER_TYPE_OPPOSITE: String = "OPPOSITE"
    const val TRANSFER_TYPE_NONE: String = "NONE"
    const val TRANSFER_TYPE_UNKNOWN: String = "UNKNOWN"

    const val MODE_CURRENT: String = "CURRENT"
    const val PREV_AND_NEXT: String = "PREV_AND_NEXT"

    const val DAY_TYPE_WEEKDAY: String = "WEEKDAY"
    const val DAY_TYPE_SATURDAY: String = "SATURDAY"
    const val DAY_TYPE_HOLIDAY: String = "HOLIDAY"

    const val FINDING_TYPE_FIRST: String = "FIRST"
    const val FINDING_TYPE_LAST: String = "LAST"
    const val FINDING_TYPE_NORMAL: String = "NORMAL"

    const val DOOR_TYPE_UNKNOWN: String = "UNKNOWN"
    const val DOOR_TYPE_LEFT: String = "LEFT"
    const val DOOR_TYPE_RIGHT: String = "RIGHT"
    const val DOOR_TYPE_BOTH: String = "BOTH"

    /**
     * Written only by fetch, on the API success or error paths.
     */
    var lastResponse: SubwayFindRouteResponse? = null
        private set

    /**
     * These fields are assigned at the start of fetch, before any result arrives, so they describe
     * the latest request even if it fails or is cancelled.
     */
    var lastPassStationInfos: ArrayList<String>? = null

    var lastMode: String? = null

    var lastDayType: String? = null

    var lastFindingType: String? = null

    /**
     * Updated only when a MODE_CURRENT request returns results.
     */
    var lastDepTime = 0

    /**
     * Reset by every fetch. When set, a pending request's callback and lastResponse update are
     * skipped, but the network call itself still completes.
     */
    private val cancelled = AtomicBoolean()

    fun cancel() {
        cancelled.set(true)
    }

    /**
     * Each switch defaults to included, and each one turned off adds its code to a comma-joined
     * list. For example, turning off includeSES26 and include_expSES9 gives "SES26,SES9|E", and
     * turning nothing off gives null.
     */
    fun getRouteOption(): Pair<String?, String?> {
        val arrayList = ArrayList<String>()



        if (!Prefs.getBoolean("includeSES26", true)) {
            arrayList.add("SES26")
        }
        if (!Prefs.getBoolean("includeSES33", true)) {
            arrayList.add("SES33")
        }
        if (!Prefs.getBoolean("includeSES27", true)) {
            arrayList.add("SES27")
        }
        if (!Prefs.getBoolean("includeSES34", true)) {
            arrayList.add("SES34")
        }

        if (!Prefs.getBoolean("include_expSES1", true)) {
            arrayList.add("SES1|E")
        }
        if (!Prefs.getBoolean("include_expSES9", true)) {
            arrayList.add("SES9|E")
        }
        val joined = if (ListUtils.isEmpty(arrayList)) null else ListUtils.joinStr(
            arrayList,
            ","
        )


        var value: String? = null
        // The default of 1, or any value other than 0 and 2, leaves the second element null.
        when (Prefs.getInt("transfer_walk", 1)) {
            0 -> value = "6.0"
            2 -> value = "3.5"
        }
        return Pair(joined, value)
    }

    @SuppressLint("CheckResult")
    fun fetch(
        mode: String,
        str: String?,
        passStationInfos: ArrayList<String>,
        dayType: String?,
        findingType: String?,
        arrivalStation: String?,
        boolean: Boolean,
        dateStr: String?,
        timeStr: String?,
        callback: Consumer<SubwayFindRouteResponse>?
    ) {
        cancelled.set(false)
        lastPassStationInfos = passStationInfos
        lastMode = mode
        lastDayType = dayType
        lastFindingType = findingType

        // Any entry beginning with "null" skips the request. An ERROR response is then delivered
        // synchronously without updating lastResponse, and callback must be non-null on this path
        // because of the !! call.
        var containsNull = false
        for (item in passStationInfos) {
            if (item.startsWith("null")) {
                containsNull = true
                break
            }
        }

        // One response object is created per call and filled for whichever outcome occurs.
        val response = SubwayFindRouteResponse("subwayFindRoute")




        if (containsNull) {
            response.type = Response.ERROR
            callback!!.accept(response)
        } else {
            KakaoApi.fetchFindRouteResult(
                mode,
                str,
                dayType,
                findingType,
                passStationInfos,
                boolean,
                dateStr,
                timeStr
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->

                    if (!cancelled.get()) {
                        if (result.results == null) {
                            ToastUtils.show(
                                StringResources.no_network2
                            )
                            response.type = Response.ERROR
                            lastResponse = response
                            callback?.accept(response)
                            return@subscribe
                        }

                        var isValid = true
                        if (mode == MODE_CURRENT) {
                            var departureTime = 0
                            // Starts from the shortest route's departure time, but a non-empty
                            // requested time on the first passing station overrides it. For
                            // example, a route departing at 500 with request "620" sets
                            // lastDepTime to 620.
                            val reqTime = result.request.passing_stations?.get(0)?.time_departure
                            val currentRoute = result.results.current

                            if (currentRoute != null) {
                                val shortestTime = currentRoute.shortest_time
                                if (shortestTime != null) {
                                    departureTime = shortestTime.time_departure
                                }
                            }

                            // 요청한 출발 시각이 있으면 경로의 출발 시각보다 우선한다
                            if (!TextUtils.isEmpty(reqTime)) {
                                departureTime = Integer.valueOf(reqTime!!)
                            }
                            lastDepTime = departureTime
                            isValid = checkValid(result.results.current)
                        } else if (mode == PREV_AND_NEXT) {
                            val prevRoute = result.results.prev
                            val nextRoute = result.results.next
                            // Both the previous and the next route must be valid. The next route
                            // is checked only when the previous one passes.
                            isValid = checkValid(prevRoute)
                            if (isValid) {
                                isValid = checkValid(nextRoute)
                            }
                        }
                        // The type is SUCCESS even when isValid is false, so callers must read
                        // validity separately. Modes other than the two handled above stay valid.
                        response.type = Response.SUCCESS
                        response.setRouteFinderResult(result)
                        response.setValid(isValid)
                        lastResponse = response
                        callback?.accept(response)
                    }
                }) { error ->

                    if (!cancelled.get()) {
                        Logger2.e(
                            TAG, error.message
                        )
                        response.type = Response.ERROR
                        lastResponse = response
                        callback?.accept(response)
                    }
                }
        }
    }

    /**
     * Returns false when the route or its shortest_time is missing, or when any node's station_id
     * has no master station id. A route with no sections or nodes returns true. Sections and nodes
     * are assumed non-null once shortest_time exists.
     */
    fun checkValid(currentRoute: RouteFinderResultType?): Boolean {
        if (currentRoute?.shortest_time == null) {
            return false
        }
        val sections = currentRoute.shortest_time!!.sections!!
        for (i in sections.indices) {

            val nodes: ArrayList<RouteFinderNode> = sections[i].nodes!!
            for (j in nodes.indices) {

                if (TextUtils.isEmpty(
                        SubwayManager.getInstance().subwayInterface
                            .getMasterStationId(nodes[j].station_id)
                    )
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Only cancels the pending request. The last* fields and lastResponse are kept.
     */
    fun clear() {

        cancel()
    }

    /**
     * Index 1 maps to SATURDAY and 2 to HOLIDAY. Every other value, including 0 and negatives,
     * maps to WEEKDAY.
     */
    fun getDayType(i: Int): String {
        return if (i != 1) {
            if (i != 2) DAY_TYPE_WEEKDAY else DAY_TYPE_HOLIDAY
        } else DAY_TYPE_SATURDAY
    }

    /**
     * This is the inverse of getDayType: SATURDAY gives 1, HOLIDAY gives 2 and any other string
     * gives 0. Round-tripping returns i for 0..2 and 0 for other indices.
     */
    fun getDayIndex(dayType: String): Int {
        var i = 0
        if (dayType != DAY_TYPE_SATURDAY) {
            if (dayType == DAY_TYPE_HOLIDAY) {

                i = 2
            }
        } else {

            i = 1
        }
        return i
    }

}
