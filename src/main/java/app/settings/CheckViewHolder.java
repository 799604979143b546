/*
 * Holds the title, subtitle and icon views of a single-choice settings row and makes screen
 * readers announce the whole row as a button. The adapter marks the chosen option by recoloring
 * the text and showing the icon.
 */
package app.settings;

import app.res.ids.ResourceIds;
import app.util.AccessibilityUtils;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CheckViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView subtitleView;
    View iconView;

    public CheckViewHolder(View v) {
        super(v);

        AccessibilityUtils.setupAccessibility(v, info -> {
            info.setClassName(Button.class.getName());
            return null;
        });

        this.titleView = (TextView) v.findViewById(ResourceIds.card_setting_list_type_check_text);
        this.subtitleView = (TextView) v.findViewById(ResourceIds.card_setting_list_type_check_text2);
        this.iconView = v.findViewById(ResourceIds.card_setting_list_type_check_icon);
    }
}
