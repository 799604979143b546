package com.mocoplex.adlib;

import android.app.Activity;

/**
 * Stand-in for the Adlib ad mediation SDK's base activity (no registry serves it): a plain
 * Activity that remembers its ad container and loads no ad.
 */
public class AdlibActivity extends Activity {
    private int adsContainerId;

    public void setAdsContainer(int viewId) {
        adsContainerId = viewId;
    }
}
