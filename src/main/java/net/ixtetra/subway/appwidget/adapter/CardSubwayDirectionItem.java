/*
 * Holds one row in the one-way mode of SearchDirectionAdapter. Each row has a line-name header and
 * two tappable station groups: the left and right direction targets. Each group has its own icon,
 * name and check view. The adapter hides the header and the left group on branch rows, and it
 * hides either group when that side has no station.
 */
package net.ixtetra.subway.appwidget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.R;

public class CardSubwayDirectionItem extends RecyclerView.ViewHolder
{
	/**
	 * This is the line-name header. It is hidden on branch rows.
	 */
	LinearLayout layout_lineName;
	TextView tv_lineText;

	/**
	 * This is the left direction target. It is the click area for choosing direction 0 in the
	 * adapter.
	 */
	LinearLayout layout_leftStation;
	ImageView iv_leftIcon;
	TextView tv_leftStationName;
	ImageView iv_leftCheck;

	/**
	 * This is the right direction target. It is the click area for choosing direction 1 in the
	 * adapter.
	 */
	LinearLayout layout_rightStation;
	ImageView iv_rightIcon;
	TextView tv_rightStationName;
	ImageView iv_rightCheck;

	public CardSubwayDirectionItem(@NonNull View itemView)
	{
		super(itemView);
		layout_lineName = itemView.findViewById(R.id.layout_station);
		tv_lineText = itemView.findViewById(R.id.tv_station_text);

		layout_leftStation = itemView.findViewById(R.id.layout_station_left);
		iv_leftIcon = itemView.findViewById(R.id.iv_station_icon_left);
		tv_leftStationName = itemView.findViewById(R.id.tv_station_text_left);
		iv_leftCheck = itemView.findViewById(R.id.iv_card_edit_direction_check_left);

		layout_rightStation = itemView.findViewById(R.id.layout_station_right);
		iv_rightIcon = itemView.findViewById(R.id.iv_station_icon_right);
		tv_rightStationName = itemView.findViewById(R.id.tv_station_text_right);
		iv_rightCheck = itemView.findViewById(R.id.iv_card_edit_direction_check_right);

	}

}
