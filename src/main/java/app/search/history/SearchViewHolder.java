/*
 * Caches the search bar's child views in public fields, so code outside this package can read the
 * text field and attach listeners to its controls.
 */
package app.search.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.ui.common.WeakFocusEditText;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

public class SearchViewHolder
  extends RecyclerView.ViewHolder {
    public View v_icon;
    public WeakFocusEditText tv_search;
    public View v_cancel;
    public View v_voice;
    public View v_region;
    public TextView tv_region;

    public SearchViewHolder(View view) {
        super(view);
        v_icon = view.findViewById(ResourceIds.card_searchbar_item_icon);
        // The edit field must be a WeakFocusEditText in the layout, or this cast throws.
        tv_search = (WeakFocusEditText) view.findViewById(ResourceIds.card_searchbar_item_edittext);
        v_cancel = view.findViewById(ResourceIds.card_searchbar_item_cancel);
        // Only the cancel control gets the button-type accessibility setup here.
        AccessibilityUtils.setA11YButtonType(v_cancel);
        v_voice = view.findViewById(ResourceIds.card_searchbar_item_voice);
        v_region = view.findViewById(ResourceIds.card_searchbar_sdk_item_btn_region);
        tv_region = (TextView) view.findViewById(ResourceIds.card_searchbar_sdk_item_region);
    }
}
