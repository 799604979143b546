/*
 * Runs onRun at most once: the first run call clears pending before invoking it, and later calls
 * do nothing.
 */
package com.kakao.adfit.ads.nativead;

public abstract class OneShotTask {
    private boolean pending = true;

    public final boolean isPending() {
        return pending;
    }

    public final void run() {
        if (pending) {
            pending = false;
            onRun();
        }
    }

    protected abstract void onRun();
}
