/*
 * Listener with a single no-argument method called on completion.
 */
package com.kakao.kakaometro.ui.common;

public interface CompletionListener {
	void onComplete();
}
