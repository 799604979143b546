/*
 * Builds a vertical catalog item. Init inflates the layout, hands its views to the base-class
 * fields and sets a placeholder. onItemChanged runs before the base class fills the text. It picks
 * one of three layouts by repointing the base TextView fields: sale price over a struck-through
 * price, price over title, or a two-line title. onLayout pads each layout differently, and
 * onMeasure fixes the first line's spacing. isNightModeActivated swaps text colors, the sale badge
 * background and the placeholder.
 */
package com.kakao.adfit.ads.media

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.kakao.adfit.ads.R
import com.kakao.adfit.ads.ba.BannerAdView
import com.kakao.adfit.ads.media.widget.FrameMediaLayout
import com.kakao.adfit.util.ViewUtils
import kotlin.math.ceil

/**
 * 카탈로그 광고 템플릿에서 사용할 수 있는 뷰
 *
 * {@link CatalogAdItemView} 구현체
 */
class CatalogAdVerticalTypeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CatalogAdItemView(context, attrs, defStyle) {

    /**
     * Pixels per dp, used for the dp paddings and the line height below.
     */
    private val density = context.resources.displayMetrics.density

    private val imageFrameLayout: FrameMediaLayout
    private val mainMediaAdView: MediaAdView
    private val salePercentLayout: FrameLayout
    private val salePercentTextView2: TextView
    private val firstLineTextView: TextView
    private val secondLineTextView: TextView

    /**
     * A theme is applied only on a change, so assigning false to a fresh view does nothing.
     */
    var isNightModeActivated: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    applyDarkTheme()
                } else {
                    applyLightTheme()
                }
            }
        }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.adfit_catalog_ad_vertical_type_item_view, this, true)

        imageFrameLayout = findViewById(R.id.imageFrameLayout)
        mainMediaAdView = imageFrameLayout.findViewById(R.id.mediaAdView)

        salePercentLayout = imageFrameLayout.findViewById(R.id.salePercentLayout)
        salePercentTextView2 = salePercentLayout.findViewById(R.id.salePercentTextView)

        mediaAdView = mainMediaAdView

        salePercentTextView = salePercentTextView2

        firstLineTextView = findViewById(R.id.firstLineTextView)
        secondLineTextView = findViewById<TextView>(R.id.secondLineTextView).apply {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The starting layout is sale price over a struck-through price, with titleTextView null.
        // onItemChanged compares against these fields, so a first item with a sale price leaves
        // them unchanged.
        salePriceTextView = firstLineTextView
        priceTextView = secondLineTextView

        if (isNightModeActivated) {
            emptyImageDrawable = resources.getDrawable(
                R.drawable.adfit_catalog_ad_template_empty_image_dark,
                null
            )
        } else {
            emptyImageDrawable = resources.getDrawable(
                R.drawable.adfit_catalog_ad_template_empty_image,
                null
            )
        }

        // In edit mode, the theme is taken from ViewUtils.isNightMode(this).
        if (isInEditMode) {
            isNightModeActivated = ViewUtils.isNightMode(this)
        }
    }

    private fun applyDarkTheme() {
        salePercentLayout.setBackgroundResource(R.drawable.adfit_shape_catalog_ad_sale_percent_background_dark)
        BannerAdView.setTextColor(
            firstLineTextView,
            ViewUtils.getColor(this, R.color.adfit_catalog_ad_template_text_dark)
        )
        BannerAdView.setTextColor(
            secondLineTextView,
            ViewUtils.getColor(this, R.color.adfit_catalog_ad_template_sub_text_dark)
        )
        // The base setter swaps the displayed placeholder only if the image still shows the
        // previous one.
        emptyImageDrawable =
            ViewUtils.getDrawable(this, R.drawable.adfit_catalog_ad_template_empty_image_dark)

        // In edit mode, the placeholder is also set directly on the image view.
        if (isInEditMode) {
            mainMediaAdView.mainImageView.setImageResource(R.drawable.adfit_catalog_ad_template_empty_image_dark)
        }
    }

    private fun applyLightTheme() {
        salePercentLayout.setBackgroundResource(R.drawable.adfit_shape_catalog_ad_sale_percent_background)
        BannerAdView.setTextColor(
            firstLineTextView,
            ViewUtils.getColor(this, R.color.adfit_catalog_ad_template_text)
        )
        BannerAdView.setTextColor(
            secondLineTextView,
            ViewUtils.getColor(this, R.color.adfit_catalog_ad_template_sub_text)
        )
        emptyImageDrawable =
            ViewUtils.getDrawable(this, R.drawable.adfit_catalog_ad_template_empty_image)

        if (isInEditMode) {
            mainMediaAdView.mainImageView.setImageResource(R.drawable.adfit_catalog_ad_template_empty_image)
        }
    }

    /**
     * Each branch switches layout only when the current one differs. It checks this through the
     * second line's visibility and which view priceTextView points at. A null item leaves the
     * views as they are.
     */
    override fun onItemChanged(old: CatalogAd.Item?, item: CatalogAd.Item?) {
        if (item != null) {
            val price = item.price
            if (price != null && price.isNotEmpty()) {
                // Leaving the two-line title layout: the first line goes back to bold 13.5dp on
                // one line, and the second line is shown.
                if (secondLineTextView.visibility != VISIBLE) {
                    // 광고 본문 2줄 확장 해제
                    firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f)
                    firstLineTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    firstLineTextView.isSingleLine = true
                    firstLineTextView.maxLines = 1
                    secondLineTextView.visibility = VISIBLE
                }
                // 광고 가격 있음
                val salePrice = item.salePrice
                if (salePrice != null && salePrice.isNotEmpty()) {
                    // Example: after a price-only item, priceTextView is firstLineTextView. An
                    // item with price "10,000" and salePrice "8,000" then swaps the fields back
                    // and restores the strike-through.
                    if (priceTextView != secondLineTextView) {
                        /*
                         * firstLine - salePrice
                         * secondLine - price (Strike through)
                         */
                        salePriceTextView = firstLineTextView
                        secondLineTextView.apply {
                            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        }
                        priceTextView = secondLineTextView
                        titleTextView = null
                    }
                    val salePercent = item.salePercent
                    // The badge shows only for a non-empty salePercent. It is re-checked for every
                    // sale item, not just when the layout switches.
                    salePercentLayout.visibility = if (salePercent != null && salePercent.isNotEmpty()) {
                        VISIBLE
                    } else {
                        GONE
                    }
                } else {
                    // Price without a sale: the price goes on the first line and the title on the
                    // second. ANDing with the inverted flag clears the strike-through.
                    if (priceTextView != firstLineTextView) {
                        /*
                         * fistLine - price
                         * secondLine - title
                         */
                        priceTextView = firstLineTextView
                        secondLineTextView.apply {
                            paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                        }
                        titleTextView = secondLineTextView
                        salePriceTextView = null
                        salePercentLayout.visibility = GONE
                    }
                }
            } else {
                if (secondLineTextView.visibility == VISIBLE) {
                    // 광고 기본형
                    firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.5f)
                    firstLineTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    firstLineTextView.isSingleLine = false
                    firstLineTextView.maxLines = 2
                    firstLineTextView.setLines(2)
                    titleTextView = firstLineTextView
                    priceTextView = null
                    salePriceTextView = null
                    secondLineTextView.visibility = GONE
                    salePercentLayout.visibility = GONE
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (bottom - top <= 0) {
            return
        }
        if (salePercentLayout.visibility == VISIBLE) {
            ViewUtils.setTopPadding(salePercentTextView2, density * 11.75f)
        }
        if (secondLineTextView.visibility == VISIBLE) {
            ViewUtils.setTopPadding(firstLineTextView, density * 17f)
            ViewUtils.setTopPadding(secondLineTextView, density * 32f)
        } else {
            ViewUtils.setTopPadding(firstLineTextView, density * 16f)
        }
    }

    /**
     * Makes the gap between the first two baselines of firstLineTextView equal ceil(15dp), then
     * measures again. It runs only when that TextView has a layout with at least two lines.
     * Example at density 2: lineHeight is 30, and baselines at 20 and 46 give spacingAdd 4. The
     * extra spacing grows by 4, so the next pass finds spacingAdd 0 and stops.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredHeight <= 0) {
            return
        }
        firstLineTextView.layout?.let {
            if (it.lineCount > 1) {
                val lineHeight = ceil(density * 15f).toInt()
                val spacingAdd =
                    lineHeight - (it.getLineBaseline(1) - it.getLineBaseline(0))
                if (spacingAdd != 0) {
                    firstLineTextView.setLineSpacing(firstLineTextView.lineSpacingExtra + spacingAdd, 1f)
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }
}
