/*
 * Holds the views of the route result row for the destination station. The constructor looks them
 * up once, so binding code reuses the same references each time the holder is recycled. The fields
 * are package-private, so adapter code in the same package reads and fills them directly. The
 * station row is marked as a button for accessibility services, and so are the bus info, talk
 * report and map landing views when the layout has them.
 */
package com.kakao.kakaometro.ui.route;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class EndStationViewHolder extends RecyclerView.ViewHolder {
    View endLayout;
    View endStationLayout;
    TextView endStationTime;
    TextView endStationTimeEnd;
    TextView endStationName;
    View endStationLine;
    View endStationCircle;
    View endStationBusInfo;
    View endStationBusInfoNextLine;
    TextView endStationInfo;
    View endAlarmLayout;
    TextView endAlarmSubject;
    TextView endAlarmMin;
    View reportKakaotalk;
    View landingKakaomap;

    /**
     * findViewById returns null for any id missing from the inflated layout. The three optional
     * clickable views are null-checked before being marked as buttons, so layouts without them
     * still build a holder. endStationLayout is marked without a check.
     */
    public EndStationViewHolder(View itemView) {
        super(itemView);
        endLayout               = itemView.findViewById(ResourceIds.card_route_result_end_layout);
        endStationLayout        = itemView.findViewById(ResourceIds.card_route_result_end_station_layout);
        AccessibilityUtils.setA11YButtonType(endStationLayout);
        endStationTime          = (TextView) itemView.findViewById(ResourceIds.card_route_result_end_station_time);
        endStationTimeEnd       = (TextView) itemView.findViewById(ResourceIds.card_route_result_end_station_time_end);
        endStationName          = (TextView) itemView.findViewById(ResourceIds.card_route_result_end_station_name);
        endStationLine          = itemView.findViewById(ResourceIds.card_route_result_end_station_line);
        endStationCircle        = itemView.findViewById(ResourceIds.card_route_result_end_station_circle);
        endStationBusInfo       = itemView.findViewById(ResourceIds.card_route_result_end_station_bus_info);
        // Bus info is optional in the layout, so it gets button semantics only when found.
        if(endStationBusInfo != null) {
            AccessibilityUtils.setA11YButtonType(endStationBusInfo);
        }
        // The next-line bus info view is only stored here and gets no accessibility role.
        endStationBusInfoNextLine = itemView.findViewById(ResourceIds.card_route_result_end_station_bus_info_nextline);
        endStationInfo          = (TextView) itemView.findViewById(ResourceIds.card_route_result_end_station_info);
        endAlarmLayout          = itemView.findViewById(ResourceIds.card_route_result_end_alarm_layout);
        endAlarmSubject         = (TextView) itemView.findViewById(ResourceIds.card_route_result_end_alarm_subject);
        endAlarmMin             = (TextView) itemView.findViewById(ResourceIds.card_route_result_end_alarm_min);
        reportKakaotalk         = itemView.findViewById(ResourceIds.card_route_result_report_kakaotalk);
        if(reportKakaotalk != null) {
            AccessibilityUtils.setA11YButtonType(reportKakaotalk);
        }
        landingKakaomap         = itemView.findViewById(ResourceIds.card_route_result_landing_kakaomap);
        if(landingKakaomap != null) {
            AccessibilityUtils.setA11YButtonType(landingKakaomap);
        }
    }
}
