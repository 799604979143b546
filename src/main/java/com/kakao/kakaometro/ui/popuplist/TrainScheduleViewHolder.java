/*
 * Caches the four views of a train schedule row, looked up once by id when the row is inflated, so
 * TrainScheduleAdapter can style and fill them on each bind.
 */
package com.kakao.kakaometro.ui.popuplist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;

public class TrainScheduleViewHolder extends RecyclerView.ViewHolder {
    /**
     * scheduleLayout takes the highlight background, timeText the departure time, destText the
     * destination line and lineImage the line icon.
     */
    View scheduleLayout;
    TextView timeText;
    TextView destText;
    ImageView lineImage;

    public TrainScheduleViewHolder(View v) {
        super(v);
        scheduleLayout = v.findViewById(ResourceIds.card_popup_train_schedule_layout);
        timeText = (TextView) v.findViewById(ResourceIds.card_popup_train_schedule_time);
        destText = (TextView) v.findViewById(ResourceIds.card_popup_train_schedule_dest);
        lineImage = (ImageView) v.findViewById(ResourceIds.card_popup_train_schedule_line);
    }
}
