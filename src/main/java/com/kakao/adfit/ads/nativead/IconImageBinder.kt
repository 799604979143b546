/*
 * Binds an ad-info icon into an ImageView as soon as it is constructed. It first sets the view's
 * accessibility description. If the ImagePreparer already holds the bitmap, that bitmap is shown
 * at once; otherwise the default resource is shown while the bitmap loads on a main-thread
 * coroutine. Every bitmap goes through setBitmap, which gives it the ad's declared size when the
 * aspect ratios match. onRun does nothing, so the view keeps the last image it was given.
 */
package com.kakao.adfit.ads.nativead

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.kakao.adfit.ads.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

internal class IconImageBinder(
    view: ImageView,
    image: NativeAd.NativeAdImage?,
    defaultResId: Int,
    errorResId: Int,
    imageContainer: ImagePreparer
) : OneShotTask() {

    private val imageView: ImageView = view
    private val errorResId: Int = errorResId
    /**
     * adWidth and adHeight hold the image's declared size, which setBitmap multiplies by screen
     * density. They are 0 when there is no image, and that turns off the sizing branch.
     */
    private val adWidth: Int
    private val adHeight: Int

    init {
        imageView.contentDescription = imageView.resources
            .getString(R.string.adfit_ad_info_description)

        if (image != null) {
            adWidth = image.width
            adHeight = image.height
            imageContainer.getBitmap(image.url)?.let { bitmap ->
                setBitmap(bitmap)
            } ?: run {
                if (defaultResId != 0) {
                    imageView.setImageResource(defaultResId)
                }
                // With Dispatchers.Main.immediate, the coroutine starts at once when already on
                // the main thread. The loaded bitmap is applied only while isPending() returns
                // true. A null result shows errorResId instead.
                CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch {
                    imageContainer.loadBitmap(image.url).let { bitmap ->
                        if (isPending()) {
                            bitmap?.let { setBitmap(it) } ?: showDefaultImage()
                        }
                    }
                }
            }
        } else {
            adWidth = 0
            adHeight = 0
            if (defaultResId != 0) {
                imageView.setImageResource(defaultResId)
            }
        }
    }

    override fun onRun() {
        // nothing to unbind
    }

    private fun showDefaultImage() {
        if (errorResId != 0) {
            imageView.setImageResource(errorResId)
        }
    }

    private fun setBitmap(bitmap: Bitmap) {
        // Example: an ad of 40x20 and a bitmap of 80x40 both give a ratio of 2.0, so at density
        // 2.0 the drawable reports 80x40 px. An 80x41 bitmap fails the check and is shown at its
        // own size.
        if (adWidth > 0 && adHeight > 0 && adWidth.toFloat() / adHeight == bitmap.width.toFloat() / bitmap.height) {
            val scaledWidth =
                (adWidth * imageView.context.resources.displayMetrics.density).roundToInt()
            val scaledHeight =
                (adHeight * imageView.context.resources.displayMetrics.density).roundToInt()
            imageView.setImageDrawable(
                SizedBitmapDrawable(
                    bitmap = bitmap,
                    width = scaledWidth,
                    height = scaledHeight,
                    resources = imageView.resources
                )
            )
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Overrides the intrinsic size so the ImageView measures the drawable at the scaled ad size,
     * not at the bitmap's pixel size.
     */
    private class SizedBitmapDrawable(
        bitmap: Bitmap,
        private val width: Int,
        private val height: Int,
        resources: Resources
    ) : BitmapDrawable(resources, bitmap) {
        override fun getIntrinsicWidth() = width
        override fun getIntrinsicHeight() = height
    }
}
