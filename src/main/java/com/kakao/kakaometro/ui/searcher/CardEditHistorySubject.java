/*
 * Caches the layout and the title TextView of a section header row in the editable history list.
 */
package com.kakao.kakaometro.ui.searcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardEditHistorySubject extends RecyclerView.ViewHolder {
    View vLayout;
    TextView tvSubjectName;


    public CardEditHistorySubject(View itemView) {
        super(itemView);

        vLayout = (View) itemView.findViewById(R.id.card_search_history_subject_layout);
        tvSubjectName = (TextView) itemView.findViewById(R.id.card_search_history_subject_text);
    }
}
