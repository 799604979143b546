/*
 * Caches the views of a station info card row. These are the line image, the current and two
 * neighbouring station names with arrows, two direction and time slots per side with their empty
 * labels, a time-standard label and a favourite button. Every view is found once in the
 * constructor, and the fields are package-private so binding code in this package writes to them
 * directly.
 */
package com.kakao.kakaometro.ui.panel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardSubwayInfo extends RecyclerView.ViewHolder {

    ImageView mSubWayLine; // 지하철 호선
    TextView mCurrentStation; // 현재 역 이름
    TextView mLeftStation; // 왼쪽 역 이름
    TextView mRightStation; // 오른쪽 역 이름
    ImageView mLeftArrow;
    ImageView mRightArrow;

    TextView mLeftPlanDirection1; // 왼쪽 방향
    TextView mLeftPlanDirection2;
    TextView mRightPlanDirection1; // 오른쪽 방향
    TextView mRightPlanDirection2;

    /**
     * Each side has one shared empty label plus one per slot, so binding code can blank a single
     * slot or both at once. The constructor sets no visibility and leaves that choice to the
     * binding code.
     */
    TextView mLeftPlanTime1; // 왼쪽 시간 1
    TextView mLeftPlanTime2; // 왼쪽 시간 2
    TextView mLeftPlanEmpty; // 왼쪽 시간 공용
    TextView mLeftPlan1Empty; // 왼쪽 1칸용
    TextView mLeftPlan2Empty; // 왼쪽 2칸용

    TextView mRightPlanTime1; // 오른쪽 시간 1
    TextView mRightPlanTime2; // 오른쪽 시간 2
    TextView mRightPlanEmpty; // 오른쪽 시간 공용
    TextView mRightPlan1Empty; // 오른쪽 1칸용
    TextView mRightPlan2Empty; // 오른쪽 2칸용

    TextView mTimeStandardInfo;
    View mFavorite; // 즐겨찾기 버튼

    public CardSubwayInfo(View itemView) {
        super(itemView);

        // findViewById returns View, so each typed field is cast. If the layout holds another
        // widget type under one of these ids, a ClassCastException is thrown when the holder is
        // built.
        mSubWayLine = (ImageView) itemView.findViewById(R.id.card_station_info_subway_line);

        mCurrentStation = (TextView) itemView.findViewById(R.id.card_station_info_current_station_name);
        mLeftStation = (TextView) itemView.findViewById(R.id.card_station_info_left_station_name);
        mRightStation = (TextView) itemView.findViewById(R.id.card_station_info_right_station_name);
        mLeftArrow = (ImageView) itemView.findViewById(R.id.card_station_info_subway_left_arrow);
        mRightArrow = (ImageView) itemView.findViewById(R.id.card_station_info_subway_right_arrow);

        // On each side, the direction and time views with the same slot number, 1 or 2, belong
        // together.
        mLeftPlanDirection1 = (TextView) itemView.findViewById(R.id.card_station_info_left_plan1_direction);
        mLeftPlanDirection2 = (TextView) itemView.findViewById(R.id.card_station_info_left_plan2_direction);
        mRightPlanDirection1 = (TextView) itemView.findViewById(R.id.card_station_info_right_plan1_direction);
        mRightPlanDirection2 = (TextView) itemView.findViewById(R.id.card_station_info_right_plan2_direction);

        mLeftPlanTime1 = (TextView) itemView.findViewById(R.id.card_station_info_left_plan1_time);
        mLeftPlanTime2 = (TextView) itemView.findViewById(R.id.card_station_info_left_plan2_time);
        mLeftPlanEmpty  = (TextView) itemView.findViewById(R.id.card_station_info_left_plan_empty);
        mLeftPlan1Empty = (TextView) itemView.findViewById(R.id.card_station_info_left_plan1_empty);
        mLeftPlan2Empty = (TextView) itemView.findViewById(R.id.card_station_info_left_plan2_empty);

        mRightPlanTime1 = (TextView) itemView.findViewById(R.id.card_station_info_right_plan1_time);
        mRightPlanTime2 = (TextView) itemView.findViewById(R.id.card_station_info_right_plan2_time);
        mRightPlanEmpty = (TextView) itemView.findViewById(R.id.card_station_info_right_plan_empty);
        mRightPlan1Empty = (TextView) itemView.findViewById(R.id.card_station_info_right_plan1_empty);
        mRightPlan2Empty = (TextView) itemView.findViewById(R.id.card_station_info_right_plan2_empty);

        mTimeStandardInfo = (TextView) itemView.findViewById(R.id.card_station_info_standard);
        mFavorite = itemView.findViewById(R.id.card_station_info_favorite);
    }

}
