/*
 * Choreographer frame callback that asks the surface view to render on each display frame, then
 * re-posts itself until it is removed.
 */
package com.kakao.vectormap;

import android.annotation.TargetApi;
import android.view.Choreographer;

@TargetApi(16)
class FrameDrawer implements Choreographer.FrameCallback {
    private IGLSurfaceView surfaceView;

    FrameDrawer(IGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        surfaceView.requestRender();
        Choreographer.getInstance().postFrameCallback(this);
    }
}
