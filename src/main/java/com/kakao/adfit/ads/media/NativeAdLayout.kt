/*
 * Groups the views of a layout that show one native ad, together with per-view click flags and
 * image resource ids. Builder collects these and passes them to the internal constructor. Its init
 * rejects a layout that has no clickable element and fills default image ids only for views that
 * exist. The binder is stored as a tag on the container view, so it follows that view rather than
 * this object. name labels the layout with its ad unit id and the container's hash code.
 */
package com.kakao.adfit.ads.media

import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.kakao.adfit.ads.R

/**
 * Only code in the same module can call this constructor; other code uses Builder, whose defaults
 * match these.
 */
class NativeAdLayout internal constructor(
    containerView: ViewGroup,
    containerViewClickable: Boolean = false,
    titleView: TextView? = null,
    titleViewClickable: Boolean = true,
    bodyView: TextView? = null,
    bodyViewClickable: Boolean = true,
    callToActionButton: Button? = null,
    adInfoIconView: ImageView? = null,
    adInfoIconResIds: ImageResIds? = null,
    profileIconView: ImageView? = null,
    profileIconViewClickable: Boolean = true,
    profileIconResIds: ImageResIds? = null,
    profileNameView: TextView? = null,
    profileNameViewClickable: Boolean = true,
    mediaAdView: MediaAdView? = null,
    mediaAdViewClickable: Boolean = true,
    mediaAdImageResIds: ImageResIds? = null
) {

    internal var adUnitId: String? = null
        set(value) {
            // name is rebuilt only when the value actually changes. Setting "abc" gives
            // NativeAdLayout("abc")@<hash>, and null gives "unknown" in the quotes.
            if (field != value) {
                field = value
                name = "NativeAdLayout(\"${value ?: "unknown"}\")@${containerView.hashCode()}"
            }
        }

    /**
     * This initializer reads the constructor parameter containerView, because the property is only
     * assigned later in init.
     */
    internal var name = "NativeAdLayout@${containerView.hashCode()}"
        private set

    val containerView: ViewGroup
    val containerViewClickable: Boolean
    val titleView: TextView?
    val titleViewClickable: Boolean
    val bodyView: TextView?
    val bodyViewClickable: Boolean
    val callToActionButton: Button?
    val adInfoIconView: ImageView?
    val adInfoIconResIds: ImageResIds?
    val profileIconView: ImageView?
    val profileIconViewClickable: Boolean
    val profileIconResIds: ImageResIds?
    val profileNameView: TextView?
    val profileNameViewClickable: Boolean
    val mediaAdView: MediaAdView?
    val mediaAdViewClickable: Boolean
    val mediaAdImageResIds: ImageResIds?

    init {
        // The layout must contain at least one clickable element: the call-to-action button, or a
        // title, body, profile icon, profile name or media view whose flag is true. The container
        // and the ad info icon do not count. Failing this throws IllegalArgumentException, which
        // reaches callers through Builder.build.
        require(
            (titleView != null && titleViewClickable)
                    || (bodyView != null && bodyViewClickable)
                    || callToActionButton != null
                    || (profileIconView != null && profileIconViewClickable)
                    || (profileNameView != null && profileNameViewClickable)
                    || (mediaAdView != null && mediaAdViewClickable)
        ) {
            "NativeAdLayout is empty"
        }
        this.containerView = containerView
        this.containerViewClickable = containerViewClickable
        this.titleView = titleView
        this.titleViewClickable = titleViewClickable
        this.bodyView = bodyView
        this.bodyViewClickable = bodyViewClickable
        this.callToActionButton = callToActionButton
        this.adInfoIconView = adInfoIconView
        // The image ids are kept only when their view exists. A given view with no ids falls back
        // to the library drawable.
        this.adInfoIconResIds = if (adInfoIconView == null) {
            null
        } else {
            adInfoIconResIds ?: ImageResIds(R.drawable.adfit_icon_ad_info)
        }
        this.profileIconView = profileIconView
        this.profileIconViewClickable = profileIconViewClickable
        this.profileIconResIds = if (profileIconView == null) {
            null
        } else {
            profileIconResIds ?: ImageResIds(R.drawable.adfit_inapp_error_icon_reload)
        }
        this.profileNameView = profileNameView
        this.profileNameViewClickable = profileNameViewClickable
        this.mediaAdView = mediaAdView
        this.mediaAdViewClickable = mediaAdViewClickable
        // This depends on mediaAdView having a mainImageView, not just on mediaAdView being set.
        this.mediaAdImageResIds = if (mediaAdView?.mainImageView == null) {
            null
        } else {
            mediaAdImageResIds ?: ImageResIds(R.drawable.adfit_error_bg)
        }
    }

    /**
     * Stored as a tag on containerView under R.id.adfit_binder. The getter returns null when the
     * tag is absent or is not a NativeAdBinder.
     */
    var binder: NativeAdBinder?
        get() = containerView.getTag(R.id.adfit_binder) as? NativeAdBinder
        internal set(value) {
            containerView.setTag(R.id.adfit_binder, value)
        }

    /**
     * Each setter returns this so calls can be chained. Fields that are never set keep the same
     * defaults as the constructor.
     */
    class Builder(containerView: ViewGroup) {

        private val containerView: ViewGroup = containerView
        private var containerViewClickable = false
        private var titleView: TextView? = null
        private var titleViewClickable = true
        private var bodyView: TextView? = null
        private var bodyViewClickable = true
        private var callToActionButton: Button? = null
        private var adInfoIconView: ImageView? = null
        private var adInfoIconResIds: ImageResIds? = null
        private var profileIconView: ImageView? = null
        private var profileIconViewClickable = true
        private var profileIconResIds: ImageResIds? = null
        private var profileNameView: TextView? = null
        private var profileNameViewClickable = true
        private var mediaAdView: MediaAdView? = null
        private var mediaAdViewClickable = true
        private var mediaAdImageResIds: ImageResIds? = null

        fun setContainerViewClickable(containerViewClickable: Boolean): Builder {
            this.containerViewClickable = containerViewClickable
            return this
        }

        fun setTitleView(view: TextView): Builder {
            this.titleView = view
            return this
        }

        fun setTitleViewClickable(titleViewClickable: Boolean): Builder {
            this.titleViewClickable = titleViewClickable
            return this
        }

        fun setBodyView(view: TextView): Builder {
            this.bodyView = view
            return this
        }

        fun setBodyViewClickable(bodyViewClickable: Boolean): Builder {
            this.bodyViewClickable = bodyViewClickable
            return this
        }

        fun setCallToActionButton(button: Button): Builder {
            this.callToActionButton = button
            return this
        }

        /**
         * Every call replaces both values. Passing only a view therefore clears ids given earlier,
         * and the constructor then falls back to its default drawable.
         */
        fun setAdInfoIconView(adInfoIconView: ImageView?, adInfoIconResIds: ImageResIds? = null): Builder {
            this.adInfoIconView = adInfoIconView
            this.adInfoIconResIds = adInfoIconResIds
            return this
        }

        /**
         * As with the ad info icon, omitting the ids resets them to null.
         */
        fun setProfileIconView(view: ImageView, profileIconResIds: ImageResIds? = null): Builder {
            this.profileIconView = view
            this.profileIconResIds = profileIconResIds
            return this
        }

        fun setProfileIconViewClickable(profileIconViewClickable: Boolean): Builder {
            this.profileIconViewClickable = profileIconViewClickable
            return this
        }

        fun setProfileNameView(view: TextView): Builder {
            this.profileNameView = view
            return this
        }

        fun setProfileNameViewClickable(profileNameViewClickable: Boolean): Builder {
            this.profileNameViewClickable = profileNameViewClickable
            return this
        }

        /**
         * The ids survive only if the media view has a mainImageView when build runs.
         */
        fun setMediaAdView(mediaAdView: MediaAdView?, mediaAdImageResIds: ImageResIds? = null): Builder {
            this.mediaAdView = mediaAdView
            this.mediaAdImageResIds = mediaAdImageResIds
            return this
        }

        fun setMediaAdViewClickable(mediaAdViewClickable: Boolean): Builder {
            this.mediaAdViewClickable = mediaAdViewClickable
            return this
        }

        /**
         * Validation happens in the constructor, so an empty layout throws here.
         */
        fun build(): NativeAdLayout {
            return NativeAdLayout(
                containerView,
                containerViewClickable,
                titleView,
                titleViewClickable,
                bodyView,
                bodyViewClickable,
                callToActionButton,
                adInfoIconView,
                adInfoIconResIds,
                profileIconView,
                profileIconViewClickable,
                profileIconResIds,
                profileNameView,
                profileNameViewClickable,
                mediaAdView,
                mediaAdViewClickable,
                mediaAdImageResIds
            )
        }

    }

    /**
     * Both ids are plain resource ints, and errorResId defaults to 0.
     */
    class ImageResIds(
        /** 기본 이미지 리소스 ID */
        val defaultResId: Int,
        /** 에러 이미지 리소스 ID */
        val errorResId: Int = 0
    )
}
