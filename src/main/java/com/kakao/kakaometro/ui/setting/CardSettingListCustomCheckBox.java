/*
 * Holds a row's title and a TextView used as its checkbox, so the checked look comes from that
 * text view, not CheckBox state.
 */
package com.kakao.kakaometro.ui.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSettingListCustomCheckBox extends RecyclerView.ViewHolder {
    TextView tv_title;
    TextView tv_checkbox;

    public CardSettingListCustomCheckBox(View itemView) {
        super(itemView);

        tv_title = (TextView) itemView.findViewById(R.id.card_setting_list_type_custom_checkbox_text);
        tv_checkbox = (TextView) itemView.findViewById(R.id.card_setting_list_type_custom_checkbox_checkbox);
    }
}
