/*
 * Holds a subject row's container layout and title text, looked up once by id so code in this
 * package can reach them.
 */
package com.kakao.kakaometro.ui.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSettingListSubject extends RecyclerView.ViewHolder {
    RelativeLayout vg_layout;
    TextView tv_title;

    public CardSettingListSubject(View itemView) {
        super(itemView);

        vg_layout = (RelativeLayout) itemView.findViewById(R.id.card_setting_list_type_subject_layout);
        tv_title = (TextView) itemView.findViewById(R.id.card_setting_list_type_subject_text);
    }
}
