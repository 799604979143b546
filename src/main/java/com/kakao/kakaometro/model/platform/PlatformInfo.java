/*
 * Read-only record of one station's platform id and number, a door code and a fast-exit string. It
 * is Serializable so it can be nested inside SectionPlatform.
 */
package com.kakao.kakaometro.model.platform;

import java.io.Serializable;

/**
 * 구간에 대한 현 역의 승하차 정보를 표시한다.
 */
public class PlatformInfo implements Serializable {

    private String platformId;
    private String platformNo;
    private String doorCode;
    private String fastExitInfo;

    /**
     * fastDoorId is stored as doorCode and fastDoorInfo as fastExitInfo, and the getters use the
     * field names.
     */
    public PlatformInfo(String platformId, String platformNo, String fastDoorId, String fastDoorInfo) {
        this.platformId = platformId;
        this.platformNo = platformNo;
        this.doorCode = fastDoorId;
        this.fastExitInfo = fastDoorInfo;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getDoorCode() {
        return doorCode;
    }

    public String getPlatformNo() {
        return platformNo;
    }

    public String getFastExitInfo() {
        return fastExitInfo;
    }
}
