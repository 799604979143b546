/*
 * Caches the search bar's icon, edit field, cancel and voice buttons, and region button and label.
 * Unlike the other holders, the fields are public, so classes outside this package can bind them
 * directly.
 */
package com.kakao.kakaometro.ui.searcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.ui.common.WeakFocusEditText;

public class SearchBarItem extends RecyclerView.ViewHolder {
    public View v_icon;
    public WeakFocusEditText tv_search;
    public View v_cancel;
    public View v_voice;
    public View v_region;
    public TextView tv_region;

    public SearchBarItem(View itemView) {
        super(itemView);

        v_icon = (View) itemView.findViewById(R.id.card_searchbar_item_icon);
        tv_search = (WeakFocusEditText) itemView.findViewById(R.id.card_searchbar_item_edittext);
        v_cancel = (View) itemView.findViewById(R.id.card_searchbar_item_cancel);
        v_voice = (View) itemView.findViewById(R.id.card_searchbar_item_voice);
        // No cast is needed because the field is a plain View; a null result only means the layout
        // lacks this id.
        v_region = itemView.findViewById(R.id.card_searchbar_sdk_item_btn_region);
        tv_region = (TextView) itemView.findViewById(R.id.card_searchbar_sdk_item_region);
    }
}
