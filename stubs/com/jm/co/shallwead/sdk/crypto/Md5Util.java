package com.jm.co.shallwead.sdk.crypto;

/** Stand-in for the ShallWeAd SDK's request signer (SDK not served): keeps the two keys it is given. */
public class Md5Util {
    private static String key1;
    private static String key2;

    public static void init(String firstKey, String secondKey) {
        key1 = firstKey;
        key2 = secondKey;
    }
}
