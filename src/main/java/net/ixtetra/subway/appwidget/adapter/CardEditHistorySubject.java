/*
 * Holds a section header in the card-edit history list, caching its layout and the subject-name
 * text.
 */
package net.ixtetra.subway.appwidget.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.R;

public class CardEditHistorySubject extends RecyclerView.ViewHolder
{
	View vLayout;
	TextView tvSubjectName;

	public CardEditHistorySubject(View itemView)
	{
		super(itemView);

		vLayout = itemView.findViewById(R.id.historySubject);
		tvSubjectName = itemView.findViewById(R.id.historySubjectName);
	}
}
