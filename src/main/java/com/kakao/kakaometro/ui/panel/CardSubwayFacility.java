package com.kakao.kakaometro.ui.panel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

/**
 * Holds the views of a station facility card. Unlike the other card holders in this package, its
 * fields are public.
 */
public class CardSubwayFacility extends RecyclerView.ViewHolder {
    public TextView mPlatformType;
    public ImageView mToiletImage;
    public TextView mToiletType;
    public ImageView mDoorDirectionIcon;
    public TextView mDoorDirectionText;
    public ImageView mAccrossIcon;
    public TextView mAccrossText;
    public TextView mFacilityText;
    public View mFacilityLayout;

    public CardSubwayFacility(View itemView) {
        super(itemView);
        mPlatformType = (TextView) itemView.findViewById(R.id.card_station_facility_platform);
        mToiletImage = (ImageView) itemView.findViewById(R.id.card_station_facility_toilet_img);
        mToiletType = (TextView) itemView.findViewById(R.id.card_station_facility_toilet);
        mDoorDirectionIcon = (ImageView) itemView.findViewById(R.id.card_station_facility_door_direction_icon);
        mDoorDirectionText = (TextView) itemView.findViewById(R.id.card_station_facility_door_direction_text);
        mAccrossIcon = (ImageView) itemView.findViewById(R.id.card_station_facility_across_icon);
        mAccrossText = (TextView) itemView.findViewById(R.id.card_station_facility_across_text);
        mFacilityText = (TextView) itemView.findViewById(R.id.card_station_facility_etc);
        // The extra-facility text sits inside its own container, and both are bound here.
        mFacilityLayout = itemView.findViewById(R.id.card_station_facility_etc_layout);
    }
}
