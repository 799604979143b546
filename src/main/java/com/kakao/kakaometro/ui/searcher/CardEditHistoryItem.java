/*
 * Caches the child views of one editable search-history row: the row layout, a type view, three
 * text slots with two arrows between them, and a checkbox. Each lookup runs once, in the
 * constructor, against the inflated itemView.
 */
package com.kakao.kakaometro.ui.searcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardEditHistoryItem extends RecyclerView.ViewHolder {
    View vg_layout;
    View iv_type;
    TextView tv_searchText1, tv_searchText2, tv_searchText3;
    TextView tv_searchArrow1, tv_searchArrow2;
    View iv_checkbox;

    public CardEditHistoryItem(View itemView) {
        super(itemView);

        // findViewById returns null when the inflated layout lacks this id, so binding code must
        // use a layout with these ids.
        vg_layout = (View) itemView.findViewById(R.id.card_search_history_listitem_layout);

        iv_type = (View) itemView.findViewById(R.id.card_search_history_listitem_type);
        tv_searchText1 = (TextView) itemView.findViewById(R.id.card_search_history_listitem_text1);
        tv_searchText2 = (TextView) itemView.findViewById(R.id.card_search_history_listitem_text2);
        tv_searchText3 = (TextView) itemView.findViewById(R.id.card_search_history_listitem_text3);
        tv_searchArrow1 = (TextView) itemView.findViewById(R.id.card_search_history_listitem_arrow1);
        tv_searchArrow2 = (TextView) itemView.findViewById(R.id.card_search_history_listitem_arrow2);

        iv_checkbox = (View) itemView.findViewById(R.id.card_search_history_listitem_checkbox);
    }
}
