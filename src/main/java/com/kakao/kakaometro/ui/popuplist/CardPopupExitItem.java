/*
 * Holds the views of one exit row: the exit number image, landmark text, near-door text and the
 * whole row layout.
 */
package com.kakao.kakaometro.ui.popuplist;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardPopupExitItem extends RecyclerView.ViewHolder {
    ImageView iv_exitNo;
    TextView tv_landmark;
    TextView tv_exitdoor;
    View vg_layout;

    public CardPopupExitItem(View itemView) {
        super(itemView);

        // The row layout is kept so the adapter can give the whole row one content description.
        vg_layout = itemView.findViewById(R.id.card_popup_exit_layout);
        iv_exitNo = (ImageView) itemView.findViewById(R.id.card_popup_exit_no);
        tv_landmark = (TextView) itemView.findViewById(R.id.card_popup_exit_landmark);
        tv_exitdoor = (TextView) itemView.findViewById(R.id.card_popup_exit_near_door);
    }
}
