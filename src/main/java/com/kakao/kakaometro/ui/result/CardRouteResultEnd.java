/*
 * Holds the views of the final card in a route result: the arrival station name and times, the
 * line and station markers, bus information, a description, an alarm section and a share button.
 * The constructor looks up every view once by id, so binding code can fill them in without
 * searching the view tree again. The fields are package-private so code in this package can reach
 * them directly.
 */
package com.kakao.kakaometro.ui.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardRouteResultEnd extends RecyclerView.ViewHolder {
    View mLayout;
    View mStationNameLayout;
    TextView mArrivalTime;
    TextView mArrivalTimeEnd;
    TextView mStationName;
    View mStationLine;
    View mStationNo;
    View mBusInfo;
    View mBusInfoNextLine;
    TextView mDescription;

    /**
     * The alarm subject, its minute text and the share button below belong to the same card as the
     * station views.
     */
    View mAlarmLayout;
    TextView mAlarmSubject;
    TextView mAlarmTime;
    View mShareBtn;

    public CardRouteResultEnd(View itemView) {
        super(itemView);
        // Each lookup returns null if the inflated layout lacks that id. The TextView casts throw
        // ClassCastException if an id refers to a view of another type.
        mLayout = itemView.findViewById(R.id.card_route_result_end_layout);
        mStationNameLayout = itemView.findViewById(R.id.card_route_result_end_station_layout);
        mArrivalTime = (TextView) itemView.findViewById(R.id.card_route_result_end_station_time);
        mArrivalTimeEnd = (TextView) itemView.findViewById(R.id.card_route_result_end_station_time_end);
        mStationName = (TextView) itemView.findViewById(R.id.card_route_result_end_station_name);
        mStationLine = itemView.findViewById(R.id.card_route_result_end_station_line);
        mStationNo = itemView.findViewById(R.id.card_route_result_end_station_circle);
        mBusInfo = itemView.findViewById(R.id.card_route_result_end_station_bus_info);
        mBusInfoNextLine = itemView.findViewById(R.id.card_route_result_end_station_bus_info_nextline);
        mDescription = (TextView) itemView.findViewById(R.id.card_route_result_end_station_info);

        mAlarmLayout = itemView.findViewById(R.id.card_route_result_end_alarm_layout);
        mAlarmSubject = (TextView) itemView.findViewById(R.id.card_route_result_end_alarm_subject);
        mAlarmTime = (TextView) itemView.findViewById(R.id.card_route_result_end_alarm_min);
        // Despite the report-style id, the share button is looked up inside this end card's view.
        mShareBtn = itemView.findViewById(R.id.card_route_result_report_kakaotalk);

    }
}
