/*
 * Applied to an accessibility node, this single shared function object reports the node's class as
 * the platform Button, so assistive services announce the view as a button. The Object overload
 * casts its argument and returns Unit for its Kotlin callers.
 */
package com.kakao.kakaometro.ui.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

final class AccessibilityButtonSetup extends Lambda implements Function1 {
    public static final AccessibilityButtonSetup INSTANCE = new com.kakao.kakaometro.ui.login.AccessibilityButtonSetup();

    AccessibilityButtonSetup() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        this.invoke((AccessibilityNodeInfo) p1);
        return Unit.INSTANCE;
    }

    public final void invoke(AccessibilityNodeInfo node) {
        Intrinsics.checkNotNullParameter(node, "$this$setupAccessibility");
        node.setClassName(Button.class.getName());
    }
}
