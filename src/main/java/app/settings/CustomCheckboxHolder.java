/*
 * Holds a settings row whose check mark is a plain TextView rather than a CheckBox widget, with
 * both views found by resource id once when the holder is built.
 */
package app.settings;

import app.res.ids.ResourceIds;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CustomCheckboxHolder extends RecyclerView.ViewHolder {
  TextView checkBox;
  TextView text;

  public CustomCheckboxHolder(View view) {
    super(view);

    text = view.findViewById(ResourceIds.card_setting_list_type_custom_checkbox_text);
    checkBox = view.findViewById(ResourceIds.card_setting_list_type_custom_checkbox_checkbox);
  }
}
