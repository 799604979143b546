/*
 * Holds a settings row with a title, an icon as plain View, and a data text, all looked up by id
 * once at creation.
 */
package com.kakao.kakaometro.ui.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSettingListMore extends RecyclerView.ViewHolder {
    TextView tv_title;
    View iv_more;
    TextView tv_data;

    public CardSettingListMore(View itemView) {
        super(itemView);

        tv_title = (TextView) itemView.findViewById(R.id.card_setting_list_type_more_text);
        iv_more = itemView.findViewById(R.id.card_setting_list_type_more_icon);
        tv_data = (TextView) itemView.findViewById(R.id.card_setting_list_type_more_data);
    }
}
