/*
 * Holds the image and name views of a profile row in the settings list, looked up once by resource
 * id in the constructor.
 */
package app.settings;

import app.res.ids.ResourceIds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ProfileHolder extends RecyclerView.ViewHolder {
  ImageView profileImage;
  TextView profileName;

  public ProfileHolder(View view) {
    super(view);

    profileImage = view.findViewById(ResourceIds.card_setting_list_type_profile_image);
    profileName = view.findViewById(ResourceIds.card_setting_list_type_profile_name);
  }
}
