package com.jm.co.shallwead.sdk;

/** Stand-in for the ShallWeAd SDK's banner load timeout (SDK not served): nothing loads, so nothing to stop. */
class BannerTimeoutTask implements Runnable {
    private final ShallWeAdBanner banner;

    BannerTimeoutTask(ShallWeAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
    }
}
