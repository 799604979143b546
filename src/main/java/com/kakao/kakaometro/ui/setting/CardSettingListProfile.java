/*
 * Holds a profile row's ImageView and name text, looked up by id once, so binding code can set the
 * picture and name.
 */
package com.kakao.kakaometro.ui.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSettingListProfile extends RecyclerView.ViewHolder {
    ImageView iv_profile;
    TextView tv_name;

    public CardSettingListProfile(View itemView) {
        super(itemView);

        iv_profile = (ImageView) itemView.findViewById(R.id.card_setting_list_type_profile_image);
        tv_name = (TextView) itemView.findViewById(R.id.card_setting_list_type_profile_name);
    }
}
