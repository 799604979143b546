/*
 * Exposes settings actions through the mediator; clearCache runs only after the engine is
 * initialized and logs any exception under the tag VectorMap instead of throwing.
 */
package com.kakao.vectormap;

import android.util.Log;

/**
 * 맵의 세팅 값들을 제어하기 위한 클래스입니다.
 */
public final class MapSettings implements MapDestroyable {
    private IMediator mediator;

    MapSettings(IMediator mediator) {
        this.mediator = mediator;
    }

    public void clearCache() {
        try {
            if (null != mediator && mediator.isInitialized()) {
                MapEngineController.clearCache(mediator.getAppEngineHandle());
            }
        } catch (Exception e) {
            Log.e("VectorMap", StackTrace.getLog(e.getMessage()));
        }
    }

    @Override
    public void onMapDestroy() {}
}
