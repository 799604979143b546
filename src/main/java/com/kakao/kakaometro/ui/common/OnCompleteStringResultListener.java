/*
 * Callback invoked when an operation finishes, receiving its result as a string.
 */
package com.kakao.kakaometro.ui.common;

public interface OnCompleteStringResultListener {
    void onComplete(String result);
}
