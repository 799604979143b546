/*
 * Loads ad images through an ImageLoader and keeps every bitmap it obtains in a map keyed by URL,
 * then reports whether the ad is ready as a Flow<Boolean>. prepareAdImages treats the main media
 * URL (an image, or a video's thumbnail) as required and the icon and image URLs as optional, and
 * passes both lists to prepareImages. prepareImages skips URLs already available, loads the
 * required images concurrently first and the optional ones afterwards, all under one shared
 * timeout. It emits false on the first required failure; otherwise it emits a single verdict based
 * on whether every required URL ended up in the map.
 */
package com.kakao.adfit.ads.nativead

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import com.kakao.adfit.ads.AdFitRegistry
import com.kakao.adfit.ads.nativead.ImageLoader
import com.kakao.adfit.ads.nativead.LoadResult
import com.kakao.adfit.ads.nativead.NativeAd.NativeAdImage
import com.kakao.adfit.ads.nativead.NativeAd.NativeAdVideo
import com.kakao.adfit.common.util.Logger2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.withTimeout

internal class ImagePreparer(
    private val loader: ImageLoader,
) {

    /**
     * Filled by getBitmap, loadBitmapFlow and prepareImages, and read for the final readiness
     * check; the shown code never removes entries.
     */
    private val bitmaps: HashMap<String, Bitmap> = hashMapOf()

    constructor(context: Context) : this(AdFitRegistry.get(context).imageLoader)

    fun getBitmap(url: String): Bitmap? {
        // Checks the local map first, then the loader's synchronous lookup, and copies any loader
        // hit into the map so later calls skip the loader.
        return bitmaps[url] ?: loader.getBitmap(url)?.also { bitmaps[url] = it }
    }

    suspend fun loadBitmap(
        url: String,
        timeout: Long = 2_000L,
    ): Bitmap? = try {
        // The inner flow either emits exactly one bitmap or throws, so a load error or timeout
        // here becomes null.
        loadBitmapFlow(url, timeout).single()
    } catch (e: Exception) {
        null
    }

    suspend fun loadBitmapFlow(
        url: String,
        timeout: Long,
    ): Flow<Bitmap> {
        // The loader's flow is created at call time but only collected when the returned flow is
        // collected, inside the timeout.
        val loadFlow = loader.load(url)
        return flow {
            withTimeout(timeout) {
                when (val result = loadFlow.single()) {
                    is LoadResult.Success -> {
                        val bitmap = result.value
                        bitmaps[url] = bitmap
                        emit(bitmap)
                    }

                    is LoadResult.Failure -> {
                        // Throwing makes the flow fail, which loadBitmap turns into null.
                        throw result.error
                    }
                }
            }
        }
    }

    suspend fun prepareAdImages(ad: NativeAd): Flow<Boolean> {
        val mediaUrl = when (val media = ad.media) {
            is NativeAdImage -> media.url
            is NativeAdVideo -> media.thumbnail?.url
            else -> null
        }
        // If the media has no URL (for example a video without a thumbnail), the required list is
        // empty, so the final check passes regardless of optional failures.
        val required = listOfNotNull(mediaUrl)
        val optional = listOfNotNull(ad.icon?.url, ad.image?.url)
        return prepareImages(required, optional)
    }

    suspend fun prepareImages(
        required: List<String>,
        optional: List<String> = emptyList(),
        timeout: Long = 2_000L,
    ): Flow<Boolean> {
        // startedAt is only measured when logging is enabled, and elapsed is computed under the
        // same check, so 0L is never used.
        val startedAt = if (Logger2.isEnabled()) {
            Logger2.debug("Image preparing started. [${required.size} / ${optional.size}]")
            SystemClock.elapsedRealtime()
        } else {
            0L
        }

        val requiredFlows = createLoadFlows(required)
        val optionalFlows = createLoadFlows(optional)

        // Every URL was already available, or none were given, so readiness is immediate.
        if (requiredFlows.isEmpty() && optionalFlows.isEmpty()) {
            if (Logger2.isEnabled()) {
                Logger2.debug("Image preparing is already finished.")
            }
            return flowOf(true)
        }

        return flow {
            // Ensures false is emitted at most once; later required failures are only logged.
            var isFirstRequiredImageError = false
            try {
                // One timeout covers both phases, and the optional images start only after all
                // required ones finish. For example, if the required images take 1800 ms of 2000
                // ms, the optional ones get the remaining 200 ms.
                withTimeout(timeout) {
                    if (requiredFlows.isNotEmpty()) {
                        requiredFlows.merge().collect { result ->
                            when (result) {
                                is ImageResult.Success -> {
                                    bitmaps[result.url] = result.bitmap
                                }

                                is ImageResult.Failure -> {
                                    Logger2.error("Required image preparing failed. [url = ${result.url}]")
                                    if (!isFirstRequiredImageError) {
                                        isFirstRequiredImageError = true
                                        // Collection continues after this emission, but the flow
                                        // ends below without emitting true.
                                        emit(false)
                                    }
                                }
                            }
                        }
                    }

                    if (optionalFlows.isNotEmpty()) {
                        optionalFlows.merge().collect { result ->
                            when (result) {
                                is ImageResult.Success -> {
                                    bitmaps[result.url] = result.bitmap
                                }

                                is ImageResult.Failure -> {
                                    Logger2.warn("Optional image preparing failed. [url = ${result.url}]")
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A timeout or load failure is judged by the check of the required images below.
            }

            // Returning here makes a required failure yield exactly one false.
            if (isFirstRequiredImageError) return@flow

            // The verdict reads the map rather than the collected results. A timeout during the
            // optional phase still gives true if the required bitmaps were stored before it.
            if (required.all { bitmaps[it] != null }) {
                if (Logger2.isEnabled()) {
                    val elapsed = SystemClock.elapsedRealtime() - startedAt
                    Logger2.debug("Image preparing completed. [${bitmaps.size} / ${required.size + optional.size}] [elapsed = ${elapsed}ms]")
                }
                emit(true)
            } else {
                if (Logger2.isEnabled()) {
                    val elapsed = SystemClock.elapsedRealtime() - startedAt
                    Logger2.debug("Image preparing failed. [${bitmaps.size} / ${required.size + optional.size}] [elapsed = ${elapsed}ms]")
                }
                emit(false)
            }
        }
    }

    private fun createLoadFlows(urls: List<String>): List<Flow<ImageResult>> {
        if (urls.isEmpty()) return emptyList()

        val flows = mutableListOf<Flow<ImageResult>>()
        for (url in urls) {
            // URLs that are already available get no flow; getBitmap also copies loader hits into
            // the map.
            if (getBitmap(url) != null) continue
            flows += flow {
                // loadBitmap returns null instead of throwing, so each URL yields exactly one
                // Success or Failure.
                val bitmap = loadBitmap(url)
                if (bitmap != null) {
                    emit(ImageResult.Success(url, bitmap))
                } else {
                    emit(ImageResult.Failure(url))
                }
            }
        }
        return flows.ifEmpty { emptyList() }
    }

    /**
     * Each result carries its URL, so the unordered results of the merged flows can be matched to
     * their images.
     */
    private sealed class ImageResult(val url: String) {

        class Success(url: String, val bitmap: Bitmap) : ImageResult(url)

        class Failure(url: String) : ImageResult(url)
    }
}
