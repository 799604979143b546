package com.jm.co.shallwead.sdk;

/** Stand-in for the ShallWeAd SDK's banner callback (SDK not served). */
public interface ShallWeAdBannerListener {
    void onShowBannerResult(boolean showState);
}
