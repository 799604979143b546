/*
 * A FrameLayout that turns a downward drag on its first child into a pull-to-refresh gesture.
 * onInterceptTouchEvent watches the moves while the child cannot scroll further up, and claims the
 * gesture once it passes the touch slop. onTouchEvent then shifts the child by translationY at
 * half the finger distance. On release it either snaps the child back or parks it at
 * refreshDistance and calls the listener. The refreshing flag blocks new pulls until
 * setRefreshing(false) clears both the flag and the offset.
 */
package com.kakao.kakaometro.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one scrolling child (the route list). Pulling down while the child is at its top, by more
 * than a threshold, starts a refresh: the listener's onRefresh runs and the view stays in the
 * refreshing state until setRefreshing(false).
 */
public class PullToRefreshView extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Content moves half as far as the finger, so the 64dp threshold needs 128dp of finger travel.
     */
    private static final float DRAG_RATE = 0.5f;
    private final int touchSlop;
    private final int refreshDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float startY;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The threshold is 64dp in pixels; at density 3 that is 192px of content offset, or 384px
        // of finger travel.
        refreshDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Turning refresh off snaps the child back; turning it on leaves the current offset as it
        // is.
        if (!refreshing) moveContent(0);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPull() {
        View child = content();
        // canScrollVertically(-1) is true while the child can still scroll up, so a pull can start
        // only when the child is at its top.
        return isEnabled() && !refreshing && child != null && !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement beyond the slop counts; upward moves never start a drag.
                if (ev.getY() - startY > touchSlop) dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, which gets ACTION_CANCEL,
        // and the following events go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // Returning false lets the touch pass on; returning true keeps the later events of
                // the gesture coming to this view.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                // The offset is clamped at 0, so dragging up never moves the content above its
                // rest position.
                if (!refreshing) moveContent(Math.max(0, (ev.getY() - startY) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
                // At density 2 the threshold is 128px, so the finger must be released more than
                // 256px below startY to start a refresh.
                boolean start = !refreshing && (ev.getY() - startY) * DRAG_RATE > refreshDistance;
                dragging = false;
                if (start) {
                    refreshing = true;
                    moveContent(refreshDistance);
                    if (listener != null) listener.onRefresh();
                } else if (!refreshing) {
                    moveContent(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (!refreshing) moveContent(0);
                return true;
        }
        return false;
    }

    private void moveContent(float offset) {
        View child = content();
        if (child != null) child.setTranslationY(offset);
    }
}
