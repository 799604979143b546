package viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The station panel's loading row, shown while the station detail is being fetched. */
public class ProgressViewHolder extends RecyclerView.ViewHolder {

    public ProgressViewHolder(View itemView) {
        super(itemView);
    }
}
