/*
 * Caches every view of a station info card in one pass. The card holds an exception notice, the
 * line image with left and right neighbour stations, departure and arrival buttons, and a plan
 * area with two slots per side. It also holds a favourite control and a timetable button. Each
 * slot has its own direction, time and empty text, and each side also has one side-wide empty
 * text. Binding code in the package writes these package-private fields directly, so the ids used
 * here must match the card layout.
 */
package com.kakao.kakaometro.ui.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

import me.grantland.widget.AutofitTextView;

public class StationInfoViewHolder extends RecyclerView.ViewHolder
{
    // exception info..
    AutofitTextView exceptionInfo;

    // subway line
    View leftStationLayout;
    /**
     * The neighbour layouts, not the name texts inside them, are the views passed to
     * setA11YButtonType in the constructor.
     */
    View rightStationLayout;
    ImageView subwayLine;

    // station name
    View departureBtn;
    View arrivalBtn;
    TextView currentStationName;
    TextView leftStationName;
    TextView rightStationName;

    // subway plan
    ImageView subwayLeftArrow;
    ImageView subwayRightArrow;

    /**
     * subwayPlan is the container of the four plan slots; it alone, not each slot, goes through
     * setA11YButtonType.
     */
    View subwayPlan;
    View leftPlan1;
    View leftPlan2;
    View rightPlan1;
    View rightPlan2;

    TextView leftPlan1Direction;
    TextView leftPlan2Direction;
    TextView rightPlan1Direction;
    TextView rightPlan2Direction;

    TextView leftPlan1Time;
    TextView leftPlan2Time;
    /**
     * Each side has three empty texts: leftPlanEmpty is looked up from a side-wide id, while
     * leftPlan1Empty and leftPlan2Empty pair with single slots. The right side mirrors this.
     */
    TextView leftPlanEmpty;
    TextView leftPlan1Empty;
    TextView leftPlan2Empty;

    TextView rightPlan1Time;
    TextView rightPlan2Time;
    TextView rightPlanEmpty;
    TextView rightPlan1Empty;
    TextView rightPlan2Empty;

    // favorite
    View favorite;
    /**
     * Only favoriteBtn, not favorite, is passed to setA11YButtonType below.
     */
    View favoriteBtn;

    // timetable button
    View timetableBtn;

    /**
     * exceptionInfo is assigned as an autofit text view, so the layout must declare that widget
     * type at its id. Any other view class there fails the implicit cast with a
     * ClassCastException.
     */
    public StationInfoViewHolder(View itemView)
    {
        super(itemView);

        exceptionInfo = itemView.findViewById(ResourceIds.card_station_info_exception_info);

        leftStationLayout = itemView.findViewById(ResourceIds.card_station_info_left_station_layout);
        AccessibilityUtils.setA11YButtonType(leftStationLayout);
        rightStationLayout = itemView.findViewById(ResourceIds.card_station_info_right_station_layout);
        AccessibilityUtils.setA11YButtonType(rightStationLayout);
        subwayLine = itemView.findViewById(ResourceIds.card_station_info_subway_line);

        departureBtn = itemView.findViewById(ResourceIds.card_station_info_btn_departure);
        AccessibilityUtils.setA11YButtonType(departureBtn);
        arrivalBtn = itemView.findViewById(ResourceIds.card_station_info_btn_arrival);
        AccessibilityUtils.setA11YButtonType(arrivalBtn);
        currentStationName = itemView.findViewById(ResourceIds.card_station_info_current_station_name);
        // currentStationName is the one plain text view passed to setA11YButtonType; the neighbour
        // names rely on their enclosing layouts instead.
        AccessibilityUtils.setA11YButtonType(currentStationName);
        leftStationName = itemView.findViewById(ResourceIds.card_station_info_left_station_name);
        rightStationName = itemView.findViewById(ResourceIds.card_station_info_right_station_name);

        subwayLeftArrow = itemView.findViewById(ResourceIds.card_station_info_subway_left_arrow);
        subwayRightArrow = itemView.findViewById(ResourceIds.card_station_info_subway_right_arrow);

        subwayPlan = itemView.findViewById(ResourceIds.card_station_info_subway_plan);
        AccessibilityUtils.setA11YButtonType(subwayPlan);
        leftPlan1 = itemView.findViewById(ResourceIds.card_station_info_left_plan1);
        leftPlan2 = itemView.findViewById(ResourceIds.card_station_info_left_plan2);
        rightPlan1 = itemView.findViewById(ResourceIds.card_station_info_right_plan1);
        rightPlan2 = itemView.findViewById(ResourceIds.card_station_info_right_plan2);

        // Lookups follow a fixed left-1, left-2, right-1, right-2 order. Keep ids and fields
        // paired the same way, since a swapped id binds data to the wrong slot without any error.
        leftPlan1Direction = itemView.findViewById(ResourceIds.card_station_info_left_plan1_direction);
        leftPlan2Direction = itemView.findViewById(ResourceIds.card_station_info_left_plan2_direction);
        rightPlan1Direction = itemView.findViewById(ResourceIds.card_station_info_right_plan1_direction);
        rightPlan2Direction = itemView.findViewById(ResourceIds.card_station_info_right_plan2_direction);
        leftPlan1Time = itemView.findViewById(ResourceIds.card_station_info_left_plan1_time);
        leftPlan2Time = itemView.findViewById(ResourceIds.card_station_info_left_plan2_time);
        leftPlanEmpty = itemView.findViewById(ResourceIds.card_station_info_left_plan_empty);
        leftPlan1Empty = itemView.findViewById(ResourceIds.card_station_info_left_plan1_empty);
        leftPlan2Empty = itemView.findViewById(ResourceIds.card_station_info_left_plan2_empty);
        rightPlan1Time = itemView.findViewById(ResourceIds.card_station_info_right_plan1_time);
        rightPlan2Time = itemView.findViewById(ResourceIds.card_station_info_right_plan2_time);
        rightPlanEmpty = itemView.findViewById(ResourceIds.card_station_info_right_plan_empty);
        rightPlan1Empty = itemView.findViewById(ResourceIds.card_station_info_right_plan1_empty);
        rightPlan2Empty = itemView.findViewById(ResourceIds.card_station_info_right_plan2_empty);

        favorite = itemView.findViewById(ResourceIds.card_station_info_favorite);
        favoriteBtn = itemView.findViewById(ResourceIds.card_station_info_favorite_btn);
        AccessibilityUtils.setA11YButtonType(favoriteBtn);

        // timetableBtn is the last of the eight views this constructor passes to
        // setA11YButtonType.
        timetableBtn = itemView.findViewById(ResourceIds.card_station_info_btn_timetable);
        AccessibilityUtils.setA11YButtonType(timetableBtn);
    }
}
