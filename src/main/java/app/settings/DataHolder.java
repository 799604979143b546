/*
 * Caches the name and value text views of a settings row that displays a data value, and registers
 * an accessibility hook so the whole row presents itself to screen readers as a button.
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

public class DataHolder extends RecyclerView.ViewHolder {
  TextView nameText;
  TextView dataText;
  View itemView;

  public DataHolder(View view) {
    super(view);

    itemView = view;
    AccessibilityUtils.setupAccessibility(
        itemView, info -> setButtonRole(info));
    nameText = view.findViewById(ResourceIds.card_setting_list_type_data_text);
    dataText = view.findViewById(ResourceIds.card_setting_list_type_data_data);
  }

  /**
   * Accessibility callback: sets the node's class name to Button so assistive services treat the
   * row as a button, then returns null where a Unit is expected.
   */
  private static Unit setButtonRole(AccessibilityNodeInfo info) {
    info.setClassName(Button.class.getName());
    return null;
  }
}
