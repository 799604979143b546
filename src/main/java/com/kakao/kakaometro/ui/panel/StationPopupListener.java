/*
 * Receives the pick from the exit list popup. The chosen index becomes the adapter's exitIndex,
 * the exit card rebinds, and the popup closes.
 */
package com.kakao.kakaometro.ui.panel;

import com.kakao.kakaometro.ui.common.ItemClickListener;
import com.kakao.kakaometro.ui.main.MainActivity;

class StationPopupListener implements ItemClickListener {
    final StationDetailAdapter adapter;
    final int position;

    StationPopupListener(StationDetailAdapter stationDetailAdapter, int i) {
        this.adapter = stationDetailAdapter;
        this.position = i;
    }

    @Override
    public void onItemClick(int i) {
        this.adapter.exitIndex = i;
        // position is the exit card's adapter position, so only that row rebinds.
        this.adapter.notifyItemChanged(this.position);
        MainActivity.getInstance().hidePopup();
    }

    @Override
    public void onCancelled() {
    }
}
