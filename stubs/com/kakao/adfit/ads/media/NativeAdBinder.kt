// Stand-in for the AdFit SDK's NativeAdBinder: binds one prepared native ad to a NativeAdLayout
// (main image, icon, ad-info icon) and undoes it. With the stand-in fetcher no ad is ever
// prepared, so nothing creates one at run time.
package com.kakao.adfit.ads.media

import androidx.lifecycle.Lifecycle
import com.kakao.adfit.ads.nativead.ImagePreparer
import com.kakao.adfit.ads.nativead.NativeAd

class NativeAdBinder internal constructor(
    private val lifecycle: Lifecycle,
    private val binder: NativeAd,
    private val preparer: ImagePreparer,
) {
    private var layout: NativeAdLayout? = null

    val isBound: Boolean get() = layout != null

    fun bind(layout: NativeAdLayout) {
        if (this.layout === layout) return
        layout.binder?.takeIf { it !== this }?.unbind()
        unbind()
        this.layout = layout
        layout.binder = this
        (binder.media as? NativeAd.NativeAdImage)?.let { media ->
            preparer.getBitmap(media.url)?.let { layout.mediaAdView?.mainImageView?.setImageBitmap(it) }
        }
        binder.icon?.let { icon -> preparer.getBitmap(icon.url)?.let { layout.profileIconView?.setImageBitmap(it) } }
        layout.adInfoIconResIds?.let { layout.adInfoIconView?.setImageResource(it.defaultResId) }
        binder.event.impression.emit()
    }

    fun unbind() {
        val current = layout ?: return
        layout = null
        if (current.binder === this) current.binder = null
        current.mediaAdView?.mainImageView?.setImageDrawable(null)
    }
}
