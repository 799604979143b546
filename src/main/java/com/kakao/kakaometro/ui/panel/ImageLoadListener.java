package com.kakao.kakaometro.ui.panel;

import L0.b_2;
import T0.f_2;
import V0.k_2;

import android.widget.ImageView;

/**
 * Load callback for the exit map. On failure it hides the map and shows the failure view; on
 * success it shows the map again.
 */
class ImageLoadListener implements f_2<String, b_2> {
    final StationDetailAdapter adapter;
    final ImageView imageView;

    ImageLoadListener(StationDetailAdapter stationDetailAdapter, ImageView imageView) {
        this.adapter = stationDetailAdapter;
        this.imageView = imageView;
    }

    @Override
    public boolean onException(Exception exc, String model, k_2<b_2> target, boolean isFirstResource) {
        // 4 is View.INVISIBLE and 0 is View.VISIBLE.
        this.imageView.setVisibility(4);
        this.adapter.exitInfoHolder.mapFailed.setVisibility(0);
        return false;
    }

    @Override
    public boolean onResourceReady(b_2 resource, String model, k_2<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        this.imageView.setVisibility(0);
        return false;
    }
}
