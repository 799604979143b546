/*
 * Holds a settings row with a title, a subtitle and a CheckBox; the layout ids ending in text1 and
 * text2 map to the title and subtitle fields.
 */
package com.kakao.kakaometro.ui.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSettingListCheckboxSubtitle extends RecyclerView.ViewHolder {
    TextView tv_title;
    TextView tv_subtitle;
    CheckBox cb_checkbox;

    public CardSettingListCheckboxSubtitle(View itemView) {
        super(itemView);

        tv_title = (TextView) itemView.findViewById(R.id.card_setting_list_type_checkbox_subtitle_text1);
        tv_subtitle = (TextView) itemView.findViewById(R.id.card_setting_list_type_checkbox_subtitle_text2);
        cb_checkbox = (CheckBox) itemView.findViewById(R.id.card_setting_list_type_checkbox_subtitle_checkbox);
    }
}
