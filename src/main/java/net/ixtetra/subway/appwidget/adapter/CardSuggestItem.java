/*
 * Holds a search-suggestion row, caching its text and a single line icon.
 */
package net.ixtetra.subway.appwidget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.R;

public class CardSuggestItem extends RecyclerView.ViewHolder
{

	TextView tv_suggestText;
	ImageView iv_line1;

	public CardSuggestItem(View itemView)
	{
		super(itemView);

		tv_suggestText = itemView.findViewById(R.id.tv_search_sub_text);
		iv_line1 = itemView.findViewById(R.id.iv_lineIcon);

	}
}
