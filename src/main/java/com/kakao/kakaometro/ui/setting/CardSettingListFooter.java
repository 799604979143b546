/*
 * Wraps a footer row's view and keeps no view references.
 */
package com.kakao.kakaometro.ui.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class CardSettingListFooter extends RecyclerView.ViewHolder {
    public CardSettingListFooter(View itemView) {
        super(itemView);
    }
}
