/*
 * Wires one NativeAd's content into the views of a NativeAdLayout during construction. Each
 * binding (container visibility, text, click, impression, image, media) becomes a OneShotTask, and
 * all of them are collected in children. The container visibility tracker is built first because
 * its ViewabilityTracker drives video playback. All click and impression binders share one
 * BindingRegistry and the same callbacks. dispose() ends the lifecycle subscription and runs each
 * child once, which is where the media binders detach their view models and release the player.
 */
package com.kakao.adfit.ads.nativead

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.kakao.adfit.ads.AdEvent
import com.kakao.adfit.ads.media.MediaAdView
import com.kakao.adfit.ads.media.NativeAdBinder
import com.kakao.adfit.ads.media.NativeAdLayout
import com.kakao.adfit.ads.media.NativeAdVideoPlayPolicy
import com.kakao.adfit.common.lifecycle.LifecycleHelper
import com.kakao.adfit.common.util.Disposable
import com.kakao.adfit.common.util.LifecycleCallback
import com.kakao.adfit.common.util.ViewabilityTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class NativeAdViewBinder(
    binder: NativeAdBinder,
    layout: NativeAdLayout,
    lifecycle: Lifecycle,
    ad: NativeAd,
    imageContainer: ImagePreparer
) {
    val binder: NativeAdBinder = binder
    val layout: NativeAdLayout = layout
    private val lifecycle: Lifecycle = lifecycle
    private val ad: NativeAd = ad

    /**
     * Holds the tasks in creation order, with the container tracker first. dispose runs them in
     * that order and then empties the list, so a second dispose has no tasks to run.
     */
    private val children = ArrayList<OneShotTask>()
    /**
     * One registry is shared by every ClickBinder and ImpressionBinder created for this ad.
     */
    private val bindingRegistry = BindingRegistry()

    private val viewabilityTracker: ViewabilityTracker
    private val lifecycleSubscription: Disposable

    // 클릭 이벤트 처리를 위한 콜백 (리스너는 조회만 하고 URL은 처리하지 않음)
    private val onUrlClick: (String) -> Boolean = { url ->
        this.binder.privateAdEventListener
        false
    }

    private val onAdClick: (View) -> Unit = { view ->
        this.binder.adClickListener
    }

    init {
        // Only ON_DESTROY is acted on, and it calls binder.unbind() rather than dispose()
        // directly. Every other lifecycle event is ignored.
        lifecycleSubscription = LifecycleHelper.subscribe(lifecycle, object : LifecycleCallback<Lifecycle.Event> {
            override fun onStateChanged(next: Lifecycle.Event) {
                if (next == Lifecycle.Event.ON_DESTROY) {
                    binder.unbind()
                }
            }
        })

        // This must come before the media binding, because createMediaVideoBinder reads
        // viewabilityTracker, which is assigned here.
        val containerViewBinder = createContainerBinder(layout.containerView)
        viewabilityTracker = containerViewBinder.checker
        children += containerViewBinder

        // 컨테이너 뷰 클릭 설정
        if (layout.containerViewClickable) {
            // Every click binder receives the container view as well as the view that is clicked,
            // along with the ad's clickUrl and adEvent.
            children += createClickBinder(layout.containerView)
        }

        // 제목 뷰 바인딩
        layout.titleView?.let { view ->
            children += createTextBinder(view, ad.title)
            if (layout.titleViewClickable) {
                children += createClickBinder(view)
            }
        }

        // 본문 뷰 바인딩
        layout.bodyView?.let { view ->
            children += createTextBinder(view, ad.body)
            if (layout.bodyViewClickable) {
                children += createClickBinder(view)
            }
        }

        // 콜투액션 버튼 바인딩
        layout.callToActionButton?.let { button ->
            children += createTextBinder(button, ad.callToAction)
            children += createClickBinder(button)
        }

        // 광고 정보 아이콘 바인딩
        layout.adInfoIconView?.let { adInfoIconView ->
            // 1. 먼저 아이콘 이미지 설정
            if (ad.hasAdInfoIcon()) {
                // Requires layout.adInfoIconResIds to be non-null whenever hasAdInfoIcon() is
                // true; otherwise the !! throws NullPointerException.
                children += createIconBinder(
                    adInfoIconView,
                    ad.adInfoIcon,
                    layout.adInfoIconResIds!!,
                    imageContainer
                )
            }
            // 2. 그 다음 클릭/임프레션 설정
            if (ad.isAdInfoIconViewOnly) {
                // The ad-info icon gets either an impression binder or a click binder, never both,
                // depending on isAdInfoIconViewOnly.
                children += createImpressionBinder(adInfoIconView)
            } else {
                children += createClickBinder(adInfoIconView)
            }
        }

        // 프로필 아이콘 바인딩
        layout.profileIconView?.let { profileIconView ->
            children += createImageBinder(
                profileIconView,
                ad.profileIcon,
                layout.profileIconResIds!!,
                imageContainer
            )
            if (layout.profileIconViewClickable) {
                children += createClickBinder(profileIconView)
            }
        }

        // 프로필 이름 바인딩
        layout.profileNameView?.let { view ->
            children += createTextBinder(view, ad.profileName)
            if (layout.profileNameViewClickable) {
                children += createClickBinder(view)
            }
        }

        // 미디어 뷰 바인딩
        layout.mediaAdView?.let { mediaView ->
            val media = ad.media
            // An image gets an image binder plus an optional click binder. A video gets only a
            // video binder, with no click binder added here. Any other media type binds nothing.
            if (media is NativeAd.NativeAdImage) {
                children += createMediaImageBinder(mediaView, media, imageContainer)
                if (layout.mediaAdViewClickable) {
                    children += createClickBinder(mediaView)
                }
            } else if (media is NativeAd.NativeAdVideo) {
                children += createMediaVideoBinder(mediaView, media, imageContainer)
            }
        }
    }

    /* 바인딩 해제 및 리소스 정리 */
    fun dispose() {
        lifecycleSubscription.dispose()
        // Each child runs exactly once here. For MediaImageBinder and MediaVideoBinder, this
        // clears the MediaAdView's viewModel.
        children.forEach { it.run() }
        children.clear()
    }

    /* 각 뷰 타입별 바인더 생성 메서드들 */
    private fun createTextBinder(view: TextView, text: NativeAd.NativeAdText): TextBinder {
        return TextBinder(view, text)
    }

    private fun createImageBinder(
        view: ImageView,
        image: NativeAd.NativeAdImage,
        ids: NativeAdLayout.ImageResIds,
        imageContainer: ImagePreparer
    ): ImageBinder {
        return ImageBinder(view, image, ids.defaultResId, ids.errorResId, imageContainer)
    }

    private fun createIconBinder(
        view: ImageView,
        image: NativeAd.NativeAdImage?,
        ids: NativeAdLayout.ImageResIds,
        imageContainer: ImagePreparer
    ): IconImageBinder {
        return IconImageBinder(view, image, ids.defaultResId, ids.errorResId, imageContainer)
    }

    private fun createClickBinder(view: View): ClickBinder {
        return ClickBinder(
            view = view,
            containerView = layout.containerView,
            clickUrl = ad.clickUrl,
            adEvent = ad.adEvent,
            logLevel = ad.adEvent.adInfo.logLevel,
            bindingRegistry = bindingRegistry,
            onUrlClick = onUrlClick,
            onAdClick = onAdClick
        )
    }

    private fun createImpressionBinder(view: View): ImpressionBinder {
        return ImpressionBinder(
            view = view,
            impressionEvent = ad.impressionEvent,
            bindingRegistry = bindingRegistry,
            onUrlClick = onUrlClick
        )
    }

    private fun createMediaImageBinder(
        view: MediaAdView,
        image: NativeAd.NativeAdImage,
        imageContainer: ImagePreparer
    ): MediaImageBinder {
        return MediaImageBinder(
            view = view,
            image = image,
            description = ad.mediaDescription,
            imageContainer = imageContainer
        )
    }

    private fun createMediaVideoBinder(
        view: MediaAdView,
        video: NativeAd.NativeAdVideo,
        imageContainer: ImagePreparer
    ): MediaVideoBinder {
        // Requires binder.videoPlayPolicy to be non-null whenever the ad's media is a video.
        return MediaVideoBinder(
            view = view,
            video = video,
            description = ad.mediaDescription,
            policy = binder.videoPlayPolicy!!,
            event = ad.adEvent,
            viewableTracker = viewabilityTracker,
            imageContainer = imageContainer
        )
    }

    private fun createContainerBinder(view: View): ViewVisibilityTracker {
        return ViewVisibilityTracker(
            view = view,
            layoutName = layout.name,
            lifecycle = lifecycle,
            event = ad.adEvent,
            visibilityRatio = ad.visibilityRatio,
            durationMillis = ad.durationMillis
        )
    }

    // 미디어 이미지 표시용 바인더 클래스
    private class MediaImageBinder(
        private val view: MediaAdView,
        image: NativeAd.NativeAdImage,
        description: String?,
        imageContainer: ImagePreparer
    ) : OneShotTask() {

        /**
         * The view shows this item through its viewModel, and setImage pushes drawables into it,
         * so a late image load still updates what is shown.
         */
        private val imageModel = ImageAdItem(view, image)

        init {
            // 이미지 로딩 및 설정
            val url = image.url
            // A cached bitmap is set synchronously. Otherwise the coroutine applies the loaded
            // bitmap while isPending() is true. A null load leaves the image unset, with no error
            // image, unlike IconImageBinder.
            imageContainer.getBitmap(url)?.let { image ->
                setImage(image)
            } ?: run {
                CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch {
                    imageContainer.loadBitmap(url)?.let { image ->
                        if (isPending()) {
                            setImage(image)
                        }
                    }
                }
            }

            // Assigned after the image step, so on the cached path the drawable is already in
            // imageModel when the view receives it.
            view.viewModel = imageModel
            view.contentDescription = description
        }

        fun setImage(image: Bitmap) {
            imageModel.setDrawable(
                BitmapDrawable(view.resources, image)
            )
        }

        override fun onRun() {
            // Detaching the view model is the whole cleanup here; any coroutine still loading is
            // then gated only by isPending().
            view.viewModel = null
        }
    }

    // 미디어 동영상 표시용 바인더 클래스
    private class MediaVideoBinder(
        private val view: MediaAdView,
        video: NativeAd.NativeAdVideo,
        description: String?,
        policy: NativeAdVideoPlayPolicy,
        event: AdEvent,
        viewableTracker: ViewabilityTracker,
        imageContainer: ImagePreparer
    ) : OneShotTask() {

        private val player = VideoPlayerBinder(view.context, view, video, policy)
        private var viewabilitySubscription: Disposable? = null

        init {
            // 썸네일 이미지 로딩
            video.thumbnail?.url?.let { url ->
                imageContainer.getBitmap(url)?.let { image ->
                    setImage(image)
                } ?: run {
                    CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch {
                        imageContainer.loadBitmap(url)?.let { image ->
                            if (isPending()) {
                                setImage(image)
                            }
                        }
                    }
                }
            }

            view.viewModel = player
            view.contentDescription = description

            // 뷰 가시성에 따른 재생 제어
            viewabilitySubscription = viewableTracker.track { visibilityRatio ->
                val needToPlay = visibilityRatio >= viewableTracker.threshold
                player.setViewable(
                    viewable = needToPlay,
                    playSound = event.videoSettings.playSound
                )
            }
        }

        /**
         * Detaches the player from the view, then releases it, then stops the viewability
         * callbacks. Setting the subscription to null drops the reference.
         */
        override fun onRun() {
            view.viewModel = null
            player.release()
            viewabilitySubscription?.dispose()
            viewabilitySubscription = null
        }

        fun setImage(image: Bitmap) {
            player.setThumbnail(
                drawable = BitmapDrawable(view.resources, image)
            )
        }
    }
}
