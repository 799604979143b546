/*
 * Callback with no arguments, invoked once some operation has finished.
 */
package com.kakao.kakaometro.ui.common;

public interface OnCompleteListener {
    void onComplete();
}
