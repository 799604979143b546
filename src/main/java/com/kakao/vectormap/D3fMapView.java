/*
 * Declares static native hooks for detaching, resizing and destroying a scene, plus a callback
 * interface for scene lifecycle events.
 */
package com.kakao.vectormap;

class D3fMapView {
    static native void Detach();
    static native void nativeOnResizeScreen(long PGL, int w, int h);
    static native void nativeOnDestroyScene(long PGL);

    interface ISceneChangeReceiver
    {
        void onSceneInitialized();
        void onSceneResized(double scale);
        void onSceneDestroyed();
        void onSceneError(String error);
    }
}
