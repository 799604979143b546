/*
 * Holds the line-number icon and line bar of a normal panel header item. It looks up the same two
 * ids as HeaderBigLine and differs only in its type.
 */
package com.kakao.kakaometro.ui.panel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.kakao.kakaometro.libcore.R;

public class HeaderNormalLine extends RecyclerView.ViewHolder {

    ImageView mLineIcon;
    View mLineBar;

    public HeaderNormalLine(View itemView) {
        super(itemView);
        this.mLineIcon = (ImageView)itemView.findViewById(R.id.panel_header_item_line_num);
        this.mLineBar = itemView.findViewById(R.id.panel_header_item_line_bar);
    }
}
