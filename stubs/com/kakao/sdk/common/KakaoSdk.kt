// Stand-in for the Kakao SDK v2 common module: holds the app key and application context that
// KakaoSdk.init is given; the other stand-ins read them. No network, no real Kakao services.
package com.kakao.sdk.common

import android.content.Context

object KakaoSdk {
    lateinit var appKey: String
        private set
    var applicationContext: Context? = null
        private set

    @JvmStatic
    @JvmOverloads
    fun init(context: Context, appKey: String, customScheme: String? = null, loggingEnabled: Boolean = false) {
        this.applicationContext = context.applicationContext ?: context
        this.appKey = appKey
    }

    val isInitialized: Boolean
        get() = applicationContext != null
}
