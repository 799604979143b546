/*
 * Backs a RecyclerView section that holds zero or one clear-history row. setShow switches the
 * count between 0 and 1 and refreshes the list. onCreateViewHolder inflates the row and wires its
 * click to the onClick function given at construction. Binding does nothing because the row has no
 * per-item data.
 */
package app.search.history;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutIds;

public final class ClearButtonAdapter
  extends RecyclerView.Adapter<ClearButtonViewHolder> {
    /**
     * Drives getItemCount; it starts false, so the row stays hidden until setShow(true) is called.
     */
    private boolean show;
    private final Function0 onClick;

    public ClearButtonAdapter(Function0 onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.onClick = onClick;
    }

     /**
      * Static target for the row's click listener; it runs the caller's callback with no
      * arguments.
      */
     private static final void handleClick(final ClearButtonAdapter adapter, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");

        adapter.onClick.invoke();
    }

    @Override
    public int getItemCount() {
        if (show) {
            return 1;
        }
        return 0;
    }

    public final Function0 getOnClick() {
        return onClick;
    }

    public final boolean getShow() {
        return show;
    }

    @Override
    public void onBindViewHolder(ClearButtonViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
    }

    public final void setShow(boolean show) {
        this.show = show;
        // A full refresh is used because the count jumps between 0 and 1 and no item-level change
        // is reported.
        notifyDataSetChanged();
    }

    @Override
    public ClearButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.card_search_history_listitem_edit, parent, false);
        
        view.setOnClickListener(v -> handleClick(this, v));
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n   \u2026      }\n                }");
        return new ClearButtonViewHolder(view);
    }
}
