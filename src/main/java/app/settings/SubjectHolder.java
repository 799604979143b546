package app.settings;

import app.res.ids.ResourceIds;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Caches the layout and text views of a subject row.
 */
public class SubjectHolder extends RecyclerView.ViewHolder {
  RelativeLayout layout;
  TextView subjectText;

  public SubjectHolder(View view) {
    super(view);

    layout = view.findViewById(ResourceIds.card_setting_list_type_subject_layout);
    subjectText = view.findViewById(ResourceIds.card_setting_list_type_subject_text);
  }
}
