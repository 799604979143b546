/*
 * Holds one row of the card-edit history list. The constructor looks up, once per row, the row
 * layout, a type icon, three search texts with two arrow texts between them, and a checkbox. The
 * fields are package-private so that an adapter in this package can bind them directly without
 * looking views up again.
 */
package net.ixtetra.subway.appwidget.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.R;

public class CardEditHistoryItem extends RecyclerView.ViewHolder
{

	/**
	 * These are typed as plain View, so a caller that needs ImageView methods must cast them.
	 */
	View vg_layout, iv_type, iv_checkbox;

	TextView tv_searchText1, tv_searchText2, tv_searchText3, tv_searchArrow1, tv_searchArrow2;

	public CardEditHistoryItem(View itemView)
	{
		super(itemView);

		vg_layout = itemView.findViewById(R.id.vg_card_edit_history_main);
		iv_type = itemView.findViewById(R.id.iv_history_type);
		tv_searchText1 = itemView.findViewById(R.id.tv_search_text1);
		tv_searchText2 = itemView.findViewById(R.id.tv_search_text2);
		tv_searchText3 = itemView.findViewById(R.id.tv_search_text3);
		tv_searchArrow1 = itemView.findViewById(R.id.tv_search_arrow1);
		tv_searchArrow2 = itemView.findViewById(R.id.tv_search_arrow2);
		iv_checkbox = itemView.findViewById(R.id.iv_checkbox);
	}

}
