/*
 * Holds the single report layout view of a route result row, found by id when the holder is
 * created.
 */
package com.kakao.kakaometro.ui.route;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;

public class ReportViewHolder extends RecyclerView.ViewHolder {
    View reportLayout;

    public ReportViewHolder(View itemView) {
        super(itemView);
        reportLayout = itemView.findViewById(ResourceIds.card_route_result_report_layout);
    }
}
