/*
 * Callback used by setA11YButtonType that sets a node's class name to Button's, so accessibility
 * services announce the view as a button. The untyped invoke casts its argument to
 * AccessibilityNodeInfo, calls the typed overload and returns Unit.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

final class ButtonAccessibilityAction extends Lambda implements Function1 {
    public static final ButtonAccessibilityAction INSTANCE = new ButtonAccessibilityAction();

    ButtonAccessibilityAction() {
        super(1);
    }

    @Override
    public Object invoke(Object object) {
        invoke((AccessibilityNodeInfo) object);
        return Unit.INSTANCE;
    }

    public final void invoke(AccessibilityNodeInfo accessNodeInfo) {
        Intrinsics.checkNotNullParameter(accessNodeInfo, "$this$setupAccessibility");
        accessNodeInfo.setClassName(Button.class.getName());
    }
}
