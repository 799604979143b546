/*
 * Caches the child views of a plain history row, including a checkbox view, for binding code in
 * this package. Each TextView cast throws ClassCastException if the layout uses another widget
 * under that id, and a missing id leaves the field null.
 */
package app.search.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;

public class HistoryItemViewHolder
  extends RecyclerView.ViewHolder {
    View layout;
    View typeIcon;
    TextView primaryText;
    TextView secondaryText;
    TextView firstArrow;
    TextView secondArrow;
    TextView tertiaryText;
    /**
     * Kept as a plain View, so the layout may use any widget type under the checkbox id.
     */
    View checkbox;

    public HistoryItemViewHolder(View view) {
        super(view);
        layout = view.findViewById(ResourceIds.card_search_history_listitem_layout);
        typeIcon = view.findViewById(ResourceIds.card_search_history_listitem_type);
        primaryText = (TextView) view.findViewById(ResourceIds.card_search_history_listitem_text1);
        secondaryText = (TextView) view.findViewById(ResourceIds.card_search_history_listitem_text2);
        tertiaryText = (TextView) view.findViewById(ResourceIds.card_search_history_listitem_text3);
        firstArrow = (TextView) view.findViewById(ResourceIds.card_search_history_listitem_arrow1);
        secondArrow = (TextView) view.findViewById(ResourceIds.card_search_history_listitem_arrow2);
        checkbox = view.findViewById(ResourceIds.card_search_history_listitem_checkbox);
    }
}
