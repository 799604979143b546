package com.jm.co.shallwead.sdk;

import android.content.DialogInterface;

/** Stand-in for the ShallWeAd SDK's late dismiss call (SDK not served): tells the listener the ad is gone. */
class DelayedListenerCall implements Runnable {
    private final DialogInterface.OnDismissListener listener;

    DelayedListenerCall(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) listener.onDismiss(null);
    }
}
