/*
 * Holds one image source for the map, chosen from a raw resource id, an asset path or a bitmap,
 * plus the id string for it. Each setter replaces the other sources, and getBytes reads the
 * resource or asset into memory.
 */
package com.kakao.vectormap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

final class AssetOptions {
	private final String API_RESOURCE_PREFIX = "api://";

	String assetId           = "";
	int resourceId           = 0;
	String assetPath         = "";
	Bitmap bitmap            = null;

	AssetOptions setSource(int resId) {
		if (resId > 0) {
			assetPath = "";  // clear other sources
			bitmap = null;
			resourceId = resId;
			assetId = API_RESOURCE_PREFIX + "resid_" + resId;
		}
		return this;
	}

	AssetOptions setSource(String path) {
		if (path != null && !path.isEmpty()) {
			resourceId = 0; // clear other sources
			bitmap = null;
			assetPath = path;
			assetId = API_RESOURCE_PREFIX + path;
		}
		return this;
	}

	AssetOptions setSource(Bitmap bmp) {
		if (bmp != null) {
			resourceId = 0; // clear other sources
			assetPath = "";
			bitmap = bmp;
			assetId = API_RESOURCE_PREFIX + "bitmaphash" + bmp.hashCode();
		}
		return this;
	}

	byte[] getBytes(Context context) {
		InputStream stream = null;
		byte[] buffer;
		try {
			// A resource id wins over a path; a bitmap source opens no stream, so it yields null.
			if (resourceId > 0) {
				stream = context.getResources().openRawResource(resourceId);
			}
			else if (assetPath != null && !assetPath.isEmpty()) {
				AssetManager assetManager = context.getAssets();
				stream = assetManager.open(assetPath);
			}

			if (stream != null) {
				buffer = new byte[stream.available()];
				stream.read(buffer, 0, buffer.length);
				return buffer;
			}
		}
		catch (IOException e) {
			Log.e("VectorMap", "AssetOptions: " + e.getMessage());
		}
		finally {
			try {
				if (stream != null) {
					stream.close();
				}
			}
			catch (IOException ignored) {}
		}
		// Reached on IOException or when no stream was opened.
		return null;
	}

	void clear() {
		resourceId = 0;
		bitmap = null;
		assetPath = "";
		assetId = "";
	}
}
