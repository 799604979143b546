/*
 * Caches the line-number image and line bar of one big-image row; SubwayLineAdapter reads both
 * package-private fields when binding and shows the bar only on the selected row.
 */
package com.kakao.kakaometro.ui.panel;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class BigLineViewHolder extends RecyclerView.ViewHolder
{
    ImageView lineNum;
    View lineBar;

    public BigLineViewHolder(View itemView)
    {
        super(itemView);

        lineNum = itemView.findViewById(ResourceIds.panel_header_item_line_num);
        lineBar = itemView.findViewById(ResourceIds.panel_header_item_line_bar);
        AccessibilityUtils.setA11YButtonType(lineNum);
    }
}
