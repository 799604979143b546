/*
 * Closes the time dialog once a time is confirmed, then passes the chosen schedule to the
 * adapter's listener, if one is set.
 */
package com.kakao.kakaometro.ui.route;

import android.app.Dialog;

import app.dialog.TrainTimeSettingDialog;
import com.kakao.kakaometro.model.timetable.TimeSchedule;

class ArrivalTimeConfirmListener implements TrainTimeSettingDialog.OnTimeConfirmedListener {
  final RouteResultAdapter adapter;

  ArrivalTimeConfirmListener(RouteResultAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(Dialog dialog, TimeSchedule timeSelection) {
    dialog.dismiss();

    // With no listener the choice is dropped, but the dialog has already closed.
    if(adapter.listener != null) {
      adapter.listener.onTimeChanged(timeSelection);
    }
  }
}
