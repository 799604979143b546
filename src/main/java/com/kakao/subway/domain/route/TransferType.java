package com.kakao.subway.domain.route;

/**
 *
 * 환승유형
 */
public enum TransferType {
    NORMAL,                 // 걸어서 환승
    SAME_PLATFORM,          // 동일플랫폼 환승
    ISLAND,
    NO_TRANSFER,            // 환승 없음
    UNKNOWN;                // 알 수 없음

    /**
     * Over 10 seconds gives NORMAL, 0 to 10 gives ISLAND, and a negative value gives UNKNOWN;
     * SAME_PLATFORM and NO_TRANSFER are never returned here.
     */
    public static TransferType getTransferType(int transferSeconds) {
        return transferSeconds > 10 ? NORMAL : transferSeconds >= 0 ? ISLAND : UNKNOWN;
    }
}
