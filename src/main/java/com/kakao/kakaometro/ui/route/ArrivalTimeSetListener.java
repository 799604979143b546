/*
 * Closes the time dialog when a time is set, then hands the chosen schedule to the adapter's
 * listener, if one is set.
 */
package com.kakao.kakaometro.ui.route;

import android.app.Dialog;

import app.dialog.TimeSettingDialog;
import com.kakao.kakaometro.model.timetable.TimeSchedule;

class ArrivalTimeSetListener implements TimeSettingDialog.OnTimeSetListener {
  final RouteResultAdapter adapter;

  ArrivalTimeSetListener(RouteResultAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(Dialog dialog, TimeSchedule timeSelection) {
    dialog.dismiss();

    // A null listener means nobody gets the time, yet the dialog still closes.
    if(adapter.listener != null) {
      adapter.listener.onTimeChanged(timeSelection);
    }
  }
}
