/*
 * Holds the views of a route summary row, looked up once in the constructor so the adapter can
 * bind them without repeated findViewById calls. The departure and arrival time setting buttons
 * are marked as buttons for accessibility services. Fields are package-visible and set once; any
 * id absent from the inflated layout leaves its field null.
 */
package com.kakao.kakaometro.ui.route;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

import me.grantland.widget.AutofitTextView;

public class RouteSummaryViewHolder extends RecyclerView.ViewHolder {
  View summaryLayout;
  LinearLayout simpleLineLayout;
  /**
   * AutofitTextView from the grantland widget library, which shrinks its text size to fit its
   * bounds.
   */
  AutofitTextView timeView;
  TextView transferCountView;
  TextView fareView;
  TextView departureTimeView;
  View departureSettingButton;
  View arrivalSettingButton;
  TextView arrivalTimeView;
  View favoriteView;
  View nightTaxiBannerView;

  public RouteSummaryViewHolder(View view) {
    super(view);
    this.summaryLayout = view.findViewById(ResourceIds.card_route_result_summary_layout);
    this.simpleLineLayout = (LinearLayout)view.findViewById(ResourceIds.card_route_result_summary_simple_line);
    this.timeView = (AutofitTextView)view.findViewById(ResourceIds.card_route_result_summary_time);
    this.transferCountView = (TextView)view.findViewById(ResourceIds.card_route_result_summary_transfer_count);
    this.fareView = (TextView)view.findViewById(ResourceIds.card_route_result_summary_fare);
    this.departureTimeView = (TextView)view.findViewById(ResourceIds.card_route_result_summary_dep_time);
    this.departureSettingButton = view.findViewById(ResourceIds.card_route_result_summary_timesetting_departure);
    // The departure and arrival buttons are plain Views, so their accessibility role is set here
    // explicitly.
    AccessibilityUtils.setA11YButtonType(this.departureSettingButton);
    this.arrivalSettingButton = view.findViewById(ResourceIds.card_route_result_summary_timesetting_arrival);
    AccessibilityUtils.setA11YButtonType(this.arrivalSettingButton);
    this.arrivalTimeView = (TextView)view.findViewById(ResourceIds.card_route_result_summary_arr_time);
    this.favoriteView = view.findViewById(ResourceIds.card_route_result_summary_favorite);
    this.nightTaxiBannerView = view.findViewById(ResourceIds.card_route_result_night_taxi_recommend_banner);
  }
}
