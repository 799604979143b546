/*
 * Static soft-keyboard helpers that go through the system InputMethodManager; each helper does
 * nothing when that service is unavailable.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard.
 */
public class KeyboardUtil {
    public static void showKeyboard(View view) {
        // Focus comes first so the keyboard has a focused view to send input to; SHOW_IMPLICIT is
        // a request the system may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, IBinder windowToken) {
        // A null activity makes this a no-op.
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
