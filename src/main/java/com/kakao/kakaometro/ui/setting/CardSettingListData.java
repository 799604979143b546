/*
 * Holds a settings row's title and the TextView showing its data value, both looked up by id once
 * at creation.
 */
package com.kakao.kakaometro.ui.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSettingListData extends RecyclerView.ViewHolder {
    TextView tv_title;
    TextView tv_subtitle;

    public CardSettingListData(View itemView) {
        super(itemView);

        tv_title = (TextView) itemView.findViewById(R.id.card_setting_list_type_data_text);
        tv_subtitle = (TextView) itemView.findViewById(R.id.card_setting_list_type_data_data);
    }
}
