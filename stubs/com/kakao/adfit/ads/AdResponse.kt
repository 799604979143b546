// Stand-in for the AdFit SDK's ad-response types (AdError, AdEvent, AdResponse): an ad service,
// here answering every request with "no ad".
package com.kakao.adfit.ads

import org.json.JSONObject

enum class AdError(val errorCode: Int) {
    NO_AD(202),
    HTTP_FAILED(302),
    UNKNOWN(601)
}

/** Tracking data that comes with a response; ttl (ms) is how long its ads may be cached. */
class AdEvent(val ttl: Long? = null)

sealed class AdResponse {
    class Success(val key: String, val items: List<JSONObject>, val event: AdEvent?) : AdResponse()

    class Failure(val error: AdError, val event: AdEvent?, val message: String) : AdResponse()
}
