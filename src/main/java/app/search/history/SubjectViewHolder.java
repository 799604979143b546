/*
 * Caches a section heading row's layout and text view, so binding code in this package can set the
 * heading without looking the views up again.
 */
package app.search.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;

public class SubjectViewHolder
  extends RecyclerView.ViewHolder {
    View layout;
    TextView subjectText;

    public SubjectViewHolder(View view) {
        super(view);
        layout = view.findViewById(ResourceIds.card_search_history_subject_layout);
        subjectText = (TextView) view.findViewById(ResourceIds.card_search_history_subject_text);
    }
}
