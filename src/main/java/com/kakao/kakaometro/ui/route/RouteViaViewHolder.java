/*
 * Holds the two views of a plain via row, the row layout and the station name, looked up once when
 * the holder is created.
 */
package com.kakao.kakaometro.ui.route;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;

public class RouteViaViewHolder extends RecyclerView.ViewHolder {
  View viaLayout;
  TextView stationNameView;

  public RouteViaViewHolder(View view) {
    super(view);
    this.viaLayout = view.findViewById(ResourceIds.card_route_result_via_layout);
    this.stationNameView = (TextView)view.findViewById(ResourceIds.card_route_result_via_station_name);
  }
}
