/*
 * Listener for a chosen list position, with a separate call when the choice is cancelled instead.
 */
package com.kakao.kakaometro.ui.common;

public interface ItemClickListener {
	void onItemClick(int position);
	void onCancelled();
}
