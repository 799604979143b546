/*
 * Keeps the history list's accessibility collection info in step with its adapter. On each data
 * change it sets a single-column collection whose row count is the history adapter's item count.
 * Footer rows from the concatenated adapter are not included in that count.
 */
package app.search.history;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AccessibilityUtils;

import kotlin.Unit;

class AccessibilityObserver extends RecyclerView.AdapterDataObserver {
    final SearchFragment fragment;

    AccessibilityObserver(SearchFragment searchFragment) {
        super();
        this.fragment = searchFragment;
    }

    // Announces the history list as a single-column collection sized to the adapter
    private Unit applyCollectionInfo(AccessibilityNodeInfo setupAccessibility) {
        AccessibilityNodeInfoCompat wrap = AccessibilityNodeInfoCompat.wrap(setupAccessibility);
        wrap.setCollectionInfo(AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(this.fragment.historyAdapter.getItemCount(), 1, false));
        return null;
    }

    @Override
    public void onChanged() {
        // Runs on each change notification from the history adapter. The fragment also calls it
        // once right after registering, so the info is set before any change arrives.
        AccessibilityUtils.setupAccessibility(this.fragment.historyList, this::applyCollectionInfo);
    }
}
