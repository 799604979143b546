/*
 * Holds the views of a via row that can also show an alarm: the station name, via line and time,
 * plus an alarm subject and minute label, all looked up once when the holder is created. Only the
 * station layout is marked as a button for accessibility services.
 */
package com.kakao.kakaometro.ui.route;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class RouteViaAlarmViewHolder extends RecyclerView.ViewHolder {
  View viaLayout;
  TextView viaTimeView;
  View stationLayout;
  TextView stationNameView;
  View viaLineView;
  View alarmLayout;
  TextView alarmSubjectView;
  TextView alarmMinView;

  public RouteViaAlarmViewHolder(View view) {
    super(view);
    this.viaLayout = view.findViewById(ResourceIds.card_route_result_via_layout);
    this.viaTimeView = (TextView)view.findViewById(ResourceIds.card_route_result_via_time);
    this.stationLayout = view.findViewById(ResourceIds.card_route_result_via_station_layout);
    // Gives the station layout the button role for accessibility; the other views keep their
    // default roles.
    AccessibilityUtils.setA11YButtonType(this.stationLayout);
    this.stationNameView = (TextView)view.findViewById(ResourceIds.card_route_result_via_station_name);
    this.viaLineView = view.findViewById(ResourceIds.card_route_result_via_line);
    this.alarmLayout = view.findViewById(ResourceIds.card_route_result_via_alarm_layout);
    this.alarmSubjectView = (TextView)view.findViewById(ResourceIds.card_route_result_via_alarm_subject);
    this.alarmMinView = (TextView)view.findViewById(ResourceIds.card_route_result_via_alarm_min);
  }
}
