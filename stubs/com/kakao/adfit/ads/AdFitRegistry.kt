// Stand-in for the AdFit SDK's per-process registry: hands out the shared image loader.
package com.kakao.adfit.ads

import android.content.Context
import com.kakao.adfit.ads.nativead.ImageLoader

class AdFitRegistry private constructor(val imageLoader: ImageLoader) {
    companion object {
        private var instance: AdFitRegistry? = null

        @JvmStatic
        @Synchronized
        fun get(context: Context): AdFitRegistry =
            instance ?: AdFitRegistry(ImageLoader()).also { instance = it }
    }
}
