/*
 * Holds the views of one train schedule row: time text, destination text, a line icon and the
 * whole row layout.
 */
package com.kakao.kakaometro.ui.popuplist;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardPopupTrainScheduleItem extends RecyclerView.ViewHolder {
    TextView tv_time;
    TextView tv_dest;
    ImageView iv_line;

    View vg_layout;

    public CardPopupTrainScheduleItem(View itemView) {
        super(itemView);
        // The row layout is looked up as a plain View because only View methods are needed on it.
        vg_layout = itemView.findViewById(R.id.card_popup_train_schedule_layout);
        tv_time = (TextView) itemView.findViewById(R.id.card_popup_train_schedule_time);
        tv_dest = (TextView) itemView.findViewById(R.id.card_popup_train_schedule_dest);
        iv_line = (ImageView) itemView.findViewById(R.id.card_popup_train_schedule_line);
    }
}
