/*
 * Caches the views of a station exit card row: a map image with its layout and failure view, a
 * road-view button, and left and right switch buttons with their icons. It also holds a landmark
 * label, an exit-door label, two exit-number images and two alternative exit layouts. Each view is
 * found once by id in the constructor, so binding code in this package can use the fields
 * directly.
 */
package com.kakao.kakaometro.ui.panel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSubwayExitInfo extends RecyclerView.ViewHolder {

    View mMapLayout;
    ImageView mMap;
    View mMapFailed;

    View mRoadviewBtn;

    View mLeftBtn;
    ImageView mLeftBtnIcon;

    View mRightBtn;
    ImageView mRightBtnIcon;

    TextView mLandmark;
    View mNearExitLayout;
    TextView mExitDoors; // N개 하차문
    TextView mLeftExit; // 가까운 출구 left
    ImageView mExitNum; //대표 출구
    ImageView mExitSimpleNum;

    View mExitSimpleLayout;
    View mExitLayout;

    TextView mRightExit; // 가까운 출구 right

    public CardSubwayExitInfo(View itemView) {
        super(itemView);
        mMapLayout = itemView.findViewById(R.id.card_station_exit_info_map_layout);
        // If the inflated layout holds a different widget type under one of these ids, the
        // ImageView and TextView casts throw ClassCastException here, when the holder is created.
        mMap = (ImageView) itemView.findViewById(R.id.card_station_exit_info_map);
        mMapFailed = itemView.findViewById(R.id.card_station_exit_info_map_failed);

        mRoadviewBtn = itemView.findViewById(R.id.card_station_exit_info_dongdong);

        mLeftBtn = itemView.findViewById(R.id.card_station_exit_info_switch_left);
        mLeftBtnIcon = (ImageView) itemView.findViewById(R.id.card_station_exit_info_switch_left_icon);

        mRightBtn = itemView.findViewById(R.id.card_station_exit_info_switch_right);
        mRightBtnIcon = (ImageView) itemView.findViewById(R.id.card_station_exit_info_switch_right_icon);

        mLandmark = (TextView) itemView.findViewById(R.id.card_station_exit_info_exit_place);
        mNearExitLayout = itemView.findViewById(R.id.card_station_exit_info_layout);
        mExitDoors = (TextView) itemView.findViewById(R.id.card_station_exit_door);

        mExitNum = (ImageView) itemView.findViewById(R.id.card_station_exit_info_exit_num);
        mExitSimpleNum = (ImageView) itemView.findViewById(R.id.card_station_exit_info_exit_num_simple);
        // The layouts with and without switch buttons are both fetched. The constructor sets no
        // visibility, so binding code decides which one is shown.
        mExitSimpleLayout = itemView.findViewById(R.id.card_station_exit_info_without_switch);
        mExitLayout = itemView.findViewById(R.id.card_station_exit_info_with_switch);

    }

}
