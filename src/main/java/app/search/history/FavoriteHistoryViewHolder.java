/*
 * Caches the child views of a history row that carries a favorite control. Binding code in this
 * package can then fill texts, arrows and icons through the package-private fields instead of
 * repeated lookups. It mirrors HistoryItemViewHolder's lookups but has a favorite view instead of
 * a checkbox.
 */
package app.search.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class FavoriteHistoryViewHolder
  extends RecyclerView.ViewHolder {
    View layout;
    View favorite;
    View typeIcon;
    TextView primaryText;
    TextView secondaryText;
    TextView firstArrow;
    TextView secondArrow;
    TextView tertiaryText;

    public FavoriteHistoryViewHolder(View view) {
        super(view);
        layout = view.findViewById(ResourceIds.card_search_history_listitem_layout);
        favorite = view.findViewById(ResourceIds.card_search_history_listitem_favorite);
        // Both the favorite view and, at the end, the whole row go through setA11YButtonType, so
        // each gets that accessibility setup.
        AccessibilityUtils.setA11YButtonType(favorite);
        typeIcon = view.findViewById(ResourceIds.card_search_history_listitem_type);
        primaryText = (TextView) view.findViewById(ResourceIds.card_search_history_listitem_text1);
        secondaryText = (TextView) view.findViewById(ResourceIds.card_search_history_listitem_text2);
        tertiaryText = (TextView) view.findViewById(ResourceIds.card_search_history_listitem_text3);
        firstArrow = (TextView) view.findViewById(ResourceIds.card_search_history_listitem_arrow1);
        secondArrow = (TextView) view.findViewById(ResourceIds.card_search_history_listitem_arrow2);
        AccessibilityUtils.setA11YButtonType(view);
    }
}
