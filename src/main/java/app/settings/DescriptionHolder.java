/*
 * Keeps the layout and text view of a settings row that shows descriptive text, each found once by
 * resource id when the holder is constructed.
 */
package app.settings;

import app.res.ids.ResourceIds;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class DescriptionHolder extends RecyclerView.ViewHolder {
  RelativeLayout layout;
  TextView descriptionText;

  public DescriptionHolder(View view) {
    super(view);

    layout = view.findViewById(ResourceIds.card_setting_list_type_description_layout);
    descriptionText = view.findViewById(ResourceIds.card_setting_list_type_description_text);
  }
}
