/*
 * Loads native ads for one client id and hands them to a listener as lifecycle-bound
 * NativeAdBinder objects. Each load either replays a cached NativeAdCache entry or runs a fresh
 * request: the RequestThrottler is consulted, AdFetcher fetches, each item becomes a NativeAd, and
 * ImagePreparer prepares its images. Only ads whose image preparation reported success are passed
 * on. A single loadingJob marks the one load allowed at a time, and the notify helpers clear it
 * just before the listener is called. Shared requestParams carry the client id, extras, tags, test
 * mode and the per-request headers that the NativeAdRequest overload adds.
 */
package com.kakao.adfit.ads.media

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.kakao.adfit.ads.AdError
import com.kakao.adfit.ads.AdResponse
import com.kakao.adfit.ads.nativead.AdFetcher
import com.kakao.adfit.ads.nativead.ImagePreparer
import com.kakao.adfit.ads.nativead.NativeAd
import com.kakao.adfit.ads.nativead.NativeAdCache
import com.kakao.adfit.ads.nativead.NativeAdRequestParams
import com.kakao.adfit.ads.nativead.RequestThrottler
import com.kakao.adfit.common.util.AdEnvironment
import com.kakao.adfit.common.util.AdEventLogger
import com.kakao.adfit.common.util.Logger2
import com.kakao.adfit.common.util.RouteOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A native ad loader
 *
 * @constructor Create a [NativeAdLoader] associated with the specified [lifecycle].
 *
 * @param context Application or Activity context.
 * @param lifecycle A [Lifecycle] of owner.
 * @param clientId AdFit client id.
 * @throws IllegalArgumentException if given [clientId] is blank.
 */
class NativeAdLoader internal constructor(
    context: Context,
    private val lifecycle: Lifecycle,
    private val clientId: String,
) {

    /**
     * A native ad loader
     *
     * @constructor Create a [NativeAdLoader] tied with the given [fragment]'s lifecycle.
     *
     * @param fragment A [Fragment] of owner.
     * @param clientId AdFit client id.
     */
    constructor(
        fragment: Fragment,
        clientId: String,
    ) : this(resolveApplication(resolveActivity(fragment)), fragment, clientId)

    /**
     * A native ad loader
     *
     * @constructor Create a [NativeAdLoader] tied with the given [activity]'s lifecycle.
     *
     * @param activity A [Activity] of owner.
     * @param clientId AdFit client id.
     */
    constructor(
        activity: FragmentActivity,
        clientId: String,
    ) : this(resolveApplication(activity), activity, clientId)

    /**
     * A native ad loader
     *
     * @constructor Create a [NativeAdLoader] associated with the specified [lifecycle].
     *
     * @param context Application or Activity context.
     * @param lifecycleOwner A [LifecycleOwner] of owner.
     * @param clientId AdFit client id.
     * @throws IllegalArgumentException if given [clientId] is blank.
     */
    constructor(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        clientId: String,
    ) : this(
        context = context,
        lifecycle = lifecycleOwner.lifecycle,
        clientId = clientId,
    )

    internal val name: String = "NativeAdLoader(\"$clientId\")@${hashCode()}"

    /**
     * Shared by every load: the fetcher reads it, and the request overload temporarily adds
     * keyword entries and headers to it.
     */
    private val requestParams: NativeAdRequestParams

    private val adFetcher: AdFetcher

    private val requestThrottler: RequestThrottler

    /**
     * Set from SystemClock.elapsedRealtime() when a load starts, so elapsed times in the logs are
     * not affected by wall-clock changes.
     */
    private var loadStartedAt: Long = 0L

    /**
     * Holds the handle returned by RouteOptions.start for the current load, or null when idle;
     * isLoading and cancelLoading read it, and the notify helpers reset it.
     */
    private var loadingJob: RouteOptions? = null

    init {
        // Runs before the client id check below, so it is called even when construction then fails
        // on a blank id.
        AdEnvironment.init(context)

        requestParams = NativeAdRequestParams(context).apply {
            // Throws IllegalArgumentException for an empty or whitespace-only id, and so aborts
            // construction.
            require(clientId.isNotBlank()) { "Client ID is blank" }
            setClientId(clientId)
            // The condition reads the lifecycle state each time it is evaluated, so it holds only
            // while the owner is STARTED or RESUMED.
            addCondition { lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }
        }

        adFetcher = AdFetcher()

        // Keyed by client id, so the throttle state is tied to this id rather than to a single
        // call.
        requestThrottler = RequestThrottler(context, clientId)

        Logger2.log("$name is created.")
    }

    private fun elapsedSinceStart(): Long {
        // For example, a start at 10000 ms and a current time of 10350 ms give 350 ms; this is
        // only meaningful after load has set loadStartedAt.
        return SystemClock.elapsedRealtime() - loadStartedAt
    }

    /**
     * Cancels the current load
     */
    fun cancelLoading() {
        // Returns early when there is no active job, so calling this while idle does nothing.
        if (!isLoading) return
        val job = loadingJob
        // loadingJob is cleared and the cancel is logged only when cancel() returns true.
        if (job != null && job.cancel()) {
            loadingJob = null
            Logger2.log("$name loading is finished. Loading canceled. [elapsed = ${elapsedSinceStart()}ms]")
        }
    }

    val extras: Bundle
        get() = requestParams.extras

    /**
     * Returns the tag associated with the given [id].
     */
    fun getTag(id: Int): Any? {
        return requestParams.getTag(id)
    }

    /**
     * Returns `true` if loading is in progress
     */
    val isLoading: Boolean
        get() = loadingJob?.isActive == true

    /**
     * Request a new native ad.
     *
     * @param count Number of ads to request at once. If [count] is less then `1`, An [IllegalArgumentException] will be raised.
     * @param listener A listener to get native ad request results.
     * @return If [owner] has been destroyed, or loading is already in progress, it returns `false`.
     */
    fun load(count: Int, listener: AdLoadListener): Boolean {
        // This argument check comes first, so a count of 0 throws even if the owner is destroyed
        // or a load is running.
        require(count > 0) { "Invalid Count: $count" }

        // Check owner
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            // A destroyed owner refuses new loads; the notify helpers apply the same check before
            // calling back.
            Logger2.warn("$name owner is destroyed.")
            return false
        }

        // Check loading
        if (isLoading) {
            Logger2.error("$name loading is already started.")
            return false
        }

        Logger2.debug("Request Native AD")
        Logger2.log("$name loading is started.")

        // Stamped before the job starts, so the elapsed values logged at cancel or completion
        // cover the whole load.
        this.loadStartedAt = SystemClock.elapsedRealtime()

        // A cached entry for this client id takes priority and skips the throttler and the network
        // fetch completely.
        val cached = NativeAdCache.get(clientId = clientId)
        if (cached != null) {
            Logger2.log("${cached.name} is cached.")
            // The job context is a fresh SupervisorJob combined with Dispatchers.Main.immediate;
            // the handle is kept in loadingJob so that isLoading is true right away.
            loadingJob = RouteOptions.start(SupervisorJob() + Dispatchers.Main.immediate) { task ->
                loadFromCache(task = task, cached = cached, listener = listener, count = count)
            }
            return true
        }

        // Same context as the cached path, but the block runs the throttled network request.
        loadingJob = RouteOptions.start(SupervisorJob() + Dispatchers.Main.immediate) { task ->
            loadFresh(task = task, listener = listener, count = count)
        }

        return true
    }

    /**
     * Puts an extra request parameter.
     */
    fun putExtra(name: String, value: String?) {
        requestParams.put(name, value)
    }

    /**
     * Associates a tag with the given [id].
     */
    fun setTag(id: Int, tag: Any?) {
        requestParams.setTag(id, tag)
    }

    /**
     * Set to test mode.
     */
    fun setTestMode(testMode: Boolean) {
        requestParams.setTestMode(testMode)
    }

    /**
     * Interface definition for a callback to be invoked when a native ad's loading is finished.
     */
    interface AdLoadListener {
        /**
         * Called when an ad request succeeds.
         *
         * @param loader [NativeAdLoader] that emitted this event.
         * @param binders List of [NativeAdBinder] that contains each ads.
         */
        fun onAdLoaded(loader: NativeAdLoader, binders: List<NativeAdBinder>)

        /**
         * Called when an ad request fails.
         *
         * @param loader [NativeAdLoader] that emitted this event.
         * @param errorCode Error code.
         *
         * @see [AdError]
         */
        fun onAdLoadError(loader: NativeAdLoader, errorCode: Int)
    }

    companion object {
        /**
         * checkNotNull throws IllegalStateException when the activity has no application yet.
         */
        private fun resolveApplication(activity: Activity): Application {
            return checkNotNull(activity.application) { "Can't create NativeAdLoader before onCreate call." }
        }

        /**
         * A fragment with no activity is rejected with IllegalStateException, before any loader
         * state is created.
         */
        private fun resolveActivity(fragment: Fragment): Activity {
            return checkNotNull(fragment.activity) { "Can't create NativeAdLoader for detached fragment." }
        }
    }

    /**
     * Like AdLoadListener, but each callback also receives the NativeAdRequest that started the
     * load.
     */
    interface AdLoadWithRequestListener {

        /**
         * Called when an ad request succeeds.
         */
        fun onAdLoaded(loader: NativeAdLoader, request: NativeAdRequest, binders: List<NativeAdBinder>)

        /**
         * Called when an ad request fails.
         */
        fun onAdLoadError(loader: NativeAdLoader, request: NativeAdRequest, errorCode: Int)
    }

    /**
     * Unlike the count overload, this one checks for a running load before checking for a
     * destroyed owner.
     */
    @Throws(JSONException::class)
    fun load(request: NativeAdRequest, listener: AdLoadWithRequestListener): Boolean {
        // Check count
        require(request.adCount > 0) { "Invalid AD Count: ${request.adCount}" }

        // Check loading
        if (isLoading) {
            Logger2.error("$name loading is already started.")
            return false
        }

        // Check owner
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            Logger2.warn("$name owner is destroyed.")
            return false
        }

        // Keyword values go into requestParams before the inner load runs, so they are still set
        // when that load returns false.
        val keyword = request.keyword
        if (!keyword.isNullOrBlank()) {
            requestParams.put("ukeyword", keyword)
        }

        val exceptKeyword = request.excludeKeyword
        if (!exceptKeyword.isNullOrBlank()) {
            requestParams.put("exckeywords", exceptKeyword)
        }

        val content = request.content
        if (content != null) {
            val headers = requestParams.headers
            // Only non-null fields go into the JSON, which is sent as UTF-8 Base64 with NO_WRAP so
            // the header value has no line breaks; content with only a title gives {"title":...}
            // encoded.
            headers["X-KAKAO-CONTENT"] = Base64.encodeToString(
                JSONObject().putOptional("id", content.id).putOptional(
                    "url",
                    content.url
                ).putOptional("title", content.title).putOptional(
                    "search",
                    content.searchKeyword
                ).putOptional("kwarray", content.keywords).putOptional(
                    "cattax",
                    content.categoryTaxonomies
                ).putOptional("cat", content.categories).putOptional(
                    "sectioncat",
                    content.sectionCategories
                ).toString().toByteArray(Charsets.UTF_8),
                Base64.NO_WRAP
            )
        }

        val user = request.user
        if (user != null) {
            val headers = requestParams.headers
            // Carries only the user's keyword list, encoded the same way as the content header.
            headers["X-KAKAO-USER"] = Base64.encodeToString(
                JSONObject().putOptional("kwarray", user.keywords).toString()
                    .toByteArray(Charsets.UTF_8),
                Base64.NO_WRAP
            )
        }

        // Wraps the caller's listener so that the request can be passed through and the temporary
        // parameters cleaned up.
        val result = load(
            count = request.adCount,
            listener = object : AdLoadListener {
                override fun onAdLoaded(loader: NativeAdLoader, binders: List<NativeAdBinder>) {
                    if (!keyword.isNullOrBlank()) {
                        requestParams.put("ukeyword", null)
                    }

                    if (!exceptKeyword.isNullOrBlank()) {
                        requestParams.put("exckeywords", null)
                    }

                    // Clears every header, not only the two added above; as with the keyword
                    // removals, this happens only on the success path, before the caller is
                    // notified.
                    requestParams.headers.clear()

                    listener.onAdLoaded(loader, request, binders)
                }

                // The error path forwards the code without removing the keywords or headers added
                // for this request.
                override fun onAdLoadError(loader: NativeAdLoader, errorCode: Int) {
                    listener.onAdLoadError(loader, request, errorCode)
                }
            }
        )

        return result
    }

    private suspend fun loadFresh(
        task: RouteOptions,
        listener: AdLoadListener,
        count: Int,
    ) {
        // Check request threshold
        if (requestThrottler.tryAcquire()) {
            // A true result from tryAcquire is treated as blocked, and the load ends with NO_AD
            // without fetching.
            val e = AdError.NO_AD.errorCode
            notifyFailure(
                task = task,
                errorCode = e,
                message = "Request is blocked.",
                listener = listener
            )
            return
        }

        // Reset
        requestThrottler.reset()

        // The fetch sends the shared requestParams along with the requested count; a Success may
        // hold fewer items than asked for.
        when (val response = adFetcher.fetch(name, requestParams, count)) {
            is AdResponse.Success -> {
                val cacheKey = response.key
                // Every item shares the response key and event, and its index within the response
                // is passed to NativeAd.create.
                val binders = response.items.mapIndexed { index, adResponse ->
                    NativeAd.create(
                        context = requestParams.context,
                        clientId = clientId,
                        key = cacheKey,
                        index = index,
                        adResponse = adResponse,
                        event = response.event,
                        isTestMode = requestParams.isTestMode,
                    )
                }
                // Save
                requestThrottler.record(response.event)
                // The response event is recorded by the throttler and logged before image
                // preparation, so it counts even if no ad is finally delivered.
                AdEventLogger.log(requestParams.context, response.event)

                Logger2.info("$name receive native ad. [count = ${binders.size}/$count] [elapsed = ${elapsedSinceStart()}ms]")

                // Returns one slot per NativeAd, in the same order, so index i in preparers
                // matches binders[i].
                val preparers = bindAds(binders)

                // Invoke listener
                val ads: List<NativeAdBinder> =
                    binders // Create binders only if the preparation was successful
                        .mapIndexedNotNull { index, nativeAdBinder ->
                            preparers[index]?.let { preparer ->
                                NativeAdBinder(
                                    lifecycle = lifecycle,
                                    binder = nativeAdBinder,
                                    preparer = preparer,
                                )
                            }
                        }
                // For example, if 3 ads arrive and 2 prepare their images, the listener gets 2
                // binders.
                if (ads.isNotEmpty()) {
                    // Put binders to cache
                    response.event?.ttl?.let {
                        // Caching needs a positive ttl from the response event; a null event, a
                        // null ttl or a ttl of zero or less skips the cache.
                        if (it > 0) {
                            NativeAdCache.put(
                                clientId = clientId,
                                key = cacheKey,
                                binders = binders,
                                ttl = it
                            )
                            // The cache holds all fetched ads, including those that failed
                            // preparation, and the first impression or click on any of them
                            // removes the whole entry.
                            binders.forEach { binder ->
                                with(binder.event) {
                                    impression.subscribe {
                                        NativeAdCache.remove(
                                            clientId = clientId,
                                            cacheKey = cacheKey
                                        )
                                    }
                                    click.subscribe {
                                        NativeAdCache.remove(
                                            clientId = clientId,
                                            cacheKey = cacheKey
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Notify result
                    notifySuccess(
                        task = task,
                        ads = ads,
                        message = "Native ad is prepared. [count=${ads.size}/$count]",
                        listener = listener,
                    )
                } else {
                    // When nothing prepared, any entry under this key is removed so a later load
                    // will not replay it.
                    NativeAdCache.remove(clientId = clientId, cacheKey = cacheKey)

                    val e = AdError.NO_AD.errorCode
                    notifyFailure(
                        task = task,
                        errorCode = e,
                        message = "Preparing failed.",
                        listener = listener
                    )
                }
            }

            is AdResponse.Failure -> {
                // Only a NO_AD failure that carries an event is recorded by the throttler and
                // logged; other errors are only reported.
                if (response.error == AdError.NO_AD) {
                    response.event?.let {
                        // Save
                        requestThrottler.record(it)
                        AdEventLogger.log(requestParams.context, it)
                    }
                }
                val e = response.error.errorCode
                notifyFailure(
                    task = task,
                    errorCode = e,
                    message = "Request failed. [e = $e, ${response.message}]",
                    listener = listener
                )
            }
        }
    }

    private suspend fun loadFromCache(
        task: RouteOptions,
        cached: NativeAdCache.Entry,
        listener: AdLoadListener,
        count: Int,
    ) {

        // Cached items are prepared again on each replay, because the preparers are not stored
        // with the entry.
        val binders = cached.items

        val preparers = bindAds(binders)

        // Invoke listener
        val ads = binders
            // Create binders only if the preparation was successful
            .mapIndexedNotNull { index, nativeAdBinder ->
                preparers[index]?.let { preparer ->
                    NativeAdBinder(
                        lifecycle = lifecycle,
                        binder = nativeAdBinder,
                        preparer = preparer
                    )
                }
            }
        // An entry in which no ad prepares is removed before the failure is reported.
        if (ads.isNotEmpty()) {
            notifySuccess(
                task = task,
                ads = ads,
                message = "Cached native ad is prepared. [count=${ads.size}/$count]",
                listener = listener
            )
        } else {
            // Remove binders from cache
            NativeAdCache.remove(clientId = clientId, cacheKey = cached.key)

            notifyFailure(
                task = task,
                errorCode = AdError.NO_AD.errorCode,
                message = "Preparing failed.",
                listener = listener
            )
        }
    }

    @Throws(JSONException::class)
    private fun JSONObject.putOptional(key: String, value: Int?): JSONObject {
        value?.let {
            this.put(key, it)
        }
        return this
    }

    @Throws(JSONException::class)
    private fun JSONObject.putOptional(key: String, value: String?): JSONObject {
        value?.let {
            this.put(key, it)
        }
        return this
    }

    /**
     * Each element is stored as its toString(), so listOf(1, "a") becomes ["1","a"]; an empty list
     * adds [], and a null list adds nothing.
     */
    @Throws(JSONException::class)
    private fun JSONObject.putOptional(key: String, list: List<*>?): JSONObject {
        list?.let {
            val jsonArray = JSONArray()
            it.forEach { value ->
                jsonArray.put(value.toString())
            }
            this.put(key, jsonArray)
        }
        return this
    }

    /**
     * All image preparations run at once through merge(), and collect suspends until every flow
     * completes.
     */
    private suspend fun bindAds(
        binders: List<NativeAd>,
    ): Array<ImagePreparer?> {
        val context = requestParams.context
        return arrayOfNulls<ImagePreparer?>(binders.size).also { preparers ->
            binders.mapIndexed { index, nativeAdBinder ->
                val preparer = ImagePreparer(context)
                // Only a success emission fills the slot; a failure or no emission leaves it null,
                // and the ad is then left out by the callers.
                preparer.prepareAdImages(nativeAdBinder).onEach { success ->
                    if (success) {
                        preparers[index] = preparer
                    }
                }
            }.merge().collect {
                // ignore
            }
        }
    }

    /**
     * Ends a load in success; both notify helpers share the guard that follows.
     */
    private suspend fun notifySuccess(
        task: RouteOptions,
        ads: List<NativeAdBinder>,
        message: String,
        listener: AdLoadListener,
    ) {
        // If awaitActive returns false or the owner is destroyed, it returns without clearing
        // loadingJob and without calling the listener.
        if (!task.awaitActive() || lifecycle.currentState == Lifecycle.State.DESTROYED) return

        // Clear loading
        loadingJob = null

        // loadingJob is cleared before the callback, so a listener can start a new load from
        // inside onAdLoaded.
        Logger2.log("$name loading is finished. $message [elapsed = ${elapsedSinceStart()}ms]")

        listener.onAdLoaded(
            loader = this@NativeAdLoader,
            binders = ads,
        )
    }

    /**
     * The failure counterpart of notifySuccess, with the same guard and ordering.
     */
    private suspend fun notifyFailure(
        task: RouteOptions,
        errorCode: Int,
        message: String,
        listener: AdLoadListener,
    ) {
        // The same guard as in notifySuccess: no error callback is made for an inactive task or a
        // destroyed owner.
        if (!task.awaitActive() || lifecycle.currentState == Lifecycle.State.DESTROYED) return

        // Clear loading
        loadingJob = null

        Logger2.log("$name loading is finished. $message [elapsed = ${elapsedSinceStart()}ms]")

        listener.onAdLoadError(
            loader = this@NativeAdLoader,
            errorCode = errorCode,
        )
    }
}
