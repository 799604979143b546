/*
 * Holds the views of the summary card at the top of a route result: the total time, transfer
 * count, fare, departure and arrival times with buttons to change them, a favorite control and a
 * layout for a simplified line diagram. The constructor looks up views by id once so that binding
 * code can reach them through package-private fields.
 */
package com.kakao.kakaometro.ui.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

import me.grantland.widget.AutofitTextView;

public class CardRouteResultSummary extends RecyclerView.ViewHolder {
    View mLayout;
    LinearLayout mSimpleLineLayout;
    AutofitTextView mNeedTime;
    TextView mTransperCount;
    TextView mCharge;
    TextView mDepTime;
    View mDepChangeBtn;
    View mArrChangeBtn;
    TextView mArrTime;
    View mFavorite;
    ImageView mLeftBtn;
    ImageView mRightBtn;

    public CardRouteResultSummary(View itemView) {
        super(itemView);
        mLayout = itemView.findViewById(R.id.card_route_result_summary_layout);
        // Cast to LinearLayout, so binding code can add child views for the line diagram.
        mSimpleLineLayout = (LinearLayout) itemView.findViewById(R.id.card_route_result_summary_simple_line);
        // The time text is an AutofitTextView from the me.grantland widget library, so the layout
        // view with this id must be of that type or the cast fails.
        mNeedTime = (AutofitTextView) itemView.findViewById(R.id.card_route_result_summary_time);
        mTransperCount = (TextView) itemView.findViewById(R.id.card_route_result_summary_transfer_count);
        mCharge = (TextView) itemView.findViewById(R.id.card_route_result_summary_fare);
        mDepTime = (TextView) itemView.findViewById(R.id.card_route_result_summary_dep_time);
        // These buttons are separate views from the departure and arrival time texts next to them.
        mDepChangeBtn = itemView.findViewById(R.id.card_route_result_summary_timesetting_departure);
        mArrChangeBtn = itemView.findViewById(R.id.card_route_result_summary_timesetting_arrival);
        mArrTime = (TextView) itemView.findViewById(R.id.card_route_result_summary_arr_time);
        mFavorite = itemView.findViewById(R.id.card_route_result_summary_favorite);
    }
}
