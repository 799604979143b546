/*
 * Wraps a row view that needs no child lookups or bound data.
 */
package app.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyHolder extends RecyclerView.ViewHolder {
  public EmptyHolder(View view) {
    super(view);
  }
}
