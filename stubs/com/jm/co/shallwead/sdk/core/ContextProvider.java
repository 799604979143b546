package com.jm.co.shallwead.sdk.core;

import android.content.Context;

/** Stand-in for the ShallWeAd SDK's context source (SDK not served). */
public interface ContextProvider {
    Context getContext();
}
