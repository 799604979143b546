/*
 * Holds a settings row's title, subtitle and check icon, looked up once by id; fields are
 * package-private for other classes here.
 */
package com.kakao.kakaometro.ui.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSettingListCheck extends RecyclerView.ViewHolder {
    TextView tv_title;
    TextView tv_subtitle;
    /**
     * Typed as a plain View, so only View methods such as visibility are used without a cast.
     */
    View iv_check;

    public CardSettingListCheck(View itemView) {
        super(itemView);

        tv_title = (TextView) itemView.findViewById(R.id.card_setting_list_type_check_text);
        tv_subtitle = (TextView) itemView.findViewById(R.id.card_setting_list_type_check_text2);
        iv_check = itemView.findViewById(R.id.card_setting_list_type_check_icon);
    }
}
