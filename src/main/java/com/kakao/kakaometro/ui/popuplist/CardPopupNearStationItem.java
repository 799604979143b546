/*
 * Holds the views of one nearby-station row: a station name and four line icon slots.
 */
package com.kakao.kakaometro.ui.popuplist;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardPopupNearStationItem extends RecyclerView.ViewHolder {
    /**
     * Four fixed slots, so a station row can show at most four line icons.
     */
    ImageView iv_line1;
    ImageView iv_line2;
    ImageView iv_line3;
    ImageView iv_line4;
    TextView tv_name;

    public CardPopupNearStationItem(View itemView) {
        super(itemView);
        iv_line1 = (ImageView) itemView.findViewById(R.id.card_near_station_line_1);
        iv_line2 = (ImageView) itemView.findViewById(R.id.card_near_station_line_2);
        iv_line3 = (ImageView) itemView.findViewById(R.id.card_near_station_line_3);
        iv_line4 = (ImageView) itemView.findViewById(R.id.card_near_station_line_4);
        tv_name = (TextView) itemView.findViewById(R.id.card_near_station_text);
    }
}
