/*
 * Holds a description row's container layout and its text, so code in this package can style the
 * layout and set the text.
 */
package com.kakao.kakaometro.ui.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSettingListDescription extends RecyclerView.ViewHolder {
    RelativeLayout vg_layout;
    TextView tv_title;

    public CardSettingListDescription(View itemView) {
        super(itemView);

        vg_layout = (RelativeLayout) itemView.findViewById(R.id.card_setting_list_type_description_layout);
        tv_title = (TextView) itemView.findViewById(R.id.card_setting_list_type_description_text);
    }
}
