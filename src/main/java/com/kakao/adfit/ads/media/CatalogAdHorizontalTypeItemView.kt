/*
 * Shows one catalog product in a horizontal layout. It inflates its own layout and hands the child
 * views to the slots it inherits (mediaAdView, titleTextView, the three price text slots and
 * emptyImageDrawable). The isNightModeActivated setter switches the text colors, the arrow icon
 * and the placeholder image between light and dark resources. onItemChanged decides which text
 * view holds the regular price and which holds the sale price, and which of them are visible.
 * onMeasure fixes the spacing between title lines, and onLayout then places the title and price
 * row by baseline, based on the title's line count.
 */
package com.kakao.adfit.ads.media

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.kakao.adfit.ads.R
import com.kakao.adfit.ads.ba.BannerAdView
import com.kakao.adfit.ads.media.widget.FrameMediaLayout
import com.kakao.adfit.ads.media.catalog.CatalogItem
import com.kakao.adfit.n.ViewUtils

import kotlin.math.ceil

class CatalogAdHorizontalTypeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CatalogAdItemView(context, attrs, defStyle){

    private val imageFrameLayout: FrameMediaLayout
    private val titleTextView2: TextView
    private val mainMediaAdView : MediaAdView
    private val priceLayout: LinearLayout
    private val salePercentTextView2: TextView
    private val firstPriceTextView: TextView
    private val secondPriceTextView: TextView
    private val arrowImageView: ImageView

    /**
     * Turns the dp constants in onMeasure and onLayout into pixels. For example, a density of 3
     * makes 17dp into 51px.
     */
    private val displayDensity = context.resources.displayMetrics.density

    /**
     * The setter returns early when the value is unchanged. Because the field starts as false,
     * assigning false first applies nothing, and the colors from the layout stay in place.
     */
    var isNightModeActivated: Boolean = false
        set(value) {
            if (field == value) {
                return
            }

            field = value

            if (value) {
                applyNightTheme()
            } else {
                applyDayTheme()
            }
        }

    init {
        // Attaching to this view makes the inflated children its own, so every findViewById below
        // must run after this call.
        LayoutInflater.from(context).inflate(R.layout.adfit_catalog_ad_horizontal_type_item_view, this, true)

        imageFrameLayout = findViewById(R.id.imageFrameLayout)
        mainMediaAdView = imageFrameLayout.findViewById(R.id.mediaAdView)
        mediaAdView = mainMediaAdView

        titleTextView2 = findViewById(R.id.titleTextView)
        titleTextView = titleTextView2

        priceLayout = findViewById(R.id.priceLayout)
        salePercentTextView2 = priceLayout.findViewById(R.id.salePercentTextView)


        firstPriceTextView = priceLayout.findViewById(R.id.firstPriceTextView)
        // The second price is struck through because, when there is a sale, it holds the original
        // price that the sale replaces.
        secondPriceTextView = priceLayout.findViewById<TextView>(R.id.secondPriceTextView).also {
            it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // This is the default mapping: the first text view holds the sale price and the second
        // holds the struck regular price. onItemChanged may change it per item.
        salePercentTextView = salePercentTextView2
        salePriceTextView = firstPriceTextView
        priceTextView = secondPriceTextView

        arrowImageView = findViewById(R.id.arrowImageView)

        // The flag still holds its initial false here, because its setter has not run yet, so the
        // light placeholder is chosen.
        emptyImageDrawable =
            if (isNightModeActivated) {
                resources.getDrawable(R.drawable.adfit_catalog_ad_template_empty_image_dark, null)
            } else {
                resources.getDrawable(R.drawable.adfit_catalog_ad_template_empty_image, null)
            }

        // Only in the layout editor does the view follow the system night setting by itself.
        // Otherwise, callers set the property.
        if (isInEditMode) {
            isNightModeActivated = ViewUtils.isNightMode(this)
        }
    }

    private fun applyNightTheme() {
        BannerAdView.applyTextColor(titleTextView2, ViewUtils.resolveColor(this, R.color.adfit_catalog_ad_template_text_dark))
        BannerAdView.applyTextColor(salePercentTextView2, ViewUtils.resolveColor(this, R.color.adfit_catalog_ad_template_sale_percent_dark))
        BannerAdView.applyTextColor(firstPriceTextView, ViewUtils.resolveColor(this, R.color.adfit_catalog_ad_template_text_dark))
        arrowImageView.setImageResource(R.drawable.adfit_icon_catalog_arrow_dark)
        val emptyImageDark = R.drawable.adfit_catalog_ad_template_empty_image_dark
        emptyImageDrawable = ViewUtils.resolveDrawable(this, emptyImageDark)

        // Only in the layout editor is the placeholder put straight into the main image view.
        if (isInEditMode) {
            mainMediaAdView.mainImageView.setImageResource(emptyImageDark)
        }
    }

    private fun applyDayTheme() {
        BannerAdView.applyTextColor(titleTextView2, ViewUtils.resolveColor(this, R.color.adfit_catalog_ad_template_text))
        BannerAdView.applyTextColor(salePercentTextView2, ViewUtils.resolveColor(this, R.color.adfit_catalog_ad_template_sale_percent))
        BannerAdView.applyTextColor(firstPriceTextView, ViewUtils.resolveColor(this, R.color.adfit_catalog_ad_template_text))
        arrowImageView.setImageResource(R.drawable.adfit_icon_catalog_arrow)
        val emptyImage = R.drawable.adfit_catalog_ad_template_empty_image
        emptyImageDrawable = ViewUtils.resolveDrawable(this, emptyImage)

        if (isInEditMode) {
            mainMediaAdView.mainImageView.setImageResource(emptyImage)
        }
    }

    /**
     * A null newItem leaves the views and slots as they were. The local named title holds the
     * item's price.
     */
    override fun onItemChanged(oldItem: CatalogItem?, newItem: CatalogItem?) {
        newItem?.let {  item  ->
            val title = item.getPrice()

            // With no price, both price slots are cleared and the whole price row is hidden. The
            // sale percent slot keeps its view.
            if (title.isNullOrEmpty()) {
                salePriceTextView = null
                priceTextView = null

                if (priceLayout.visibility == View.VISIBLE) {
                    priceLayout.visibility = View.GONE
                }
            } else {
                if (priceLayout.visibility != View.VISIBLE) {
                    priceLayout.visibility = View.VISIBLE
                }

                val salePrice = item.getSalePrice()

                // With no sale price, the unstruck first view shows the plain price, and the
                // struck second view and the percent are hidden.
                if (salePrice.isNullOrEmpty()) {
                    salePriceTextView = null
                    priceTextView = firstPriceTextView

                    secondPriceTextView.visibility = View.GONE
                    salePercentTextView2.visibility = View.GONE
                } else {
                    // With a sale, the first view shows the sale price and the second shows the
                    // struck regular price. The percent appears only when it is not empty.
                    salePriceTextView = firstPriceTextView
                    priceTextView = secondPriceTextView

                    secondPriceTextView.visibility = View.VISIBLE

                    val salePercent = item.getSalePercent()

                    salePercentTextView2.visibility = if (salePercent.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Skips the adjustment while this view has no height.
        if(bottom-top <= 0) return
        // There are four cases, chosen by whether the price row is visible and whether the title
        // has two or more lines. The price row is placed by its first price's baseline. For
        // example, at density 2 with one title line and prices shown, the title gets 62.5px and
        // the price row 96.5px.
        if (priceLayout.visibility == View.VISIBLE) {
            val titleLineCount = titleTextView2.lineCount
            if (titleLineCount >= 2) {
                ViewUtils.setBaselineMargin(titleTextView2, displayDensity * 22.5f)
                ViewUtils.setBaselineMargin(priceLayout, displayDensity * 57f, firstPriceTextView.baseline)
            } else {
                ViewUtils.setBaselineMargin(titleTextView2, displayDensity * 31.25f)
                ViewUtils.setBaselineMargin(priceLayout, displayDensity * 48.25f, firstPriceTextView.baseline)
            }
        } else {
            val titleLineCount = titleTextView2.lineCount
            if (titleLineCount >= 2) {
                ViewUtils.setBaselineMargin(titleTextView2, displayDensity * 30.25f)
            } else {
                ViewUtils.setBaselineMargin(titleTextView2, displayDensity * 39.25f)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredHeight <= 0) return

        // Keep the distance between the title's baselines at 17dp
        titleTextView2.layout?.let {  titleLayout ->
            if (titleLayout.lineCount > 1) {
                // Rounds up, so density 2.625 gives 44.625, which becomes 45px. If the lines are
                // currently 42px apart, the extra spacing grows by 3px.
                val desiredDiff = ceil(17 * displayDensity).toInt()
                val currentDiff = (titleLayout.getLineBaseline(1) - titleLayout.getLineBaseline(0))

                if (desiredDiff != currentDiff) {
                    // Adding the gap to the current extra spacing moves the baselines to the
                    // target. The second measure pass makes the new spacing count in the measured
                    // size.
                    titleTextView2.setLineSpacing((desiredDiff - currentDiff).toFloat() + titleTextView2.getLineSpacingExtra(), 1f)
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }
}
