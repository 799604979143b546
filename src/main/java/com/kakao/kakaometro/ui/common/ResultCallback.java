/*
 * Callback that receives a SubwayHistory when an operation completes.
 */
package com.kakao.kakaometro.ui.common;

import app.history.SubwayHistory;

public interface ResultCallback {
	void onComplete(SubwayHistory history);
}
