package com.kakao.common;

/** Stand-in for the Kakao SDK v1 PhaseInfo: which phase and app key the SDK runs with. */
public interface PhaseInfo {
    KakaoPhase phase();

    String appKey();

    String clientSecret();
}
