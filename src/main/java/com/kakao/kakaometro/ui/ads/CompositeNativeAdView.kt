/*
 * Shows one native ad inside this layout, loaded through a NativeAdLoader that an activity or
 * fragment sets up by calling registerToActivity or registerToFragment. Registration also starts a
 * coroutine tied to the owner's lifecycle, which requests a load each time the owner reaches
 * STARTED. A successful load binds the ad to the media container and info icon and makes them
 * visible. A failed load hides them.
 */
package com.kakao.kakaometro.ui.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.util.Logger2
import com.kakao.adfit.ads.R
import com.kakao.adfit.ads.media.NativeAdBinder
import com.kakao.adfit.ads.media.NativeAdLayout
import com.kakao.adfit.ads.media.NativeAdLoader
import databinding.CompositeNativeAdBinding
import kotlinx.coroutines.launch

class CompositeNativeAdView : ConstraintLayout, NativeAdLoader.AdLoadListener {
    /**
     * Inflated and attached to this layout while the view is constructed, so the child views
     * already exist before any register or load call.
     */
    private val binding: CompositeNativeAdBinding =
        CompositeNativeAdBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Only the register methods set this, so calling reloadAd before registering throws.
     */
    private lateinit var adLoader: NativeAdLoader
    /**
     * Holds the ad currently bound to the views, so the next successful load can unbind it.
     */
    private var adBinder: NativeAdBinder? = null
    /**
     * Read again each time the owner reaches STARTED, so changing it affects later starts. An
     * explicit reloadAd call ignores it.
     */
    var preventLoadOnStart = false

    private fun hideAdViews() {
        binding.mavAdfitContainer.visibility = GONE
        binding.adInfoIcon.visibility = GONE
    }

    private fun loadAd() {
        adLoader.load(1, this)
    }

    private fun showAdViews() {
        binding.mavAdfitContainer.visibility = VISIBLE
        binding.adInfoIcon.visibility = VISIBLE
    }

    /**
     * Only hides the views. adBinder is left unchanged.
     */
    override fun onAdLoadError(loader: NativeAdLoader, errorCode: Int) {
        Logger2.i("failed to load adfit ad. errorCode: $errorCode")
        hideAdViews()
    }

    override fun onAdLoaded(loader: NativeAdLoader, binders: List<NativeAdBinder>) {
        Logger2.i("succeeded loading adfit ad")
        val nextAdBinder = binders.first()
        // The previous ad is unbound before the new one is bound, so only one ad is attached to
        // these views at a time.
        adBinder?.unbind()
        val layout = NativeAdLayout.Builder(this)
            .setContainerViewClickable(true)
            .setMediaAdView(binding.mavAdfitContainer)
            .setAdInfoIconView(binding.adInfoIcon)
            .build()
        adBinder = nextAdBinder
        nextAdBinder.bind(layout)
        showAdViews()
    }

    fun registerToActivity(activity: AppCompatActivity, adfitAdUnit: String) {
        adLoader = NativeAdLoader(activity, adfitAdUnit).apply {
            setTag(R.id.adfit_dev_arg2, "com.example.metro")
        }
        activity.launchReloadOnStart()
    }

    fun registerToFragment(fragment: Fragment, adfitAdUnit: String) {
        adLoader = NativeAdLoader(fragment, adfitAdUnit).apply {
            setTag(R.id.adfit_dev_arg2, "com.example.metro")
        }
        // Uses the fragment's view lifecycle, so the fragment must already have a view, and the
        // reload loop ends when that view is destroyed.
        fragment.viewLifecycleOwner.launchReloadOnStart()
    }

    fun reloadAd() {
        loadAd()
    }

    // Loads an ad each time the owner reaches STARTED, unless disabled
    private fun LifecycleOwner.launchReloadOnStart() {
        lifecycleScope.launch {
            // The block is cancelled when the owner stops and runs again at the next start, so
            // every return to the foreground triggers a new load.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                if (!preventLoadOnStart) {
                    reloadAd()
                }
            }
        }
    }
}
