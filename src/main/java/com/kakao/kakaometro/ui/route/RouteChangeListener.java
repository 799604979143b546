/*
 * Relays callbacks from the route result pager back into its owning RouteResultFragment, reading
 * and writing that fragment's package-private fields (selectedCriteria, alarmOn, resultPager,
 * summaryView and the station ids) directly. Alarm and data-change events update the alarm button,
 * the summary view and the pages' current-station markers. A time change builds a fresh route
 * query and sends it through the fragment's fetchFindRouteResult. The reply then comes back to
 * handleRouteResponse, which either shows a dialog or has the fragment check for first or last
 * trains.
 */
package com.kakao.kakaometro.ui.route;

import app.res.ids.DrawableRes;
import app.res.ids.StringResources;

import app.network.SubwayRouteFetcher;

import app.station.CurrentStationInfo;

import app.route.TimeBound;

import com.kakao.kakaometro.model.timetable.TimeSchedule;

import app.util.AlertDialogHelper;
import app.util.AppUtils;
import app.util.ResourceUtils;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.model.netModel.route.RouteFinderResultDetail;
import com.kakao.kakaometro.model.netModel.route.SubwayFindRouteResponse;
import com.kakao.kakaometro.ui.main.MainActivity;

import java.util.ArrayList;

class RouteChangeListener implements RouteResultAdapter.RouteResultListener {
    final RouteResultFragment owner;

    RouteChangeListener(RouteResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onActivateAlarm(boolean disableAlarm, boolean showThisAlarm) {
        // Reacts only when the event concerns the selected page: showThisAlarm true maps to
        // criterion 0 and false maps to 1, so an event for the other page is dropped.
        if ((showThisAlarm ? 0 : 1) != owner.selectedCriteria)
            return;

        if (disableAlarm) owner.alarmButton.setBackgroundResource(DrawableRes.search_btn_alarm);
        else {
            // Switching to the second icon also clears the current station on both pages by
            // setting an empty CurrentStationInfo on each.
            owner.alarmButton.setBackgroundResource(DrawableRes.search_btn_alarm_on2);
            owner.resultPager.setCurrentStation(0, new CurrentStationInfo());
            owner.resultPager.setCurrentStation(1, new CurrentStationInfo());
        }
        // setAlarm reads alarmOn to decide whether a tap on an already selected alarm button asks
        // to cancel the alarm or to change it.
        owner.alarmOn = disableAlarm;
    }

    @Override
    public void onChangedUI(boolean shouldShowPopularInfo,boolean changed) {
        owner.resultPager.setReportListVisibility(shouldShowPopularInfo, changed);
        // The scroll offset is refreshed only while the list pager is shown, with index 0 when
        // popular info is shown and 1 otherwise.
        if (owner.resultPager.getVisibility() == View.VISIBLE)
            owner.resultPager.refreshScrollYOffset(shouldShowPopularInfo ? 0 : 1);
    }

    @Override
    public void onChangeData(RouteFinderResultDetail original, RouteFinderResultDetail changed) {
        owner.resultPager.onChangeData(original, changed,true);
        // The summary always reflects the selected criterion, and a running alarm's station is
        // applied again because the changed data replaced the page.
        owner.summaryView.setInformation(owner.resultPager.getRouteResult(owner.selectedCriteria));
        if (AlarmService.isServiceRunning()) {
            owner.resultPager.setCurrentStation(owner.selectedCriteria, AlarmService.getAlarmInfo());
        }
    }


    @Override
    public void onNeedChangeFavoriteState(boolean isFavorite) {
        owner.resultPager.changeFavoriteState(isFavorite);
    }

    @Override
    public void onTimeChanged(TimeSchedule selection) {
        // Finding mode is FIRST or LAST for those schedule types, NORMAL for DEPARTURE and
        // ARRIVAL, and empty for any other type.
        String finding = "NORMAL";
        if (selection.getScheduleType() == TimeBound.FIRST) finding = "FIRST";
        else if (selection.getScheduleType() == TimeBound.LAST) finding = "LAST";
        else if (selection.getScheduleType() != TimeBound.DEPARTURE && selection.getScheduleType() != TimeBound.ARRIVAL)
            finding = "";

        // Seconds since midnight from the picked hour and minute, e.g. 8:30 gives 8*3600 + 30*60 =
        // 30600.
        int sec = (selection.getHour() * 3600) + (selection.getMin() * 60);
        ArrayList<String> routes = new ArrayList<>();
        // Each entry is "id-second-third"; the time goes in the origin's third slot only for
        // DEPARTURE and in the destination's second slot only for ARRIVAL. For example, departing
        // at 8:30 gives "from--30600" followed by "to--".
        routes.add(String.format("%s-%s-%s", owner.fromId, "", (selection.getScheduleType() == TimeBound.DEPARTURE ? sec : "")));
        if (!TextUtils.isEmpty(owner.viaId)) routes.add(String.format("%s-%s-%s", owner.viaId, "", ""));
        routes.add(String.format("%s-%s-%s", owner.toId, (selection.getScheduleType() == TimeBound.ARRIVAL ? sec : ""), ""));

        owner.fetchFindRouteResult(
                "CURRENT",
                AppUtils.getCityCode(),
                routes,
                SubwayRouteFetcher.INSTANCE.getDayType(selection.getDayType()),
                finding,
                "시간변경",
                (response) -> handleRouteResponse((SubwayFindRouteResponse) response)
        );
    }

    /**
     * A null reply reaches this method when the fragment finds the reply invalid; any other reply
     * leads to the first- or last-train check on the newly selected route.
     */
    private void handleRouteResponse(SubwayFindRouteResponse response) {
        if (response == null) {
            AlertDialogHelper.getInstance().show(
                    ResourceUtils.getString(StringResources.confirm),
                    ResourceUtils.getString(StringResources.cancel),
                    ResourceUtils.getString(StringResources.need_recent_routemap),
                    (d, w) -> closeAppClick(d, w),
                    (d, w) -> dismissDialogClick(d, w)
            );
        } else {
            owner.checkYetOrEndTrain();
        }
    }

    /**
     * Confirming closes the dialog and finishes the main activity.
     */
    private static void closeAppClick(DialogInterface dialog, int w) {
        dialog.dismiss();
        MainActivity.getInstance().finish();
    }

    private static void dismissDialogClick(DialogInterface dialog, int w) {
        dialog.dismiss();
    }
}
