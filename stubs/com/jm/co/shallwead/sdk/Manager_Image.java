package com.jm.co.shallwead.sdk;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.InputStream;

/** Stand-in for the ShallWeAd SDK's image helper (SDK not served): reads a drawable from the app's assets. */
class Manager_Image {
    static Drawable acquire_AssetDrawable(View view, String path) {
        String name = path.startsWith("assets/") ? path.substring("assets/".length()) : path;
        try (InputStream in = view.getContext().getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (Exception e) {
            return null;
        }
    }
}
