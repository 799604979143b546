/*
 * Shows the result of a subway route search as two pages, criterion 0 (fast time) and criterion 1
 * (minimum transfer), with a summary view and an optional route drawing on the shared map.
 * setStationId, called from show, stores the query before the fragment opens; onCreateViewImpl
 * then issues the first search through fetchFindRouteResult, and generateRouteResult fills the
 * pager or shows a retry view. Departure, arrival, swap, via and time changes all rebuild a list
 * of "id-arrival-departure" strings and go through that same fetch path. The fragment also keeps
 * the alarm button and the current-station markers in step with AlarmService, which it compares by
 * master station ids and real departure and arrival times. Map drawing is held back until the
 * enter animation ends and a handler exists.
 */
package com.kakao.kakaometro.ui.route;

import app.res.ids.AnimRes;
import app.res.ids.ColorIds;
import app.res.ids.DrawableRes;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import app.network.SubwayRouteFetcher;
import app.network.StationApi;

import app.location.StationLocator;
import app.routemap.StationMarker;

import app.advertising.Analytics;
import app.advertising.AnalyticsEvents;

import app.station.CurrentStationInfo;

import core.AppContext;

import io.reactivex.functions.Consumer;

import dialogs.DialogButton;
import dialogs.DialogTheme;
import dialogs.StyledDialog;

import prefs.Prefs;

import app.route.RouteNode;
import app.route.RouteResult;

import app.routemap.RouteMapController;
import app.routemap.RouteMapView;
import app.routemap.SubwayManager;

import app.search.history.SearchFragment;

import app.util.AccessibilityUtils;
import app.util.AlertDialogHelper;
import app.util.AnimationHelper;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.DisplayUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import app.util.Logger2;
import app.util.ResourceUtils;
import app.util.TtsUtil;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.model.netModel.route.RouteFinderSection;
import com.kakao.kakaometro.model.netModel.route.SubwayFindRouteResponse;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.ui.ads.CompositeNativeAdView;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.StatusBarTinter;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.main.MainFragment;
import com.kakao.kakaometro.ui.panel.PanelGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class RouteResultFragment extends BaseFragment implements View.OnClickListener {
    public static final String KAKAO_METRO_PKG_NAME = "net.ixtetra.subway";
    TextView fastTimeName;
    TextView minimumTransferName;
    View fastTimeBar;
    View minimumTransferBar;
    boolean fromSearch = false;
    RouteResultPager resultPager;
    RouteResultSummaryView summaryView;
    public View mEntireLayout;
    String fromId;
    String viaId;
    String toId;
    Context context;
    /**
     * Index of the selected page, 0 for fast time and 1 for minimum transfer; it selects which
     * RouteResult most methods read.
     */
    int selectedCriteria;
    private RouteMapView stationMap;
    /**
     * Departure time in seconds set by show; the first search in onCreateViewImpl sends it in the
     * origin entry.
     */
    private int departureTime;
    View alarmButton;
    View findButton;
    private MainFragment mainFragment;
    /**
     * True when the alarm button shows the running alarm for this route; setAlarm then offers
     * cancelling instead of changing the alarm.
     */
    boolean alarmOn = false;
    private View noResultView;
    /**
     * Static, so one map controller is shared by every instance; it stays null until
     * setSubwayWebViewInterface is called, and showRouteResultInMap does nothing while it is null.
     */
    static RouteMapController subwayWebInterface;
    private CompositeNativeAdView adView;
    private View coachMarkText;
    private TextView coachMarkText2;
    private Animation slideDownAnimation;
    private TextView coachMarkText5;

    private Animation slideUpAnimation;

    private PanelGroup.VisibilityListener panelVisibilityListener = null;

    /**
     * Set by onAnimEnd; until then showRouteResultInMap and refreshAlarm do nothing.
     */
    private boolean animationEnded = false;

    /**
     * Last pager scroll state; onPageScrolled ignores callbacks while dragging.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Created in onAnimEnd and cleared in close; showRouteResultInMap also requires it to be
     * non-null, so map drawing stops after close.
     */
    private Handler handler = null;
    private View rootView;
    private int initialPagePosition = -1;
    /**
     * Reply handed in by show; the next fetchFindRouteResult uses it once in place of a network
     * request.
     */
    private SubwayFindRouteResponse pendingResponse;

    /**
     * Reports the fast-time header to accessibility services as a button with a selected or
     * unselected state.
     */
    private void setFastRouteAccessibility(boolean selected, AccessibilityNodeInfo info) {
        AccessibilityNodeInfoCompat accessibilityNodeInfo = AccessibilityNodeInfoCompat.wrap(info);
        accessibilityNodeInfo.setClassName(Button.class.getName());
        String str = "";
        if (selected) str = "선택됨";
        else str = "선택안됨";
        accessibilityNodeInfo.setStateDescription(str);
        accessibilityNodeInfo.setContentDescription(ResourceUtils.getString(StringResources.fast_route));
    }

    private void setMinimumRouteAccessibility(boolean selected, AccessibilityNodeInfo info) {
        AccessibilityNodeInfoCompat accessibilityNodeInfo = AccessibilityNodeInfoCompat.wrap(info);
        accessibilityNodeInfo.setClassName(Button.class.getName());
        String str = "";
        // The caller passes the fast-time flag, so this header counts as selected when that flag
        // is false.
        if (!selected) str = "선택됨";
        else str = "선택안됨";
        accessibilityNodeInfo.setStateDescription(str);
        accessibilityNodeInfo.setContentDescription(ResourceUtils.getString(StringResources.minimum_route));
    }

    private void startAlarmService(RouteNode firstNode, RouteResult routeResult, SubwayStationResponse response) {
        // Called with the lookup result for the route's first station; an error or a missing
        // station result leaves the alarm not started and the button unchanged.
        if (response.isError() || response.getSubwayStationResult() == null) {
            return;
        }

        // Clears the current-station marker on both pages before the new alarm begins.
        resultPager.setCurrentStation(0, new CurrentStationInfo());
        resultPager.setCurrentStation(1, new CurrentStationInfo());

        //update alarm button
        alarmButton.setBackgroundResource(DrawableRes.search_btn_alarm);
        alarmButton.setSelected(true);
        alarmOn = true;


        // Whether the first station is a terminus is passed to the service and to the timer.
        boolean isLastStation = response.getSubwayStationResult().isLastStation();
        if (resultPager.getVisibility() == View.VISIBLE) resultPager.smoothScrollTop();
        Intent intent = new Intent(getActivity(), AlarmService.class);
        // The extras describe the selected route only: its combined route list, criterion, section
        // directions, door info and real departure and arrival times.
        intent.putExtra("routePath", resultPager.getRouteResult(selectedCriteria).getCombinedRouteList());
        intent.putExtra("routeCriteria", selectedCriteria);
        intent.putExtra("isUpDirection", resultPager.getRouteResult(selectedCriteria).getRouteSectionDirection());
        intent.putExtra("sectionDoorInfo", resultPager.getRouteResult(selectedCriteria).getSectionDoorInfo());

        // Ids are converted to master station ids so initAfterFindRoute and onPageSelected can
        // later match them against AlarmService's stored ids.
        intent.putExtra("fromId", SubwayManager.getInstance().getSubwayInterface().getMasterStationId(fromId));
        intent.putExtra("viaId", SubwayManager.getInstance().getSubwayInterface().getMasterStationId(viaId));
        intent.putExtra("toId", SubwayManager.getInstance().getSubwayInterface().getMasterStationId(toId));
        intent.putExtra("depTime", resultPager.getRouteResult(selectedCriteria).getRealDepartureTime());
        intent.putExtra("arrTime", resultPager.getRouteResult(selectedCriteria).getRealArrivalTime());
        intent.putExtra("firstNodeIsLastStation", isLastStation);

        // The current route options are copied as the exclude value and the walking speed.
        Pair<String, String> routeOption = SubwayRouteFetcher.INSTANCE.getRouteOption();
        intent.putExtra("exclude", routeOption.first);
        intent.putExtra("walkingSpeed", routeOption.second);

        AnalyticsEvents.RouteFinderAlarmCancel_addEvent(fromId, toId, selectedCriteria == 0 ? "Fast.Time" : "Minimum.Transfer");
        //스타트 포그라운드 서비스
        ContextCompat.startForegroundService(requireContext(), intent);
        // The timer starts from the first node, the next visible node after index 0, the direction
        // of the first section and the first node's departure time.
        AlarmService.startTimer(
                new CurrentStationInfo(firstNode.getStationId(),
                        routeResult.getNextVisibleNode(0, 1).getStationId(),
                        firstNode.getType(),
                        "",
                        "",
                        (Boolean) routeResult.getRouteSectionDirection().get(0),
                        firstNode.getDepartureTime(),
                        isLastStation
                )
        );
    }

    /**
     * Reply callback for changeArrivalId; it refreshes the summary, enables both pages' expand
     * icons, applies any running alarm's station and runs the excluded-line and first- or
     * last-train checks.
     */
    private void refreshRouteCards(SubwayFindRouteResponse response) {
        summaryView.setInformation(resultPager.getRouteResult(selectedCriteria));
        resultPager.setEnableExpandIcon(0, true);
        resultPager.setEnableExpandIcon(1, true);

        if (AlarmService.isServiceRunning()) {
            resultPager.setCurrentStation(selectedCriteria, AlarmService.getAlarmInfo());
        }

        resultPager.smoothScrollTop();
        checkIncludeExcludedLine();
        checkYetOrEndTrain();
    }

    public boolean hasApp(String str) {
        // A launch intent exists only when the package is installed and has a launchable activity.
        return getContext().getPackageManager().getLaunchIntentForPackage(str) != null;
    }

    public String getViaId() {
        return viaId;
    }

    /**
     * Called once the first search has filled the pager; it picks the page to show and may show a
     * coach mark.
     */
    public void initAfterFindRoute() {
        int alarmCriteria = AlarmService.getCriteria();
        // A running alarm wins when its stored ids and real times equal those of the route for the
        // alarm's criterion; that page is then shown and its station restored, skipping the
        // scoring below.
        if (AlarmService.isServiceRunning()
                && AlarmService.getFromId().equals(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(resultPager.getRouteResult(alarmCriteria).getDepStationId()))
                && AlarmService.getToId().equals(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(resultPager.getRouteResult(alarmCriteria).getArrStationId()))
                && AlarmService.getDepTime() == resultPager.getRouteResult(alarmCriteria).getRealDepartureTime()
                && AlarmService.getArrTime() == resultPager.getRouteResult(alarmCriteria).getRealArrivalTime()
        ) {
            headerMenuClicked(alarmCriteria == 0);

            resultPager.setCurrentItem(alarmCriteria, false);

            if (alarmCriteria == 0) {
                summaryView.setInformation(resultPager.getRouteResult(0));
            }

            onFindStation(AlarmService.getAlarmInfo());
            return;
        }

        // A real arrival time of -1 means that criterion has no route, so the other one is chosen.
        int criteria = 0;
        int fastTime = resultPager.getRouteResult(0).getRealArrivalTime();
        int minimumTransfer = resultPager.getRouteResult(1).getRealArrivalTime();

        if (minimumTransfer == -1) { //minimum 경로 없으면
            criteria = 0;
        } else if (fastTime == -1) { //fast 경로 없으면
            criteria = 1;
        } else { //둘다 있을때 => 갈아타는 회수에 따라 5분/10분 추가해서 비교한다.
            int resultFastTime = fastTime;
            int resultMinimum = minimumTransfer;
            int transFast = resultPager.getRouteResult(0).getTransferCount();
            for (int i = 0; i < transFast; i++) {
                resultFastTime += (i < 3) ? 300 : 600;
            }
            int transMinimum = resultPager.getRouteResult(1).getTransferCount();
            for (int i = 0; i < transMinimum; i++) {
                resultMinimum += (i < 3) ? 300 : 600;
            }
            criteria = (resultFastTime <= resultMinimum) ? 0 : 1;
        }

        //호선바 선택메뉴
        headerMenuClicked((criteria == 0) ? true : false);
        //결과뷰 선택
        resultPager.setCurrentItem((criteria == 0) ? 0 : 1, false);
        // Only page 0 updates the summary here; choosing page 1 relies on the pager's page-change
        // callback for that.
        if (criteria == 0) {
            summaryView.setInformation(resultPager.getRouteResult(0));
            if (AlarmService.isServiceRunning()) {
                resultPager.setCurrentStation(selectedCriteria, AlarmService.getAlarmInfo());
            }
        }

        // Coach marks are skipped while touch exploration is on.
        if (!AccessibilityUtils.isTouchExplorationEnabled(requireContext())) {
            // 코치마크 - 첫에 시작했을 때
            if (resultPager.getRouteResult((criteria == 0) ? 0 : 1).getTransferCount() == 1
                    && !Prefs.getBoolean("coach_mark_2", false)) {
                coachMarkText.setVisibility(View.VISIBLE);
                coachMarkText2.setVisibility(View.VISIBLE);
                coachMarkText5.setVisibility(View.GONE);
                // 코치마크 - 두번째 이상 실행했을 때
            } else if (Prefs.getBoolean("coach_mark_2", false) && !Prefs.getBoolean("coach_mark_5", false)) {
                coachMarkText.setVisibility(View.VISIBLE);
                coachMarkText2.setVisibility(View.GONE);
                coachMarkText5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs as the panel visibility listener, passing -158 dp when the panel shows and 0 dp when it
     * hides, for both map buttons over 500 ms.
     */
    private void animateHeaderTranslation(boolean isShow) {
        if (isShow) {
            AnimationHelper.fadeInFadeOutTranslationY(alarmButton, DisplayUtils.fromDpToPixel(-158), 0, 500);
            AnimationHelper.fadeInFadeOutTranslationY(findButton, DisplayUtils.fromDpToPixel(-158), 0, 500);
        } else {
            AnimationHelper.fadeInFadeOutTranslationY(alarmButton, DisplayUtils.fromDpToPixel(0), 0, 500);
            AnimationHelper.fadeInFadeOutTranslationY(findButton, DisplayUtils.fromDpToPixel(0), 0, 500);
        }
    }

    /**
     * Posted 500 ms after the enter animation ends; it hides the express route map if shown,
     * switches the main screen out of search-header mode and runs the route checks.
     */
    private void resetMapAfterAnimation() {
        if (MainActivity.getInstance().isExpressRouteMapVisible()) {
            stationMap.callJavascript("hideExpressRouteMap();");
            MainActivity.getInstance().updateExpressRouteMap(true);
        }
        if (mainFragment != null) {
            mainFragment.hideMainButtons();
            mainFragment.setSearchHeaderMode(false);
        }

        mainFragment.setViaGuideLayoutVisible(false);
        checkIncludeExcludedLine();
        checkYetOrEndTrain();
    }

    /**
     * Posted 500 ms after switching to map mode; it hides the list, turns the find button into a
     * list toggle and shows the summary after saving its state.
     */
    private void showSummaryView() {
        resultPager.setVisibility(View.GONE);
        findButton.setBackgroundResource(DrawableRes.search_btn_find_list);
        findButton.setContentDescription(ResourceUtils.getString(StringResources.alter_result_detail));
        summaryView.saveState();
        summaryView.show(true);
    }

    /**
     * Reply callback for changeDepartureId, doing the same refresh as refreshRouteCards.
     */
    private void refreshRouteCardsAfterChange(
            SubwayFindRouteResponse response
    ) {
        summaryView.setInformation(resultPager.getRouteResult(selectedCriteria));
        resultPager.setEnableExpandIcon(0, true);
        resultPager.setEnableExpandIcon(1, true);
        if (AlarmService.isServiceRunning()) {
            resultPager.setCurrentStation(selectedCriteria, AlarmService.getAlarmInfo());
        }
        resultPager.smoothScrollTop();
        checkIncludeExcludedLine();
        checkYetOrEndTrain();
    }

    /**
     * Opens this app's detail page in system settings; the new-task flag is set on the intent.
     */
    private void openAppSettings(StyledDialog dialog, DialogButton which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        dialog.dismiss();
    }

    private static void dismissSettingsDialog(StyledDialog dialog, DialogButton which) {
        dialog.dismiss();
    }

    /**
     * Opens the system screen for granting exact alarm scheduling, then closes the dialog.
     */
    private void requestExactAlarmPermission(StyledDialog dialog, DialogButton which) {
        startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
        dialog.dismiss();
    }

    private static void dismissExactAlarmDialog(StyledDialog dialog, DialogButton which) {
        dialog.dismiss();
    }

    /**
     * Loading is hidden on every reply. Every reply goes on to generateRouteResult, which shows
     * the retry view for a null or error reply.
     */
    private void handleFindRouteResponse(String mode, String cityCode, ArrayList<String> routes, String date, String finding, String code, Consumer callback, SubwayFindRouteResponse response) {
        MainActivity.getInstance().hideLoading();
        generateRouteResult(response, mode, cityCode, routes, date, finding, code, callback);
    }

    /**
     * Runs on the pager's message queue, so the pages are filled before the summary reads the
     * selected result and before the callback runs.
     */
    private void applyRouteResult(SubwayFindRouteResponse response, Consumer callback) {
        resultPager.findRouteHasResultForOnline(response.getRouteFinderResult());
        summaryView.setInformation(resultPager.getRouteResult(selectedCriteria));
        // Any exception from the callback is swallowed, so a failing callback leaves the displayed
        // result in place.
        if (callback != null) {
            try {
                callback.accept(response);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Retry repeats the exact query that failed; the tapped view is ignored.
     */
    private void retryFindRoute(String mode, String cityCode, ArrayList<String> routes, String date, String finding, String code, Consumer callback, View view) {
        fetchFindRouteResult(mode, cityCode, routes, date, finding, code, callback);
    }

    /**
     * Marker slots: origin, destination and via. The transfer-info slot is always closed here, and
     * map selection is turned off while a route is drawn.
     */
    private void showRouteOnMap(int fragmentId) {
        // 중간 기착역이 있다면
        if (resultPager.getRouteResult(fragmentId).needViaMarker())
            subwayWebInterface.showStationMarker(viaId, StationMarker.VIA_STATION);
        else
            subwayWebInterface.closeStationMarker(StationMarker.VIA_STATION);

        subwayWebInterface.showStationMarker(fromId, StationMarker.DEPARTURE_STATION);
        subwayWebInterface.showStationMarker(toId, StationMarker.ARRIVAL_STATION);

        mainFragment.hideStationMarkers();
        subwayWebInterface.closeStationMarker(StationMarker.TRANSFER_INFO);
        stationMap.setEnableSelection(false);

        // Route HTML built from the selected result is sent to the map; a failure is printed and
        // the markers set above remain.
        try {
            subwayWebInterface.putRouteResult(
                    resultPager.getRouteResult(fragmentId).getRouteHtml(stationMap)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store listing of the subway app through a chooser.
     */
    private void openMarketForApp(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=net.ixtetra.subway"));
        getContext().startActivity(Intent.createChooser(intent, null));
    }

    private static void ignoreMarketCancel(DialogInterface dialog, int which) {
    }

    /**
     * Receives alarm progress; null is ignored.
     */
    public void onFindStation(CurrentStationInfo info) {
        if (info == null) {
            return;
        }

        // Posted to the pager so the update runs on its thread after pending layout.
        resultPager.post(() -> {
            // An empty station id means the alarm has ended: the button is reset, the alarm page's
            // expand icon re-enabled and both pages' markers cleared.
            if (info.getStationId().isEmpty()) {
                //update alarmButton
                alarmButton.setBackgroundResource(DrawableRes.search_btn_alarm);
                alarmButton.setSelected(false);
                resultPager.setEnableExpandIcon(AlarmService.getCriteria(), true);
                resultPager.setCurrentStation(0, info);
                resultPager.setCurrentStation(1, info);
            } else {
                // Non-empty updates apply only to the selected page and only while the service is
                // running.
                if (!AlarmService.isServiceRunning()) return;
                resultPager.setCurrentStation(selectedCriteria, info);
            }
        });
    }

    /**
     * Position of the via station in the selected route, as found by the pager.
     */
    public int getViaPosition() {
        return resultPager.findPositionById(selectedCriteria, viaId);
    }

    public String getToId() {
        return toId;
    }

    public String getFromId() {
        return fromId;
    }

    public int findPositionById(String id) {
        return resultPager.findPositionById(selectedCriteria, id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics screen name depends on whether the list or the map is showing.
        if (resultPager.getVisibility() != View.VISIBLE) Analytics.tagScreen("RouteFinder.Map");
        else Analytics.tagScreen("RouteFinder.Detail");
        // Restores the alarm's station marker after the fragment returns.
        if (AlarmService.isServiceRunning()) {
            onFindStation(AlarmService.getAlarmInfo());
        }
    }

    /**
     * Entry point: builds a new fragment, hands it the query and opens it under the given tag.
     */
    public static void show(RouteMapView stationMap, String tag, String fromId, String toId, String viaId, int departureTime, boolean isNeedFindRoute, SubwayFindRouteResponse queuedRoute) {
        int lastDepTime = SubwayRouteFetcher.INSTANCE.getLastDepTime();
        // A non-zero last departure time from the fetcher overrides the argument; otherwise times
        // before 14400 s are moved past midnight, e.g. 3600 becomes 90000.
        if (lastDepTime != 0)
            departureTime = lastDepTime;
        else if (departureTime < 14400) departureTime += 24 * 3600;

        Fragment existFragment = FragmentUtils.findExistFragment(MainActivity.getInstance(), "ROUTE_RESULT");
        // The page of a result fragment that is already open is carried over; -1 means there is
        // none.
        int pagePosition = existFragment != null ? ((RouteResultFragment) existFragment).resultPager.getCurrentItem() : -1;

        RouteResultFragment fragment = new RouteResultFragment();

        fragment.addOptions(1, 2);
        fragment.stationMap = stationMap;
        // Ids must be set before open so onCreateViewImpl can build its first query from them.
        fragment.setStationId(fromId, toId, viaId, departureTime, queuedRoute, pagePosition, isNeedFindRoute);
        fragment.open(tag);
    }

    private void delayedAnimEnd() {
        onAnimEnd();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation anim = null;
        // Entering shows the slide-up animation and calls onAnimEnd 300 ms later; leaving animates
        // only while the list is shown, and a null return gives no animation.
        if (enter) {
            MainActivity.getInstance().hideLoading();
            anim = AnimationUtils.loadAnimation(context, AnimRes.slideup2);
            new Handler().postDelayed(this::delayedAnimEnd, 300);
        } else {
            if (resultPager.getVisibility() == View.VISIBLE)
                anim = AnimationUtils.loadAnimation(context, AnimRes.slidedown2);
        }

        return anim;
    }

    /**
     * Callback of the first search; the reply itself is not read because the pager already holds
     * the result.
     */
    private void onRouteFindSucceeded(SubwayFindRouteResponse response) {
        initAfterFindRoute();
    }

    /**
     * Callback of swapStationId; null comes from an invalid reply.
     */
    private void onRouteResultLoaded(SubwayFindRouteResponse response) {
        if (response == null) {
            AlertDialogHelper.getInstance().show(
                    ResourceUtils.getString(StringResources.confirm),
                    ResourceUtils.getString(StringResources.cancel),
                    ResourceUtils.getString(StringResources.need_recent_routemap),
                    (d, w) -> exitAppClick(d, w),
                    (d, w) -> dismissClick(d, w)
            );
        } else {
            // Reads the arrival name from the last node of the last shortest-time section; an
            // empty section or node list would throw.
            ArrayList<RouteFinderSection> sections = response.getRouteFinderResult().results
                    .current.shortest_time.sections;
            String arrival_name = sections.get(sections.size() - 1).nodes
                    .get(sections.get(sections.size() - 1).nodes.size() - 1).station_name;
            HashMap<String, String> info = new HashMap<>();
            info.put("departure_metro_stop_id", fromId);
            info.put("arrival_metro_stop_id", toId);
            info.put("arrival_metro_stop_name", arrival_name);

            // The map is redrawn only when the list is hidden, because the map is showing then.
            if (resultPager.getVisibility() == View.GONE)
                showRouteResultInMap(selectedCriteria);

            resultPager.smoothScrollTop();
            checkIncludeExcludedLine();
            checkYetOrEndTrain();
        }
    }

    private static void exitAppClick(DialogInterface dialog, int w) {
        dialog.dismiss();
        MainActivity.getInstance().finish();
    }

    private static void dismissClick(DialogInterface dialog, int w) {
        dialog.dismiss();
    }

    @Override
    protected View onCreateViewImpl(View view, boolean isNew, Bundle savedInstanceState) {
        rootView = view;
        animationEnded = false;

        // The application context is kept and used later for animations, colors and strings.
        context = getActivity().getApplicationContext();
        slideDownAnimation = AnimationUtils.loadAnimation(context, AnimRes.slidedown2);
        slideUpAnimation = AnimationUtils.loadAnimation(context, AnimRes.slideup2);
        mainFragment = (MainFragment) FragmentUtils.findExistFragment(getActivity(), "MAIN");

        mEntireLayout = view.findViewById(ResourceIds.route_result_layout);

        coachMarkText = view.findViewById(ResourceIds.coach_mark_text);
        // Tapping the coach mark records which mark was seen and hides it.
        coachMarkText.setOnClickListener(this::onCoachMarkClick);
        coachMarkText2 = view.findViewById(ResourceIds.coach_mark_text_2);
        coachMarkText5 = view.findViewById(ResourceIds.coach_mark_text_5);
        coachMarkText2.setText(Html.fromHtml(getString(StringResources.coach_mark_2)));
        coachMarkText5.setText(Html.fromHtml(getString(StringResources.coach_mark_5)));

        view.findViewById(ResourceIds.route_result_fast_time).setOnClickListener(this);
        view.findViewById(ResourceIds.route_result_minimum_transper).setOnClickListener(this);
        view.findViewById(ResourceIds.route_result_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.route_result_switch).setOnClickListener(this);
        view.findViewById(ResourceIds.route_result_add_via).setOnClickListener(this);

        noResultView = view.findViewById(ResourceIds.no_result);
        alarmButton = view.findViewById(ResourceIds.route_result_alarm_btn);
        AccessibilityUtils.setA11YButtonType(alarmButton);
        alarmButton.setOnClickListener(this);
        // Long clicks are consumed so they do nothing.
        alarmButton.setOnLongClickListener(v -> true);
        adView = view.findViewById(ResourceIds.banner_ads_layout);
        adView.registerToFragment(this, getString(StringResources.adfit_unit_id_navigation_detail));
        fastTimeName = view.findViewById(ResourceIds.route_result_fast_time_name);
        minimumTransferName = view.findViewById(ResourceIds.route_result_minimum_transper_name);
        fastTimeBar = view.findViewById(ResourceIds.route_result_fast_time_bar);
        minimumTransferBar = view.findViewById(ResourceIds.route_result_minimum_transper_bar);
        summaryView = view.findViewById(ResourceIds.route_result_summary);
        resultPager = view.findViewById(ResourceIds.route_result_viewpager);
        // The three page callbacks keep selectedCriteria, the summary view, the header and the
        // alarm button in step with the pager.
        resultPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Acts only once the pager has settled exactly on a page and is not being dragged.
                if ((positionOffsetPixels != 0) || (scrollState == ViewPager.SCROLL_STATE_DRAGGING)) {
                    return;
                }

                resultPager.initializeAllCardPositionExcept(position);
                // Landing on another page records the new criterion and hides the summary if the
                // list is shown; settling on the same page shows the summary again if it was saved
                // as shown.
                if (selectedCriteria != position) {
                    Logger2.debug("ROUTE",
                            String.format("onPageScrolled %d => %d", selectedCriteria, position)
                    );
                    AnalyticsEvents.RouteFinderFlick_addEvent(position);

                    selectedCriteria = position;
                    if (resultPager.getVisibility() == View.VISIBLE)
                        summaryView.hide(true);
                } else if (summaryView.getState())
                    summaryView.show(true);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // A drag saves the summary's state before hiding it, so onPageScrolled can restore
                // it.
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    summaryView.saveState();
                    summaryView.hide(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // In map mode the newly selected route is drawn; in list mode the summary is
                // hidden.
                if (resultPager.getVisibility() == View.GONE)
                    showRouteResultInMap(position);
                else
                    summaryView.hide(true);

                if (selectedCriteria != position) {
                    Logger2.debug("ROUTE",
                            String.format("onPageSelected %d => %d", selectedCriteria, position));

                    AnalyticsEvents.RouteFinderFlick_addEvent(position);
                }
                selectedCriteria = position;


                // The alarm icon is set only when every part of the alarm matches this page:
                // criterion, via (a null alarm via matches a null or empty route via), master
                // origin and destination ids, and real departure and arrival times.
                if (AlarmService.isServiceRunning()) {
                    CurrentStationInfo info = AlarmService.getAlarmInfo();
                    if (info != null && AlarmService.getCriteria() == position &&
                            (AlarmService.getViaId() == null ?
                                    (resultPager.getRouteResult(position).getViaMasterStationId() == null ||
                                            resultPager.getRouteResult(position).getViaMasterStationId().isEmpty())
                                    : AlarmService.getViaId().equals(resultPager.getRouteResult(position).getViaMasterStationId())) &&
                            AlarmService.getFromId().equals(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(resultPager.getRouteResult(position).getDepStationId())) &&
                            AlarmService.getToId().equals(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(resultPager.getRouteResult(position).getArrStationId())) &&
                            AlarmService.getDepTime() == resultPager.getRouteResult(position).getRealDepartureTime() &&
                            AlarmService.getArrTime() == resultPager.getRouteResult(position).getRealArrivalTime()
                    ) {
                        alarmButton.setBackgroundResource(DrawableRes.search_btn_alarm);
                        alarmOn = true;
                    } else {
                        alarmButton.setBackgroundResource(DrawableRes.search_btn_alarm_on2);
                        alarmOn = false;
                    }

                    resultPager.setCurrentStation(selectedCriteria, info);
                }

                // The summary's saved state is cleared before the header and the summary text are
                // updated for the new page.
                summaryView.setState(false);
                headerMenuClicked(position == 0);
                summaryView.setInformation(resultPager.getRouteResult(position));
            }
        });
        resultPager.addOnChangedListener(new RouteChangeListener(this));
        findButton = view.findViewById(ResourceIds.route_result_find_btn);
        findButton.setOnClickListener(this);
        AccessibilityUtils.setA11YButtonType(findButton);
        // Initial icon depends on whether the alarm service is already running.
        if (AlarmService.isServiceRunning()) {
            alarmButton.setBackgroundResource(DrawableRes.search_btn_alarm_on2);
            alarmButton.setSelected(true);
        } else {
            alarmButton.setBackgroundResource(DrawableRes.search_btn_alarm);
        }
        resultPager.setSummaryView(summaryView);
        // First query: origin with departureTime, optional via, destination; null day type and
        // finding mode and an empty code.
        ArrayList<String> routes = new ArrayList<>();
        routes.add(String.format("%s-%s-%s", fromId, "", departureTime));
        if (!TextUtils.isEmpty(viaId)) routes.add(String.format("%s-%s-%s", viaId, "", ""));
        routes.add(String.format("%s-%s-%s", toId, "", ""));
        fetchFindRouteResult(
                "CURRENT",
                AppUtils.getCityCode(),
                routes,
                null,
                null,
                "",
                (response) -> onRouteFindSucceeded((SubwayFindRouteResponse) response)
        );

        // Registered only once; close removes it.
        if (panelVisibilityListener == null) {
            panelVisibilityListener = isVisible -> animateHeaderTranslation(isVisible);
            MainActivity.getInstance().getPanelGroup().addOnVisibilityListener(panelVisibilityListener);
        }
        MainActivity.getInstance().hideStationDetail(PanelGroup.PANEL_TYPE_NO_ANIM);
        return view;
    }

    /**
     * Called 300 ms after the enter animation starts; it unblocks map drawing and alarm refreshes.
     */
    public void onAnimEnd() {
        animationEnded = true;

        if (stationMap != null) {
            stationMap.closeStationMarkers();
        }

        // The handler created here is what showRouteResultInMap checks for, and close removes its
        // pending reset.
        handler = new Handler();
        handler.postDelayed(this::resetMapAfterAnimation, 500);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    private void updateAlarmStation(CurrentStationInfo info) {
        if (!AlarmService.isServiceRunning()) return;
        resultPager.setCurrentStation(selectedCriteria, info);
    }

    /**
     * Updates arrive only after the enter animation has ended and are posted to the pager.
     */
    public void refreshAlarm(CurrentStationInfo info) {
        View pager = resultPager;
        if (pager != null && animationEnded) {
            pager.post(() -> updateAlarmStation(info));
        }
    }

    public void setAlarm(boolean needPermission, boolean needLocationSetting) {
        // An unselected button starts a new alarm; a selected one either cancels the alarm
        // (alarmOn) or replaces it after confirmation.
        if (!alarmButton.isSelected()) {
            // The TTS question is shown while a headset is connected and until it has been
            // answered once.
            if (Prefs.getBoolean("show_tts_popup", true) && TtsUtil.INSTANCE.getHeadSetConnected()) {
                AlertDialogHelper.getInstance().show(
                        ResourceUtils.getString(StringResources.enable),
                        ResourceUtils.getString(StringResources.disable),
                        ResourceUtils.getString(StringResources.tts_warning_title),
                        ResourceUtils.getString(StringResources.tts_warning_message),
                        (d, w) -> enableTtsClick(d, w),
                        (d, w) -> disableTtsPreference(d, w)
                );
            }
            // The alarm start is requested right after the dialog is shown, without waiting for
            // the answer.
            AppUtils.startAlarmServiceWithPreWork(context, needPermission, needLocationSetting, this::startAlarm);
        } else {
            if (alarmOn) {
                AlertDialogHelper.getInstance().show(
                        ResourceUtils.getString(StringResources.confirm),
                        ResourceUtils.getString(StringResources.cancel),
                        ResourceUtils.getString(StringResources.warning_off_alarm),
                        (d, w) -> cancelAlarm(d, w),
                        (d, w) -> ignoreAlarmOffCancel(d, w)
                );

            } else {
                AppUtils.startAlarmServiceWithPreWork(context, needPermission, needLocationSetting, this::confirmChangeAlarm);

            }
        }
    }

    private static void ignoreDialogClick(DialogInterface dialog, int w) {
    }

    /**
     * Either answer also sets show_tts_popup to false so the question does not appear again.
     */
    private static void enableTtsClick(DialogInterface dialog, int w) {
        Prefs.putBoolean("useTTS", true);
        Prefs.putBoolean("show_tts_popup", false);
        // 로깅
        AnalyticsEvents.RouteFinderAlarmTTSEnable_addEvent("활성화");
    }

    /**
     * Validates the selected route, then looks up its first station; the alarm itself starts in
     * startAlarmService once that reply arrives.
     */
    private void startAlarm() {

        RouteResult routeResult = resultPager.getRouteResult(selectedCriteria);
        if (!checkAvailableAlarm(routeResult)) return;
        // checkAvailableAlarm only ensures the outer route list is non-empty; the first leg must
        // hold at least one node here.
        RouteNode firstNode = routeResult.getRouteList().get(0).get(0);

        StationApi.getInstance().fetch(
                firstNode.getStationId(),
                (result) -> startAlarmService(
                        firstNode,
                        routeResult,
                        (SubwayStationResponse) result
                )
        );
    }

    private static void disableTtsPreference(DialogInterface dialog, int w) {
        Prefs.putBoolean("useTTS", false);
        Prefs.putBoolean("show_tts_popup", false);
        AnalyticsEvents.RouteFinderAlarmTTSEnable_addEvent("비활성화");
    }

    /**
     * Confirms before replacing the alarm that is running.
     */
    private void confirmChangeAlarm() {
        AlertDialogHelper.getInstance().show(
                ResourceUtils.getString(StringResources.confirm),
                ResourceUtils.getString(StringResources.cancel),
                ResourceUtils.getString(StringResources.warning_change_alarm),
                (d, w) -> startAlarmAfterConfirm(d, w),
                (d, w) -> ignoreWarningCancel(d, w)
        );
    }

    private void startAlarmAfterConfirm(DialogInterface dialog, int which) {
        startAlarm();
    }

    /**
     * Runs its checks in order and shows a dialog for the first failure: missing real times, both
     * times more than an hour ahead, last train passed, background restriction, then missing
     * exact-alarm permission.
     */
    public boolean checkAvailableAlarm(RouteResult result) {
        if (result == null || result.getRouteList().isEmpty()) return false;
        // Limit one hour after the current time in seconds.
        int minAfterHour = DateUtils.getCurrentTimeSecond(false) + (60 * 60);
        // Arrival time of the last node of the first leg, compared below with the current time.
        int lastTrainTime = result.getRouteList().get(0).get(result.getRouteList().get(0).size() - 1).getArrivalTime();
        // For first-train routes a limit at or past 90000 s is moved back one day, e.g. 90500
        // becomes 4100.
        if (result.isFirstTrain() && minAfterHour >= 90000) {
            minAfterHour -= 86400;
        }

        // A real time of -1 means that no train runs on that end of the route.
        if (result.getRealArrivalTime() == -1 || result.getRealDepartureTime() == -1) {
            AlertDialogHelper.getInstance().show(
                    ResourceUtils.getString(StringResources.confirm),
                    "",
                    ResourceUtils.getString(StringResources.warning_include_end_route),
                    null, null
            );
            return false;
        }
        // Rejected only when both departure and arrival lie beyond the one-hour limit.
        if (result.getRealDepartureTime() > minAfterHour && result.getRealArrivalTime() > minAfterHour) {
            AlertDialogHelper.getInstance().show(
                    ResourceUtils.getString(StringResources.confirm),
                    "",
                    ResourceUtils.getString(StringResources.warning_over_hour),
                    null, null
            );
            return false;
        }
        if (lastTrainTime < DateUtils.getCurrentTimeSecond(true)) {
            AlertDialogHelper.getInstance().show(
                    ResourceUtils.getString(StringResources.confirm),
                    "",
                    ResourceUtils.getString(StringResources.auto_alarm_expired),
                    null, null
            );
            return false;
        }

        // Background restriction is checked on Android 9 and later, exact-alarm permission only on
        // Android 12 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager am = (ActivityManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am.isBackgroundRestricted()) {
                // Android 9+ 백그라운드 제한 심사 알람
                new StyledDialog.Builder(getActivity())
                        .positiveColorRes(ColorIds.subway_green)
                        .negativeColorRes(ColorIds.subway_green)
                        .title(ResourceUtils.getString(StringResources.background_restrict_title))
                        .content(ResourceUtils.getString(StringResources.background_restrict_desc))
                        .cancelable(true)
                        .theme(DialogTheme.LIGHT)
                        .positiveText(StringResources.setting)
                        .negativeText(StringResources.cancel)
                        .onPositive((StyledDialog dialog, DialogButton which) -> openAppSettings(dialog, which))
                        .onNegative((d, w) -> dismissSettingsDialog(d, w))
                        .show();
                return false;
            }

            AlarmManager alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                new StyledDialog.Builder(getActivity())
                        .positiveColorRes(ColorIds.subway_green)
                        .negativeColorRes(ColorIds.subway_green)
                        .title("알람 및 리마인더")
                        .content("알람 및 리마인더 설정 허용이 필요합니다")
                        .cancelable(true)
                        .theme(DialogTheme.LIGHT)
                        .positiveText(StringResources.setting)
                        .negativeText(StringResources.cancel)
                        .onPositive((d, w) -> requestExactAlarmPermission(d, w))
                        .onNegative((d, w) -> dismissExactAlarmDialog(d, w))
                        .show();
                return false;
            }
        }

        return true;
    }


    private static void ignoreWarningCancel(DialogInterface dialog, int which) {
    }

    /**
     * Speaks the end message, stops the service, logs, shows a toast and re-enables both pages'
     * expand icons.
     */
    private void cancelAlarm(DialogInterface dialog, int which) {
        TtsUtil.INSTANCE.speak(ResourceUtils.getString(StringResources.tts_end_alarm), false, false);

        Intent intent = new Intent(context, AlarmService.class);
        MainActivity.getInstance().stopService(intent);
        // 로깅
        AnalyticsEvents.RouteFinderAlarmCancel_addEvent(fromId, toId, selectedCriteria == 0 ? "Fast.Time" : "Minimum.Transfer");
        Toast.makeText(context, ResourceUtils.getString(StringResources.alarm_off_message), Toast.LENGTH_SHORT).show();
        resultPager.setEnableExpandIcon(0, true);
        resultPager.setEnableExpandIcon(1, true);
    }

    private static void ignoreAlarmOffCancel(DialogInterface d, int w) {
    }

    @Override
    public boolean onBackPressed() {
        // Back unwinds one layer at a time: the station panel, then via-picking mode (layout
        // hidden), then map mode, and only then closes; every path returns true.
        if (MainActivity.getInstance().getPanelGroup().getVisibility() == View.VISIBLE) {
            MainActivity.getInstance().hideStationDetail(PanelGroup.PANEL_TYPE_LEFTRIGHT);
            return true;
        }
        if (mEntireLayout.getVisibility() != View.VISIBLE) {
            // The layout slides back only when the list was shown when it was hidden; otherwise
            // the route is redrawn on the map.
            if (resultPager.getVisibility() == View.VISIBLE)
                mEntireLayout.startAnimation(slideUpAnimation);
            else
                showRouteResultInMap(selectedCriteria);
            mEntireLayout.setVisibility(View.VISIBLE);
            mainFragment.closeStationPopup();
            stationMap.hideMarkerCloseBtn();
            mainFragment.setViaGuideLayoutVisible(false);
            StatusBarTinter.getInstance().changeColor(getActivity(), StatusBarTinter.StatusBarColor.LIGHT_GRAY, 0);
            return true;
        }
        if (resultPager.getVisibility() != View.VISIBLE) {
            resultPager.setVisibility(View.VISIBLE);
            findButton.setBackgroundResource(DrawableRes.search_btn_find);
            findButton.setContentDescription(ResourceUtils.getString(StringResources.alter_result_map));
            if (summaryView.getState()) {
                summaryView.show(true);
            } else {
                summaryView.hide(true);
            }
            return true;
        }
        close();
        return true;
    }

    @Override
    public void onClick(View clickView) {
        if (clickView.getId() == ResourceIds.route_result_fast_time) {
            AnalyticsEvents.RouteFinderShow_addEvent(0, resultPager.getVisibility() == View.VISIBLE);
            // selectedCriteria is set before paging so the page-change callbacks already see the
            // new value.
            selectedCriteria = 0;
            resultPager.setCurrentItem(0);
        } else if (clickView.getId() == ResourceIds.route_result_minimum_transper) {
            AnalyticsEvents.RouteFinderShow_addEvent(1, resultPager.getVisibility() == View.VISIBLE);
            selectedCriteria = 1;
            resultPager.setCurrentItem(1);
        } else if (clickView.getId() == ResourceIds.route_result_switch) {
            AnalyticsEvents.RouteFinderSwapStation_addEvent(String.format("%s(%s) - %s(%s)",
                    SubwayManager.getInstance().getSubwayInterface().getStationName(fromId),
                    fromId,
                    SubwayManager.getInstance().getSubwayInterface().getStationName(toId),
                    toId)
            );
            swapStationId();
        } else if (clickView.getId() == ResourceIds.route_result_cancel) {
            close();
        } else if (clickView.getId() == ResourceIds.route_result_add_via) {
            // Adding a via stop turns the map into picking mode: selection enabled, route cleared,
            // markers set and the view centred on the via or the origin.
            stationMap.setEnableSelection(true);
            stationMap.clearRouteResult();
            stationMap.showStationMarker(this.fromId, StationMarker.DEPARTURE_STATION);
            stationMap.showStationMarker(this.toId, StationMarker.ARRIVAL_STATION);

            int[] zoomPoint = null;
            if (!TextUtils.isEmpty(this.viaId)) {
                stationMap.showStationMarker(this.viaId, StationMarker.VIA_STATION);
                stationMap.showMarkerCloseBtn(StationMarker.VIA_STATION);
                zoomPoint = stationMap.getPositionByMarker(StationMarker.VIA_STATION);
            } else zoomPoint = stationMap.getPositionByMarker(StationMarker.DEPARTURE_STATION);
            if (zoomPoint != null) stationMap.movePointToCenter(zoomPoint[0], zoomPoint[1], true, null);

            // With touch exploration on, the station search screen is opened instead of picking on
            // the map.
            if (AccessibilityUtils.isTouchExplorationEnabled(requireContext())) {
                StationLocator.getInstance(context).stopLocationUpdates();
                SearchFragment.show("ROUTE_RESULT", StationLocator.getInstance(context).getNearStations());
                MainActivity.getInstance().setAssignedStationFlag(3);
            } else mainFragment.setViaGuideLayoutVisible(true);

            // The layout is hidden rather than removed; onBackPressed shows it again.
            if (resultPager.getVisibility() == View.VISIBLE)
                mEntireLayout.startAnimation(slideDownAnimation);
            mEntireLayout.setVisibility(View.INVISIBLE);
            StatusBarTinter.getInstance().changeColor(getActivity(), StatusBarTinter.StatusBarColor.LIGHT, 0);

            AnalyticsEvents.RouteFinderClick_addEvent("Add.Stopover");

        } else if (clickView.getId() == ResourceIds.route_result_find_btn) {
            // Toggles between list and map; map mode shows the summary 500 ms later via
            // showSummaryView.
            if (resultPager.getVisibility() == View.VISIBLE) {
                AnalyticsEvents.RouteFinderClick_addEvent("RouteMap");
                showRouteResultInMap(selectedCriteria);
                resultPager.postDelayed(this::showSummaryView, 500);
            } else {
                AnalyticsEvents.RouteFinderClick_addEvent("List");
                resultPager.setVisibility(View.VISIBLE);
                findButton.setBackgroundResource(DrawableRes.search_btn_find);
                findButton.setContentDescription(ResourceUtils.getString(StringResources.alter_result_map));

                if (summaryView.getState()) {
                    summaryView.show(true);
                } else {
                    // Without a saved summary state, the list's scroll offset is refreshed for the
                    // selected page.
                    resultPager.refreshScrollYOffset(selectedCriteria);
                }
            }
        } else if (clickView.getId() == ResourceIds.route_result_alarm_btn) {
            setAlarm(true, false);
        }
    }

    /**
     * Shared search path for every query; the reply is passed to generateRouteResult together with
     * the query so a retry can repeat it.
     */
    public void fetchFindRouteResult(String mode, String cityCode, ArrayList<String> routes, String date, String finding, String code, Consumer callback) {
        // A response queued by show is used once instead of a network request and then dropped.
        if (pendingResponse != null) {
            generateRouteResult(pendingResponse, mode, cityCode, routes, date, finding, code, callback);
            pendingResponse = null;
            return;
        }
        MainActivity.getInstance().showLoading(false);
        // Any request the shared fetcher is running is cancelled before the new one starts.
        SubwayRouteFetcher.INSTANCE.cancel();

        SubwayRouteFetcher.INSTANCE.fetch(
                mode,
                cityCode,
                routes,
                date,
                finding,
                code,
                false,
                null,
                null,
                (result) -> handleFindRouteResponse(
                        mode, cityCode, routes, date, finding, code, callback,
                        (SubwayFindRouteResponse) result
                )
        );
    }

    public void generateRouteResult(SubwayFindRouteResponse response, String mode, String cityCode, ArrayList<String> routes, String date, String finding, String code, Consumer callback) {
        MainActivity.getInstance().hideLoading();
        // Three outcomes: null or error shows the retry view and hides both buttons; a reply that
        // is not valid only gives the callback null; a valid reply fills the pager.
        if (response == null || response.isError()) {
            noResultView.setVisibility(View.VISIBLE);
            noResultView.findViewById(ResourceIds.btn_retry).setOnClickListener(
                    (v) -> retryFindRoute(mode, cityCode, routes, date, finding, code, callback, v)
            );
            alarmButton.setVisibility(View.GONE);
            findButton.setVisibility(View.GONE);
        } else {
            // For a reply that is not valid, the views keep their previous state and callback
            // exceptions are ignored.
            if (!response.isValid()) {
                if (callback != null) {
                    try {
                        callback.accept(null);
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            noResultView.setVisibility(View.GONE);
            alarmButton.setVisibility(View.VISIBLE);
            findButton.setVisibility(View.VISIBLE);
            // Posted so the pager has been laid out before the result is applied.
            resultPager.post(() -> applyRouteResult(response, callback));
        }
    }

    public static void setSubwayWebViewInterface(RouteMapController interf) {
        subwayWebInterface = interf;
    }

    /**
     * Stores the query; it must run before the view is created. fromSearch and initialPagePosition
     * are stored as given.
     */
    public void setStationId(String fromId, String toId, String viaId, int departureTime, SubwayFindRouteResponse response, int initialPagePosition, boolean fromSearch) {
        this.fromId = fromId;
        this.toId = toId;
        this.viaId = viaId;
        this.departureTime = departureTime;
        this.initialPagePosition = initialPagePosition;
        pendingResponse = response;
        this.fromSearch = fromSearch;
    }

    public void showRouteResultInMap(int fragmentId) {
        // Drawing waits for the enter animation, the handler and the shared map controller; the
        // work itself runs on the UI thread.
        if (handler == null || subwayWebInterface == null || !animationEnded)
            return;
        if (MainActivity.getInstance() == null) return;
        MainActivity.getInstance().runOnUiThread(() -> showRouteOnMap(fragmentId));
    }

    @Override
    public String getFragmentName() {
        return "ROUTE_RESULT";
    }

    /**
     * Undoes the fragment's effects on shared state: map selection back on, pending reset removed,
     * route cleared, main screen restored, panel listener removed and status bar reset.
     */
    @Override
    public boolean close() {
        if (stationMap != null) stationMap.setEnableSelection(true);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (subwayWebInterface != null) {
            subwayWebInterface.clearRouteResult();
        }

        if (mainFragment != null) {
            mainFragment.setSearchHeaderMode(true);
            mainFragment.setViaGuideLayoutVisible(false);
            mainFragment.showMainButtons();
            mainFragment.closeSearchBar();
        }

        if (panelVisibilityListener != null)
            MainActivity.getInstance().getPanelGroup().removeOnVisiblityListener(panelVisibilityListener);

        StatusBarTinter.getInstance().changeColor(getActivity(), StatusBarTinter.StatusBarColor.LIGHT, 0);
        return super.close();
    }

    /**
     * Highlights one header and underlines it; each header's accessibility state is rebuilt from
     * the same flag.
     */
    public void headerMenuClicked(boolean isFastTime) {
        if (isFastTime) {
            fastTimeName.setTextColor(ContextCompat.getColor(context, ColorIds.subway_font01));
            minimumTransferName.setTextColor(ContextCompat.getColor(context, ColorIds.neutral3));
            fastTimeBar.setVisibility(View.VISIBLE);
            minimumTransferBar.setVisibility(View.INVISIBLE);
        } else {
            fastTimeName.setTextColor(ContextCompat.getColor(context, ColorIds.neutral3));
            minimumTransferName.setTextColor(ContextCompat.getColor(context, ColorIds.subway_font01));
            fastTimeBar.setVisibility(View.INVISIBLE);
            minimumTransferBar.setVisibility(View.VISIBLE);
        }
        AccessibilityUtils.setupAccessibility(fastTimeName, (accessibilityNodeInfo) -> {
            setFastRouteAccessibility(isFastTime, accessibilityNodeInfo);
            return null;
        });
        AccessibilityUtils.setupAccessibility(minimumTransferName, (accessibilityNodeInfo) -> {
            setMinimumRouteAccessibility(isFastTime, accessibilityNodeInfo);
            return null;
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Rotation refreshes the list 100 ms later, after the new layout is applied.
            new Handler().postDelayed(() -> refreshListAfterRotation(), 100);
        }
    }

    private void refreshListAfterRotation() {
        resultPager.checkSimpleList();
        resultPager.requestOrientation();
    }

    public void changeDepartureId(String departureId, boolean shouldRefresh) {
        // The new origin is stored as a master id; a via equal to it is dropped so the query never
        // visits the same station twice in a row.
        fromId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(departureId);
        if (TextUtils.equals(fromId, viaId))
            viaId = null;
        HashMap<String, String> info = new HashMap<>();
        info.put("departure_metro_stop_id", fromId);
        info.put("arrival_metro_stop_id", toId);
        Analytics.addRouteSearchEvent("kakaometro_path_searching",
                SubwayManager.getInstance().getSubwayInterface().getStationName(toId), info);

        ArrayList<String> routes = new ArrayList<>();
        // The new query keeps the selected route's real departure time, day type and finding mode.
        routes.add(String.format("%s-%s-%s", fromId, "", resultPager.getRouteResult(selectedCriteria).getRealDepartureTime()));
        if (!TextUtils.isEmpty(viaId)) routes.add(String.format("%s-%s-%s", viaId, "", ""));
        routes.add(String.format("%s-%s-%s", toId, "", ""));
        fetchFindRouteResult(
                "CURRENT",
                AppUtils.getCityCode(),
                routes,
                resultPager.getRouteResult(selectedCriteria).getDayType(),
                resultPager.getRouteResult(selectedCriteria).getFindingType(),
                null,
                (result) -> refreshRouteCardsAfterChange((SubwayFindRouteResponse) result)
        );
    }

    public void changeArrivalId(String arrivalId, boolean shouldRefresh) {
        // Same as changeDepartureId but for the destination; a via equal to the new destination is
        // dropped.
        toId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(arrivalId);
        if (TextUtils.equals(toId, viaId))
            viaId = null;
        HashMap<String, String> info = new HashMap<>();
        info.put("departure_metro_stop_id", fromId);
        info.put("arrival_metro_stop_id", toId);
        Analytics.addRouteSearchEvent("kakaometro_path_searching",
                SubwayManager.getInstance().getSubwayInterface().getStationName(toId), info);

        ArrayList<String> routes = new ArrayList<>();
        routes.add(String.format("%s-%s-%s", fromId, "", resultPager.getRouteResult(selectedCriteria).getRealDepartureTime()));
        if (!TextUtils.isEmpty(viaId)) routes.add(String.format("%s-%s-%s", viaId, "", ""));
        routes.add(String.format("%s-%s-%s", toId, "", ""));
        fetchFindRouteResult(
                "CURRENT",
                AppUtils.getCityCode(),
                routes,
                resultPager.getRouteResult(selectedCriteria).getDayType(),
                resultPager.getRouteResult(selectedCriteria).getFindingType(),
                null,
                (result) -> refreshRouteCards((SubwayFindRouteResponse) result)
        );
    }

    public void swapStationId() {
        String previousFromId = fromId;
        fromId = toId;
        toId = previousFromId;

        // A positive arrival time means the query was arrival-based, so after the swap the time
        // stays on the new destination; otherwise the departure time stays on the new origin.
        // Example: arrival 30600 gives "newFrom--" then "newTo-30600-".
        boolean isArrivalFixed = resultPager.getRouteResult(selectedCriteria).getArrivalTime() > 0;
        ArrayList<String> routes = new ArrayList<>();
        if (!isArrivalFixed) {
            routes.add(String.format("%s-%s-%s", fromId, "", resultPager.getRouteResult(selectedCriteria).getDepartureTime()));
            if (!TextUtils.isEmpty(viaId)) routes.add(String.format("%s-%s-%s", viaId, "", ""));
            routes.add(String.format("%s-%s-%s", toId, "", ""));
        } else {
            routes.add(String.format("%s-%s-%s", fromId, "", ""));
            if (!TextUtils.isEmpty(viaId)) routes.add(String.format("%s-%s-%s", viaId, "", ""));
            routes.add(String.format("%s-%s-%s", toId, resultPager.getRouteResult(selectedCriteria).getArrivalTime(), ""));
        }
        fetchFindRouteResult(
                "CURRENT",
                AppUtils.getCityCode(),
                routes,
                resultPager.getRouteResult(selectedCriteria).getDayType(),
                resultPager.getRouteResult(selectedCriteria).getFindingType(),
                "출도전환",
                (response) -> onRouteResultLoaded((SubwayFindRouteResponse) response)
        );
    }

    /**
     * Shows a notice when the selected route uses a line the options exclude, unless its master
     * ids equal the running alarm's origin, destination and via.
     */
    public void checkIncludeExcludedLine() {
        String depStationID = resultPager.getRouteResult(selectedCriteria).getDepStationId();
        String arrStationID = resultPager.getRouteResult(selectedCriteria).getArrStationId();
        String viaStationID = resultPager.getRouteResult(selectedCriteria).getViaStationId();
        if (resultPager.getRouteResult(selectedCriteria).getIncludeExcludedLine()) {
            if (!(TextUtils.equals(AlarmService.getFromId(), SubwayManager.getInstance().getSubwayInterface().getMasterStationId(depStationID)) &&
                    TextUtils.equals(AlarmService.getToId(), SubwayManager.getInstance().getSubwayInterface().getMasterStationId(arrStationID)) &&
                    TextUtils.equals(AlarmService.getViaId(), SubwayManager.getInstance().getSubwayInterface().getMasterStationId(viaStationID)))) {
                Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(StringResources.message_tmp_route_result), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A departure of -1 is treated as a first-train case and otherwise an arrival of -1 as a
     * last-train case.
     */
    public void checkYetOrEndTrain() {
        if (resultPager.getRouteResult(selectedCriteria).getRealDepartureTime() == -1
                || resultPager.getRouteResult(selectedCriteria).getRealArrivalTime() == -1) {
            final boolean isFirst = resultPager.getRouteResult(selectedCriteria).getRealDepartureTime() == -1;
            AlertDialogHelper.getInstance().show(
                    context.getString(StringResources.check_path),
                    context.getString(isFirst ? StringResources.first_train : StringResources.last_train),
                    context.getString(isFirst ? StringResources.yet_train_path_descrption : StringResources.end_train_path_descrption),
                    null, new DialogInterface.OnClickListener() {
                        // Runs for the second dialog button, labelled first or last train; it
                        // repeats the search with no times and FIRST or LAST as finding mode.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ArrayList<String> routes = new ArrayList<>();
                            routes.add(String.format("%s-%s-%s", fromId, "", ""));
                            if (!TextUtils.isEmpty(viaId))
                                routes.add(String.format("%s-%s-%s", viaId, "", ""));
                            routes.add(String.format("%s-%s-%s", toId, "", ""));
                            fetchFindRouteResult(
                                    "CURRENT",
                                    AppUtils.getCityCode(),
                                    routes,
                                    null,
                                    isFirst ? "FIRST" : "LAST",
                                    "길찾기 탐색",
                                    (response) -> handleRouteResponse((SubwayFindRouteResponse) response)
                            );
                        }

                        // Only a null reply is handled here, with the same exit-or-dismiss dialog
                        // used elsewhere.
                        private void handleRouteResponse(SubwayFindRouteResponse response) {
                            if (response == null) {
                                AlertDialogHelper.getInstance().show(
                                        ResourceUtils.getString(StringResources.confirm),
                                        ResourceUtils.getString(StringResources.cancel),
                                        ResourceUtils.getString(StringResources.need_recent_routemap),
                                        (d, w) -> closeAppClick(d, w),
                                        (d, w) -> dismissDialogClick(d, w)
                                );
                            }
                        }

                        private void closeAppClick(DialogInterface dialog, int w) {
                            dialog.dismiss();
                            MainActivity.getInstance().finish();
                        }

                        private void dismissDialogClick(DialogInterface dialog, int w) {
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    public void openKakaoMetro() {
        // If the subway app is installed, a confirmation opens it through a deep link; otherwise a
        // prompt offers its store page.
        if (hasApp("net.ixtetra.subway")) {
            AlertDialogHelper.getInstance().show(
                    ResourceUtils.getString(StringResources.confirm),
                    ResourceUtils.getString(StringResources.cancel),
                    String.format(ResourceUtils.getString(StringResources.landing_kakaometro_alarm),
                            getResources().getString(StringResources.subway_application)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String uri;
                            // The link carries no ids when origin or destination is empty, and
                            // adds the via id only when one is set.
                            if (TextUtils.isEmpty(fromId) || TextUtils.isEmpty(toId))
                                uri = "kakaometro://launch";
                            else if (TextUtils.isEmpty(viaId))
                                uri = "kakaometro://routefinder?depid=" + fromId + "&arrid=" + toId;
                            else
                                uri = "kakaometro://routefinder?depid=" + fromId + "&arrid=" + toId + "&viaid=" + viaId;
                            intent.setData(Uri.parse(uri));
                            try {
                                getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(Uri.parse("market://details?id=net.ixtetra.subway"));
                                getContext().startActivity(Intent.createChooser(marketIntent, null));
                            }
                        }
                    },
                    (d, w) -> ignoreDialogClick(d, w)
            );
        } else {
            AlertDialogHelper.getInstance().show(
                    ResourceUtils.getString(StringResources.confirm),
                    ResourceUtils.getString(StringResources.cancel),
                    String.format(ResourceUtils.getString(StringResources.need_family_app),
                            getResources().getString(StringResources.subway_application)),
                    (d, w) -> openMarketForApp(d, w),
                    (d, w) -> ignoreMarketCancel(d, w)
            );
        }
    }

    private void onCoachMarkClick(View view) {
        // Records which coach mark was seen, so initAfterFindRoute does not show it again.
        if (coachMarkText2.getVisibility() == View.VISIBLE)
            Prefs.putBoolean("coach_mark_2", true);
        else if (coachMarkText5.getVisibility() == View.VISIBLE)
            Prefs.putBoolean("coach_mark_5", true);
        coachMarkText.setVisibility(View.GONE);
    }

    @Override
    protected int getRootViewId() {
        return LayoutIds.fragment_route_result;
    }

    @Override
    protected StatusBarTinter.StatusBarColor getStatusBarColor() {
        return StatusBarTinter.StatusBarColor.LIGHT_GRAY;
    }
}
