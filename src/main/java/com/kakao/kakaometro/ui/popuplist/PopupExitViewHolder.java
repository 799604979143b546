/*
 * Holds one exit row's views, looked up once by id when the row is made so that binding needs no
 * further searches. It also makes the container and the near-door text report themselves to
 * accessibility services as buttons.
 */
package com.kakao.kakaometro.ui.popuplist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;

import app.util.AccessibilityUtils;

public class PopupExitViewHolder extends RecyclerView.ViewHolder {
    View exitLayout;
    LinearLayout containerLayout;
    ImageView exitNoImage;
    TextView landmarkText;
    TextView nearDoorText;

    public PopupExitViewHolder(View v) {
        super(v);
        exitLayout = v.findViewById(ResourceIds.card_popup_exit_layout);
        containerLayout = (LinearLayout) v.findViewById(ResourceIds.ll_container);
        exitNoImage = (ImageView) v.findViewById(ResourceIds.card_popup_exit_no);
        landmarkText = (TextView) v.findViewById(ResourceIds.card_popup_exit_landmark);
        nearDoorText = (TextView) v.findViewById(ResourceIds.card_popup_exit_near_door);

        // Each lambda changes the node info in place and returns null as the required result.
        AccessibilityUtils.setupAccessibility(containerLayout, nodeInfo -> {
            nodeInfo.setClassName(Button.class.getName());
            return null;
        });

        AccessibilityUtils.setupAccessibility(nearDoorText, nodeInfo -> {
            nodeInfo.setClassName(Button.class.getName());
            return null;
        });
    }
}
