/*
 * Runs the home screen of a subway route-map app around a web view, controller and popup layer
 * shared through the SubwayManager singleton, with a station-search header, banners, an alarm
 * strip and a current-position button laid over it. When the view is created, it replays any deep
 * link that was saved for later. If no alarm service is running, it fetches app info from the
 * server, which may prompt an app update, download a newer route map, or refresh the stored
 * banners and notice; otherwise it calls init to load the map directly. Marker callbacks from the
 * map keep selectionList, the header's list of departure, optional via and arrival names, in step
 * with the markers on the map. Deep links, alarm taps and location lookups lead into
 * showStationPopup and showRouteResult. Those build station-info strings, pass them to
 * SubwayRouteFetcher and open the route result screen.
 */
package com.kakao.kakaometro.ui.main;

import app.advertising.AnalyticsEvents;

import app.advertising.Analytics;

import analytics.EventTracker;

import app.res.ids.LayoutIds;

import app.res.ids.ResourceIds;

import app.res.ids.StringResources;

import app.res.ids.StyleIds;

import app.station.CurrentStationInfo;
import app.network.KakaoApi;


import app.network.SubwayMapDownloader;

import app.network.SubwayRouteFetcher;

import app.history.FavoriteManager;
import app.history.SubwayHistory;

import prefs.Prefs;

import app.location.StationLocator;

import app.terms.TermsRepository;

import app.dialog.LoadingDialog;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.model.netModel.allinfo.AllInfoResult;
import com.kakao.kakaometro.model.netModel.allinfo.Popup;
import com.kakao.kakaometro.model.netModel.route.SubwayFindRouteResponse;
import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.model.netModel.terms.Terms;
import com.kakao.kakaometro.model.netModel.terms.TermsResult;
import com.kakao.kakaometro.ui.ads.CompositeNativeAdView;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.panel.PanelGroup;
import com.kakao.kakaometro.ui.route.RouteResultFragment;
import com.kakao.kakaometro.ui.timetable.SubwayTimetableActivity;

import app.routemap.SubwayWebView;
import app.routemap.SubwayManager;
import app.routemap.RouteMapController;
import app.routemap.RouteMapView;
import app.routemap.StationMarker;

import io.realm.RealmResults;
import io.realm.Sort;

import app.search.history.StationSearchAdapter;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.LocationDisagreementFragment;
import app.settings.ExcludeLineFragment;

import app.util.ApiClient;
import app.util.ResourceUtils;
import app.util.LoginHelper;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util.AccessibilityUtils;
import app.util.AlertDialogHelper;
import app.util.AnimationHelper;
import app.util.DateUtils;
import app.util.AppUtils;
import app.util.DisplayUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import app.util.Logger2;
import dialogs.StyledDialog;
import dialogs.DialogButton;

import io.reactivex.disposables.CompositeDisposable;

import com.bumptech.glide.Glide;

import core.AppContext;
import org.greenrobot.eventbus.Subscribe;
/**
 * Acts as the map controller's listener for marker and popup events, and as the click handler for
 * the banners, the alarm strip, the position button and the via guide close button.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, RouteMapController.Listener {
    /**
     * Set to null in the constructor and only passed through to the banner-click tracking call.
     */
    private final String eventAction;
    private final String eventValue;
    /**
     * Fixed at 3000 ms. It is the window for the second back press and also the duration of the
     * exit toast.
     */
    private final int timeoutMs;
    /**
     * Collects the subscription added in each onResume; onDestroyView clears it so subscriptions
     * do not outlive the view.
     */
    private final CompositeDisposable disposables;
    private View rootView;
    private View mainLayout;
    private StationSearchAdapter headerAdapter;
    private RecyclerView headerRecyclerView;
    private FrameLayout webViewContainer;
    private View nowPositionButton;
    private View nowPositionArrow;
    private CompositeNativeAdView adsView;
    private com.kakao.kakaometro.ui.common.PopupContainer popupLayer;
    private View bannerLayout;
    private ImageView bannerImage;
    private ImageView bigBannerImage;
    private TextView bannerText;
    private View bannerTextCancel;
    private View bannerImageCancel;
    private View bigBannerCancel;
    private View bannerImageLayout;
    private View bigBannerLayout;
    private View bannerTextLayout;
    private PanelGroup panelGroup;
    private SubwayWebView webView;
    private View alarmLayout;
    private TextView alarmType;
    private TextView alarmMessage;
    private View viaGuildLayout;
    private TextView viaGuildLayoutText;
    private boolean exitPending;
    /**
     * Shared map controller; it is null before onCreateViewImpl and again after clearWebViewCache,
     * which is why several public methods check for null before using it.
     */
    private RouteMapView subwayInterface = null;
    private CountDownTimer exitTimer;
    /**
     * Role the next station chosen in showStationPopup should take: 1 departure, 2 arrival, 3 via,
     * 0 none. Every branch that reads it resets it to 0, so an assignment applies to one station
     * only.
     */
    private int assignedStationFlag = 0;
    /**
     * Header slots: index 0 is departure, the last index is arrival, and index 1 is via only when
     * there are more than two slots. It starts as one empty slot, and an empty string marks a slot
     * with no station.
     */
    private ArrayList selectionList;
    StyledDialog progressDialog;
    /**
     * Stations from the last successful location lookup, nearest first, as handed over by
     * StationLocator.
     */
    private ArrayList nearStations;
    /**
     * Landing target for the banner click; when a firstview banner arrives it overwrites the value
     * set by the normal banner.
     */
    private String landingUrl = null;
    /**
     * False while the alarm strip takes the banner area, or after hideMainButtons found the banner
     * hidden; applyAllInfo and showMainButtons show a banner only while it is true.
     */
    private boolean bannerVisible = true;
    /**
     * -1 means there is no banner. A banner shows only while its id is greater than the stored
     * readBannerId, so dismissing it with the cancel button hides it and every banner with a lower
     * or equal id.
     */
    private int bannerId = -1;
    /**
     * Id of the large firstview banner, or -1; its display count is kept in preferences under
     * "readBigBanner" plus this id.
     */
    private int bigBannerId = -1;
    /**
     * Kept so that beforeDestroyView can unregister it from the activity-owned panel group, which
     * outlives this view.
     */
    private PanelGroup.VisibilityListener panelVisibilityListener = null;
    /**
     * Alarm state currently shown in the strip; a click on the strip does nothing while it is
     * null.
     */
    private CurrentStationInfo alarmInfo = null;
    /**
     * Application context taken in onCreateViewImpl, so it is null until the view has been
     * created.
     */
    private Context appContext;

    public MainFragment() {
        this.eventValue = null;
        this.eventAction = null;
        // Both the exit timer and the exit toast use this window.
        this.timeoutMs = 3000;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Callback for StationLocator. It always records the location analytics first, then either
     * warns that no station is near or stores the new list and optionally opens the nearest
     * station's popup.
     */
    private void onLocationFound(LoadingDialog loadingDialog, boolean expandPanel,
                                  ArrayList<SubwayStation> stationList, Location location) {
        // The callback can arrive after the screen has gone; touching dialogs or views of a
        // finishing activity would fail, so it stops here.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
            return;

        if (location != null) {
            // nearStations is replaced only further down, so this is the nearest station from the
            // previous successful lookup, or an empty id if there was none.
            String nearestStationId = (nearStations != null && !nearStations.isEmpty())
                ? ((SubwayStation) nearStations.get(0)).getStationId() : "";

            String favoriteIds = "";
            RealmResults<SubwayHistory> favorites = FavoriteManager.getInstance(appContext).getAllHistoryList(true, false);
            if (favorites != null) {
                // Station ids are joined with a trailing comma, e.g. favorites A and B give
                // "A,B,".
                for (int i = 0; i < favorites.size(); i++) {
                    favoriteIds += favorites.get(i).getStationId1() + ",";
                }
                // Drops the last comma so "A,B," becomes "A,B"; with no favorites there is no
                // comma and the string is left as it is.
                if (favoriteIds.lastIndexOf(",") >= 0)
                    favoriteIds = favoriteIds.substring(0, favoriteIds.lastIndexOf(","));
            }

            Map<String, Object> props = new HashMap<>();
            props.put("nearby_metro_stop_id", nearestStationId);
            props.put("favorite_metro_stop_id", favoriteIds);
            props.put("last_updated_at", location.getTime());
            Analytics.addLocationEvent("kakaometro_current_poi",
                location.getLatitude(), location.getLongitude(), props);
        }

        // The dialog is dismissed whatever the outcome, so the user is never left behind a dialog
        // that cannot be cancelled.
        loadingDialog.dismiss();
        // A result counts as a failure when the list is empty or when its nearest station has no
        // master id on the current map, for example a station of another city's data.
        if (stationList == null || stationList.size() == 0 ||
                TextUtils.isEmpty(subwayInterface.getMasterStationId(stationList.get(0).getStationId()))) {
            Toast.makeText(appContext,
                    getString(StringResources.warning_message_near_station),
                    Toast.LENGTH_SHORT).show();
            setLightNowPostionBtn(false);
            AnalyticsEvents.LocationClick_addEvent("실패", "Distance");
        } else {
            // Stored only on success, so a failed lookup keeps the previous list.
            nearStations = stationList;
            String masterId = subwayInterface.getMasterStationId(stationList.get(0).getStationId());
            AnalyticsEvents.LocationClick_addEvent("성공", stationList.get(0).getStationId());
            if (expandPanel) {
                // Resets any pending departure, arrival or via assignment so that the popup opens
                // as a plain station view.
                assignedStationFlag = 0;
                AnalyticsEvents.StationChoiceShow_addEvent(
                        stationList.get(0).getStationId(), "Location");
                showStationPopup(masterId, null, true);
            } else {
                // Without the panel request, the now-position arrow only needs to be released.
                setLightNowPostionBtn(false);
            }
        }
    }

    /**
     * Receives the server's answer on whether the logged-in user agreed to the location terms.
     */
    private void onLocationPermissionResult(Boolean hasPermission) {
        if (hasPermission) {
            findNearStation(true);
            return;
        }
        ((MainActivity) requireActivity()).hideStationDetail(PanelGroup.PANEL_TYPE_UPDOWN);
        LocationDisagreementFragment.show(getFragmentName(), LocationDisagreementFragment.REQUEST_NEAR_STATION, null);
    }

    /**
     * The error details are ignored; the user only sees a generic failure toast.
     */
    private static void showLocationError(Throwable throwable) {
        ToastUtils.show(ResourceUtils.getString(StringResources.failed_get_position));
    }

    /**
     * Agreement from a logged-out user is remembered in preferences, so the next button press
     * calls findNearStation without this dialog.
     */
    private void onAgreeLocation(android.content.DialogInterface dialog, int which) {
        Prefs.putBoolean("agree_location_logout", true);
        findNearStation(true);
    }

    private static void logLocationPermissionFailure(android.content.DialogInterface dialog, int which) {
        AnalyticsEvents.LocationClick_addEvent("실패", "Permission");
    }

    /**
     * Hides the coach mark and stores the preference that stops onCreateViewImpl from showing it
     * again.
     */
    private static void hideCoachMark(View coachMark, View view) {
        coachMark.setVisibility(View.GONE);
        Prefs.putBoolean("coach_mark_1", true);
    }

    /**
     * Builds a multi-line toast: the isNew flag, then one "code : agree/disagree" line for each
     * terms entry.
     */
    private static void showTermsResult(TermsResult result) {
        StringBuilder msg = new StringBuilder();
        msg.append("isNew : ");
        msg.append(result.isNew());
        msg.append("\n");

        for (Terms terms : result.getContents()) {
            String code = terms.getTermsMeta().getCode();
            String agree = terms.getDidAgree() ? "agree" : "disagree";
            msg.append(code);
            msg.append(" : ");
            msg.append(agree);
            msg.append("\n");
        }
        ToastUtils.show(msg.toString());
    }

    private static void ignoreError(Throwable throwable) {
    }

    /**
     * Returns true so the long click is consumed and the normal click does not run as well.
     */
    private static boolean onTermsLongClick(View view) {
        if (TextUtils.equals("common", "inhouse")) {
            TermsRepository.INSTANCE.getTermsResult(
                    result -> showTermsResult((TermsResult) result),
                    error -> ignoreError((Throwable) error),
                    false
            );
        }
        return true;
    }

    /**
     * Moves the now-position button up by 90.5 dp while the panel is shown and back to 0 when the
     * panel is hidden, each over 500 ms.
     */
    private void onPanelVisibilityChanged(boolean visible) {
        if (visible) {
            // In hide-panel mode the button stays where it is.
            if (MainActivity.getInstance().isHidePanelMode()) return;
            AnimationHelper.fadeInFadeOutTranslationY(nowPositionButton,
                    DisplayUtils.fromDpToPixel(-90.5f), 0, 500);
        } else {
            AnimationHelper.fadeInFadeOutTranslationY(nowPositionButton,
                    DisplayUtils.fromDpToPixel(0.0f), 0, 500);
        }
    }

    /**
     * Runs from refreshAlarm through a post call, so the views exist and the fragment back stack
     * is settled.
     */
    private void showAlarmState(CurrentStationInfo alarmInfo) {
        int backStackCount = MainActivity.getInstance().getSupportFragmentManager().getBackStackEntryCount();
        // With an empty back stack there is no top entry to read, and getBackStackEntryAt would
        // fail.
        if (backStackCount <= 0)
            return;
        String tag = MainActivity.getInstance().getSupportFragmentManager()
                .getBackStackEntryAt(backStackCount - 1).getName();
        if (tag == null)
            return;

        // The strip is made visible only when the main screen is on top, but the banner is hidden
        // and the alarm info stored either way.
        if (tag.equals("MAIN")) {
            alarmLayout.setVisibility(View.VISIBLE);
        }

        bannerLayout.setVisibility(View.GONE);
        bannerVisible = false;
        this.alarmInfo = alarmInfo;

        if (MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing()) {
            String nextStationMsg = MainActivity.getInstance().getNextStationTimeForAlarm();
            // Without a next-station time, fixed labels are shown; with one, the label moves to
            // the type field and the time message fills the message field.
            if (TextUtils.isEmpty(nextStationMsg)) {
                alarmType.setText(ResourceUtils.getString(StringResources.train));
                alarmMessage.setText(ResourceUtils.getString(StringResources.get_on));
            } else {
                alarmType.setText(ResourceUtils.getString(StringResources.get_on));
                alarmMessage.setText(nextStationMsg);
            }
        }
    }

    /**
     * Dialog callback that loads the map as it is, without downloading a newer one.
     */
    private void retryInit(android.content.DialogInterface dialog, int which) {
        init();
    }

    private void clearImageDiskCache() {
        // Glide requires its disk cache to be cleared off the main thread; applyAllInfo therefore
        // starts this on a new thread.
        Glide.get(appContext).clearDiskCache();
    }

    /**
     * Applies the server's app info in a fixed order: stored app version, map download or update
     * prompt, map image version, notice, then side menu, normal and firstview banners. The
     * firstview banner comes last, so when both are present it overrides bannerId, landingUrl and
     * the banner area.
     */
    private void applyAllInfo(AllInfoResult result) {
        if (!isAdded())
            return;
        // With no server answer, the map is still loaded from what is on the device.
        if (result == null) {
            init();
            return;
        }

        String lastAppVersion = result.version_info.app_version;
        Prefs.putString("latestAppVersion", lastAppVersion);

        // true when the Kakao Map app is not installed
        boolean needsMapApp = true;
        // The scan result feeds every later kamapcheck test. A banner tagged "NOEXIST" applies
        // only when that map package is missing, and one tagged "EXIST" only when it is installed.
        List<ApplicationInfo> packages = appContext.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo pkg : packages) {
            if (android.text.TextUtils.equals(pkg.packageName, "net.daum.android.map")) {
                needsMapApp = false;
                break;
            }
        }

        // Without a popup version there is nothing to compare, so the route map version is
        // downloaded straight away.
        if (result.popup == null || TextUtils.isEmpty(result.popup.version)) {
            String mapVersion = result.version_info.route_map;
            tryDownload(mapVersion);
        } else {
            if (!isAdded() || getActivity() == null || getActivity().isFinishing())
                return;

            Popup popup = result.popup;
            String version = popup.version;
            String msg = popup.msg;
            // When the running app is older than the popup version, the map download is skipped.
            // Confirming opens the store page, and cancelling calls retryInit, which loads the
            // existing map.
            boolean needsUpdate = !AppUtils.isLatestAppVersion(AppUtils.getAppVersion(appContext), version);
            if (needsUpdate) {
                AlertDialogHelper.getInstance().show(
                    getString(StringResources.update),
                    getString(StringResources.cancel),
                    msg,
                    (dialog, which) -> openMarketForUpdate(dialog, which),
                    (dialog, which) -> retryInit(dialog, which));
            } else {
                String mapVersion = result.version_info.route_map;
                tryDownload(mapVersion);
            }
        }

        // A changed 2D map version stores the new value and empties the image disk cache, so
        // images cached from the old version are not shown again.
        if (!TextUtils.isEmpty(result.mapver2d)) {
            String currentVer = Prefs.getString("mapver2d", "");
            String serverVer = result.mapver2d;
            Logger2.debug("map currentMapVer:" + currentVer + ", serverMapVer:" + serverVer);
            if (!TextUtils.equals(currentVer, serverVer)) {
                Prefs.putString("mapver2d", serverVer);
                new Thread(this::clearImageDiskCache).start();
            }
        }

        if (!TextUtils.isEmpty(result.notice)) {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = sdf.parse(result.notice);
                Date currentDate = new Date(System.currentTimeMillis());
                // Age in whole days, rounded down by integer division. For example, 71 hours give
                // 2 and the notice counts as new, while 72 hours give 3 and it is skipped. A
                // notice time in the future gives a negative value, which also passes the check
                // below.
                long day = (currentDate.getTime() - d.getTime()) / (24 * 60 * 60 * 1000);
                if (!isAdded() || getActivity() == null || getActivity().isFinishing())
                    return;
                if (day < 3) {
                    String savedDateStr = Prefs.getString("readNoticeDate", "");
                    Date sd = null;
                    if (!TextUtils.isEmpty(savedDateStr)) {
                        // A saved date that cannot be parsed throws ParseException, and the notice
                        // handling is then left to the catch below.
                        sd = sdf.parse(savedDateStr);
                    }
                    if (sd != null) {
                        // The notice is flagged only when it is later than the date the user last
                        // read; with nothing read yet, any recent notice is flagged.
                        if (d.compareTo(sd) > 0) {
                            ((MainActivity) getActivity()).setNewNotice(result.notice);
                        }
                    } else {
                        ((MainActivity) getActivity()).setNewNotice(result.notice);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (result.notice_banner != null && !TextUtils.isEmpty(result.notice_banner.value)) {
            String img = result.notice_banner.value;
            String url = result.notice_banner.landing;
            // The background colour falls back to "FFFFFF" when the server sends none.
            String bg = !TextUtils.isEmpty(result.notice_banner.backgroundcolor)
                ? result.notice_banner.backgroundcolor : "FFFFFF";
            String kari = result.notice_banner.kamapcheck;
            // A banner with no kamapcheck tag is stored always; a tagged one is stored only when
            // its tag matches the map app state found above. Otherwise the previously stored
            // banner stays.
            if (TextUtils.isEmpty(kari)) {
                Prefs.putString("notice_banner_img", img);
                Prefs.putString("notice_banner_landing", url);
                Prefs.putString("notice_banner_background_color", bg);
            } else if (needsMapApp && kari.equals("NOEXIST") ||
                    !needsMapApp && kari.equals("EXIST")) {
                Prefs.putString("notice_banner_img", img);
                Prefs.putString("notice_banner_landing", url);
                Prefs.putString("notice_banner_background_color", bg);
            }
        }

        if (result.sidemenu_banner != null && result.sidemenu_banner.id > 0) {
            int id = result.sidemenu_banner.id;
            String img = result.sidemenu_banner.value;
            String url = result.sidemenu_banner.landing;
            String bg = !TextUtils.isEmpty(result.sidemenu_banner.backgroundcolor)
                ? result.sidemenu_banner.backgroundcolor : "FFFFFF";
            String kari = result.sidemenu_banner.kamapcheck;
            if (TextUtils.isEmpty(kari)) {
                Prefs.putInt("sidemenu_banner_id", id);
                Prefs.putString("sidemenu_banner_img", img);
                Prefs.putString("sidemenu_banner_landing", url);
                Prefs.putString("sidemenu_banner_background_color", bg);
            } else if (needsMapApp && kari.equals("NOEXIST") ||
                    !needsMapApp && kari.equals("EXIST")) {
                Prefs.putInt("sidemenu_banner_id", id);
                Prefs.putString("sidemenu_banner_img", img);
                Prefs.putString("sidemenu_banner_landing", url);
                Prefs.putString("sidemenu_banner_background_color", bg);
            }
            // Rebuilds the side menu so it picks up the banner just stored.
            MainActivity.getInstance().navigationView.prepareListData();
        }

        // Normal banner: shown only if its tag, if any, matches the map app state, the banner area
        // is free, and it has not been dismissed.
        if (result.banner != null && result.banner.id > 0) {
            bannerId = result.banner.id;
            landingUrl = result.banner.landing;
            String kari = result.banner.kamapcheck;
            // The grouping is (tag present and not matching) or banner area not free. With the map
            // app missing, any tag other than "NOEXIST" hides the banner; with it installed, any
            // tag other than "EXIST" does.
            if (!TextUtils.isEmpty(kari) &&
                    (!needsMapApp || !kari.equals("NOEXIST")) &&
                    (needsMapApp || !kari.equals("EXIST")) ||
                    !bannerVisible) {
                bannerLayout.setVisibility(View.GONE);
            } else if (bannerId > Prefs.getInt("readBannerId", -1)) {
                bannerLayout.setVisibility(View.VISIBLE);
                // Type "1" is a text banner and type "2" an image banner loaded with Glide; with
                // any other type, the layout is shown with neither child changed.
                if (TextUtils.equals(result.banner.type, "1")) {
                    bannerImageLayout.setVisibility(View.GONE);
                    bannerTextLayout.setVisibility(View.VISIBLE);
                    bannerText.setText(result.banner.value);
                } else if (TextUtils.equals(result.banner.type, "2")) {
                    bannerImageLayout.setVisibility(View.VISIBLE);
                    bannerTextLayout.setVisibility(View.GONE);
                    bannerImage.setContentDescription("공지, " + result.banner.alternativetext + ", 외부 앱으로 연결");
                    Glide.with(appContext).load(result.banner.value).into(bannerImage);
                }
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        }

        if (result.firstview_banner != null && result.firstview_banner.id > 0) {
            // Clearing bannerId means the small-banner cancel buttons stop working and
            // showMainButtons relies on the big banner's own counter.
            bannerId = -1;
            bigBannerId = result.firstview_banner.id;
            String img = result.firstview_banner.value;
            String kari = result.firstview_banner.kamapcheck;
            String alt = result.firstview_banner.alternativetext;
            landingUrl = result.firstview_banner.landing;
            // Besides the tag and banner-area checks, the big banner stays hidden once it has been
            // cancelled in this session, or once its stored count reaches 5. For example, after
            // the fifth cancel the count is 5 and the banner is never shown again.
            if (!TextUtils.isEmpty(kari) &&
                    (!needsMapApp || !kari.equals("NOEXIST")) &&
                    (needsMapApp || !kari.equals("EXIST")) ||
                    !bannerVisible ||
                    MainActivity.getInstance().getBigBannerIsCancel() ||
                    bigBannerId <= 0 ||
                    Prefs.getInt("readBigBanner" + bigBannerId, 0) >= 5) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
                bigBannerLayout.setVisibility(View.VISIBLE);
                bannerImageLayout.setVisibility(View.GONE);
                bannerTextLayout.setVisibility(View.GONE);
                Glide.with(appContext).load(img).into(bigBannerImage);
                bigBannerImage.setContentDescription("공지, " + alt + ", 외부 앱으로 연결");
            }
        }
    }

    /**
     * Tries the store app first, and if no activity handles that intent, the store's web page;
     * both use the update request code so the activity gets the result.
     */
    private void openMarketForUpdate(android.content.DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse("market://details?id=net.ixtetra.subway"));
            getActivity().startActivityForResult(intent, MainActivity.REQ_UPDATE_APPLICATION);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=net.ixtetra.subway"));
            getActivity().startActivityForResult(intent, MainActivity.REQ_UPDATE_APPLICATION);
        }
    }

    /**
     * Runs 300 ms after the button is released; see setLightNowPostionBtn.
     */
    private void deselectNowPositionButton() {
        nowPositionArrow.setSelected(false);
    }

    /**
     * Task run by the map controller once it is ready; always searches as a non-alarm request.
     */
    private void searchRouteDelayed(ArrayList t, String fragmentName, String reloadedFragmentName) {
        searchRoute(t, fragmentName, reloadedFragmentName, false);
    }

    /**
     * Queues the search on the controller's task list instead of running it now; used by
     * showRouteResultFromScheme before the map is ready.
     */
    private void addRouteTask(ArrayList t, String fragmentName, String reloadedFragmentName) {
        subwayInterface.addTask(() -> searchRouteDelayed(t, fragmentName, reloadedFragmentName));
    }

    /**
     * Via-empty dialog confirmed: the markers are closed before the route is fetched, so the map
     * does not keep the old selection.
     */
    private void confirmRouteSearch(ArrayList t, String fragmentName, String reloadedFragmentName,
                                    boolean isFromAlarm, android.content.DialogInterface dialog, int which) {
        dialog.dismiss();
        subwayInterface.closeStationMarkers();
        fetchRoute(t, fragmentName, reloadedFragmentName, isFromAlarm);
    }

    private static void cancelDialog(android.content.DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shows the loading indicator and asks SubwayRouteFetcher for a route. Only alarm requests
     * send the alarm service's excluded lines and walking speed; other requests send null, leaving
     * the choice to the fetcher.
     */
    private void fetchRoute(ArrayList t, String fragmentName, String reloadedFragmentName, boolean isFromAlarm) {
        MainActivity.getInstance().showLoading(false);
        SubwayRouteFetcher.INSTANCE.fetch(
                "CURRENT",
                AppUtils.getCityCode(),
                t,
                fragmentName,
                reloadedFragmentName,
                "",
                isFromAlarm,
                isFromAlarm ? AlarmService.getExcludeLines() : null,
                isFromAlarm ? AlarmService.getWalkingSpeed() : null,
                response -> showRouteResponse(t, isFromAlarm, (SubwayFindRouteResponse) response)
        );
    }

    /**
     * The loading indicator is hidden first, so every outcome, including an error, clears it.
     */
    private void showRouteResponse(ArrayList t, boolean isFromAlarm, SubwayFindRouteResponse response) {
        MainActivity.getInstance().hideLoading();
        if (response == null || response.isError()) return;

        // An invalid response leads to a dialog: confirm finishes the activity, cancel only closes
        // the dialog.
        if (!response.isValid()) {
            AlertDialogHelper.getInstance().show(
                ResourceUtils.getString(StringResources.confirm),
                ResourceUtils.getString(StringResources.cancel),
                ResourceUtils.getString(StringResources.need_recent_routemap),
                (dialog, which) -> dismissAndFinish(dialog, which),
                (dialog, which) -> dismissDialog(dialog, which)
            );
            return;
        }

        // Each entry has the form "id-arrTime-depTime", so the part before the first "-" is the
        // station id. For example, "S1--30000" gives "S1".
        String departureId = ((String) t.get(0)).split("-")[0];
        String arrivalId = ((String) t.get(t.size() - 1)).split("-")[0];
        String viaId = null;
        // A via station exists only when there are three entries: departure, via, arrival.
        if (t.size() > 2) {
            viaId = ((String) t.get(1)).split("-")[0];
        }
        int now = DateUtils.getCurrentTimeSecond(true);
        RouteResultFragment.show(subwayInterface, getFragmentName(),
                departureId, arrivalId, viaId, now, isFromAlarm, response);
    }

    /**
     * The panel lists every line of the selected station. If there are no transfer stations, it
     * lists the station alone.
     */
    private void showTransferStationDetail(String stationId) {
        String stationName = subwayInterface.getStationID();
        ArrayList<String> transferStations = subwayInterface.getTransferStations(stationName);
        if (transferStations.isEmpty()) {
            transferStations.add(subwayInterface.getStationID());
        }
        // While the express route map is shown, the detail panel is not opened.
        if (getActivity() != null && !MainActivity.getInstance().isExpressRouteMapVisible()) {
            ((MainActivity) getActivity()).showStationDetail(transferStations, stationId, PanelGroup.PANEL_TYPE_UPDOWN);
        }
    }

    private void showStationDetailLater(String stationId) {
        showTransferStationDetail(stationId);
    }

    /**
     * Runs 200 ms after a "launch" deep link; a link without an id does nothing.
     */
    private void launchFromUri(Uri uri) {
        String stationId = uri.getQueryParameter("id");
        if (stationId != null && !stationId.isEmpty()) {
            showStationPopup(subwayInterface.getMasterStationId(stationId), stationId, true);
        }
    }

    /**
     * Deep link handler, run as a queued map task. The host picks the action, and each handled
     * link is logged with its type and referrer.
     */
    private void handleUrlScheme(Uri uri) {
        Logger2.debug("MAIN", uri.toString());
        String path = uri.getHost();
        BaseFragment lastFragment = (BaseFragment) FragmentUtils.getLastFragment(MainActivity.getInstance());
        // Every link except "alarm" first closes the screen on top. A route result is closed by
        // itself; any other screen is closed down to "MAIN".
        if (!path.equals("alarm")) {
            if (TextUtils.equals(lastFragment.getTag(), "ROUTE_RESULT")) {
                lastFragment.close();
            } else {
                lastFragment.close("MAIN");
            }
        }
        Map<String, String> eventProps = new HashMap<>();
        eventProps.put("타입", path);
        eventProps.put("앱ID", uri.getQueryParameter("referrer"));
        switch (path) {
            case "routefinder": {
                String from = uri.getQueryParameter("depid");
                String to = uri.getQueryParameter("arrid");
                String via = uri.getQueryParameter("viaid");
                int curTime = DateUtils.getCurrentTimeSecond(true);
                int depTime = curTime;
                String t = uri.getQueryParameter("deptime");
                if (t != null && !t.isEmpty())
                    depTime = Integer.parseInt(t);
                showRouteResultFromScheme(from, to, via, depTime, -1, null, "NORMAL");
                eventProps.put("역명", AnalyticsEvents.getFormatedStationName(from) + " - " + AnalyticsEvents.getFormatedStationName(to));
                break;
            }
            case "station": {
                String stationId = uri.getQueryParameter("id");
                String masterId = subwayInterface.getMasterStationId(stationId);
                ArrayList<String> mArray = subwayInterface.getTransferStations(masterId);
                // Links to an unknown station give no transfer stations; then nothing is opened
                // and no station name is logged.
                if (mArray != null && mArray.size() > 0) {
                    eventProps.put("역명", AnalyticsEvents.getFormatedStationName(stationId));
                    ((MainActivity) getActivity()).showStationDetail(mArray, stationId, PanelGroup.PANEL_TYPE_UPDOWN);
                    panelGroup.expandedPanel(true);
                    AnalyticsEvents.StationDetailShow_addEvent(stationId, "Scheme");
                }
                break;
            }
            case "alarm": {
                if (alarmLayout != null) {
                    // Reuses the alarm strip's click handling, so nothing happens when no alarm
                    // info is set.
                    onClick(alarmLayout);
                }
                break;
            }
            case "launch": {
                // This early return also skips the UrlScheme event at the end of the method.
                if (webView == null)
                    return;
                webView.postDelayed(() -> launchFromUri(uri), 200L);
                break;
            }
            case "timetable": {
                String stationId = uri.getQueryParameter("id");
                if (stationId != null) {
                    eventProps.put("역명", AnalyticsEvents.getFormatedStationName(stationId));
                    boolean isExpress = uri.getBooleanQueryParameter("express", false);
                    SubwayTimetableActivity.show(MainActivity.getInstance(), null, stationId, isExpress);
                    AnalyticsEvents.TimetableShow_addEvent(stationId, "Scheme");
                }
                break;
            }
        }
        AnalyticsEvents.UrlScheme_addEvent(eventProps);
    }

    private static void dismissAndFinish(android.content.DialogInterface dialog, int which) {
        dialog.dismiss();
        MainActivity.getInstance().finish();
    }

    private static void dismissDialog(android.content.DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Subscribe
    public void onInvalidateAds(AppContext.WidgetSettingEvent widgetSettingEvent) {
    }

    /**
     * Cancel during the map download keeps using the map already on the device, if this city's
     * subway.html exists, and otherwise closes the activity, since there is no map to show.
     */
    private void cancelDownload(StyledDialog dialog, DialogButton which) {
        dialog.dismiss();
        if (new File(getContext().getFilesDir().getPath() + "/" + AppUtils.getCityCode() + "/subway.html").exists()) {
            init();
        } else {
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().finish();
        }
    }

    /**
     * After a successful download, the shared web view is torn down and the fragment recreated, so
     * the new map is loaded into a fresh view. After a failed one, the old map is loaded.
     */
    private void afterDownloadRecreate(Boolean success) {
        if (success) {
            clearWebViewCache();
            MainActivity.getInstance().recreateFragment(null);
        } else {
            init();
        }
    }

    /**
     * The download callback may come after the fragment is detached, when the dialog and views can
     * no longer be used.
     */
    private void onRouteMapDownloaded(Boolean success) {
        if (!isAdded())
            return;
        progressDialog.dismiss();
        // Posting to the web view runs the recreate on the main thread, after the dialog has gone.
        webView.post(() -> afterDownloadRecreate(success));
    }

    /**
     * Returns the ids of every widget placed from the named provider class in this app's package;
     * the length of the array is the widget count.
     */
    private int[] getAppWidgetIds(Context context, String providerName) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), providerName));
        return appWidgetIds;
    }

    private void ensureCityDirectories() {
        // The parent of a database path gives the app's database folder; a per-city folder is
        // created there and one in the files folder.
        File dbfile = new File(appContext.getDatabasePath("a").getParent() + "/" + AppUtils.getCityCode() + "/");
        if (!dbfile.exists())
            dbfile.mkdirs();
        File webDir = new File(appContext.getFilesDir().getPath() + "/" + AppUtils.getCityCode() + "/");
        if (!webDir.exists())
            webDir.mkdirs();
    }

    /**
     * Looks at the header slots, not at the list passed in: with three or more slots and an empty
     * via slot, the user must confirm before the search goes ahead without a via station.
     */
    private void searchRoute(ArrayList t, String fragmentName, String reloadedFragmentName, boolean isFromAlarm) {
        if (selectionList.size() > 2 && ((String) selectionList.get(1)).isEmpty()) {
            AlertDialogHelper.getInstance().show(
                getActivity(),
                ResourceUtils.getString(StringResources.confirm),
                ResourceUtils.getString(StringResources.cancel),
                "",
                ResourceUtils.getString(StringResources.via_empty_warning),
                (dialog, which) -> confirmRouteSearch(t, fragmentName, reloadedFragmentName, isFromAlarm, dialog, which),
                (dialog, which) -> cancelDialog(dialog, which));
        } else {
            fetchRoute(t, fragmentName, reloadedFragmentName, isFromAlarm);
        }
    }

    public static MainFragment show(Bundle options) {
        MainFragment fragment = new MainFragment();
        // The options bundle is not read here; the fragment is opened with the fixed flag 10.
        fragment.addOptions(10).open(null);
        return fragment;
    }

    /**
     * A marker was closed on the map, so the matching header slot is cleared, with via cleared
     * only when a via slot exists.
     */
    @Override
    public void OnCloseStationMarker(int type) {
        switch (type) {
            case StationMarker.DEPARTURE_STATION: {
                selectionList.set(0, "");
                break;
            }
            case StationMarker.VIA_STATION: {
                if (selectionList.size() > 2)
                    selectionList.set(1, "");
                break;
            }
            case StationMarker.ARRIVAL_STATION: {
                int lastPos = selectionList.size() - 1;
                selectionList.set(lastPos, "");
                break;
            }
        }
        // In landscape, the station panel is hidden as well.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getInstance().getPanelGroup().setVisibility(View.INVISIBLE, PanelGroup.PANEL_TYPE_UPDOWN);
        }
        // Lets the adapter react when all slots have become empty.
        headerAdapter.checkAllEmptyStation();
    }

    @Override
    public void OnCloseStationPopup() {
        MainActivity.getInstance().hideStationDetail(PanelGroup.PANEL_TYPE_UPDOWN);
    }

    @Override
    public void OnOpenStationDetail() {
        panelGroup.setVisibility(View.VISIBLE, PanelGroup.PANEL_TYPE_UPDOWN);
        panelGroup.expandedPanel(true);
        AnalyticsEvents.StationDetailShow_addEvent(subwayInterface.getStationID(), "RouteMap.InfoWindow.Click");
    }

    /**
     * Reads the three marker station ids from the map and searches with the current time as
     * departure.
     */
    @Override
    public void OnShowRouteResult() {
        String from = subwayInterface.getStationID(StationMarker.DEPARTURE_STATION);
        String to = subwayInterface.getStationID(StationMarker.ARRIVAL_STATION);
        String via = subwayInterface.getStationID(StationMarker.VIA_STATION);
        int now = DateUtils.getCurrentTimeSecond(true);
        showRouteResult(from, to, via, now, false);
        AnalyticsEvents.RouteFinderRequest_addEvent("Station");
    }

    /**
     * A marker was placed on the map, so the header is made to match. For a via marker, slots are
     * inserted at index 1: [""] becomes ["", "", ""], and [A, B] becomes [A, "", B]. For another
     * marker, a single slot gets an arrival slot added.
     */
    @Override
    public void OnShowStationMarker(int type) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null || activity.isFinishing())
            return;

        if (type == StationMarker.VIA_STATION) {
            if (selectionList.size() == 1) {
                selectionList.add(1, "");
                selectionList.add(2, "");
            } else if (selectionList.size() == 2) {
                selectionList.add(1, "");
            }
        } else {
            if (selectionList.size() == 1) {
                selectionList.add("");
            }
        }
        // The slot shows the station name, not its id.
        String n = subwayInterface.getStationName(subwayInterface.getStationID(type));
        switch (type) {
            case StationMarker.DEPARTURE_STATION: {
                selectionList.set(0, n);
                break;
            }
            case StationMarker.VIA_STATION: {
                selectionList.set(1, n);
                break;
            }
            case StationMarker.ARRIVAL_STATION: {
                int lastPos = selectionList.size() - 1;
                selectionList.set(lastPos, n);
                break;
            }
        }
        headerAdapter.notifyDataSetChanged();
        activity.hideStationDetail(PanelGroup.PANEL_TYPE_UPDOWN);
    }

    @Override
    public void OnShowStationPopup(String stationId) {
        // When systemUIVisibility is -1 the detail is shown at once; otherwise it is shown 100 ms
        // later.
        if (ViewUtils.systemUIVisibility == -1) {
            showTransferStationDetail(stationId);
        } else {
            new Handler().postDelayed(() -> showStationDetailLater(stationId), 100L);
        }
    }

    /**
     * Handles a deep link once the map controller can run tasks. Before the controller exists, the
     * Uri is kept in SubwayManager and replayed by onCreateViewImpl.
     */
    public void addTask(Uri uri) {
        if (subwayInterface != null) {
            subwayInterface.addTask(() -> handleUrlScheme(uri));
        } else {
            SubwayManager.getInstance().setSkipData(uri);
            Logger2.debug("MAIN", "webInterface is null");
        }
    }

    /**
     * The panel group and the shared web view outlive this view, so the listeners are removed and
     * the web view detached; without this, the next view could not add the web view again.
     */
    @Override
    protected void beforeDestroyView() {
        if (panelVisibilityListener != null) {
            panelGroup.removeOnVisiblityListener(panelVisibilityListener);
            panelVisibilityListener = null;
        }
        webViewContainer.removeAllViews();
        if (subwayInterface != null) {
            subwayInterface.removeListener(this);
        }
        super.beforeDestroyView();
    }

    public void clearRouteResult() {
        if (subwayInterface != null) {
            subwayInterface.clearRouteResult();
        }
    }

    /**
     * Destroys the shared web view and drops the controller and popup layer; after this, methods
     * that check them for null do nothing until a new view is created.
     */
    public void clearWebViewCache() {
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
            webView = null;
            subwayInterface.removeListener(this);
            subwayInterface = null;
            popupLayer.closeAllPopups();
            popupLayer.removeAllViews();
            popupLayer = null;
            SubwayManager.getInstance().destroy();
        }
    }

    /**
     * Empties every slot, leaving an empty list until the next marker adds slots.
     */
    public void closeSearchBar() {
        selectionList.clear();
        headerAdapter.checkAllEmptyStation();
    }

    public void closeStationPopup() {
        if (subwayInterface != null)
            subwayInterface.closeStationPopup();
    }

    /**
     * Starts a location lookup behind a dialog that cannot be cancelled; onLocationFound closes
     * it. If the lookup does not start, neither the dialog nor the lit arrow is shown.
     */
    public void findNearStation(boolean showPopup) {
        // Devices of one brand get the plain no-title theme; all others use the app's full-screen
        // dialog theme.
        int dialogTheme = TextUtils.equals(Build.BRAND, "Xiaomi")
                ? android.R.style.Theme_NoTitleBar : StyleIds.KakaoMap_Theme_FullDialog;
        LoadingDialog loadingDialog = new LoadingDialog(requireActivity(), dialogTheme);
        loadingDialog.setCancelable(false);
        boolean started = StationLocator.getInstance(appContext).startLocationUpdates(
            (stationList, loc) -> onLocationFound(loadingDialog, showPopup, stationList, loc),
            true, 1000, 1);
        if (started) {
            setLightNowPostionBtn(true);
            loadingDialog.show(false);
        }
    }

    @Override
    public String getFragmentName() {
        return "MAIN";
    }

    public int getHeaderHeight() {
        return headerRecyclerView.getHeight();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    protected int getRootViewId() {
        return LayoutIds.fragment_main_metro;
    }

    public int getSelectionListSize() {
        return selectionList.size();
    }

    /**
     * Records whether the banner was showing, so showMainButtons brings it back only in that case.
     */
    public void hideMainButtons() {
        nowPositionButton.setVisibility(View.GONE);
        bannerVisible = bannerLayout.getVisibility() == View.VISIBLE;
        bannerLayout.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
    }

    public void hideStationMarkers() {
        if (popupLayer != null)
            popupLayer.hideAllPopups();
    }

    /**
     * Loads the map and registers this fragment as listener; it is skipped when the activity is
     * missing or finishing.
     */
    public void init() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            SubwayManager.getInstance().loadSubwayMap();
            subwayInterface.addListener(this);
        }
    }

    /**
     * The first press arms a 3000 ms window and shows the toast. A second press inside the window
     * finishes the activity, and the timer's onFinish disarms it. The press is always consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (!exitPending) {
            exitPending = true;
            exitTimer.start();
            ToastUtils.show(StringResources.press_back_again_to_close, timeoutMs);
        } else {
            MainActivity.getInstance().finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The three banner layouts share one landing URL: whichever banner applyAllInfo processed
        // last.
        if (v.getId() == ResourceIds.banner_img_layout || v.getId() == ResourceIds.banner_txt_layout || v.getId() == ResourceIds.banner_big_img_layout) {
            if (!TextUtils.isEmpty(landingUrl)) {
                EventTracker.INSTANCE.trackEvent("banner", "home", "event", "배너_클릭",
                        "첫화면_이미지_클릭", null, null, eventAction, null, landingUrl, eventValue, null);

                Uri u = Uri.parse(landingUrl);
                // Notice links open in the in-app web view with the URL as stored. Any other
                // URL goes to an external app, and a missing handler is only logged.
                if (u.getPath() != null && u.getPath().equals("/actions/notice/android")) {
                    String title = getString(StringResources.notice);
                    com.kakao.kakaometro.ui.webview.WebViewFragment.show("MAIN", title,
                            landingUrl);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, u);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (v.getId() == ResourceIds.banner_image_cancel || v.getId() == ResourceIds.banner_text_cancel) {
            // Stores this banner's id as read; later, any banner with an id up to this value stays
            // hidden.
            if (bannerId != -1) {
                Prefs.putInt("readBannerId", bannerId);
                bannerLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == ResourceIds.banner_big_image_cancel) {
            if (bigBannerId != -1) {
                MainActivity.getInstance().setBigBannerIsCancel(true);
                // Each cancel adds one to this banner's count. The session flag hides it for now,
                // and the count hides it for good once it reaches 5.
                int cnt = Prefs.getInt("readBigBanner" + bigBannerId, 0) + 1;
                Prefs.putInt("readBigBanner" + bigBannerId, cnt);
                bannerLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == ResourceIds.btn_now_position) {
            String type;
            if (MainActivity.getInstance().getPanelGroup().getVisibility() == View.VISIBLE)
                type = "패널 있음";
            else
                type = "패널 없음";
            AnalyticsEvents.LocationClick_addEvent("타입", type);

            // A logged-in user needs the server-side location terms; a logged-out user needs a
            // local agreement, which the dialog asks for once.
            if (LoginHelper.INSTANCE.isLogin()) {
                TermsRepository.INSTANCE.getDidAgreeToLocationTerms(
                    didAgree -> onLocationPermissionResult((Boolean) didAgree),
                    error -> showLocationError((Throwable) error));
            } else if (Prefs.getBoolean("agree_location_logout", false)) {
                findNearStation(true);
            } else {
                String confirmMsg = getString(StringResources.confirm_location_info);
                AlertDialogHelper.getInstance().show(
                    getString(StringResources.grant),
                    getString(StringResources.cancel),
                    confirmMsg,
                    (dialog, which) -> onAgreeLocation(dialog, which),
                    (dialog, which) -> logLocationPermissionFailure(dialog, which));
            }
        } else if (v.getId() == ResourceIds.alarm_layout) {
            // The strip can be visible with no alarm info, in which case a click does nothing.
            if (alarmInfo == null)
                return;
            AnalyticsEvents.RouteFinderRequest_addEvent("Alarm");
            subwayInterface.closeStationMarkers();
            // Location updates are stopped before the route result is opened.
            StationLocator.getInstance(appContext).stopLocationUpdates();
            int depTime = AlarmService.getDepTime();
            // Departure times below 14400 are moved forward by 86400. For example, 3600 becomes
            // 90000, while 30000 stays as it is.
            if (depTime < 14400) {
                depTime += 86400;
            }
            // The alarm service's station ids are mapped to master ids before the route result is
            // requested.
            String departureId = subwayInterface.getMasterStationId(AlarmService.getFromId());
            String arrivalId = subwayInterface.getMasterStationId(AlarmService.getToId());
            String viaId = subwayInterface.getMasterStationId(AlarmService.getViaId());
            showRouteResult(departureId, arrivalId, viaId, depTime, true);
        } else if (v.getId() == ResourceIds.via_guild_layout_close) {
            Prefs.putBoolean("show_via_guild", false);
            viaGuildLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // With the tick interval equal to the total time, onTick does nothing useful; only
        // onFinish matters, and it runs 3000 ms after start.
        exitTimer = new CountDownTimer(timeoutMs, timeoutMs) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                exitPending = false;
            }
        };
    }

    @Override
    protected View onCreateViewImpl(View root, boolean isInSystemLayer, Bundle args) {
        // Builds the view around the map objects held by SubwayManager; the same web view and
        // popup layer are reused across fragment instances.
        rootView = root;
        appContext = MainActivity.getInstance().getApplicationContext();
        SubwayManager.getInstance().init();
        webView = SubwayManager.getInstance().getWebView();
        subwayInterface = SubwayManager.getInstance().getSubwayInterface();
        popupLayer = SubwayManager.getInstance().getPopupLayerView();
        mainLayout = root.findViewById(ResourceIds.fragment_main_metro_layout);
        // The header starts with one empty slot; the marker callbacks add the others.
        selectionList = new ArrayList();
        selectionList.add("");
        headerRecyclerView = root.findViewById(ResourceIds.header_recyclerview);
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        headerAdapter = new StationSearchAdapter(appContext, selectionList, subwayInterface);
        headerRecyclerView.setAdapter(headerAdapter);

        View coachMarkLayout = root.findViewById(ResourceIds.coach_mark_text);
        if (!Prefs.getBoolean("coach_mark_1", false)) {
            coachMarkLayout.setVisibility(View.VISIBLE);
            TextView text1 = root.findViewById(ResourceIds.coach_mark_text_1);
            String coachMarkStr = getString(StringResources.coach_mark_1);
            text1.setText(Html.fromHtml(coachMarkStr));
        }
        // The listener is attached even when the coach mark stays hidden.
        coachMarkLayout.setOnClickListener(v -> hideCoachMark(coachMarkLayout, v));
        webViewContainer = root.findViewById(ResourceIds.webview_container);
        webViewContainer.removeAllViews();
        // A view can have only one parent, and Android throws if it is added while still attached,
        // so the shared web view is first removed from its old container.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeAllViews();
        }
        webViewContainer.addView(webView);
        // The popup layer is added after the web view, so it is drawn above the map.
        webViewContainer.addView(popupLayer);
        nowPositionButton = root.findViewById(ResourceIds.btn_now_position);
        AccessibilityUtils.setA11YButtonType(nowPositionButton);
        nowPositionArrow = root.findViewById(ResourceIds.btn_now_position_arr);
        nowPositionButton.setOnClickListener(this);
        nowPositionButton.setOnLongClickListener(v -> onTermsLongClick(v));
        panelGroup = ((MainActivity) requireActivity()).getPanelGroup();
        // Registered once per view, and removed in beforeDestroyView.
        if (panelVisibilityListener == null) {
            panelVisibilityListener = visible -> onPanelVisibilityChanged(visible);
            panelGroup.addOnVisibilityListener(panelVisibilityListener);
        }

        bannerLayout = root.findViewById(ResourceIds.banner_layout);
        bannerImageLayout = root.findViewById(ResourceIds.banner_img_layout);
        bannerTextLayout = root.findViewById(ResourceIds.banner_txt_layout);
        bigBannerLayout = root.findViewById(ResourceIds.banner_big_img_layout);
        bannerImage = root.findViewById(ResourceIds.banner_img);
        AccessibilityUtils.setA11YButtonType(bannerImage);
        bigBannerImage = root.findViewById(ResourceIds.banner_big_img);
        AccessibilityUtils.setA11YButtonType(bigBannerImage);
        bannerText = root.findViewById(ResourceIds.banner_text_text);
        bannerTextCancel = root.findViewById(ResourceIds.banner_text_cancel);
        AccessibilityUtils.setA11YButtonType(bannerTextCancel);
        bannerImageCancel = root.findViewById(ResourceIds.banner_image_cancel);
        AccessibilityUtils.setA11YButtonType(bannerImageCancel);
        bigBannerCancel = root.findViewById(ResourceIds.banner_big_image_cancel);
        AccessibilityUtils.setA11YButtonType(bigBannerCancel);
        bigBannerLayout.setOnClickListener(this);
        bannerImageLayout.setOnClickListener(this);
        bannerTextLayout.setOnClickListener(this);
        bannerTextCancel.setOnClickListener(this);
        bannerImageCancel.setOnClickListener(this);
        bigBannerCancel.setOnClickListener(this);

        adsView = root.findViewById(ResourceIds.banner_ads_layout);
        adsView.registerToFragment(this, getString(StringResources.adfit_unit_id_home));
        panelGroup.registerToFragment(this);

        alarmLayout = root.findViewById(ResourceIds.alarm_layout);
        alarmType = root.findViewById(ResourceIds.alarm_type);
        alarmMessage = root.findViewById(ResourceIds.alarm_message);
        viaGuildLayout = root.findViewById(ResourceIds.via_guild_layout);
        viaGuildLayoutText = root.findViewById(ResourceIds.via_guild_layout_text);
        root.findViewById(ResourceIds.via_guild_layout_close).setOnClickListener(this);
        alarmLayout.setOnClickListener(this);

        // With an alarm service running, the strip replaces the banner. If the service has no
        // alarm info, the service is stopped and the strip hidden.
        if (AlarmService.isServiceRunning()) {
            alarmInfo = AlarmService.getAlarmInfo();
            if (alarmInfo != null) {
                alarmLayout.setVisibility(View.VISIBLE);
                alarmType.setText(alarmInfo.getType());
                alarmMessage.setText(alarmInfo.getMessage());
                bannerLayout.setVisibility(View.GONE);
                bannerVisible = false;
            } else {
                Intent alarmIntent = new Intent(requireActivity(), AlarmService.class);
                MainActivity.getInstance().stopService(alarmIntent);
                alarmLayout.setVisibility(View.GONE);
            }
        }

        ensureCityDirectories();
        // Replays a deep link that arrived before the controller existed, then clears it so it
        // runs only once.
        Uri skip = SubwayManager.getInstance().getSkipData();
        if (skip != null) {
            addTask(skip);
            SubwayManager.getInstance().setSkipData(null);
        }
        // With no alarm running, the server check runs first and ends in download or init; with an
        // alarm running, the map is loaded directly.
        if (!AlarmService.isServiceRunning()) {
            requestAllInfo();
        } else {
            init();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled and the map position saved before the root view is
        // detached from its parent.
        ApiClient.getInstance(appContext).cancelAll();
        KakaoApi.cancelAll();
        savePosition();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Called with the station the alarm found. Null hides the strip and frees the banner area
     * again.
     */
    public void onFindStation(CurrentStationInfo info) {
        if (info == null) {
            alarmLayout.setVisibility(View.GONE);
            bannerVisible = true;
            return;
        }
        String tag = MainActivity.getInstance().getSupportFragmentManager()
                .getBackStackEntryAt(MainActivity.getInstance().getSupportFragmentManager().getBackStackEntryCount() - 1)
                .getName();
        // The strip is shown only while the main screen is on top, but its text and alarmInfo are
        // always updated.
        if (tag.equals("MAIN")) {
            alarmLayout.setVisibility(View.VISIBLE);
        }
        bannerLayout.setVisibility(View.GONE);
        bannerVisible = false;
        alarmType.setText(info.getType());
        alarmMessage.setText(info.getMessage());
        alarmInfo = info;
    }

    @Override
    public void onResume() {
        super.onResume();
        disposables.add(KakaoApi.checkNightTimeFetcher());
    }

    public void readyCapture() {
        MainActivity.getInstance().hideStationDetail(PanelGroup.PANEL_TYPE_UPDOWN);
        if (popupLayer != null)
            popupLayer.closeAllPopups();
        if (alarmLayout != null)
            alarmLayout.setVisibility(View.GONE);
        if (MainActivity.getInstance().isExpressRouteMapVisible()) {
            subwayInterface.callJavascript("hideExpressRouteMap();");
            MainActivity.getInstance().updateExpressRouteMap(true);
        }
    }

    /**
     * An empty station id clears the alarm; otherwise the update is posted to the strip so it runs
     * on the main thread.
     */
    public void refreshAlarm(CurrentStationInfo info) {
        if (info.getStationId().isEmpty()) {
            onFindStation(null);
            return;
        }
        if (alarmLayout == null)
            return;
        alarmLayout.post(() -> showAlarmState(info));
    }

    public void requestAllInfo() {
        // The result goes to applyAllInfo.
        SubwayMapDownloader.INSTANCE.fetchAllInfo(allInfo -> applyAllInfo((AllInfoResult) allInfo));
    }

    public void savePosition() {
        if (webView != null) {
            webView.savePosition();
        }
    }

    /**
     * Saves a picture of the main layout in portrait only. For example, "main" becomes cacheDir +
     * "/lastScreen_main.jpg".
     */
    public void saveScreen(String path) {
        if (mainLayout != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            path = String.format(appContext.getCacheDir() + "/lastScreen_%s.jpg", path);
            ViewUtils.saveBitmapToFileCache(mainLayout, path);
        }
    }

    /**
     * Sends one usage snapshot event, with settings, favorites and widget counts, at most once per
     * calendar day.
     */
    public void sendSnapshotIfNeed() {
        if (getActivity() == null)
            return;
        long prev = Prefs.getLong("snapshot", 0);
        Calendar prevCal = new GregorianCalendar();
        prevCal.setTimeInMillis(prev);
        long now = System.currentTimeMillis();
        Calendar nowCal = new GregorianCalendar();
        nowCal.setTimeInMillis(now);
        // It is sent on the first run, or when the day of the month has changed and more than
        // 72000000 ms, which is 20 hours, have passed. For example, after 23:00 one day, 08:00 the
        // next day is too soon, while 20:00 the next day sends it.
        boolean shouldSend = prev == 0 ||
                (prevCal.get(Calendar.DAY_OF_MONTH) != nowCal.get(Calendar.DAY_OF_MONTH) &&
                        prev + 72000000L < now);
        if (!shouldSend)
            return;

        Map<String, String> eventProps = new HashMap<>();
        DateFormat sdf = new SimpleDateFormat("yyMMdd");
        // A failed package lookup leaves the install date out, and the rest of the event is still
        // sent.
        try {
            PackageInfo info = AppContext.getApplication().getPackageManager()
                    .getPackageInfo("net.ixtetra.subway", PackageManager.GET_META_DATA);
            if (info != null) {
                eventProps.put("Install.Date", sdf.format(new Date(info.firstInstallTime)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String regionName = AppUtils.getCityName(appContext);
        eventProps.put("Region", regionName);

        String mapVersion = "M-" + Prefs.getString("station_route_map.jet_" + AppUtils.getCityCode(), "0");
        eventProps.put("Data.Version", mapVersion);

        String loginStatus = LoginHelper.INSTANCE.isLogin() ? "on" : "off";
        eventProps.put("Kakao.Login", loginStatus);

        String realtimeOn = Prefs.getBoolean("realtimeTable", true) ? "on" : "off";
        eventProps.put("Realtime", realtimeOn);

        String bundangOn = Prefs.getBoolean("includeSES34", true) ? "on" : "off";
        eventProps.put("Shinbundang", bundangOn);

        boolean autoUpdate = Prefs.getBoolean("autoUpdate", true);
        String autoUpdateStr = autoUpdate ? "on" : "off";
        eventProps.put("AutoUpdate", autoUpdateStr);

        // Counts this region's favorites, using the region number stored under curLocation.
        RealmResults<SubwayHistory> list = FavoriteManager.getInstance(appContext).getRealmInstance().
            where(SubwayHistory.class)
                .equalTo("region", Prefs.getInt("curLocation", 0))
                .equalTo("isFavorite", true)
                .sort("id", Sort.DESCENDING)
                .findAll();
        int favoriteCnt = list.size();
        eventProps.put("Favorite.Count", Integer.toString(favoriteCnt));

        int alarmCnt = 0;
        eventProps.put("Alarm.UseCount", Integer.toString(alarmCnt));

        Map<String, Boolean> exc = ExcludeLineFragment.getExcludeExpressLineSetting(appContext);
        String expressExcluded = "";
        // Lines whose setting is false are joined with " / ", e.g. "A / B". If no line is set to
        // false, an empty string is sent.
        for (String line : exc.keySet()) {
            if (!exc.get(line)) {
                if (expressExcluded.isEmpty())
                    expressExcluded = line;
                else
                    expressExcluded += " / " + line;
            }
        }
        eventProps.put("급행열차제외", expressExcluded);

        String normalExcluded = "";
        Map<String, Boolean> exc2 = ExcludeLineFragment.getExcludeNormalLineSetting(appContext);
        for (String line : exc2.keySet()) {
            if (!exc2.get(line)) {
                if (normalExcluded.isEmpty())
                    normalExcluded = line;
                else
                    normalExcluded += " / " + line;
            }
        }
        eventProps.put("일반열차제외", normalExcluded);

        int transferWalk = Prefs.getInt("transfer_walk", 1);
        // 1 and any value other than 0 or 1 get their own labels, and 0 gets a third.
        String transferWalkStr = transferWalk == 1
            ? "보통 걸음"
            : (transferWalk == 0 ? "빠른 걸음" : "느린 걸음");
        eventProps.put("환승도보시간", transferWalkStr);

        int widgetCount = getAppWidgetIds(appContext, "net.ixtetra.subway.appwidget.Subway1x1TypeProvider").length;
        Logger2.debug("appwidget", "1x1 widget count : " + widgetCount);
        String widgetCountStr = Integer.toString(widgetCount);
        eventProps.put("1x1위젯 개수", widgetCountStr);

        int widgetCount2 = getAppWidgetIds(appContext, "net.ixtetra.subway.appwidget.Subway2x1TypeProvider").length;
        Logger2.debug("appwidget", "2x1 widget count : " + widgetCount2);
        widgetCountStr = Integer.toString(widgetCount2);
        eventProps.put("2x1위젯 개수", widgetCountStr);

        int widgetCount4 = getAppWidgetIds(appContext, "net.ixtetra.subway.appwidget.Subway4x1TypeProvider").length;
        Logger2.debug("appwidget", "4x1 widget count : " + widgetCount4);
        widgetCountStr = Integer.toString(widgetCount4);
        eventProps.put("4x1위젯 개수", widgetCountStr);

        AnalyticsEvents.Snapshot_addEvent(eventProps);

        // The time is stored only after the event has been sent; the early returns above leave it
        // unchanged.
        Prefs.putLong("snapshot", now);
    }

    /**
     * Places the arrival marker and requests a route. If the station is already the via or
     * departure station, that marker is closed first, so one station does not hold two roles.
     */
    public boolean setArrivalStation(String stationId) {
        if (stationId.equals(subwayInterface.getViaStationId()))
            subwayInterface.closeStationMarker(StationMarker.VIA_STATION);
        else if (stationId.equals(subwayInterface.getDepartureStationId()))
            subwayInterface.closeStationMarker(StationMarker.DEPARTURE_STATION);
        subwayInterface.showStationMarker(stationId, StationMarker.ARRIVAL_STATION);
        subwayInterface.showMarkerCloseBtn(StationMarker.ARRIVAL_STATION);
        // Filled by the controller with the station's map position; it stays at -1, -1 if the
        // controller writes nothing.
        int[] pos = new int[]{-1, -1};
        subwayInterface.getStaionPosition(stationId, pos);
        subwayInterface.movePointToCenter(pos[0], pos[1], true, null);
        // True means the route request started; on false, the express map is hidden and the caller
        // falls back to the station popup.
        boolean r = subwayInterface.requestFindRoute();
        if (!r) {
            if (MainActivity.getInstance().isExpressRouteMapVisible()) {
                subwayInterface.callJavascript("hideExpressRouteMap();");
            }
            return false;
        }
        return true;
    }

    public void setAssignedStationFlag(int flag) {
        assignedStationFlag = flag;
    }

    public boolean setDepartureStation(String stationId) {
        if (stationId.equals(subwayInterface.getViaStationId()))
            subwayInterface.closeStationMarker(StationMarker.VIA_STATION);
        else if (stationId.equals(subwayInterface.getArrivalStationId()))
            subwayInterface.closeStationMarker(StationMarker.ARRIVAL_STATION);
        subwayInterface.showStationMarker(stationId, StationMarker.DEPARTURE_STATION);
        subwayInterface.showMarkerCloseBtn(StationMarker.DEPARTURE_STATION);
        int[] pos = new int[]{-1, -1};
        subwayInterface.getStaionPosition(stationId, pos);
        subwayInterface.movePointToCenter(pos[0], pos[1], true, null);
        boolean r = subwayInterface.requestFindRoute();
        if (!r) {
            if (MainActivity.getInstance().isExpressRouteMapVisible()) {
                subwayInterface.callJavascript("hideExpressRouteMap();");
            }
            return false;
        }
        return true;
    }

    /**
     * Pressed plays a 100 ms zoom animation on the arrow; released deselects it 300 ms later.
     */
    public void setLightNowPostionBtn(boolean isPressed) {
        if (nowPositionArrow != null) {
            int duration = 100;
            if (isPressed) {
                AnimationHelper.zoomOutZommIn(nowPositionArrow, duration, duration, isPressed);
            } else {
                nowPositionArrow.postDelayed(this::deselectNowPositionButton, 300L);
            }
        }
    }

    public void setSearchHeaderMode(boolean isMainMode) {
        if (headerAdapter != null) {
            headerAdapter.setMainMode(isMainMode);
        }
        if (subwayInterface != null) {
            subwayInterface.enableCreateCloseButton(isMainMode);
        }
    }

    /**
     * After the user closes the guide, show_via_guild stays false, and the guide is never shown
     * again.
     */
    public void setViaGuideLayoutVisible(boolean visible) {
        if (viaGuildLayout == null)
            return;
        if (visible && Prefs.getBoolean("show_via_guild", true)) {
            // Which guide text appears depends on whether a via station is already set.
            if (subwayInterface.getViaStationId() != null && !subwayInterface.getViaStationId().isEmpty()) {
                String guideText = ResourceUtils.getString(StringResources.via_search_guide);
                viaGuildLayoutText.setText(Html.fromHtml(guideText));
            } else {
                String guideText = ResourceUtils.getString(StringResources.via_search_guide2);
                viaGuildLayoutText.setText(Html.fromHtml(guideText));
            }
            viaGuildLayout.setVisibility(View.VISIBLE);
        } else {
            viaGuildLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Places the via marker; a station that is already departure or arrival loses that role first,
     * as in setArrivalStation.
     */
    public boolean setViaStation(String stationId) {
        if (stationId.equals(subwayInterface.getDepartureStationId()))
            subwayInterface.closeStationMarker(StationMarker.DEPARTURE_STATION);
        else if (stationId.equals(subwayInterface.getArrivalStationId()))
            subwayInterface.closeStationMarker(StationMarker.ARRIVAL_STATION);
        subwayInterface.showStationMarker(stationId, StationMarker.VIA_STATION);
        subwayInterface.showMarkerCloseBtn(StationMarker.VIA_STATION);
        int[] pos = new int[]{-1, -1};
        subwayInterface.getStaionPosition(stationId, pos);
        subwayInterface.movePointToCenter(pos[0], pos[1], true, null);
        boolean r = subwayInterface.requestFindRoute();
        if (!r) {
            if (MainActivity.getInstance().isExpressRouteMapVisible()) {
                subwayInterface.callJavascript("hideExpressRouteMap();");
            }
            return false;
        }
        return true;
    }

    public void showExpressRouteMap() {
        panelGroup.setVisibility(View.INVISIBLE, PanelGroup.PANEL_TYPE_UPDOWN);
        subwayInterface.putExpressRouteMap();
    }

    /**
     * A running alarm takes the area first. Otherwise a banner returns only if it was showing
     * before and is still unread, or if the big banner is uncancelled and shown fewer than 5
     * times.
     */
    public void showMainButtons() {
        nowPositionButton.setVisibility(View.VISIBLE);
        if (AlarmService.isServiceRunning()) {
            alarmLayout.setVisibility(View.VISIBLE);
        } else {
            if (bannerVisible) {
                if (bannerId > Prefs.getInt("readBannerId", -1) ||
                        !MainActivity.getInstance().getBigBannerIsCancel() &&
                                bigBannerId > 0 &&
                                Prefs.getInt("readBigBanner" + bigBannerId, 0) < 5) {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds station-info strings "id-arrTime-depTime" and starts a search. With a route result on
     * top, it starts from the fetcher's last request, so its times and modes are kept. Otherwise
     * it builds a new request that departs at now.
     */
    public void showRouteResult(String departureId, String arrivalId, String viaId, int now, boolean isFromAlarm) {
        ArrayList<String> stationInfoList;
        String dayType;
        String findType;
        if (FragmentUtils.getLastFragment(MainActivity.getInstance()) instanceof RouteResultFragment) {
            SubwayRouteFetcher fetcher = SubwayRouteFetcher.INSTANCE;
            // In PREV_AND_NEXT mode the list is rebuilt from the given ids, and the fetcher's last
            // departure time is kept.
            if (TextUtils.equals(fetcher.getLastMode(), "PREV_AND_NEXT")) {
                stationInfoList = new ArrayList<>();
                stationInfoList.add(String.format("%s-%s-%s", departureId, "", fetcher.getLastDepTime()));
                if (!TextUtils.isEmpty(viaId))
                    stationInfoList.add(String.format("%s-%s-%s", viaId, "", ""));
                stationInfoList.add(String.format("%s-%s-%s", arrivalId, "", ""));
            } else {
                ArrayList<String> tStationList = fetcher.getLastPassStationInfos();
                // Only the via entry at index 1 is changed in the last list. For example, [A, V,
                // B] with no via gives [A, B]; [A, V, B] with via W gives [A, W, B]; and [A, B]
                // with via W gives [A, W, B].
                if (com.kakao.kakaometro.ui.common.ListUtils.getSize(tStationList) > 2) {
                    if (TextUtils.isEmpty(viaId))
                        tStationList.remove(1);
                    else
                        tStationList.set(1, String.format("%s-%s-%s", viaId, "", ""));
                } else {
                    if (!TextUtils.isEmpty(viaId))
                        tStationList.add(1, String.format("%s-%s-%s", viaId, "", ""));
                }
                stationInfoList = tStationList;
            }
            dayType = fetcher.getLastDayType();
            findType = fetcher.getLastFindingType();
        } else {
            stationInfoList = new ArrayList<>();
            stationInfoList.add(String.format("%s-%s-%s", departureId, "", now));
            if (!TextUtils.isEmpty(viaId))
                stationInfoList.add(String.format("%s-%s-%s", viaId, "", ""));
            stationInfoList.add(String.format("%s-%s-%s", arrivalId, "", ""));
            dayType = null;
            findType = null;
        }
        // The day type and finding type travel on through the parameters named fragmentName and
        // reloadedFragmentName.
        searchRoute(stationInfoList, dayType, findType, isFromAlarm);
    }

    public void showRouteResultFromScheme(String fromStationId, String toStationId, String viaStationId,
                                          int depTime, int arrTime, String dayType, String findingType) {
        ArrayList<String> stationInfoList = new ArrayList<>();
        // Zero or negative times are left empty. For example, departure 30000 gives "S1--30000",
        // and departure 0 gives "S1--".
        stationInfoList.add(String.format("%s-%s-%s", fromStationId, "", depTime > 0 ? depTime : ""));
        if (!TextUtils.isEmpty(viaStationId))
            stationInfoList.add(String.format("%s-%s-%s", viaStationId, "", ""));
        stationInfoList.add(String.format("%s-%s-%s", toStationId, arrTime > 0 ? arrTime : "", ""));

        // Before the map has been scaled for the first time, the search is queued as a controller
        // task; once it has, the search runs at once.
        if (!RouteMapView.init_scaled) {
            Logger2.debug("addTask showRouteResultFromScheme");
            new Thread(() -> addRouteTask(stationInfoList, dayType, findingType)).start();
        } else {
            searchRoute(stationInfoList, dayType, findingType, false);
        }
    }

    public void showStationMarker(String masterStationId, int markerType) {
        if (subwayInterface != null)
            subwayInterface.showStationMarker(masterStationId, markerType);
    }

    /**
     * Shows a station chosen from search, a deep link or location. Over a visible route result it
     * opens the side panel. Otherwise a pending assignedStationFlag turns the station into a
     * departure, arrival or via marker, and with no flag the popup or the detail panel is opened.
     */
    public void showStationPopup(String masterStationId, String stationId, boolean required) {
        Fragment lastFragment = FragmentUtils.getLastFragment(MainActivity.getInstance());
        if (lastFragment == null)
            return;

        // A route result screen that is hidden does not count, and the main map handling below
        // applies.
        boolean isRouteResult = lastFragment.getTag().equals("ROUTE_RESULT") &&
                ((RouteResultFragment) lastFragment).mEntireLayout.getVisibility() == View.VISIBLE;

        if (isRouteResult) {
            ArrayList<String> sArray = subwayInterface.getTransferStations(masterStationId);
            // Without transfer information, the panel lists only the controller's current station.
            if (sArray == null) {
                sArray = new ArrayList<>();
                sArray.add(subwayInterface.getStationID());
            }
            ((MainActivity) requireActivity()).showStationDetail(sArray, stationId, PanelGroup.PANEL_TYPE_LEFTRIGHT);
            return;
        }

        int[] pos = new int[]{-1, -1};
        // Fills pos with the station's map position when its marker is showing; that position is
        // used below to center the map.
        boolean isStationVisible = subwayInterface.isStationMarkerShowing(masterStationId, pos);

        if (!isStationVisible) {
            // The express map is closed when the station is not on it, so the station can be shown
            // on the full map.
            if (MainActivity.getInstance().isExpressRouteMapVisible() &&
                    !MainActivity.getInstance().isExpressStation(masterStationId)) {
                subwayInterface.callJavascript("hideExpressRouteMap();");
                MainActivity.getInstance().updateExpressRouteMap(true);
            }

            switch (assignedStationFlag) {
                case 1: {
                    assignedStationFlag = 0;
                    subwayInterface.getArrivalStationId();
                    subwayInterface.getViaStationId();
                    AnalyticsEvents.StationChoiceShow_addEvent("AssignedArrival");
                    selectionList.set(0, subwayInterface.getStationName(masterStationId));
                    headerAdapter.notifyItemChanged(0);
                    // A started route search ends here. If the search did not start, the popup
                    // below is shown instead.
                    if (setDepartureStation(masterStationId))
                        return;
                    AnalyticsEvents.RouteFinderRequest_addEvent("Station");
                    break;
                }
                case 2: {
                    assignedStationFlag = 0;
                    subwayInterface.getDepartureStationId();
                    subwayInterface.getViaStationId();
                    AnalyticsEvents.StationChoiceShow_addEvent("AssignedDeparture");
                    int lastPos = selectionList.size() - 1;
                    selectionList.set(lastPos, subwayInterface.getStationName(masterStationId));
                    headerAdapter.notifyItemChanged(lastPos);
                    if (setArrivalStation(masterStationId))
                        return;
                    AnalyticsEvents.RouteFinderRequest_addEvent("Station");
                    break;
                }
                case 3: {
                    assignedStationFlag = 0;
                    // The via slot is filled only when there is one to fill: outside main mode, or
                    // with three or more slots.
                    if (!headerAdapter.isMainMode() || selectionList.size() >= 3) {
                        subwayInterface.getDepartureStationId();
                        subwayInterface.getArrivalStationId();
                        selectionList.set(1, subwayInterface.getStationName(masterStationId));
                        headerAdapter.notifyItemChanged(1);
                        if (setViaStation(masterStationId))
                            return;
                    }
                    break;
                }
            }
            subwayInterface.showStationPopupFromClient(masterStationId, stationId, required);
            return;
        }

        AnalyticsEvents.StationChoiceShow_addEvent("");
        // With the marker already showing, the assignment is applied directly and no popup is
        // opened; a via assignment applies only in main mode.
        switch (assignedStationFlag) {
            case 1: {
                assignedStationFlag = 0;
                setDepartureStation(masterStationId);
                return;
            }
            case 2: {
                assignedStationFlag = 0;
                setArrivalStation(masterStationId);
                return;
            }
            case 3:
                assignedStationFlag = 0;
                if (headerAdapter.isMainMode()) {
                    setViaStation(masterStationId);
                    return;
                }
                break;
        }

        // No assignment: any open popup is closed, the map centered on the station, and its detail
        // panel opened.
        subwayInterface.closeStationPopup();
        subwayInterface.movePointToCenter(pos[0], pos[1], true, null);

        ArrayList<String> sArray = subwayInterface.getTransferStations(masterStationId);
        if (sArray == null) {
            sArray = new ArrayList<>();
            sArray.add(subwayInterface.getStationID());
        }
        ((MainActivity) getActivity()).showStationDetail(sArray, stationId, PanelGroup.PANEL_TYPE_UPDOWN);
    }

    /**
     * The progress dialog is created once and shown again on later calls. Its cancel button goes
     * to cancelDownload, and a finished download goes to onRouteMapDownloaded.
     */
    public void tryDownload(String version) {
        if (progressDialog == null) {
            progressDialog = (new StyledDialog.Builder(getContext())
                    .content(ResourceUtils.getString(StringResources.progress_download_routemap))
                    .progress(true, 0)
                    .cancelable(false)
                    .negativeText(ResourceUtils.getString(StringResources.cancel))
                    .canceledOnTouchOutside(false)
                    .onNegative((dialog, action) -> cancelDownload(dialog, action))
                    .build());
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        SubwayMapDownloader.INSTANCE.download(version,
                success -> onRouteMapDownloaded((Boolean) success));
    }
}
