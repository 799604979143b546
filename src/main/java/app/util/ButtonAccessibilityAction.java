package app.util;

import H4.Intrinsics;
import H4.Lambda;
import G4.Function1;
import r4.Unit;

import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/**
 * Shared stateless instance. It sets the node's class name to android.widget.Button.
 */
final class ButtonAccessibilityAction extends Lambda implements Function1 {
    public static final ButtonAccessibilityAction INSTANCE = new ButtonAccessibilityAction();

    ButtonAccessibilityAction() {
        super(1);
    }

    /**
     * Generic Function1 entry point. It casts the argument and returns Unit.
     */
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
