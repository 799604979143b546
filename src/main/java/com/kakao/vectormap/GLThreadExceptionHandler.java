/*
 * Uncaught-exception handler for the GL thread. It logs the thread name and the throwable, then
 * reports the engine as failed if a listener was given.
 */
package com.kakao.vectormap;

import android.util.Log;

class GLThreadExceptionHandler implements Thread.UncaughtExceptionHandler {
    private AppEngineListener appEngineListener;

    GLThreadExceptionHandler(AppEngineListener listener) {
        appEngineListener = listener;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable ex) {
        Log.e("VectorMap", StackTrace.getLog(t.getName() + ", " + ex));
        if(this.appEngineListener != null) {
            appEngineListener.onEngineFailed();
        }
    }
}
