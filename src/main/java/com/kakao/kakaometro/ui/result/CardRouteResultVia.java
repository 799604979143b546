/*
 * Holds the views of an intermediate-station card in a route result: its departure time, the
 * station name and layout, a line view and an alarm section. The constructor resolves each view by
 * id once, and binding code then fills these package-private fields directly.
 */
package com.kakao.kakaometro.ui.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardRouteResultVia extends RecyclerView.ViewHolder{
    View mLayout;
    TextView mDepartureTime;
    View mStationNameLayout;
    TextView mStationName;
    View mStationLine;

    View mAlarmLayout;
    TextView mAlarmSubject;
    TextView mAlarmTime;

    public CardRouteResultVia(View itemView) {
        super(itemView);
        mLayout = itemView.findViewById(R.id.card_route_result_via_layout);
        mDepartureTime = (TextView) itemView.findViewById(R.id.card_route_result_via_time);
        mStationNameLayout = itemView.findViewById(R.id.card_route_result_via_station_layout);
        mStationName = (TextView) itemView.findViewById(R.id.card_route_result_via_station_name);
        mStationLine = itemView.findViewById(R.id.card_route_result_via_line);

        // The alarm views are looked up with the same pattern as on the start and end cards, so
        // one binding approach can serve all three.
        mAlarmLayout = itemView.findViewById(R.id.card_route_result_via_alarm_layout);
        mAlarmSubject = (TextView) itemView.findViewById(R.id.card_route_result_via_alarm_subject);
        mAlarmTime = (TextView) itemView.findViewById(R.id.card_route_result_via_alarm_min);
    }
}
