/*
 * Callback invoked on completion, receiving the resulting SubwayHistory record.
 */
package com.kakao.kakaometro.ui.common;

import app.history.SubwayHistory;

public interface OnRealmCompleteListener {
    void onComplete(SubwayHistory subwayHistory);
}
