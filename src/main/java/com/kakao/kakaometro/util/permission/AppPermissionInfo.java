package com.kakao.kakaometro.util.permission;

import android.Manifest;

/**
 * 기능별로 요청하는 퍼미션 목록
 */
public class AppPermissionInfo {

    /** 위치정보 접근 가능 퍼미션 */
    public static final String[] LOCATION_PERMISSIONS =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** audio 정보 접근 퍼미션 */
    public static final String[] VOICE_SEARCH_PERMISSIONS =
            {Manifest.permission.RECORD_AUDIO};

    /** storage 접근 가능 퍼미션 */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

}
