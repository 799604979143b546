package com.jm.co.shallwead.sdk.client;

import com.jm.co.shallwead.sdk.util.Platform;

/** Stand-in for the ShallWeAd SDK's client description (SDK not served): holds the platform it was made for. */
public class ClientInfo {
    private final Platform platform;

    private ClientInfo(Platform platform) {
        this.platform = platform;
    }

    public static ClientInfo forPlatform(Platform platform) {
        return new ClientInfo(platform);
    }
}
