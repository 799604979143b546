package com.jm.co.shallwead.sdk;

/** Stand-in for the ShallWeAd SDK's ad event delivery (SDK not served): no ad, so no event to deliver. */
class AdEventTask implements Runnable {
    @Override
    public void run() {
    }
}
