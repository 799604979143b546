package com.kakao.kakaometro.util.permission;

/**
 * AppPermission 콜백을 처리하는 handler 인터페이스
 */

public interface AppPermissionCallbackHandler {

    /**
     * 권한 허용의 경우 호출 메소드
     */
    void onPermissionGranted();

    /**
     * 권한 거부의 경우 호출 메소드
     */
    void onPermissionDenied();

}
