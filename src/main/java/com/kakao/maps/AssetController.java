/*
 * Registers the image source described by an AssetOptions with the native asset store and returns
 * that source's asset id. It first asks MapEngineController whether the id already exists, then
 * sends either the already decoded Bitmap or raw bytes read through the stored Context.
 */
package com.kakao.maps;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An AssetController class for Asset option.
 */
final class AssetController implements IAssetController {

    private Context context;

    AssetController(Context context) {
        this.context = context;
    }

    @Override
    public String addToAsset(AssetOptions options) {
        String assetId = options.getAssetId();
        boolean isExisted = MapEngineController.isNativeAssetExist(assetId, options.isPacking(), options.isCaching());
        // An asset that already exists is skipped unless overwrite is set, and the overwrite flag
        // is still passed on to the native add call.
        if (!isExisted || options.isOverwrite()) {
            if (options.hasDecoded()) {
                Bitmap bitmap = options.getBitmap();
                if (bitmap != null) {
                    MapEngineController.addBitmapToNativeAsset(assetId, bitmap, options.isPacking(), options.isCaching(), options.isOverwrite());
                }
            } else {
                byte[] bytes = options.getBytes(context);
                if (bytes != null) {
                    MapEngineController.addByteArrayToNativeAsset(assetId, bytes, options.isPacking(), options.isCaching(), options.isOverwrite());
                }
            }
        }
        // The id is returned even when nothing was added, whether because the asset existed or
        // because no bitmap or bytes were available.
        return assetId;
    }
}
