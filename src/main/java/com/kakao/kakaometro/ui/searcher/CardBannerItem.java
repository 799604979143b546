/*
 * Holds a banner row's view with no child lookups.
 */
package com.kakao.kakaometro.ui.searcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardBannerItem extends RecyclerView.ViewHolder {
    public CardBannerItem(View itemView) {
        super(itemView);
    }
}
