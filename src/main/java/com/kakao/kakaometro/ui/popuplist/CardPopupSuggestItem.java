/*
 * Holds the views of one search-suggestion row: the suggestion text and four line icon slots.
 */
package com.kakao.kakaometro.ui.popuplist;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardPopupSuggestItem extends RecyclerView.ViewHolder {
    TextView tv_suggestText;
    /**
     * Four fixed icon slots, so one suggestion can show at most four line icons.
     */
    ImageView iv_line1;
    ImageView iv_line2;
    ImageView iv_line3;
    ImageView iv_line4;

    public CardPopupSuggestItem(View itemView) {
        super(itemView);
        tv_suggestText = (TextView) itemView.findViewById(R.id.card_search_suggest_listitem_text);
        iv_line1 = (ImageView) itemView.findViewById(R.id.card_search_suggest_line_1);
        iv_line2 = (ImageView) itemView.findViewById(R.id.card_search_suggest_line_2);
        iv_line3 = (ImageView) itemView.findViewById(R.id.card_search_suggest_line_3);
        iv_line4 = (ImageView) itemView.findViewById(R.id.card_search_suggest_line_4);
    }
}
