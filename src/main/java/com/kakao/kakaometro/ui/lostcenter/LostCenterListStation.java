/*
 * Holds the views of one station row: the layout that gets the content description, four line-icon
 * slots, and the name and phone texts. They are looked up once per holder, so binding only sets
 * their values.
 */
package com.kakao.kakaometro.ui.lostcenter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class LostCenterListStation extends RecyclerView.ViewHolder {
    View vg_layout;
    /**
     * Four fixed slots, which is why the adapter shows at most four line icons.
     */
    ImageView iv_line1, iv_line2, iv_line3, iv_line4;
    TextView   tv_name, tv_tel;

    public LostCenterListStation(View itemView) {
        super(itemView);

        vg_layout = itemView.findViewById(R.id.card_lostcenter_list_type_layout);
        iv_line1 = (ImageView)itemView.findViewById(R.id.card_lostcenter_list_type_station_line1);
        iv_line2 = (ImageView)itemView.findViewById(R.id.card_lostcenter_list_type_station_line2);
        iv_line3 = (ImageView)itemView.findViewById(R.id.card_lostcenter_list_type_station_line3);
        iv_line4 = (ImageView)itemView.findViewById(R.id.card_lostcenter_list_type_station_line4);
        tv_name = (TextView)itemView.findViewById(R.id.card_lostcenter_list_type_station_name);
        tv_tel = (TextView)itemView.findViewById(R.id.card_lostcenter_list_type_station_tel);
    }
}
