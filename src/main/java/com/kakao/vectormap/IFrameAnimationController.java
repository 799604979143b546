/*
 * Creates, updates, looks up, shows and plays frame animations within a named view.
 */
package com.kakao.vectormap;

interface IFrameAnimationController {

    FrameAnimation createFrameAnimation(String viewName, IGuiJsonableOptions options)
            throws RuntimeException;

    void updateFrameAnimation(String viewName, FrameAnimation animation)
            throws RuntimeException;

    FrameAnimation getFrameAnimation(String id);

    void showFrameAnimation(String viewName, FrameAnimation animation, boolean show)
            throws RuntimeException;

    /**
     * start, stop and pause take the animation's id string, while create, update and show work on
     * the FrameAnimation object; getFrameAnimation maps an id back to that object.
     */
    void start(String viewName, String frameAnimationId)
            throws RuntimeException;

    void stop(String viewName, String frameAnimationId)
            throws RuntimeException;

    void pause(String viewName, String frameAnimationId)
            throws RuntimeException;
}
