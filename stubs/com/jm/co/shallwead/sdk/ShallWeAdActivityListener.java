package com.jm.co.shallwead.sdk;

/** Stand-in for the ShallWeAd SDK's full-screen ad callback (SDK not served); the app never sets one. */
public interface ShallWeAdActivityListener {
}
