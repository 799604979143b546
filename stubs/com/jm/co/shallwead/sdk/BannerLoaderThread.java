package com.jm.co.shallwead.sdk;

/** Stand-in for the ShallWeAd SDK's banner loader (SDK not served): loads no banner. */
class BannerLoaderThread extends Thread {
    private final ShallWeAdBanner banner;

    BannerLoaderThread(ShallWeAdBanner banner) {
        this.banner = banner;
    }
}
