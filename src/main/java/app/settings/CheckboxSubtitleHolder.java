/*
 * Caches the views of one settings-list row that pairs a checkbox with a main text line and a
 * second text line inside its own container, looking each view up once by resource id in the
 * constructor so later binding needs no repeated view searches.
 */
package app.settings;

import app.res.ids.ResourceIds;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CheckboxSubtitleHolder extends RecyclerView.ViewHolder {
  CheckBox checkBox;
  TextView text1;
  TextView text2;
  View subtitleContainer;

  public CheckboxSubtitleHolder(View view) {
    super(view);

    subtitleContainer =
        view.findViewById(ResourceIds.card_setting_list_type_checkbox_subtitle_text_container);
    text1 = view.findViewById(ResourceIds.card_setting_list_type_checkbox_subtitle_text1);
    text2 = view.findViewById(ResourceIds.card_setting_list_type_checkbox_subtitle_text2);
    checkBox = view.findViewById(ResourceIds.card_setting_list_type_checkbox_subtitle_checkbox);
  }
}
