/*
 * Holds one row in the bidirectional mode of SearchDirectionAdapter. It caches the row layout, the
 * line icon, the line name and a check mark.
 */
package net.ixtetra.subway.appwidget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.R;

public class CardSubwayBiDirectionItem extends RecyclerView.ViewHolder
{

	LinearLayout layout_line;
	TextView tv_lineName;
	ImageView iv_lineIcon;
	ImageView iv_lineCheck;


	public CardSubwayBiDirectionItem(View itemView)
	{
		super(itemView);
		layout_line = itemView.findViewById(R.id.layout_station);
		iv_lineIcon = itemView.findViewById(R.id.iv_station_icon);
		tv_lineName = itemView.findViewById(R.id.tv_station_text);
		// SearchDirectionAdapter sets this view's selected state to mark the chosen row.
		iv_lineCheck = itemView.findViewById(R.id.iv_card_edit_direction_check);
	}
}
