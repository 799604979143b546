/*
 * Lists train departures in a RecyclerView. setData stores the TrainTimeInfo list and click
 * listener and rebinds every row. onCreateViewHolder inflates rows and routes clicks through
 * notifyItemClicked to the listener. onBindViewHolder styles and fills each row. A row whose
 * getPrevNext is 0 gets the highlight background and bold text, and the others get the plain
 * style. The destination line puts a bracketed running-type prefix before the end station name and
 * adds the arrival time.
 */
package com.kakao.kakaometro.ui.popuplist;

import app.res.ids.DrawableRes;
import app.res.ids.LayoutIds;
import app.res.ids.StringResources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.route.TrainTimeInfo;

import com.kakao.kakaometro.ui.common.ItemClickListener;
import com.kakao.kakaometro.ui.common.SubwayResources;

import java.util.ArrayList;

import app.util.DateUtils;

public class TrainScheduleAdapter extends RecyclerView.Adapter {
    private Context context;

    ArrayList<TrainTimeInfo> trains;
    ItemClickListener itemClickListener;

    public TrainScheduleAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Uses the holder's adapter position at click time. The click is dropped when no listener is
     * set.
     */
    private void notifyItemClicked(TrainScheduleViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos);
        }
    }

    @Override
    public int getItemCount() {
        // trains is set only by setData, so setData must run before the adapter is queried.
        return trains.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both branches set the background and both typefaces, so a rebound row never keeps the
        // other style.
        if (trains.get(position).getPrevNext() == 0) {
            ((TrainScheduleViewHolder)holder).scheduleLayout.setBackgroundResource(DrawableRes.press_bluelight);
            ((TrainScheduleViewHolder)holder).timeText.setTypeface(Typeface.DEFAULT_BOLD);
            ((TrainScheduleViewHolder)holder).destText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            ((TrainScheduleViewHolder)holder).scheduleLayout.setBackgroundResource(DrawableRes.press_alpha_07);
            ((TrainScheduleViewHolder)holder).timeText.setTypeface(Typeface.DEFAULT);
            ((TrainScheduleViewHolder)holder).destText.setTypeface(Typeface.DEFAULT);
        }

        ((TrainScheduleViewHolder)holder).timeText.setText(DateUtils.getTimeStringFromSecond(context, trains.get(position).getDepTime(), true));

        // Maps running-type codes to a prefix. LIM, EXP and AREX use localized strings, ITX uses a
        // literal, and any other code, null included, adds nothing.
        String trainRunningTypeHeader = "";

        if (TextUtils.equals(trains.get(position).getTrainRunningType(), "LIM")) {
            trainRunningTypeHeader = context.getString(StringResources.limited_express_in_bracket);
        } else if (TextUtils.equals(trains.get(position).getTrainRunningType(), "EXP")) {
            trainRunningTypeHeader = context.getString(StringResources.express_in_bracket);
        } else if (TextUtils.equals(trains.get(position).getTrainRunningType(), "AREX")) {
            trainRunningTypeHeader = context.getString(StringResources.direct_in_bracket);
        } else if (TextUtils.equals(trains.get(position).getTrainRunningType(), "ITX")) {
            trainRunningTypeHeader = "(ITX)";
        }
        // The format receives the prefix joined directly to the end station name, then the arrival
        // time. For example, type EXP with end station X gives the express prefix immediately
        // followed by X.
        String trainFormat= String.format(context.getString(StringResources.prevnext_train_format),
                trainRunningTypeHeader + trains.get(position).getEndStationName(), DateUtils.getTimeStringFromSecond(context, trains.get(position).getArrTime(), false));
        ((TrainScheduleViewHolder)holder).destText.setText(trainFormat);
        ((TrainScheduleViewHolder)holder).lineImage.setImageResource(SubwayResources.getSubwayResource(trains.get(position).getSubwayId(), 6));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.card_popup_train_schedule_listitem, parent, false);

        TrainScheduleViewHolder holder = new TrainScheduleViewHolder(view);
        // The lambda captures this holder, so each click reports that row's current position.
        view.setOnClickListener(v -> notifyItemClicked(holder, v));
        return holder;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(ArrayList<TrainTimeInfo> trains, ItemClickListener clickListener) {
        // The list is kept by reference, so later changes to the caller's list appear only after
        // another notify.
        this.trains = trains;
        this.itemClickListener = clickListener;
        notifyDataSetChanged();
    }
}
