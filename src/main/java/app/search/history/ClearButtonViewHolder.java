/*
 * Holds the single row inflated by ClearButtonAdapter, and its constructor installs an
 * accessibility callback through AccessibilityUtils that edits the row's node info.
 */
package app.search.history;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AccessibilityUtils;

public final class ClearButtonViewHolder
    extends RecyclerView.ViewHolder {
    public ClearButtonViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");

        // Announce the item as a plain button instead of a collection entry
        AccessibilityUtils.setupAccessibility(view, info -> {
            info.setClassName(Button.class.getName());
            info.setCollectionItemInfo(null);
            // The callback has to return Unit.INSTANCE to satisfy its Kotlin function type.
            return Unit.INSTANCE;
        });
    }
}
