/*
 * Handles a tap on a station exit: it looks up that exit's nearest train door on the chosen side,
 * stores the door number in the adapter's cachedDoorInfo, redraws the whole list and closes the
 * popup.
 */
package com.kakao.kakaometro.ui.route;

import com.kakao.kakaometro.model.netModel.subway.SubwayExitInfo;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.ui.common.ItemClickListener;
import com.kakao.kakaometro.ui.main.MainActivity;

class ExitItemClickListener implements ItemClickListener {
  final RouteResultAdapter adapter;
  final SubwayStationResponse stationResponse;
  final boolean pre;

  ExitItemClickListener(RouteResultAdapter adapter, SubwayStationResponse stationResponse, boolean pre) {
    this.adapter = adapter;
    this.stationResponse = stationResponse;
    this.pre = pre;
  }

  @Override
  public void onItemClick(int position) {
    SubwayExitInfo exitInfo = (SubwayExitInfo)this.stationResponse.getSubwayStationResult().getExits().get(position);
    // If the exit has no door info for the side picked by pre (getPre when true, getNext when
    // false), the tap is ignored and the popup stays open.
    if(exitInfo.getNearTrainDoors() == null || (this.pre && exitInfo.getNearTrainDoors().getPre() == null) || (!this.pre && exitInfo.getNearTrainDoors().getNext() == null)) {
      return;
    }

    this.adapter.cachedDoorInfo = (this.pre ? exitInfo.getNearTrainDoors().getPre() : exitInfo.getNearTrainDoors().getNext()).getDoorNo();
    this.adapter.notifyDataSetChanged();
    MainActivity.getInstance().hidePopup();
  }

  @Override
  public void onCancelled() {}
}
