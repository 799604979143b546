/*
 * EditText that gives up focus when the back key reaches it before the input method handles the
 * key, then lets normal handling continue.
 */
package com.kakao.kakaometro.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class WeakFocusEditText extends EditText {
    public WeakFocusEditText(Context context) {
        super(context);
    }

    public WeakFocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeakFocusEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This four-argument constructor exists from Lollipop on, which is the API level the
     * annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WeakFocusEditText(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // clearFocus runs before the super call, and the super result is returned unchanged, so
        // back-key handling otherwise proceeds as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
