/*
 * Holds an image ad's drawable plus the width and height read once from the model image. Setting a
 * different drawable tells the owning view to refresh its image.
 */
package com.kakao.adfit.ads.nativead;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class ImageAdItem implements SizedImageAd {
    private Drawable drawable;
    private final ImageAdView view;
    private final int width;
    private final int height;

    public ImageAdItem(ImageAdView view, NativeAdModel.NativeAdImage image) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(image, "image");
        this.view = view;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    public void setDrawable(Drawable value) {
        // Intrinsics.areEqual is a null-safe equals, so setting the same drawable again, or null
        // twice, skips the view refresh.
        if (!Intrinsics.areEqual(this.drawable, value)) {
            this.drawable = value;
            view.updateImageAdImage();
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getType() {
        // The helper ignores the item and always returns 1, the sized-image type.
        return SizedImageAd.SizedImageAdHelper.getType(this);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
