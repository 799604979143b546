package com.kakao.adfit.ads.nativead;

/**
 * Type 1 marks sized image ads, and type 2 marks preparable video players.
 */
public interface TypedAd {

    // Returns ad type.
    int getType();
}
