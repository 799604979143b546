/*
 * Holds the title text and checkbox of a toggle row; the adapter attaches the change listener to
 * checkBox and sets its checked state from stored preferences when binding.
 */
package app.settings;

import app.res.ids.ResourceIds;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CheckboxViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    CheckBox checkBox;

    public CheckboxViewHolder(View v) {
        super(v);

        this.titleView = (TextView) v.findViewById(ResourceIds.card_setting_list_type_checkbox_text);
        this.checkBox = (CheckBox) v.findViewById(ResourceIds.card_setting_list_type_checkbox_checkbox);
    }
}
