package com.jm.co.shallwead.sdk;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the ShallWeAd SDK's full-screen ad screen (SDK not served): shows no ad and closes. */
public class ShallWeAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
