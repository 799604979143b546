package com.jm.co.shallwead.sdk.util;

/** Stand-in for the ShallWeAd SDK's platform kinds (SDK not served): the one kind the app names. */
public enum Platform {
    AndroidApp
}
