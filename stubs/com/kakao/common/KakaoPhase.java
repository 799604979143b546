package com.kakao.common;

/** Stand-in for the Kakao SDK v1 phase enum (read by the speech library for its KA header). */
public enum KakaoPhase {
    DEV, SANDBOX, CBT, PRODUCTION
}
