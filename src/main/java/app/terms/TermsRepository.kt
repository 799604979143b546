/*
 * Keeps one in-memory copy of the user's terms result, fetched from the network API on an IO
 * thread with results delivered on the Android main thread. Reads go through getTermsResult, which
 * serves the cache unless a hard reload is asked for or a successful signup or patch has marked it
 * stale. The location-term update and the boolean queries build on that read, and a last-seen id
 * saved in Prefs feeds the extra-terms check.
 */
package app.terms

import app.network.KakaoApi
import com.google.gson.Gson
import com.kakao.kakaometro.model.netModel.terms.TermsNewState
import com.kakao.kakaometro.model.netModel.terms.TermsResult
import io.reactivex.functions.Consumer
import prefs.Prefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object TermsRepository {
    /**
     * Null until the first successful fetch, and null again after clear().
     */
    private var cachedResult: TermsResult? = null
    // Set after a successful patch or signup so the next read reloads from the server.
    private var termsStale = false
    /**
     * Single shared instances, reused for every reply whose result flag is false and handed to
     * onFail.
     */
    private val patchFailure = Exception("terms patch failed exception")
    private val postFailure = Exception("terms post failed exception")

    /**
     * Drops the cache and sets the last-seen id back to NO_ID; termsStale keeps its current value.
     */
    fun clear(){
        resetLastSeenTermsMaxId()
        cachedResult = null
    }

    /**
     * Prefetch that only fills the cache; no caller is told on success.
     */
    fun loadTermsResult(onFail: Consumer<Throwable>) {
        KakaoApi.getTerms()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                cachedResult = it
                termsStale = false
            }, onFail)
    }

    fun getTermsResult(onNext: Consumer<TermsResult>, onFail: Consumer<Throwable>, hard: Boolean = false) {
        // A cache hit answers synchronously on the caller's thread, while a fetch answers later on
        // the main thread.
        if (cachedResult != null && !hard && !termsStale) {
            cachedResult?.let { onNext.accept(it) }
            return
        }

        KakaoApi.getTerms()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Concurrent misses each start their own request, and the last reply to arrive
                // ends up in the cache.
                cachedResult = it
                onNext.accept(it)
                termsStale = false
            }, onFail)
    }


    private fun getLastSeenTermsMaxId(): Int = Prefs.getInt(LAST_SEEN_TERMS_MAX_ID, NO_ID)
    fun updateLastSeenTermsMaxId(id: Int) {
        Prefs.putInt(LAST_SEEN_TERMS_MAX_ID, id)
    }

    private fun resetLastSeenTermsMaxId() {
        updateLastSeenTermsMaxId(NO_ID)
    }

    /**
     * Fetch errors go to an empty consumer, so onNext is not called when the terms cannot be
     * loaded.
     */
    fun hasExtraTermsToShow(onNext: Consumer<Boolean>) {
        getTermsResult(
            Consumer {
                onNext.accept(
                    AppInfo.hasExtraTermsToShow(
                        it,
                        getLastSeenTermsMaxId()
                    )
                )
            },
            Consumer {}
        )
    }

    fun signup(agreedState: List<TermsNewState>, onNext: Consumer<Boolean>, onFail: Consumer<Throwable>) {
        KakaoApi.agreeTermsWhenNewUser(Gson().toJson(agreedState))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.result) {
                    termsStale = true
                    onNext.accept(true)
                } else {
                    onFail.accept(postFailure)
                }
            }, onFail)
    }

    fun patchTerms(patchState: List<TermsNewState>, onNext: Consumer<Boolean>, onFail: Consumer<Throwable>) {
        KakaoApi.patchTerms(Gson().toJson(patchState))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.result) {
                    termsStale = true
                    onNext.accept(true)
                } else {
                    onFail.accept(patchFailure)
                }
            }, onFail)
    }

    fun updateLocationTerms(agreed: Boolean, onNext: Consumer<Boolean>, onFail: Consumer<Throwable>) {
        getTermsResult(Consumer {
            // If no entry has the location code, no patch is sent and neither callback runs.
            it.contents.find {
                it.termsMeta.code == LOCATION_TERM_META_CODE
            }?.let {
                patchTerms(
                    listOf(TermsNewState(if (agreed) "AGREE" else "DISAGREE", it.termsMeta.id)),
                    onNext,
                    onFail
                )
            }

        }, onFail)
    }

    fun getNeedToSignup(onNext: Consumer<Boolean>) {
        // As in hasExtraTermsToShow, a failed fetch calls nothing.
        getTermsResult(Consumer { onNext.accept(it.isNew) }, Consumer {})
    }

    fun getDidAgreeToLocationTerms(onNext: Consumer<Boolean>, onFail: Consumer<Throwable>) {
        getTermsResult(Consumer { onNext.accept(it.isLocationTermAgreed) }, onFail)
    }

    private const val LAST_SEEN_TERMS_MAX_ID = "last_seen_terms_max_id"
    /**
     * Passed as the fallback to Prefs.getInt and written back by clear().
     */
    private const val NO_ID = -1
    private const val LOCATION_TERM_META_CODE = "KAKAOSUBWAY_LOCATION"
}
