/*
 * Holds a settings row's title text and its CheckBox, looked up once by id when the holder is
 * created.
 */
package com.kakao.kakaometro.ui.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSettingListCheckbox extends RecyclerView.ViewHolder {
    TextView tv_title;
    CheckBox cb_checkbox;

    public CardSettingListCheckbox(View itemView) {
        super(itemView);

        tv_title = (TextView) itemView.findViewById(R.id.card_setting_list_type_checkbox_text);
        cb_checkbox = (CheckBox) itemView.findViewById(R.id.card_setting_list_type_checkbox_checkbox);
    }
}
