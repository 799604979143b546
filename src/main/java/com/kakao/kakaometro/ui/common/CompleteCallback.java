/*
 * Callback with no arguments, run when an operation finishes.
 */
package com.kakao.kakaometro.ui.common;

public interface CompleteCallback {
	void onComplete();
}
