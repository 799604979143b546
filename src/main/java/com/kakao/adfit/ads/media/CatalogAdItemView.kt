/*
 * Shows one catalog ad item. Assigning item runs onItemChanged, copies its text into whichever
 * TextView fields are set, loads its main image into mediaAdView, and replaces the ad binding with
 * a new one bound to this view. The binding reads this view's state through hostListener and gets
 * change notices through the callback it registers, which the lifecycle overrides call. Touch down
 * and up points are recorded for trackingData. Clicks go first to the binding and then to any
 * listener the app set.
 */
package com.kakao.adfit.ads.media

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.kakao.adfit.binding.ClickableBinding
import com.kakao.adfit.common.ImageManager
import com.kakao.adfit.common.ImageResult
import com.kakao.adfit.common.VisibilityHost
import com.kakao.adfit.common.tracking.TouchPoint
import com.kakao.adfit.common.tracking.TrackingData
import com.kakao.adfit.content.MediaContent
import com.kakao.adfit.content.MediaViewModel
import com.kakao.adfit.util.AdBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.launch

/**
 * 카탈로그 광고 목록에서 사용할 수 있는 공통 기본 View
 */
open class CatalogAdItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Targets for the item's text. A null one is skipped by bindText, and they are read only
     * inside the item setter, so assign them before setting item.
     */
    var titleTextView: TextView? = null
    var bodyTextView: TextView? = null
    var priceTextView: TextView? = null
    var salePriceTextView: TextView? = null
    var salePercentTextView: TextView? = null

    var mediaAdView: MediaAdView? = null

    /**
     * An equal assignment returns early, so nothing is rebound. onItemChanged runs before the
     * views are filled, which lets a subclass repoint the TextView fields first. The previous
     * binding is disposed before the new one is made, and setting null leaves binding null.
     */
    var item: CatalogAd.Item? = null
        set(value) {
            if (field == value) {
                return
            }
            val old = field
            field = value
            onItemChanged(old, value)
            bindText(titleTextView, value?.title)
            bindText(bodyTextView, value?.body)
            bindText(priceTextView, value?.price)
            bindText(salePriceTextView, value?.salePrice)
            bindText(salePercentTextView, value?.salePercent)
            bindMainImage(mediaAdView, value?.mainImage)

            binding?.dispose()
            binding = value?.bind(this, hostListener)
        }

    /**
     * On a change, the image task's picture is replaced only if it still shows the old
     * placeholder, so an already loaded bitmap is not overwritten.
     */
    protected var emptyImageDrawable: Drawable? = null
        set(value) {
            if (field != value) {
                val old = field
                field = value
                imageTask?.let {
                    if (it.image == old) {
                        it.setImage(value)
                    }
                }
            }
        }

    private var binding: AdBinding? = null

    /**
     * Holds the presentation of the current main image. It is recreated on each bind and cleared
     * when the item has no main image.
     */
    private var imageTask: MediaViewModel? = null

    private var onClickListener: OnClickListener? = null

    /**
     * Points of the latest gesture, passed to TrackingData.create. They are null before any touch
     * and after a cancel.
     */
    private var downPoint: TouchPoint? = null
    private var upPoint: TouchPoint? = null

    /**
     * Set and cleared by the attach callbacks. Tracking needs both this flag and
     * isAttachedToWindow.
     */
    private var attached: Boolean = false

    private var visibilityListener: VisibilityHost.Callback? = null

    /**
     * setCallback stores the callback that onAttachedToWindow, onLayout, the visibility overrides
     * and the focus override notify.
     */
    private val hostListener = object : VisibilityHost {

        private val name = "CatalogAdItemView@${this@CatalogAdItemView.hashCode()}"

        override fun getName(): String {
            return name
        }

        override fun getContext(): Context {
            return this@CatalogAdItemView.context
        }

        override fun isWindowVisible(): Boolean {
            return this@CatalogAdItemView.windowVisibility == VISIBLE
        }

        override fun isVisibleToUser(): Boolean {
            return this@CatalogAdItemView.visibility == VISIBLE
        }

        override fun isWindowFocused(): Boolean {
            return this@CatalogAdItemView.hasWindowFocus()
        }

        override fun isAttachedForTracking(): Boolean {
            return attached && this@CatalogAdItemView.isAttachedToWindow
        }

        override fun measuredWidth(): Int {
            return this@CatalogAdItemView.measuredWidth
        }

        override fun measuredHeight(): Int {
            return this@CatalogAdItemView.measuredHeight
        }

        override fun trackingData(): TrackingData {
            return TrackingData.create(
                this@CatalogAdItemView,
                this@CatalogAdItemView,
                downPoint,
                upPoint
            )
        }

        override fun setCallback(callback: VisibilityHost.Callback?) {
            visibilityListener = callback
        }
    }

    init {
        // This goes through super because the overridden setOnClickListener only stores the app's
        // listener. onItemClicked stays installed and forwards to both.
        super.setOnClickListener(this::onItemClicked)
    }

    protected open fun onItemChanged(old: CatalogAd.Item?, item: CatalogAd.Item?) {
        // Implement if needed.
    }

    private fun bindText(view: TextView?, text: CharSequence?) {
        if (view != null) {
            view.text = text ?: ""
        }
    }

    private fun bindMainImage(view: MediaAdView?, mainImage: MediaContent.Image?) {
        if (view == null) {
            return
        }

        // With no image, the view is cleared and the task dropped, so later emptyImageDrawable
        // changes touch nothing.
        if (mainImage == null) {
            view.mainImageView.setImageDrawable(null)
            view.viewModel = null
            imageTask = null
            return
        }

        val task = MediaViewModel(view, mainImage)
        imageTask = task

        val imageLoader = ImageManager.getInstance(context).imageLoader
        val imageUrl = mainImage.url
        // A cache hit sets the bitmap synchronously and skips both the coroutine and the
        // placeholder.
        val cachedBitmap = imageLoader.getCachedBitmap(imageUrl)
        if (cachedBitmap != null) {
            task.setImage(BitmapDrawable(view.resources, cachedBitmap))
            view.viewModel = task
            return
        }

        // With Dispatchers.Main.immediate, a call made on the main thread runs the block at once,
        // up to its first suspension.
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch {
            val result = imageLoader.load(imageUrl).single()
            if (result is ImageResult.Success) {
                // Apply the loaded image only if the item still shows the same image
                if (item?.mainImage == mainImage) {
                    task.setImage(BitmapDrawable(view.resources, result.bitmap))
                }
            }
        }

        // The placeholder is set only if the load has not already set an image, for example when
        // the load finished without suspending.
        if (task.image == null) {
            task.setImage(emptyImageDrawable)
        }

        view.viewModel = task
    }

    /**
     * The binding sees the click only if it is a ClickableBinding. The app's listener runs after
     * it.
     */
    private fun onItemClicked(view: View) {
        (binding as? ClickableBinding)?.onViewClick(view)
        onClickListener?.onClick(view)
    }

    /**
     * Points are recorded before super dispatches the event, so the click that follows ACTION_UP
     * already sees upPoint. ACTION_DOWN clears the old upPoint, and ACTION_CANCEL clears both.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downPoint = TouchPoint(ev.x, ev.y)
                upPoint = null
            }
            MotionEvent.ACTION_UP -> {
                upPoint = TouchPoint(ev.x, ev.y)
            }
            MotionEvent.ACTION_CANCEL -> {
                downPoint = null
                upPoint = null
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        visibilityListener?.onAttachStateChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        visibilityListener?.onAttachStateChanged()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        visibilityListener?.onLayout()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        visibilityListener?.onVisibilityChanged()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        visibilityListener?.onWindowFocusChanged()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        visibilityListener?.onWindowVisibilityChanged()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        onClickListener = l
    }
}
