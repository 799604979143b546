/*
 * Pairs the start-side and end-side PlatformInfo of one route section with a fast-transfer string.
 * It serializes only because PlatformInfo is also Serializable.
 */
package com.kakao.kakaometro.model.platform;

import java.io.Serializable;

/**
 * 구간에 대한 승하차 정보를 표시한다.
 */
public class SectionPlatform implements Serializable {
    private PlatformInfo mStartPlatformInfo;
    private PlatformInfo mEndPlatformInfo;
    private String mFastTransferInfo;

    /**
     * Arguments are stored unchecked, so any of the three may be null, and the getters return them
     * as given.
     */
    public SectionPlatform(PlatformInfo startPlatformInfo, PlatformInfo endPlatformInfo, String fastTransferInfo) {
        mStartPlatformInfo = startPlatformInfo;
        mEndPlatformInfo = endPlatformInfo;
        mFastTransferInfo = fastTransferInfo;
    }

    public PlatformInfo getStartPlatformInfo() {
        return mStartPlatformInfo;
    }

    public PlatformInfo getEndPlatformInfo() {
        return mEndPlatformInfo;
    }

    public String getFastTransferInfo() {
        return mFastTransferInfo;
    }
}
