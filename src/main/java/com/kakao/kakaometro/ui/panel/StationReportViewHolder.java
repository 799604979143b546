/*
 * Holds the single report button of a station report card, found once per inflated row, and passes
 * it to setA11YButtonType.
 */
package com.kakao.kakaometro.ui.panel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class StationReportViewHolder extends RecyclerView.ViewHolder
{
    View reportBtn;

    public StationReportViewHolder(View itemView)
    {
        super(itemView);

        reportBtn = itemView.findViewById(ResourceIds.card_station_report_btn);
        AccessibilityUtils.setA11YButtonType(reportBtn);
    }
}
