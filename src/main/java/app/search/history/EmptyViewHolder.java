/*
 * Wraps a row view that needs no child lookups or bound data.
 */
package app.search.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder
  extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
