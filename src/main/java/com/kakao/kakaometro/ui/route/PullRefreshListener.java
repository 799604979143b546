/*
 * Drives pull-to-refresh on a route card: after a 500 ms delay it asks SubwayRouteFetcher for a
 * fresh route from departure, through an optional middle station, to arrival, and hands the result
 * to the pager's resultPager. It reads the pager adapter's firstRouteParam and middleStationId, so
 * those must be set before a refresh starts. An invalid response brings up a dialog whose confirm
 * button finishes MainActivity. When the new route lacks a real departure or arrival time, a
 * first- or last-train dialog offers a retry through RefreshRetryClickListener.
 */
package com.kakao.kakaometro.ui.route;

import android.content.DialogInterface;

import app.network.SubwayRouteFetcher;
import app.res.ids.StringResources;
import app.util.AlertDialogHelper;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.ResourceUtils;

import com.kakao.kakaometro.model.netModel.route.SubwayFindRouteResponse;
import com.kakao.kakaometro.ui.common.PullToRefreshView;
import com.kakao.kakaometro.ui.main.MainActivity;

import java.util.ArrayList;

class PullRefreshListener implements PullToRefreshView.OnRefreshListener {
  final RouteResultPagerAdapter pagerAdapter;
  final PullToRefreshView pullToRefreshView;

  PullRefreshListener(RouteResultPagerAdapter pagerAdapter, PullToRefreshView pullToRefreshView) {
    this.pagerAdapter = pagerAdapter;
    this.pullToRefreshView = pullToRefreshView;
  }

  private static void finishAppOnConfirm(DialogInterface dialog, int id) {
    dialog.dismiss();
    MainActivity.getInstance().finish();
  }

  private static void dismissOnCancel(DialogInterface dialog, int id) {
    dialog.dismiss();
  }

  private void fetchRouteOnRefresh(PullToRefreshView refreshView) {
    ArrayList ids = new ArrayList();
    // Each id has the form station-blank-time; only the departure entry carries the current time
    // in seconds, so the search starts from now.
    ids.add(String.format("%s-%s-%s", this.pagerAdapter.firstRouteParam.getDepStationId(), "", Integer.valueOf(DateUtils.getCurrentTimeSecond(true))));
    if(this.pagerAdapter.middleStationId != null && !this.pagerAdapter.middleStationId.isEmpty()) {
      ids.add(String.format("%s-%s-%s", this.pagerAdapter.middleStationId, "", ""));
    }
    ids.add(String.format("%s-%s-%s", this.pagerAdapter.firstRouteParam.getArrStationId(), "", ""));
    SubwayRouteFetcher.INSTANCE.fetch(
      "CURRENT",
      AppUtils.getCityCode(),
      ids,
      null,
      null,
      "새로고침",
      false, null, null, result -> handleRefreshResponse(refreshView, (SubwayFindRouteResponse) result));
  }

  private void handleRefreshResponse(PullToRefreshView refreshView, SubwayFindRouteResponse response) {
    boolean firstTrain;

    // The spinner is stopped before any early return, so errors and invalid responses never leave
    // it spinning.
    refreshView.setRefreshing(false);

    if(response == null || response.isError()) {
      return;
    }

    if(!response.isValid()) {
      AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_recent_routemap), (dialog, id) -> finishAppOnConfirm(dialog, id), (dialog, id) -> dismissOnCancel(dialog, id));
      return;
    }

    this.pagerAdapter.resultPager.findRouteHasResultForOnline(response.getRouteFinderResult());

    // Both times known (neither is -1) means the route is usable and no prompt is needed.
    if(this.pagerAdapter.firstRouteParam.getRealDepartureTime() != -1 && this.pagerAdapter.firstRouteParam.getRealArrivalTime() != -1) {
      return;
    }

    // A missing departure time selects the first-train prompt; otherwise only the arrival time is
    // missing and the last-train prompt is shown.
    if(this.pagerAdapter.firstRouteParam.getRealDepartureTime() == -1) {
      firstTrain = true;
    } else {
      firstTrain = false;
    }

    AlertDialogHelper.getInstance().show(
      this.pagerAdapter.context.getString(StringResources.check_path),
      this.pagerAdapter.context.getString(firstTrain ? StringResources.first_train : StringResources.last_train),
      this.pagerAdapter.context.getString(firstTrain ? StringResources.yet_train_path_descrption : StringResources.end_train_path_descrption),
      null,
      new RefreshRetryClickListener(this, firstTrain));
  }

  @Override
  public void onRefresh() {
    this.pullToRefreshView.postDelayed(() -> fetchRouteOnRefresh(this.pullToRefreshView), 500L);
  }
}
