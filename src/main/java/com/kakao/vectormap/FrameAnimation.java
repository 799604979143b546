/*
 * A map GUI element that plays a sequence of image frames at a map point, built from
 * FrameAnimationOptions. The constructor copies the options' timing, frames and size into a
 * GuiAnimatedImage that it keeps as its content. Playback and display calls go through the
 * delegate, cast to IFrameAnimationController, with this element's view name and id. Each public
 * call catches RuntimeException and logs the message, so a failure such as an uninitialized map
 * reaches the caller only as a log line.
 */
package com.kakao.vectormap;

import android.util.Log;

public final class FrameAnimation extends GuiContainer {

    GuiAnimatedImage content;

    FrameAnimation(IGuiController delegate, String viewName, String id, FrameAnimationOptions options) {
        super(delegate, viewName, id, options.offset, options.mapPoint);
        this.content = new GuiAnimatedImage(options.duration, options.repeatCount, options.resourceIds);
        // GuiAnimatedImage writes width and height into its JSON only when they are positive.
        this.content.setWidth(options.width);
        this.content.setHeight(options.height);
    }

    /**
     *  Frame Animation 을 재생 합니다.
     */
    public void start() {
        try {
            ((IFrameAnimationController)delegate).start(viewName, id);
        } catch(RuntimeException re) {
            // String.valueOf turns a null message into the text "null" before it is logged.
            Log.e("VectorMap", String.valueOf(re.getMessage()));
        }
    }

    /**
     * Frame Animation 을 일시중지 합니다.
     */

    public void pause() {
        try {
            ((IFrameAnimationController)delegate).pause(viewName, id);
        } catch(RuntimeException re) {
            Log.e("VectorMap", String.valueOf(re.getMessage()));
        }
    }
    /**
     * Frame Animation 을 재생 중지 합니다.
     */

    public void stop() {
        try {
            ((IFrameAnimationController)delegate).stop(viewName, id);
        } catch(RuntimeException re) {
            Log.e("VectorMap", String.valueOf(re.getMessage()));
        }
    }

    /**
     * Frame Animation 을 View 에 표시합니다.
     */

    public void show() {
        show(false);
    }

    /**
     * Frame Animation 을 View 에 표시합니다.
     *
     * @param autoMove true의 경우 카메라 모드 자동 변경. false의 경우 카메라 모드 유지
     */
    public void show(boolean autoMove) {
        try {
            // A missing position is thrown inside the try, so it is logged like any controller
            // failure and nothing is shown.
            if(this.mapPoint == null) {
                throw new RuntimeException("MapPoint is null. MapPoint required.");
            }
            ((IFrameAnimationController)delegate).showFrameAnimation(viewName, this, autoMove);
        } catch(RuntimeException re) {
            Log.e("VectorMap", String.valueOf(re.getMessage()));
        }
    }

    /**
     * Sends the element's current state to the engine again, so that changes to its content or
     * position take effect.
     */
    public void invalidate() {
        try {
            ((IFrameAnimationController)delegate).updateFrameAnimation(viewName, this);
        } catch(RuntimeException re) {
            Log.e("VectorMap", String.valueOf(re.getMessage()));
        }
    }
}
