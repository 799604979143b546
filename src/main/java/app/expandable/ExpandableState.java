/*
 * Keeps the expanded flag and a component id hint for a View that implements Expandable. It tells
 * a CoordinatorLayout parent whenever expansion changes, so that parent's dependent views can
 * react. Both values round-trip through a Bundle.
 */
package app.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableState {
    private final View view;
    private boolean expanded = false;
    private int expandedComponentIdHint = 0;

    /**
     * The Expandable must itself be a View, or this cast throws ClassCastException.
     */
    public ExpandableState(Expandable expandable) {
        this.view = (View) expandable;
    }

    /**
     * Only a direct CoordinatorLayout parent is told; any other parent is ignored.
     */
    private void notifyDependents() {
        ViewParent parent = this.view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void onRestoreInstanceState(Bundle bundle) {
        // Missing keys fall back to collapsed and hint 0. Dependents are told only when restoring
        // as expanded, since collapsed is the starting state.
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            notifyDependents();
        }
    }

    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    public boolean setExpanded(boolean expanded) {
        // Returns false without notifying when the value is unchanged, and true after a real
        // change.
        if (this.expanded == expanded) {
            return false;
        }
        this.expanded = expanded;
        notifyDependents();
        return true;
    }

    public void setExpandedComponentIdHint(int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
