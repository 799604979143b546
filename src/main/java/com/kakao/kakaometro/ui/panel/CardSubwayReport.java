/*
 * Holds the report button view of a station report card row, found once by id when the holder is
 * created.
 */
package com.kakao.kakaometro.ui.panel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kakao.kakaometro.libcore.R;

public class CardSubwayReport extends RecyclerView.ViewHolder {
    View mReportBtn;

    public CardSubwayReport(View itemView) {
        super(itemView);
        mReportBtn = itemView.findViewById(R.id.card_station_report_btn);

    }


}
