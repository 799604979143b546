/*
 * Caches the views of a station facility card row. These are the platform-type text, the toilet
 * icon and label, the door-direction icon and text, the across icon and text, and an
 * extra-facility text with its enclosing layout. The fields are public and the ids come from
 * ResourceIds, so code outside this package can also fill them.
 */
package com.kakao.kakaometro.ui.panel;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ids.ResourceIds;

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
        mPlatformType = (TextView) itemView.findViewById(ResourceIds.card_station_facility_platform);
        mToiletImage = (ImageView) itemView.findViewById(ResourceIds.card_station_facility_toilet_img);
        mToiletType = (TextView) itemView.findViewById(ResourceIds.card_station_facility_toilet);
        mDoorDirectionIcon = (ImageView) itemView.findViewById(ResourceIds.card_station_facility_door_direction_icon);
        mDoorDirectionText = (TextView) itemView.findViewById(ResourceIds.card_station_facility_door_direction_text);
        mAccrossIcon = (ImageView) itemView.findViewById(ResourceIds.card_station_facility_across_icon);
        mAccrossText = (TextView) itemView.findViewById(ResourceIds.card_station_facility_across_text);
        mFacilityText = (TextView) itemView.findViewById(ResourceIds.card_station_facility_etc);
        // The enclosing layout is kept as a plain View apart from its text. This lets its
        // visibility be set without touching the text view.
        mFacilityLayout = itemView.findViewById(ResourceIds.card_station_facility_etc_layout);
    }
}
