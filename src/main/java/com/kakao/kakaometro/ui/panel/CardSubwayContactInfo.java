/*
 * Caches the address and phone text views of a station contact card row. They are looked up once,
 * when the holder is built.
 */
package com.kakao.kakaometro.ui.panel;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSubwayContactInfo extends RecyclerView.ViewHolder {

    TextView mAddress;
    TextView mTel;

    public CardSubwayContactInfo(View itemView) {
        super(itemView);
        mAddress = (TextView) itemView.findViewById(R.id.card_station_contact_address);
        mTel = (TextView) itemView.findViewById(R.id.card_station_contact_tel);
        // ORs the underline bit into the current paint flags so the other flags are kept, and the
        // phone text draws underlined.
        mTel.setPaintFlags(mTel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

}
