/*
 * A ViewPager whose touch handling is gated by two flags, both off until enabled, so by default it
 * swallows every touch and never pages. enableVerticalScroll decides whether it intercepts like a
 * normal ViewPager, and enableHorizontalScroll whether its own touch handling pages.
 */
package com.kakao.kakaometro.ui.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PanelPager extends ViewPager {

    private Context context;
    private boolean verticalScrollEnabled = false;
    private boolean horizontalScrollEnabled = false;

    public PanelPager(Context context) {
        super(context);
        this.context = context;
    }

    public PanelPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void enableHorizontalScroll(boolean enable) {
        horizontalScrollEnabled = enable;
    }

    public void enableVerticalScroll(boolean enable) {
        verticalScrollEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // With vertical scrolling off, or when the ViewPager throws, it returns true and takes
        // every touch away from its pages.
        try {
            if (verticalScrollEnabled) {
                return super.onInterceptTouchEvent(arg0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // When paging is off the touch is reported as handled anyway; a ViewPager exception leaves
        // it unhandled.
        boolean consumed = false;

        if (horizontalScrollEnabled) {
            try {
                consumed = super.onTouchEvent(arg0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            consumed = true;
        }
        return consumed;
    }
}
