/*
 * RelativeLayout that infers from its measured height whether the soft keyboard is showing, in
 * portrait only. It tracks the tallest height seen. A height more than 150 px below that maximum
 * marks the keyboard as shown. A later return to a height recorded near the maximum marks it
 * hidden. In portrait the listener hears only these transitions, but in landscape it receives
 * false on every measure pass.
 */
package com.kakao.kakaometro.ui.common;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

public class KeyboardDetectableRelativeLayout extends RelativeLayout {

    public interface OnKeyboardShownListener {
        void onKeyboardShown(boolean isKeyboardShown);
    }

    OnKeyboardShownListener listener;

    int maxHeight = getHeight();
    boolean keyboardShown = false;
    /**
     * Raw Set of Integer heights that were within 150 of the maximum at the time they were
     * measured. Measuring one of them again counts as the keyboard being hidden.
     */
    Set heights = new HashSet();


    public KeyboardDetectableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyboardDetectableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardDetectableRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            maxHeight = Math.max(maxHeight, measuredHeight);
            // Example: with a maximum of 1800, heights above 1650 are recorded. A height of 1100
            // then marks the keyboard shown, and a return to 1800 marks it hidden.
            if (maxHeight - 150 < measuredHeight) {
                heights.add(measuredHeight);
            }
            if (!keyboardShown && measuredHeight < (maxHeight - 150)) {
                keyboardShown = true;
                if (listener != null) {
                    listener.onKeyboardShown(true);
                }
            } else if (keyboardShown && heights.contains(measuredHeight)) {
                keyboardShown = false;
                if (listener != null) {
                    listener.onKeyboardShown(false);
                }
            }
        } else {
            // Landscape reports false without resetting keyboardShown, so the portrait state
            // resumes where it left off.
            if (listener != null) {
                listener.onKeyboardShown(false);
            }
        }
        // Runs in every branch, so the layout is always measured normally.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnKeyboardShownListener(OnKeyboardShownListener listener) {
        this.listener = listener;
    }
}
