/*
 * Holds the views of the transfer card in a route result, namely its layout and a single text view
 * for the transfer time.
 */
package com.kakao.kakaometro.ui.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardRouteResultTransper extends RecyclerView.ViewHolder {
    View mLayout;
    TextView mTransferTime;

    public CardRouteResultTransper(View itemView) {
        super(itemView);

        // Uses the same ids as the via card, so the layout inflated for this holder must define
        // those via ids.
        mLayout = itemView.findViewById(R.id.card_route_result_via_layout);
        mTransferTime = (TextView) itemView.findViewById(R.id.card_route_result_via_station_name);
    }
}
