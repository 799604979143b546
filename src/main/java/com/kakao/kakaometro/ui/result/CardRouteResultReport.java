/*
 * Holds the single layout view of the report card in a route result, looked up once when the
 * holder is created.
 */
package com.kakao.kakaometro.ui.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kakao.kakaometro.libcore.R;

public class CardRouteResultReport extends RecyclerView.ViewHolder {
    View layout;

    public CardRouteResultReport(View itemView) {
        super(itemView);

        layout = itemView.findViewById(R.id.card_route_result_report_layout);
    }
}
