/*
 * Refresh hooks a view implements for an image ad; updateAll pushes the image first, then the
 * size.
 */
package com.kakao.adfit.ads.nativead;

public interface ImageAdView {
    void updateImageAdImage();
    void updateImageAdSize();

    abstract class ImageAdViewHelper {
        public ImageAdViewHelper() {
        }

        public static void updateAll(ImageAdView imageAdView) {
            imageAdView.updateImageAdImage();
            imageAdView.updateImageAdSize();
        }
    }
}
