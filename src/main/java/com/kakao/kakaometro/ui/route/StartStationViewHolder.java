/*
 * Holds the views of the route result row for the departure station, looked up once in the
 * constructor. The package-private fields are read and filled directly by binding code in the same
 * package. Besides name, time and the line marker, the row holds a via-station count with an
 * expand icon, an alarm area, door views and a realtime text. Only the station layout and the time
 * text get button semantics for accessibility services.
 */
package com.kakao.kakaometro.ui.route;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class StartStationViewHolder extends RecyclerView.ViewHolder  {
    View startLayout;
    View startStationLayout;
    View startStationTimeLayout;
    TextView startStationName;
    TextView startStationTime;
    View startStationLine;
    View startStationCircle;
    TextView startStationDescription;
    View startViaStation;
    TextView startViaStationCountAndTime;
    View startViaStationExpandIcon;
    View startAlarmLayout;
    TextView startAlarmSubject;
    TextView startAlarmMin;
    View startStationDescriptionArrow;
    View startStationDoorLayout;
    TextView startStationDoorNo;
    TextView startStationDescription2;
    View startStationDoorLayoutNext;
    TextView startRealtime;

    /**
     * Lookups run once per holder, so recycled rows reuse these references. findViewById returns
     * null for ids absent from the inflated layout. Unlike the optional views in the end-station
     * holder, neither accessibility call here is guarded by a null check.
     */
    public StartStationViewHolder(View itemView) {
        super(itemView);
        startLayout                 = itemView.findViewById(ResourceIds.card_route_result_start_layout);
        startStationLayout          = itemView.findViewById(ResourceIds.card_route_result_start_station_layout);
        AccessibilityUtils.setA11YButtonType(startStationLayout);
        startStationTimeLayout      = itemView.findViewById(ResourceIds.card_route_result_start_station_time_layout);
        startStationName            = (TextView) itemView.findViewById(ResourceIds.card_route_result_start_station_name);
        startStationTime            = (TextView) itemView.findViewById(ResourceIds.card_route_result_start_station_time);
        // The time text gets button semantics as well as the station row, so screen readers
        // announce it as actionable.
        AccessibilityUtils.setA11YButtonType(startStationTime);
        startStationLine            = itemView.findViewById(ResourceIds.card_route_result_start_station_line);
        startStationCircle          = itemView.findViewById(ResourceIds.card_route_result_start_station_circle);
        startStationDescription     = (TextView) itemView.findViewById(ResourceIds.card_route_result_start_station_description);
        startViaStation             = itemView.findViewById(ResourceIds.card_route_result_start_via_station);
        startViaStationCountAndTime = (TextView) itemView.findViewById(ResourceIds.card_route_result_start_via_station_count_and_time);
        startViaStationExpandIcon   = itemView.findViewById(ResourceIds.card_route_result_start_via_station_expand_icon);
        startAlarmLayout            = itemView.findViewById(ResourceIds.card_route_result_start_alarm_layout);
        startAlarmSubject           = (TextView) itemView.findViewById(ResourceIds.card_route_result_start_alarm_subject);
        startAlarmMin               = (TextView) itemView.findViewById(ResourceIds.card_route_result_start_alarm_min);
        startStationDescriptionArrow = itemView.findViewById(ResourceIds.card_route_result_start_station_description_arrow);
        // The door layout, door number, second description and next door layout are stored as
        // separate fields so binding code can fill or toggle each on its own.
        startStationDoorLayout      = itemView.findViewById(ResourceIds.card_route_result_start_station_door_layout);
        startStationDoorNo          = (TextView) itemView.findViewById(ResourceIds.card_route_result_start_station_door_no);
        startStationDescription2    = (TextView) itemView.findViewById(ResourceIds.card_route_result_start_station_description2);
        startStationDoorLayoutNext  = itemView.findViewById(ResourceIds.card_route_result_start_station_door_layout_next);
        // The realtime text is stored for binding code to fill and gets no accessibility role
        // here.
        startRealtime               = (TextView)itemView.findViewById(ResourceIds.card_route_result_start_realtime);
    }
}
