/*
 * Holds the views of the first card in a route result: the departure station name, time, line and
 * marker, descriptions, a via-station count with an expand icon, an alarm section, exit and door
 * details, and a real-time label. The constructor resolves each view by id once, so binders in
 * this package can fill these package-private fields directly. Any id missing from the inflated
 * layout leaves its field null, and an id on a view of the wrong type makes the TextView cast
 * throw.
 */
package com.kakao.kakaometro.ui.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class CardRouteResultStart extends RecyclerView.ViewHolder {
    View mLayout;
    View mStationNameLayout;
    TextView mStationName;
    TextView mDepartureTime;
    View mStationLine;
    View mStationNo;
    TextView mDescription;
    TextView mViaStationCount;
    View mExpandIcon;

    /**
     * The alarm section has the same shape as the alarm sections on the end and via cards.
     */
    View mAlarmLayout;
    TextView mAlarmSubject;
    TextView mAlarmTime;

    /**
     * Door number, a second description and its next-line view are grouped with the exit arrow
     * under the station description.
     */
    View mExitArrow;
    View mDescriptionDoorLayout;
    TextView mDescriptionDoor;
    TextView mDescription2;
    View mDescriptionNextLine;
    TextView mRealTime;


    public CardRouteResultStart(View itemView) {
        super(itemView);
        mLayout = itemView.findViewById(R.id.card_route_result_start_layout);
        mStationNameLayout = itemView.findViewById(R.id.card_route_result_start_station_layout);
        mStationName = (TextView) itemView.findViewById(R.id.card_route_result_start_station_name);
        mDepartureTime = (TextView) itemView.findViewById(R.id.card_route_result_start_station_time);
        mStationLine = itemView.findViewById(R.id.card_route_result_start_station_line);
        mStationNo = itemView.findViewById(R.id.card_route_result_start_station_circle);
        mDescription = (TextView) itemView.findViewById(R.id.card_route_result_start_station_description);
        // One text view carries both the via-station count and its time, as its id shows.
        mViaStationCount = (TextView) itemView.findViewById(R.id.card_route_result_start_via_station_count_and_time);
        mExpandIcon = itemView.findViewById(R.id.card_route_result_start_via_station_expand_icon);

        mAlarmLayout = itemView.findViewById(R.id.card_route_result_start_alarm_layout);
        mAlarmSubject = (TextView) itemView.findViewById(R.id.card_route_result_start_alarm_subject);
        mAlarmTime = (TextView) itemView.findViewById(R.id.card_route_result_start_alarm_min);

        mExitArrow = itemView.findViewById(R.id.card_route_result_start_station_description_arrow);
        mDescriptionDoorLayout = itemView.findViewById(R.id.card_route_result_start_station_door_layout);
        mDescriptionDoor = (TextView) itemView.findViewById(R.id.card_route_result_start_station_door_no);
        mDescription2 = (TextView) itemView.findViewById(R.id.card_route_result_start_station_description2);
        mDescriptionNextLine = itemView.findViewById(R.id.card_route_result_start_station_door_layout_next);

        // Looked up separately from the other description views, with its own id.
        mRealTime = (TextView) itemView.findViewById(R.id.card_route_result_start_realtime);
    }
}
