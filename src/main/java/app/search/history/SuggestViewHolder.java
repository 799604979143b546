/*
 * Caches the title text and line icon of one suggestion row, which SearchSuggestAdapter2 fills on
 * bind.
 */
package app.search.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class SuggestViewHolder
  extends RecyclerView.ViewHolder {
    TextView titleText;
    ImageView lineIcon;

    public SuggestViewHolder(View view) {
        super(view);
        titleText = (TextView) view.findViewById(ResourceIds.card_search_suggest_listitem_text);
        // The title view, which also carries the row's content description, gets the button-type
        // accessibility setup.
        AccessibilityUtils.setA11YButtonType(titleText);
        lineIcon = (ImageView) view.findViewById(ResourceIds.card_search_suggest_line_1);
    }
}
