/*
 * Looks up every view of a station exit card once per inflated card. These are the exit number in
 * full and simple form, the place and door texts, the map area with its failed and dim overlays,
 * the left and right switches with their icons, two button views and an extras container. The
 * fields are package-private, so binding code in the same package sets them directly instead of
 * searching the view tree on each bind.
 */
package com.kakao.kakaometro.ui.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class StationExitViewHolder extends RecyclerView.ViewHolder
{
    TextView exitDoor;
    TextView exitPlace;
    ImageView exitNum;
    ImageView exitNumSimple;
    View withoutSwitch;
    View withSwitch;
    View btnDropdown;
    View btn;

    View mapLayout;
    ImageView map;
    View mapFailed;
    View dongdong;

    View switchLeft;
    ImageView switchLeftIcon;
    View switchRight;
    ImageView switchRightIcon;
    View layout;
    View entire;
    View mapDim;
    ViewGroup extraInfos;

    public StationExitViewHolder(View itemView)
    {
        super(itemView);

        // Each id is resolved against the item view, so it must exist in the inflated layout;
        // findViewById yields null for an id the layout lacks, and that null is stored without any
        // error.
        entire = itemView.findViewById(ResourceIds.entire);

        mapLayout = itemView.findViewById(ResourceIds.card_station_exit_info_map_layout);
        map = itemView.findViewById(ResourceIds.card_station_exit_info_map);
        mapFailed = itemView.findViewById(ResourceIds.card_station_exit_info_map_failed);
        dongdong = itemView.findViewById(ResourceIds.card_station_exit_info_dongdong);

        switchLeft = itemView.findViewById(ResourceIds.card_station_exit_info_switch_left);
        // Only the tappable-looking views go through setA11YButtonType: the two switches, the
        // dropdown, the button and the map dim. Their icons and the map image are not passed.
        AccessibilityUtils.setA11YButtonType(switchLeft);
        switchLeftIcon = itemView.findViewById(ResourceIds.card_station_exit_info_switch_left_icon);
        switchRight = itemView.findViewById(ResourceIds.card_station_exit_info_switch_right);
        AccessibilityUtils.setA11YButtonType(switchRight);
        switchRightIcon = itemView.findViewById(ResourceIds.card_station_exit_info_switch_right_icon);

        exitPlace = itemView.findViewById(ResourceIds.card_station_exit_info_exit_place);

        layout = itemView.findViewById(ResourceIds.card_station_exit_info_layout);
        exitDoor = itemView.findViewById(ResourceIds.card_station_exit_door);
        exitNum = itemView.findViewById(ResourceIds.card_station_exit_info_exit_num);
        exitNumSimple = itemView.findViewById(ResourceIds.card_station_exit_info_exit_num_simple);
        withoutSwitch = itemView.findViewById(ResourceIds.card_station_exit_info_without_switch);
        withSwitch = itemView.findViewById(ResourceIds.card_station_exit_info_with_switch);
        btnDropdown = itemView.findViewById(ResourceIds.card_station_exit_info_btn_dropdown);
        AccessibilityUtils.setA11YButtonType(btnDropdown);
        btn = itemView.findViewById(ResourceIds.card_station_exit_info_btn);
        AccessibilityUtils.setA11YButtonType(btn);

        mapDim = itemView.findViewById(ResourceIds.card_station_exit_info_map_dim);
        AccessibilityUtils.setA11YButtonType(mapDim);

        // extraInfos is the only field typed as a ViewGroup, so callers can reach its children
        // without a cast.
        extraInfos = itemView.findViewById(ResourceIds.exit_extra_infos);
    }
}
