/*
 * Glide request callback for the exit-card map image. On failure it hides the image and shows the
 * adapter's map-failed view; on success it makes the image visible.
 */
package com.kakao.kakaometro.ui.panel;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import android.view.View;
import android.widget.ImageView;

class ImageLoadListener implements RequestListener<String, GlideDrawable> {
    final StationDetailAdapter adapter;
    final ImageView imageView;

    ImageLoadListener(StationDetailAdapter stationDetailAdapter, ImageView imageView) {
        this.adapter = stationDetailAdapter;
        this.imageView = imageView;
    }

    @Override
    public boolean onException(Exception exc, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        this.imageView.setVisibility(View.INVISIBLE);
        this.adapter.exitInfoHolder.mapFailed.setVisibility(View.VISIBLE);
        // Returning false leaves Glide to pass the failure on to the target as it normally would.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Undoes the INVISIBLE that onException may have set during an earlier load into the same
        // view.
        this.imageView.setVisibility(View.VISIBLE);
        return false;
    }
}
