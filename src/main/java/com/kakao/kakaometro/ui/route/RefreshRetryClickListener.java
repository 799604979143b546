/*
 * Runs when the user accepts the first- or last-train prompt raised after a refresh: it repeats
 * the route search with mode FIRST or LAST and feeds a valid result to the pager's resultPager.
 * Station ids come from the PullRefreshListener's pager adapter, in departure, optional middle,
 * arrival order.
 */
package com.kakao.kakaometro.ui.route;

import android.content.DialogInterface;

import app.network.SubwayRouteFetcher;
import app.res.ids.StringResources;
import app.util.AlertDialogHelper;
import app.util.AppUtils;
import app.util.ResourceUtils;

import com.kakao.kakaometro.model.netModel.route.SubwayFindRouteResponse;
import com.kakao.kakaometro.ui.main.MainActivity;

import java.util.ArrayList;

class RefreshRetryClickListener implements DialogInterface.OnClickListener {
  final boolean firstTrain;
  final PullRefreshListener refreshListener;

  RefreshRetryClickListener(PullRefreshListener refreshListener, boolean firstTrain) {
    this.refreshListener = refreshListener;
    this.firstTrain = firstTrain;
  }

  private static void finishAppOnConfirm(DialogInterface dialog, int id) {
    dialog.dismiss();
    MainActivity.getInstance().finish();
  }

  private static void dismissOnCancel(DialogInterface dialog, int id) {
    dialog.dismiss();
  }

  private void handleRouteResponse(SubwayFindRouteResponse response) {
    // Null or error responses are dropped without any message to the user.
    if (response == null || response.isError()) {
      return;
    }

    // An invalid route shows the same confirm/cancel dialog as the refresh path; confirming
    // finishes MainActivity, cancelling only closes the dialog.
    if(!response.isValid()) {
      AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_recent_routemap), (dialog, id) -> finishAppOnConfirm(dialog, id), (dialog, id) -> dismissOnCancel(dialog, id));
      return;
    }

    this.refreshListener.pagerAdapter.resultPager.findRouteHasResultForOnline(response.getRouteFinderResult());
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ArrayList ids = new ArrayList();
    // Unlike the pull refresh, the departure entry has no time part, since the FIRST or LAST
    // argument picks the train instead of the current time.
    ids.add(String.format("%s-%s-%s", this.refreshListener.pagerAdapter.firstRouteParam.getDepStationId(), "", ""));
    if(this.refreshListener.pagerAdapter.middleStationId != null && !this.refreshListener.pagerAdapter.middleStationId.isEmpty()) {
      ids.add(String.format("%s-%s-%s", this.refreshListener.pagerAdapter.middleStationId, "", ""));
    }
    ids.add(String.format("%s-%s-%s", this.refreshListener.pagerAdapter.firstRouteParam.getArrStationId(), "", ""));
    SubwayRouteFetcher.INSTANCE
      .fetch("CURRENT",
              AppUtils.getCityCode(), ids, null,
              this.firstTrain ? "FIRST" : "LAST",
              "새로고침",
              false, null, null, result -> handleRouteResponse((SubwayFindRouteResponse) result));
  }
}
