/*
 * Kotlin-style extension helpers for accessibility work on text views, contexts and views.
 * getEllipsisText returns the part of a text view's text that is left once ellipsized characters
 * are removed. isTouchExplorationEnabled asks the accessibility service whether touch exploration
 * is on. setupAccessibility installs a delegate that lets a callback edit each node info the view
 * produces. setA11YButtonType uses it with ButtonAccessibilityAction so the view reports itself as
 * a button.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

public abstract class AccessibilityUtils {
    public static final String getEllipsisText(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        if (TextUtils.isEmpty(textView.getText())) {
            return null;
        }
        // The layout is null until the view has been laid out, so calls made before the first
        // layout pass return null.
        Layout layout = textView.getLayout();
        if (layout != null) {
            // Drops the characters elided on the last allowed line (maxLines - 1). For 50
            // characters, maxLines 2 and 12 elided on line index 1, the first 38 characters are
            // returned.
            String substring = textView.getText().toString().substring(0, textView.getText().length() - layout.getEllipsisCount(textView.getMaxLines() - 1));
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            return substring;
        }
        return null;
    }

    public static final boolean isTouchExplorationEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Object systemService = context.getSystemService("accessibility");
        // The instanceof check makes a missing or unexpected service give false rather than a
        // ClassCastException.
        AccessibilityManager am = systemService instanceof AccessibilityManager ? (AccessibilityManager) systemService : null;
        if (am != null) {
            return am.isTouchExplorationEnabled();
        }
        return false;
    }

    public static final void setA11YButtonType(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        setupAccessibility(view, ButtonAccessibilityAction.INSTANCE);
    }

    public static final void setupAccessibility(View view, final Function1<? super AccessibilityNodeInfo, ?> action) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        // A view holds a single delegate, so this replaces any delegate set earlier.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                Intrinsics.checkNotNullParameter(host, "host");
                Intrinsics.checkNotNullParameter(info, "info");
                // The default info is filled first, so the callback can override fields such as
                // the class name.
                super.onInitializeAccessibilityNodeInfo(host, info);
                action.invoke(info);
            }
        });
    }
}
