/*
 * Read-only access to an image's pixel size and its drawable.
 */
package com.kakao.adfit.ads.nativead;

import android.graphics.drawable.Drawable;

public interface ImageAdSource {
    int getHeight();

    int getWidth();

    Drawable getDrawable();
}
