/*
 * Describes one image source (a raw resource id, an asset path or a Bitmap) plus packing, caching
 * and overwrite flags, and derives the asset id from whichever source was accepted last. Each
 * setSource overload clears the other two sources, so at most one is active at a time.
 * AssetController calls hasDecoded to choose between getBitmap and getBytes.
 */
package com.kakao.maps;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * An AssetOptions class for setting Asset option.
 */
final class AssetOptions {
    private static final String API_RESOURCE_PREFIX = "api://";
    private int resourceId;
    private String assetPath;
    /**
     * Stays empty until a setSource call accepts its argument.
     */
    private String assetId; // if packing/caching, unique assetId for save pack file or cache file name. if not, just a id.
    private boolean overwrite;
    private boolean doPacking;
    private boolean doCaching;
    private Bitmap bitmap;

    AssetOptions() {
        resourceId = 0;
        assetPath = "";
        assetId = "";
        overwrite = false;
        doPacking = false;
        // By default caching is on, while packing and overwrite are off.
        doCaching = true;
    }

    AssetOptions setSource(int id) {
        if (id > 0) {
            this.assetPath = "";
            this.bitmap = null;
            resourceId = id;
            assetId = API_RESOURCE_PREFIX + "resid_" + id;
        }
        return this;
    }

    AssetOptions setSource(String path) {
        if (path != null && !path.isEmpty()) {
            this.resourceId = 0;
            this.bitmap = null;
            assetPath = path;
            assetId = API_RESOURCE_PREFIX + path;
        }
        return this;
    }

    AssetOptions setSource(Bitmap bitmap) {
        if (bitmap != null) {
            this.resourceId = 0;
            this.assetPath = "";
            this.bitmap = bitmap;
            // The id is built from the bitmap's hashCode rather than from its pixels.
            assetId = API_RESOURCE_PREFIX + "bitmaphash" + bitmap.hashCode();
        }
        return this;
    }

    AssetOptions setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    AssetOptions setPacking(boolean packing) {
        doPacking = packing;
        return this;
    }

    AssetOptions setCaching(boolean caching) {
        doCaching = caching;
        return this;
    }

    boolean isOverwrite() {
        return overwrite;
    }

    boolean isPacking() {
        return doPacking;
    }

    boolean isCaching() {
        return doCaching;
    }

    String getAssetId() { return assetId; }

    boolean hasDecoded() { return bitmap != null; }

    Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Reads the whole resource or asset into one array sized by available(). It returns null when
     * only a Bitmap is set, when no source is set, or when an IOException is logged.
     */
    byte[] getBytes(Context context) {
        InputStream inputStream = null;
        try {
            if (resourceId > 0) {
                inputStream = context.getResources().openRawResource(resourceId);
            } else if (assetPath != null && !assetPath.isEmpty()) {
                AssetManager assetManager = context.getAssets();
                inputStream = assetManager.open(assetPath);
            }

            if (inputStream != null) {
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer, 0, buffer.length);
                return buffer;
            }
        } catch (IOException e) {
            Log.e("AssetOptions", e.getMessage());
        } finally {
            // The stream is closed on every path, and errors while closing are ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }
}
