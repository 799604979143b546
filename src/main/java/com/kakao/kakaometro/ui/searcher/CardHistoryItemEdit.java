/*
 * Holds an edit-mode history row's view with no child lookups.
 */
package com.kakao.kakaometro.ui.searcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardHistoryItemEdit extends RecyclerView.ViewHolder {
    public CardHistoryItemEdit(View itemView) {
        super(itemView);
    }
}
