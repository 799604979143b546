/*
 * Caches the text, data and icon views of a settings row built from the more-type layout, and
 * registers an accessibility hook so the whole row is announced as a button rather than as a plain
 * view.
 */
package app.settings;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

import kotlin.Unit;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class MoreHolder extends RecyclerView.ViewHolder {
  TextView moreText;
  TextView moreData;
  View moreIcon;
  View itemView;

  public MoreHolder(View view) {
    super(view);

    itemView = view;
    AccessibilityUtils.setupAccessibility(itemView, info -> setButtonRole(info));

    moreText = view.findViewById(ResourceIds.card_setting_list_type_more_text);
    moreIcon = view.findViewById(ResourceIds.card_setting_list_type_more_icon);
    moreData = view.findViewById(ResourceIds.card_setting_list_type_more_data);
  }

  /**
   * Sets the accessibility node's class name to Button so screen readers describe the row as
   * clickable, then returns null where a Unit is expected.
   */
  private static Unit setButtonRole(AccessibilityNodeInfo info) {
    info.setClassName(Button.class.getName());
    return null;
  }
}
