package com.kakao.kakaometro.ui.route;

import android.app.Dialog;

import app.dialog.TrainTimeSettingDialog;
import time.TimeSelection;

class ArrivalTimeConfirmListener implements TrainTimeSettingDialog.OnTimeConfirmedListener {
  final RouteResultAdapter adapter;

  ArrivalTimeConfirmListener(RouteResultAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(Dialog dialog, TimeSelection timeSelection) {
    // The dialog closes before forwarding. With a null adapter listener, the confirmed time is
    // discarded.
    dialog.dismiss();

    if(adapter.listener != null) {
      adapter.listener.onTimeChanged(timeSelection);
    }
  }
}
