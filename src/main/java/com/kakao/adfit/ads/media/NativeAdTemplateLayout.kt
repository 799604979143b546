/*
 * Wraps a MediaAdView and an inflated panel holding the title, ad-info icon and call-to-action
 * button, and restyles that panel as video playback state and progress change. Construction adds
 * the media view, inflates the panel into it, and registers listeners that send state changes to
 * applyVideoState and progress to updateVideoProgress. Those paths share isBottomPanelHighlighted,
 * blackBackground and fadeAnimator. Progress of 5000 or more fades a black background in behind
 * the bottom panel, completion fades it out, and other states bring back the shadow look.
 * attachViewAt moves the panel between the media view and its video panel.
 */
package com.kakao.adfit.ads.media

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.kakao.adfit.ads.R
import com.kakao.adfit.ads.nativead.VideoPlayer
import com.kakao.adfit.common.util.AppInfo

class NativeAdTemplateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    private val mediaAdViewLayout = MediaAdView(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
    }.also { addView(it) }

    /**
     * The media view is passed only so the inflated layout params fit it. With attachToRoot false,
     * the panel is added explicitly and ends up as the media view's last child.
     */
    private val panelLayout = LayoutInflater
        .from(context)
        .inflate(R.layout.adfit_native_ad_template_layout, mediaAdViewLayout, false)
        .also { mediaAdViewLayout.addView(it) }

    private val topPanelLayout = panelLayout
        .findViewById<LinearLayout>(R.id.topPanelLayout)
    val adInfoIconView = topPanelLayout
        .findViewById<ImageView>(R.id.adInfoIconView)
    private val dataChargeMessageTextView = topPanelLayout
        .findViewById<TextView>(R.id.dataChargeMessageTextView)

    private val bottomPanelLayout = panelLayout
        .findViewById<ViewGroup>(R.id.bottomPanelLayout)
    val titleTextView = bottomPanelLayout
        .findViewById<TextView>(R.id.titleTextView)
    val callToActionButton = bottomPanelLayout
        .findViewById<Button>(R.id.ctaButton)

    val nativeAdLayout = NativeAdLayout(
        this,
        titleView = titleTextView,
        adInfoView = adInfoIconView,
        ctaButtonView = callToActionButton,
        mediaAdView = mediaAdViewLayout,
    )

    private val progressBar = mediaAdViewLayout.videoPanelView.progressBar

    private val shadowDrawable =
        resources.getDrawable(R.drawable.adfit_video_panel_shadow_bg, null)
    /**
     * Starts fully transparent. Its alpha is the animated value, ranging from 0 to 102 out of 255.
     */
    private val blackBackground = ColorDrawable(Color.BLACK).apply { alpha = 0 }
    /**
     * Set true by the first highlight frame and cleared only by resetBottomPanel. It makes the
     * progress drawable swap and the height change happen once per highlight.
     */
    private var isBottomPanelHighlighted = false
    private var fadeAnimator: Animator? = null

    val mediaAdView: MediaAdView
        get() = mediaAdViewLayout

    init {
        mediaAdViewLayout.setOnVideoAdStateChangedListener {
            applyVideoState(it)
        }
        mediaAdViewLayout.setOnVideoAdProgressChangedListener(::updateVideoProgress)

        // Skipped in the layout editor preview, so the initial state is applied only at runtime.
        if (!isInEditMode) {
            applyVideoState(mediaAdViewLayout.videoViewState)
        }
    }

    private fun applyVideoState(state: VideoPlayer.PlaybackState) {
        when (state) {
            VideoPlayer.PlaybackState.IDLE -> {
                // An index of -1 appends the panel as the media view's last child. INITIALIZED
                // instead puts it at index 0 of the video panel view, below that view's other
                // children.
                attachViewAt(mediaAdViewLayout, panelLayout, -1)
                topPanelLayout.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                dataChargeMessageTextView.visibility = View.GONE
                resetBottomPanel()
            }

            VideoPlayer.PlaybackState.INITIALIZED -> {
                attachViewAt(mediaAdViewLayout.videoPanelView, panelLayout, 0)
                topPanelLayout.gravity = Gravity.CENTER_VERTICAL or Gravity.START
                dataChargeMessageTextView.visibility = View.VISIBLE
            }

            VideoPlayer.PlaybackState.ERROR -> {
                attachViewAt(mediaAdViewLayout, panelLayout, -1)
                dataChargeMessageTextView.visibility = View.GONE
            }

            else -> {
                dataChargeMessageTextView.visibility = View.GONE
            }
        }

        // Bottom panel styling is decided separately from the panel placement chosen above.
        when (state) {
            VideoPlayer.PlaybackState.PLAYING,
            VideoPlayer.PlaybackState.PAUSED,
            VideoPlayer.PlaybackState.LOADING -> {
                // the bottom panel is left as it is while the video is active
            }

            VideoPlayer.PlaybackState.COMPLETED -> {
                fadeOutBottomPanel()
            }

            else -> {
                if (isBottomPanelHighlighted) {
                    resetBottomPanel()
                }
            }
        }
    }

    /**
     * Runs on every animation frame. Only the first call after a reset swaps the progress drawable
     * and sets the 45dp minimum height; later calls only change the alpha.
     */
    private fun setBottomPanelLayoutColorBackground(alpha: Int) {
        if (!isBottomPanelHighlighted) {
            progressBar.progressDrawable = resources.getDrawable(R.drawable.adfit_video_progress_background_none, null)
            bottomPanelLayout.minimumHeight = AppInfo.dpToPx(context, 45)
        }
        blackBackground.alpha = alpha
        bottomPanelLayout.background = blackBackground
        isBottomPanelHighlighted = true
    }

    private fun resetBottomPanel() {
        if (!isBottomPanelHighlighted) return
        // Cancelling first stops a running fade's update listener from highlighting the panel
        // again after this reset.
        fadeAnimator?.cancel()
        fadeAnimator = null
        progressBar.progressDrawable = resources.getDrawable(R.drawable.adfit_video_progress, null)
        bottomPanelLayout.minimumHeight = AppInfo.dpToPx(context, 60)
        bottomPanelLayout.background = shadowDrawable
        isBottomPanelHighlighted = false
    }

    /**
     * Below 5000 the highlight is removed, for example after seeking back. At 5000 or more it is
     * started once, because later calls return while the highlight is set.
     */
    private fun updateVideoProgress(progress: Int) {
        if (progress < 5000) {
            if (isBottomPanelHighlighted) {
                resetBottomPanel()
            }
            return
        }

        if (isBottomPanelHighlighted) return

        // If playback has already completed, the highlight is applied at alpha 0 with no fade-in.
        if (mediaAdViewLayout.videoViewState == VideoPlayer.PlaybackState.COMPLETED) {
            setBottomPanelLayoutColorBackground(0)
            return
        }

        // Fades in over 400 ms with acceleration. The first frame sets isBottomPanelHighlighted,
        // so later progress updates do not start a second animator.
        val animator = ValueAnimator.ofInt(0, 102).apply {
            addUpdateListener {
                setBottomPanelLayoutColorBackground(it.animatedValue as Int)
            }
            interpolator = AccelerateInterpolator()
            duration = 400
        }
        animator.start()
        fadeAnimator = animator
    }

    private fun fadeOutBottomPanel() {
        fadeAnimator?.cancel()
        fadeAnimator = null
        // Never starts below 102. If a fade-in was cancelled at alpha 40, the fade-out jumps to
        // 102 and runs down from there. The panel stays highlighted at alpha 0, so later progress
        // updates leave it unchanged.
        val startValue = maxOf(blackBackground.alpha, 102)
        val animator = ValueAnimator.ofInt(startValue, 0).apply {
            addUpdateListener {
                setBottomPanelLayoutColorBackground(it.animatedValue as Int)
            }
            interpolator = AccelerateInterpolator()
            duration = 200
        }
        animator.start()
        fadeAnimator = animator
    }

    /**
     * A negative index means append as the last child. Errors thrown while removing or adding the
     * child are ignored.
     */
    private fun attachViewAt(parent: ViewGroup, child: View, index: Int) {
        val currentParent = child.parent
        if (currentParent is ViewGroup && currentParent == parent) {
            // If the parent has three children and the child is at index 2, a request with index
            // -1 returns without detaching the child.
            if (index < 0 && currentParent.indexOfChild(child) == currentParent.childCount - 1) {
                return
            }
            if (index >= 0 && currentParent.indexOfChild(child) == index) {
                return
            }
        }
        try {
            (currentParent as? ViewGroup)?.removeView(child)
        } catch (e: Exception) {
        }
        try {
            parent.addView(child, index)
        } catch (e: Exception) {
        }
    }
}
