// Stand-in for the AdFit SDK's small utilities the tree's loader calls: environment setup, event
// log (kept in memory, nothing sent), logger (to logcat) and RouteOptions, its cancellable
// loading task over a coroutine.
package com.kakao.adfit.common.util

import android.content.Context
import android.util.Log
import com.kakao.adfit.ads.AdEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

object AdEnvironment {
    var appContext: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        if (appContext == null) appContext = context.applicationContext ?: context
    }
}

object AdEventLogger {
    private val events = mutableListOf<AdEvent>()

    @JvmStatic
    @Synchronized
    fun log(context: Context, event: AdEvent?) {
        if (event != null) events += event
    }
}

object Logger2 {
    private const val TAG = "AdFit"

    @JvmStatic
    fun isEnabled(): Boolean = Log.isLoggable(TAG, Log.DEBUG)

    @JvmStatic
    fun log(message: String) {
        Log.v(TAG, message)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }
}

class RouteOptions private constructor() {
    private lateinit var job: Job

    val isActive: Boolean
        get() = job.isActive

    /** True when the task was still running and is now cancelled. */
    fun cancel(): Boolean {
        if (!job.isActive) return false
        job.cancel()
        return true
    }

    /** True while the task has not been cancelled. */
    suspend fun awaitActive(): Boolean = job.isActive && !job.isCancelled

    companion object {
        fun start(context: CoroutineContext, block: suspend (RouteOptions) -> Unit): RouteOptions {
            val task = RouteOptions()
            task.job = CoroutineScope(context).launch(start = kotlinx.coroutines.CoroutineStart.LAZY) { block(task) }
            task.job.start()
            return task
        }
    }
}
