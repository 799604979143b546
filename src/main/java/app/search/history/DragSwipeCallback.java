/*
 * Adapts ItemTouchHelper callbacks to an ItemActionListener. A long press starts a drag, and each
 * step that passes onMove is reported through onItemMove. Then onMoved reports the same holders'
 * current adapter positions through onItemMoved. Gesture swiping is off, so onItemDismiss fires
 * only for swipes started in code.
 */
package app.search.history;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragSwipeCallback
  extends ItemTouchHelper.Callback {
    public interface ItemActionListener {
        void onItemDismiss(int position);

        void onItemMove(int fromPosition, int toPosition);

        void onItemMoved(int fromPosition, int toPosition);
    }

    private final ItemActionListener callback;

    public DragSwipeCallback(ItemActionListener listener) {
        this.callback = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = 3;
        final int swipeFlags = 48;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // The swipe flags from getMovementFlags still apply, but users cannot start a swipe by
        // gesture.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder
        target) {
        // Rows of different view types never swap, so a drag cannot move onto a row of another
        // kind. Returning false also keeps onMoved from running for that step.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        callback.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                        RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        callback.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        callback.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
