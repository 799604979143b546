// Stand-in for the AdFit SDK's native-ad internals that the tree's NativeAdLoader/ImagePreparer
// call: AdFetcher (an ad service: every fetch answers NO_AD, nothing is requested), request
// params, throttler, cache, NativeAd model and the image loader (plain URL download).
package com.kakao.adfit.ads.nativead

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.SystemClock
import com.kakao.adfit.ads.AdError
import com.kakao.adfit.ads.AdEvent
import com.kakao.adfit.ads.AdResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import java.net.URL

class AdFetcher {
    suspend fun fetch(name: String, params: NativeAdRequestParams, count: Int): AdResponse =
        AdResponse.Failure(AdError.NO_AD, null, "No ad (AdFit stand-in).")
}

class NativeAdRequestParams(context: Context) {
    val context: Context = context.applicationContext ?: context
    val extras = Bundle()
    val headers: MutableMap<String, String> = mutableMapOf()
    private val tags = HashMap<Int, Any?>()
    private val conditions = mutableListOf<() -> Boolean>()
    private var adUnitId: String? = null
    var isTestMode = false
        private set

    fun setClientId(clientId: String) {
        this.adUnitId = clientId
    }

    fun addCondition(condition: () -> Boolean) {
        conditions += condition
    }

    fun isRequestable(): Boolean = conditions.all { it() }

    fun getTag(id: Int): Any? = tags[id]

    fun setTag(id: Int, tag: Any?) {
        tags[id] = tag
    }

    fun put(name: String, value: String?) {
        if (value == null) extras.remove(name) else extras.putString(name, value)
    }

    fun setTestMode(testMode: Boolean) {
        isTestMode = testMode
    }
}

/** Blocks new requests until the ttl of the last recorded response has passed. */
class RequestThrottler(context: Context, private val clientId: String) {
    private var blockedUntil = 0L

    /** True when the request must not be sent now. */
    fun tryAcquire(): Boolean = SystemClock.elapsedRealtime() < blockedUntil

    fun reset() {
        blockedUntil = 0L
    }

    fun record(event: AdEvent?) {
        val ttl = event?.ttl ?: return
        blockedUntil = SystemClock.elapsedRealtime() + ttl
    }
}

class NativeAd(val key: String, val index: Int, val media: Any?, val icon: NativeAdImage?, val image: NativeAdImage?) {
    class NativeAdImage(val url: String)

    class NativeAdVideo(val thumbnail: NativeAdImage?)

    /** Impression and click signals of this ad. */
    class Signal {
        private val listeners = mutableListOf<() -> Unit>()

        fun subscribe(listener: () -> Unit) {
            listeners += listener
        }

        fun emit() {
            listeners.toList().forEach { it() }
        }
    }

    class Event {
        val impression = Signal()
        val click = Signal()
    }

    val event = Event()

    companion object {
        fun create(
            context: Context,
            clientId: String,
            key: String,
            index: Int,
            adResponse: JSONObject,
            event: AdEvent?,
            isTestMode: Boolean,
        ): NativeAd {
            fun image(name: String) = adResponse.optString(name).takeIf { it.isNotEmpty() }?.let { NativeAdImage(it) }
            return NativeAd(key, index, image("mainImage"), image("icon"), image("image"))
        }
    }
}

object NativeAdCache {
    class Entry(val key: String, val items: List<NativeAd>, val expiresAt: Long) {
        val name: String get() = "NativeAdCache.Entry(\"$key\")"
    }

    private val entries = HashMap<String, Entry>()

    @Synchronized
    fun get(clientId: String): Entry? {
        val entry = entries[clientId] ?: return null
        if (SystemClock.elapsedRealtime() >= entry.expiresAt) {
            entries.remove(clientId)
            return null
        }
        return entry
    }

    @Synchronized
    fun put(clientId: String, key: String, binders: List<NativeAd>, ttl: Long) {
        entries[clientId] = Entry(key, binders, SystemClock.elapsedRealtime() + ttl)
    }

    @Synchronized
    fun remove(clientId: String, cacheKey: String) {
        if (entries[clientId]?.key == cacheKey) entries.remove(clientId)
    }
}

sealed class LoadResult<out T> {
    class Success<out T>(val value: T) : LoadResult<T>()

    class Failure(val error: Throwable) : LoadResult<Nothing>()
}

/** Downloads and decodes images by URL, keeping the decoded bitmaps for this process. */
class ImageLoader {
    private val cache = HashMap<String, Bitmap>()

    @Synchronized
    fun getBitmap(url: String): Bitmap? = cache[url]

    fun load(url: String): Flow<LoadResult<Bitmap>> = flow {
        val result = try {
            val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            if (bitmap != null) {
                synchronized(this@ImageLoader) { cache[url] = bitmap }
                LoadResult.Success(bitmap)
            } else {
                LoadResult.Failure(IllegalStateException("Cannot decode $url"))
            }
        } catch (e: Exception) {
            LoadResult.Failure(e)
        }
        emit(result)
    }.flowOn(Dispatchers.IO)
}

/** The ad response's model types that the tree's image-ad classes read. */
class NativeAdModel {
    class NativeAdImage(val url: String, val width: Int, val height: Int)
}
