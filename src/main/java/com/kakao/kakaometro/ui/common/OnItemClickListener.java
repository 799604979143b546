/*
 * Callback receiving the position of a clicked item in a list.
 */
package com.kakao.kakaometro.ui.common;

public interface OnItemClickListener {
    void onItemClick(int position);
}
