/*
 * Connects renderer lifecycle callbacks to native scene calls and to an ISceneChangeReceiver,
 * keeping the engine handle, module handle and initialized flag in the IMediator. onMakeScene must
 * run first: it creates the app module and marks the mediator initialized only if the native scene
 * build succeeds. Resize calls are dropped until then, and onDestroyScene clears the flag before
 * the native teardown.
 */
package com.kakao.maps;

import android.annotation.TargetApi;

@TargetApi(14)
class D3fMapView implements D3fRenderer.D3fRendererCallback {
    private IMediator mediator;
    private ISceneChangeReceiver sceneChangeReceiver;

    public D3fMapView(IMediator mediator, ISceneChangeReceiver sceneChangeReceiver) {
        this.mediator = mediator;
        this.sceneChangeReceiver = sceneChangeReceiver;
    }

    @Override
    public void onMakeScene(long appEngineHandle) {
        mediator.setAppEngineHandle(appEngineHandle);

        // The module handle is stored in the mediator before nativeOnMakeScene, which reads it
        // back from there.
        long appModuleHandle = createAppModule(appEngineHandle);
        mediator.setAppModuleHandle(appModuleHandle);

        try {
            nativeOnMakeScene(mediator.getAppModuleHandle(), mediator.getMapConfigs(), mediator.getConfigKey());
        } catch (Exception e) {
            mediator.setInitialized(false);
            sceneChangeReceiver.onSceneError(e.getMessage());
            return;
        }
        mediator.setInitialized(true);
        mediator.initNativeConnector();

        sceneChangeReceiver.onSceneInitialized();
    }

    @Override
    public void onResizeScreen(long appEngineHandle, int width, int height, double resizeRate) {
        // A resize that arrives before a successful scene build, or after a destroy, is ignored
        // without any notice.
        if (mediator.isInitialized()) {
            try {
                nativeOnResizeScreen(mediator.getAppModuleHandle(), width, height);
            } catch (Exception e) {
                sceneChangeReceiver.onSceneError(e.getMessage());
                return;
            }

            // resizeRate is passed through from the renderer as the new width divided by the
            // previous width.
            sceneChangeReceiver.onSceneResized(resizeRate);
        }
    }

    @Override
    public void onDestroyScene(long appEngineHandle) {
        // The flag is cleared first, so later resize calls are ignored even if the native teardown
        // fails; such failures are only printed.
        mediator.setInitialized(false);
        sceneChangeReceiver.onSceneDestroyed();
        try {
            nativeOnDestroyScene(mediator.getAppModuleHandle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static native long createAppModule(long appEngineHandle);

    public static native void destroyAppModule(long appModuleHandle);

    public static native void Detach();

    public static native void nativeOnMakeScene(long appModuleHandle, MapConfig[] maps, String configKey);

    public static native void nativeOnResizeScreen(long appModuleHandle, int width, int height);

    public static native void nativeOnDestroyScene(long appModuleHandle);

    /**
     * A SceneChangeReceiver class for receiving when the scene has been created, resized and destroyed.
     */
    public interface ISceneChangeReceiver {

        /**
         * Called when scene has been created.
         */
        void onSceneInitialized();

        /** Called when scene has been resized. */
        void onSceneResized(double ratio);

        /** Called when scene has been destroyed. */
        void onSceneDestroyed();

        /** Called when scene could not be created or resized. */
        void onSceneError(String msg);

    }
}
