/*
 * Caches a landing card row's button group, image and text for a RecyclerView, looking each up
 * once in the constructor and marking the button group as a button for accessibility; the
 * package-private fields are reachable from this package.
 */
package com.kakao.kakaometro.ui.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class LandingCardHolder extends RecyclerView.ViewHolder {
    ViewGroup landingButton;
    ImageView cardImage;
    TextView cardText;

    public LandingCardHolder(final View itemView) {
        super(itemView);
        landingButton = (ViewGroup) itemView.findViewById(ResourceIds.btn_card_station_landing);
        cardImage = (ImageView) itemView.findViewById(ResourceIds.image);
        cardText = (TextView) itemView.findViewById(ResourceIds.text);
        AccessibilityUtils.setA11YButtonType(landingButton);
    }
}
