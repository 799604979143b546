/*
 * RecyclerView whose touch handling is switched on or off by enableVerticalScroll. It starts
 * disabled, because the flag defaults to false.
 */
package com.kakao.kakaometro.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class PanelRecyclerView extends RecyclerView {
    private boolean verticalScrollEnabled;

    public PanelRecyclerView(Context context) {
        super(context);
    }

    public PanelRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PanelRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public final void enableVerticalScroll(boolean enabled) {
        this.verticalScrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // While disabled, every touch is reported as handled without reaching RecyclerView, so
        // touches do not scroll the list. An exception thrown by RecyclerView's handling is
        // printed, and the event still counts as handled.
        boolean handled = true;
        if (this.verticalScrollEnabled) {
            try {
                handled = super.onTouchEvent(motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return handled;
    }
}
