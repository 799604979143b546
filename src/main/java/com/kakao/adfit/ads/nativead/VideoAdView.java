/*
 * Refresh hooks a view implements for a video ad.
 */
package com.kakao.adfit.ads.nativead;

public interface VideoAdView {
    void updateVideoAdImage();
    void updateVideoAdProgress();
    void updateVideoAdSize();
    void updateVideoAdSurface();
    void updateVideoAdViewState();
    void updateVideoAdVolume();

    abstract class VideoAdViewHelper {
        public VideoAdViewHelper() {
        }

        /**
         * Refreshes every aspect in a fixed order: view state first, then image, size, progress
         * and volume, and the surface last.
         */
        public static void updateAll(VideoAdView videoAdView) {
            videoAdView.updateVideoAdViewState();
            videoAdView.updateVideoAdImage();
            videoAdView.updateVideoAdSize();
            videoAdView.updateVideoAdProgress();
            videoAdView.updateVideoAdVolume();
            videoAdView.updateVideoAdSurface();
        }
    }
}
