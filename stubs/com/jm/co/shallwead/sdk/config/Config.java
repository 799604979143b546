package com.jm.co.shallwead.sdk.config;

/** Stand-in for the ShallWeAd SDK's settings (SDK not served): the API path and secret stay empty. */
public class Config {
    public static String apiPath = "";
    public static String secretKey = "";
}
