/*
 * Caches the child views of one search-history row: a favorite view and its container, a type
 * view, and three text slots joined by two arrows. The lookups run once, in the constructor.
 */
package com.kakao.kakaometro.ui.searcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardHistoryItem extends RecyclerView.ViewHolder {
    View iv_favorite_layout;
    View iv_favorite;
    View iv_type;
    TextView tv_searchText1, tv_searchText2, tv_searchText3;
    TextView tv_searchArrow1, tv_searchArrow2;

    public CardHistoryItem(View itemView) {
        super(itemView);

        // Uses the same layout id that CardEditHistoryItem stores as vg_layout, so both holders
        // read rows built from the shared history-row ids.
        iv_favorite_layout = (View) itemView.findViewById(R.id.card_search_history_listitem_layout);
        iv_favorite = (View) itemView.findViewById(R.id.card_search_history_listitem_favorite);
        iv_type = (View) itemView.findViewById(R.id.card_search_history_listitem_type);
        tv_searchText1 = (TextView) itemView.findViewById(R.id.card_search_history_listitem_text1);
        tv_searchText2 = (TextView) itemView.findViewById(R.id.card_search_history_listitem_text2);
        tv_searchText3 = (TextView) itemView.findViewById(R.id.card_search_history_listitem_text3);
        tv_searchArrow1 = (TextView) itemView.findViewById(R.id.card_search_history_listitem_arrow1);
        tv_searchArrow2 = (TextView) itemView.findViewById(R.id.card_search_history_listitem_arrow2);
    }
}
