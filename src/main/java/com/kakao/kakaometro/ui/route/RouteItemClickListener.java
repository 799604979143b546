/*
 * Handles a tap on a previous or next train entry in the route popup: it picks the response's prev
 * or next result by the item's getPrevNext value, passes its shortest-time and minimum-transfer
 * routes to the adapter listener, and records that departure time in SubwayRouteFetcher. If the
 * chosen result fails checkValid, a confirm/cancel dialog appears instead, whose confirm finishes
 * MainActivity, and the popup stays open.
 */
package com.kakao.kakaometro.ui.route;

import app.network.SubwayRouteFetcher;
import app.res.ids.StringResources;
import app.route.TrainTimeInfo;
import app.util.AlertDialogHelper;
import app.util.ResourceUtils;

import android.content.DialogInterface;

import com.kakao.kakaometro.model.netModel.route.SubwayFindRouteResponse;
import com.kakao.kakaometro.ui.common.ItemClickListener;
import com.kakao.kakaometro.ui.main.MainActivity;

import java.util.ArrayList;

class RouteItemClickListener implements ItemClickListener {
  final RouteResultAdapter adapter;
  /**
   * Items of the popup list, indexed by the clicked position; each is cast to TrainTimeInfo.
   */
  final ArrayList routeItems;
  final SubwayFindRouteResponse response;

  RouteItemClickListener(RouteResultAdapter adapter, ArrayList routeItems, SubwayFindRouteResponse response) {
    this.adapter = adapter;
    this.routeItems = routeItems;
    this.response = response;
  }

  private static void finishAppOnConfirm(DialogInterface dialog, int id) {
    dialog.dismiss();
    MainActivity.getInstance().finish();
  }

  private static void dismissOnCancel(DialogInterface dialog, int id) {
    dialog.dismiss();
  }

  private static void finishAppOnRetry(DialogInterface dialog, int id) {
    dialog.dismiss();
    MainActivity.getInstance().finish();
  }

  private static void dismissOnRetryCancel(DialogInterface dialog, int id) {
    dialog.dismiss();
  }

  @Override
  public void onItemClick(int position) {
    // Without a listener nothing could receive the new routes, so the tap is ignored and the popup
    // stays open.
    if(adapter.listener == null) {
      return;
    }

    TrainTimeInfo timeInfo = (TrainTimeInfo)routeItems.get(position);

    // -1 selects the earlier train and 1 the later one; any other value skips both cases and only
    // closes the popup.
    switch (timeInfo.getPrevNext()) {
      case -1:
        if(!SubwayRouteFetcher.INSTANCE.checkValid(this.response.getRouteFinderResult().results.prev)) {
          AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_recent_routemap), (dialog, id) -> finishAppOnConfirm(dialog, id), (dialog, id) -> dismissOnCancel(dialog, id));
          return;
        }

        adapter.listener
                .onChangeData(
                        this.response.getRouteFinderResult().results.prev.shortest_time,
                        this.response.getRouteFinderResult().results.prev.min_transfer);

        // Records the shortest-time route's departure, not the minimum-transfer one's, as the
        // fetcher's last departure time.
        SubwayRouteFetcher.INSTANCE.setLastDepTime(
                this.response.getRouteFinderResult().results.prev.shortest_time.time_departure);
        break;

      case 1:
        if(!SubwayRouteFetcher.INSTANCE.checkValid(this.response.getRouteFinderResult().results.next)) {
          // The next-train branch uses its own handlers, but they act like the prev ones: confirm
          // finishes the activity, cancel only dismisses.
          AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_recent_routemap), (dialog, id) -> finishAppOnRetry(dialog, id), (dialog, id) -> dismissOnRetryCancel(dialog, id));
          return;
        }

        adapter.listener
            .onChangeData(
                this.response.getRouteFinderResult().results.next.shortest_time,
                this.response.getRouteFinderResult().results.next.min_transfer);
        SubwayRouteFetcher.INSTANCE.setLastDepTime(
                this.response.getRouteFinderResult().results.next.shortest_time.time_departure);
        break;
    }

    MainActivity.getInstance().hidePopup();
  }

  @Override
  public void onCancelled() {}
}
