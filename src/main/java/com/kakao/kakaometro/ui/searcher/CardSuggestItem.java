/*
 * Caches a suggestion row's text view and four line image views, each looked up once from the
 * inflated itemView.
 */
package com.kakao.kakaometro.ui.searcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSuggestItem extends RecyclerView.ViewHolder {
    TextView tv_suggestText;
    ImageView iv_line1, iv_line2, iv_line3, iv_line4;

    public CardSuggestItem(View itemView) {
        super(itemView);

        tv_suggestText = (TextView) itemView.findViewById(R.id.card_search_suggest_listitem_text);

        // The four line views are separate fields, so code that fills them must handle each slot
        // itself.
        iv_line1 = (ImageView) itemView.findViewById(R.id.card_search_suggest_line_1);

        iv_line2 = (ImageView) itemView.findViewById(R.id.card_search_suggest_line_2);

        iv_line3 = (ImageView) itemView.findViewById(R.id.card_search_suggest_line_3);

        iv_line4 = (ImageView) itemView.findViewById(R.id.card_search_suggest_line_4);
    }
}
