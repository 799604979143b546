/*
 * Holds the views of one station contact card row for a RecyclerView: an address text, two
 * phone-number texts with their layouts, and a top layout. The constructor looks each view up
 * once, underlines both phone numbers and marks them and the top layout as buttons for
 * accessibility. The package-private fields are reachable from code in this package.
 */
package com.kakao.kakaometro.ui.panel;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class ContactCardHolder extends RecyclerView.ViewHolder {
    View  telLayout,lostTelLayout,contactTopLayout;
    TextView contactAddress, contactTel, contactLostTel;

    public ContactCardHolder(View itemView) {
        super(itemView);

        contactAddress = (TextView) itemView.findViewById(ResourceIds.card_station_contact_address);
        telLayout = itemView.findViewById(ResourceIds.card_station_tel_layout);
        lostTelLayout = itemView.findViewById(ResourceIds.card_station_lost_tel_layout);
        contactTel = (TextView) itemView.findViewById(ResourceIds.card_station_contact_tel);
        // OR-ing the underline flag into the current paint flags keeps any flags already set.
        contactTel.setPaintFlags(contactTel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        AccessibilityUtils.setA11YButtonType(contactTel);
        contactLostTel = (TextView) itemView.findViewById(ResourceIds.card_station_contact_lost_tel);
        contactLostTel.setPaintFlags(contactLostTel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        AccessibilityUtils.setA11YButtonType(contactLostTel);
        // contactTopLayout is assigned inside the call, so it is stored and marked as a button in
        // one step.
        AccessibilityUtils.setA11YButtonType(contactTopLayout = itemView.findViewById(ResourceIds.card_station_contact_top));
    }
}
