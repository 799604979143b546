/*
 * Caches the line-number image and line bar of one normal row; it matches BigLineViewHolder field
 * for field, and SubwayLineAdapter chooses between the two by the row's view type.
 */
package com.kakao.kakaometro.ui.panel;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class NormalLineViewHolder extends RecyclerView.ViewHolder
{
    ImageView lineNum;
    View lineBar;

    public NormalLineViewHolder(View itemView)
    {
        super(itemView);

        lineNum = itemView.findViewById(ResourceIds.panel_header_item_line_num);
        lineBar = itemView.findViewById(ResourceIds.panel_header_item_line_bar);
        AccessibilityUtils.setA11YButtonType(lineNum);
    }
}
