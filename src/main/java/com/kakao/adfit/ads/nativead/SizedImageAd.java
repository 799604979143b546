/*
 * Image ad with a pixel size, a drawable and a type code; SizedImageAdHelper supplies the code,
 * always 1, whatever ad is passed.
 */
package com.kakao.adfit.ads.nativead;

import android.graphics.drawable.Drawable;

public interface SizedImageAd extends TypedAd, ImageAdSource {
    @Override
    int getHeight();

    @Override
    int getWidth();

    @Override
    int getType();

    @Override
    Drawable getDrawable();

    abstract class SizedImageAdHelper {
        public static int getType(SizedImageAd ad) {
            return 1;
        }
    }
}
