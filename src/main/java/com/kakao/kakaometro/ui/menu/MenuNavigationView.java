/*
 * A side-drawer view that builds an expandable menu and reacts to taps on it. The menu holds
 * region choice, route map, notice and settings entries, an optional banner read from preferences,
 * and links to companion apps. Each constructor calls init, which clears stored banner keys,
 * inflates the layout, binds the header, then calls updateProfile and prepareListData.
 * prepareListData rebuilds the groups and the adapter on every call and reinstalls the listeners;
 * group taps are matched by comparing the tapped view's tag with localized strings. Choosing a
 * region rewrites curLocation and prevLocation in Prefs, rebuilds the list and schedules a reset
 * of the main fragment, while hasNewNotice and pendingNoticeDate carry notice state from
 * setNewNotice to the notice tap.
 */
package com.kakao.kakaometro.ui.menu;

import app.advertising.AnalyticsEvents;

import app.advertising.Analytics2;

import app.res.ids.ArrayRes;
import app.res.ids.ColorIds;
import app.res.ids.DrawableRes;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import app.location.StationLocator;

import app.dialog.LoginDialog;

import app.account.UserAccountManager;

import app.menu.MenuGroup;
import app.menu.MenuListAdapter;

import app.settings.SettingFragment;

import app.util.AccessibilityUtils;
import app.util.AlertDialogHelper;
import app.util.AppUtils;
import app.util.LoginHelper;
import app.util.KakaoTaxiNavigator;
import app.util.ResourceUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import core.ApiConfig;
import prefs.Prefs;

import app.util.Logger2;
import com.bumptech.glide.Glide;
import navigation.NavigationLayout;

import kotlin.Unit;
import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.panel.PanelGroup;
import com.kakao.kakaometro.ui.webview.WebViewFragment;
import com.kakao.sdk.auth.model.OAuthToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Must sit directly inside a DrawerLayout, because the tap handlers cast getParent() to
 * DrawerLayout to close the drawer.
 */
public class MenuNavigationView extends NavigationLayout {
    private final Context context;
    private ExpandableListView menuList;
    private TextView nicknameView;
    private ImageView profileImage;
    private View headerView;
    private MenuListAdapter listAdapter;
    /**
     * Passed as the notice group's last MenuGroup argument on each rebuild, so the menu reflects
     * it only after prepareListData runs again.
     */
    private boolean hasNewNotice = false;
    /**
     * An empty string means no unread notice is pending; a non-empty value is saved as
     * readNoticeDate when the notice entry is tapped.
     */
    private String pendingNoticeDate = "";

    public MenuNavigationView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MenuNavigationView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init();
    }

    public MenuNavigationView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        init();
    }

    /**
     * The banner keys are removed before prepareListData reads them, so the first build has no
     * banner group; one appears only if sidemenu_banner_img is written later and the list is
     * rebuilt.
     */
    public void init() {
        Prefs.removeKey("notice_banner_img");
        Prefs.removeKey("notice_banner_landing");
        Prefs.removeKey("notice_banner_background_color");
        Prefs.removeKey("sidemenu_banner_id");
        Prefs.removeKey("sidemenu_banner_img");
        Prefs.removeKey("sidemenu_banner_alternative");
        Prefs.removeKey("sidemenu_banner_landing");
        Prefs.removeKey("sidemenu_banner_background_color");

        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // calls below search inside it.
        View view = LayoutInflater.from(context).inflate(LayoutIds.menu_layout, this);

        menuList = view.findViewById(ResourceIds.navigation_menu);
        nicknameView = view.findViewById(ResourceIds.navigation_header_nickname);
        profileImage = view.findViewById(ResourceIds.navigation_header_profile);
        headerView = view.findViewById(ResourceIds.navigation_header);

        // The handler does something only when the user is not logged in; see onHeaderClick.
        headerView.setOnClickListener(c -> onHeaderClick(c));

        updateProfile();
        prepareListData();
    }

    /**
     * Returns true only when the header at index 1 reads the general route-map label, which
     * updateExpressRouteMap sets when called with false. Index 1 is the route-map group only for
     * region 0; in other regions it is the notice group.
     */
    public boolean isExpressRouteMapVisible() {
        return listAdapter.getListDataHeader(1).equals(ResourceUtils.getString(StringResources.general_routemap));
    }

    public void prepareListData() {
        // curLocation is the index of the chosen entry in the region array, because
        // onChildItemClick stores the tapped child position here. It defaults to 0.
        final int curLocation = Prefs.getInt("curLocation", 0);

        ArrayList<MenuGroup> groups = new ArrayList<>();
        HashMap<MenuGroup, ArrayList<String>> childs = new HashMap();
        // The location group is always first, at index 0. The group tap handler lets index 0
        // expand normally, and collapseGroup targets that same index.
        MenuGroup location = new MenuGroup(DrawableRes.side_ico_locate, ResourceUtils.getString(StringResources.setting_region), android.R.color.white, curLocation == 0 ? 2 : 9, false);
        groups.add(location);
        // The route-map group exists only for region 0 and then takes index 1.
        // updateExpressRouteMap and isExpressRouteMapVisible both address the header by that
        // index.
        if (curLocation == 0) {
            groups.add(new MenuGroup(DrawableRes.side_ico_routemap, ResourceUtils.getString(StringResources.express_routemap), android.R.color.white, 1, false));
        }

        groups.add(new MenuGroup(DrawableRes.sidebar_ico_notice, ResourceUtils.getString(StringResources.notice), android.R.color.white, 2, hasNewNotice));
        groups.add(new MenuGroup(DrawableRes.sidebar_ico_setting, ResourceUtils.getString(StringResources.setting), android.R.color.white, 1, false));

        // A banner group is added only when the image preference is non-empty, and the image
        // string becomes its label. The colour defaults to "FFFFFF" and gets a "#" prefix, so a
        // stored "00AAFF" is parsed as "#00AAFF".
        if (!TextUtils.isEmpty(Prefs.getString("sidemenu_banner_img", null))) {
            String bannerLabel = Prefs.getString("sidemenu_banner_img", null);
            String bannerColor = Prefs.getString("sidemenu_banner_background_color", "FFFFFF");
            groups.add(new MenuGroup(0, bannerLabel, ResourceUtils.parseColor("#" + bannerColor), 8, false));
        }
        groups.add(new MenuGroup(DrawableRes.sidebar_ico_kakaotaxi, ResourceUtils.getString(StringResources.taxi_application), ColorIds.subway_divider7, 5, false));
        groups.add(new MenuGroup(DrawableRes.sidebar_ico_train, ResourceUtils.getString(StringResources.ktx_srt_reservation), ColorIds.subway_divider7, 6, true));
        groups.add(new MenuGroup(DrawableRes.sidebar_ico_intercitybus, ResourceUtils.getString(StringResources.intercity_airport_bus_reservation), ColorIds.subway_divider7, 6, true));
        groups.add(new MenuGroup(DrawableRes.sidebar_ico_kakaodriver, ResourceUtils.getString(StringResources.driver_application), ColorIds.subway_divider7, 6, false));
        groups.add(new MenuGroup(DrawableRes.sidebar_ico_kakaonavi, ResourceUtils.getString(StringResources.navi_application), ColorIds.subway_divider7, 6, false));
        groups.add(new MenuGroup(DrawableRes.sidebar_ico_kakaobus, ResourceUtils.getString(StringResources.bus_application), ColorIds.subway_divider7, 6, false));
        groups.add(new MenuGroup(DrawableRes.sidebar_ico_kakaomap, ResourceUtils.getString(StringResources.map_application), ColorIds.subway_divider7, 7, false));

        // The region names become the children of the location group alone; no other group gets an
        // entry in the map, so no other group has children.
        ArrayList<String> locationArray = new ArrayList();
        Collections.addAll(locationArray, getResources().getStringArray(ArrayRes.region_array));

        childs.put(location, locationArray);

        // A new adapter replaces the previous one on every rebuild, and curLocation is passed to
        // it.
        listAdapter = new MenuListAdapter(context, groups, childs, curLocation);
        menuList.setAdapter(listAdapter);

        menuList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                menuList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Returning true consumes the tap, so no group after index 0 expands. Every such tap,
        // including one whose tag matches no branch, ends by hiding the station detail panel and
        // closing the drawer.
        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPosition, long id) {
                if (groupPosition == 0) {
                    return false;
                }

                // The tag is compared with localized label strings, so both the express and the
                // general route-map labels open the same screen.
                if (clickedView.getTag().equals(ResourceUtils.getString(StringResources.express_routemap)) || clickedView.getTag().equals(ResourceUtils.getString(StringResources.general_routemap))) {
                    MainActivity.getInstance().showExpressRouteMap();
                } else if (clickedView.getTag().equals(ResourceUtils.getString(StringResources.notice))) {
                    // Location updates are stopped before the notice web view opens. The URL is
                    // the API host plus the notice path, with the app language as the lantype
                    // query value.
                    StationLocator.getInstance(MainActivity.getInstance()).stopLocationUpdates();
                    WebViewFragment.show("MAIN", ResourceUtils.getString(StringResources.notice), ApiConfig.getApiHost() + "/actions/notice/android?lantype=" + AppUtils.getLanguage());
                    // A notice is marked read only when a date is pending. Rebuilding after
                    // clearing hasNewNotice removes the new-notice marker.
                    if (!pendingNoticeDate.isEmpty()) {
                        Prefs.putString("readNoticeDate", pendingNoticeDate);
                        hasNewNotice = false;
                        pendingNoticeDate = "";
                        prepareListData();
                    }
                } else if (clickedView.getTag().equals(ResourceUtils.getString(StringResources.setting))) {
                    StationLocator.getInstance(MainActivity.getInstance()).stopLocationUpdates();
                    SettingFragment.show("MAIN");
                } else if (clickedView.getTag().equals(ResourceUtils.getString(StringResources.map_application))) {
                    // Tries a deep link first. If no app can handle it, a store event is logged
                    // and a confirm/cancel dialog is shown. Confirm tries a market URI, then falls
                    // back to the web store page; both buttons dismiss the dialog. The bus, navi
                    // and driver branches below follow the same pattern with their own schemes and
                    // package ids.
                    try {
                        AnalyticsEvents.KakaoMapRun_addEvent("Menu");
                        String clientId = "kakaometro";
                        String scheme = "kakaomap://open?referrer=%s";
                        // String.format replaces the single %s in the scheme with clientId, giving
                        // the referrer query value.
                        String schemedUri = String.format(scheme, clientId);
                        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemedUri)));
                    } catch (ActivityNotFoundException ignored) {
                        AnalyticsEvents.KakaoMapStore_addEvent("Android");
                        AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_kakao_map), (dialog, which) -> {
                            String appId = "net.daum.android.map";
                            try {
                                MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                            } catch (ActivityNotFoundException _ignored) {
                                MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                            }

                            dialog.dismiss();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        });
                    }
                } else if (clickedView.getTag().equals(ResourceUtils.getString(StringResources.bus_application))) {
                    // Same launch-or-offer-install flow as the map branch, with the bus scheme, a
                    // "ref" query parameter and the bus package id.
                    try {
                        AnalyticsEvents.KakaoBusRun_addEvent("Menu");
                        String clientId = "kakaometro";
                        String scheme = "kakaobus://launch?ref=%s";
                        String schemedUri = String.format(scheme, clientId);
                        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemedUri)));
                    } catch (ActivityNotFoundException ignored) {
                        AnalyticsEvents.KakaoBusStore_addEvent("Android");
                        AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_kakao_bus), (dialog, which) -> {
                            String appId = "com.astroframe.seoulbus";
                            try {
                                MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                            } catch (ActivityNotFoundException _ignored) {
                                MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                            }

                            dialog.dismiss();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        });
                    }
                } else if (clickedView.getTag().equals(ResourceUtils.getString(StringResources.taxi_application))) {
                    // Unlike the map and bus branches, the install prompt here hands the package
                    // id to KakaoTaxiNavigator.navigateForInstall instead of building store URIs
                    // itself.
                    try {
                        AnalyticsEvents.KakaoTaxiRun_addEvent("Menu");
                        String clientId = "kakaometro";
                        String scheme = "kakaot://launch?referrer=%s";
                        String schemedUri = String.format(scheme, clientId);
                        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemedUri)));
                    } catch (ActivityNotFoundException ignored) {
                        AnalyticsEvents.KakaoTaxiStore_addEvent("Android");
                        AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_kakao_taxi), (dialog, which) -> {
                            KakaoTaxiNavigator.INSTANCE.navigateForInstall(MainActivity.getInstance(), "com.kakao.taxi");
                            dialog.dismiss();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        });
                    }
                } else if (clickedView.getTag().equals(ResourceUtils.getString(StringResources.ktx_srt_reservation))) {
                    // Uses the same kakaot scheme as the taxi branch with a different host and ref
                    // value. On failure, the prompt reuses the taxi message and the taxi install
                    // target.
                    try {
                        AnalyticsEvents.KtxSrtReservationRun_addEvent("Menu");
                        String clientId = "kakaometro_to_korail";
                        String scheme = "kakaot://korail?ref=%s";
                        String schemedUri = String.format(scheme, clientId);
                        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemedUri)));
                    } catch (ActivityNotFoundException ignored) {
                        AnalyticsEvents.KtxSrtReservationStore_addEvent("Android");
                        AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_kakao_taxi), (dialog, which) -> {
                            KakaoTaxiNavigator.INSTANCE.navigateForInstall(MainActivity.getInstance(), "com.kakao.taxi");
                            dialog.dismiss();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        });
                    }
                } else if (clickedView.getTag().equals(ResourceUtils.getString(StringResources.intercity_airport_bus_reservation))) {
                    // Same structure as the reservation branch above: kakaot scheme with its own
                    // host and ref, and the taxi prompt and install target on failure.
                    try {
                        AnalyticsEvents.IntercityAirportBusReservationRun_addEvent("Menu");
                        String clientId = "kakaometro_to_intercitybus";
                        String scheme = "kakaot://bustago?ref=%s";
                        String schemedUri = String.format(scheme, clientId);
                        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemedUri)));
                    } catch (ActivityNotFoundException ignored) {
                        AnalyticsEvents.IntercityAirportBusReservationStore_addEvent("Android");
                        AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_kakao_taxi), (dialog, which) -> {
                            KakaoTaxiNavigator.INSTANCE.navigateForInstall(MainActivity.getInstance(), "com.kakao.taxi");
                            dialog.dismiss();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        });
                    }
                } else if (clickedView.getTag().equals(ResourceUtils.getString(StringResources.navi_application))) {
                    // Same launch-or-offer-install flow as the map branch, with the navi scheme
                    // and package id.
                    try {
                        AnalyticsEvents.KakaoNaviRun_addEvent("Menu");
                        String clientId = "kakaometro";
                        String scheme = "kakaonavi://startapp?referrer=%s";
                        String schemedUri = String.format(scheme, clientId);
                        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemedUri)));
                    } catch (ActivityNotFoundException ignored) {
                        AnalyticsEvents.KakaoNaviStore_addEvent("Android");
                        AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_kakao_navi), (dialog, which) -> {
                            String appId = "com.locnall.KimGiSa";
                            try {
                                MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                            } catch (ActivityNotFoundException _ignored) {
                                MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                            }

                            dialog.dismiss();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        });
                    }
                } else if (clickedView.getTag().equals(ResourceUtils.getString(StringResources.driver_application))) {
                    // Same launch-or-offer-install flow as the map branch, with the driver scheme
                    // and package id.
                    try {
                        AnalyticsEvents.KakaoDriverRun_addEvent("Menu");
                        String clientId = "kakaometro";
                        String scheme = "kakaodriver://launch?referrer=%s";
                        String schemedUri = String.format(scheme, clientId);
                        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemedUri)));
                    } catch (ActivityNotFoundException ignored) {
                        AnalyticsEvents.KakaoDriverStore_addEvent("Android");
                        AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_kakao_driver), (dialog, which) -> {
                            String appId = "com.kakao.wheel";
                            try {
                                MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                            } catch (ActivityNotFoundException _ignored) {
                                MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                            }

                            dialog.dismiss();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        });
                    }
                } else if (clickedView.getTag().equals("banner")) {
                    String bannerUri = Prefs.getString("sidemenu_banner_landing", "");
                    Uri goURI = Uri.parse(bannerUri);

                    // Only a landing link whose path is the notice path opens inside the in-app
                    // web view, and the URI is passed as stored.
                    if (goURI.getPath() != null && goURI.getPath().equals("/actions/notice/android")) {
                        WebViewFragment.show("MAIN", ResourceUtils.getString(StringResources.notice), bannerUri);
                    } else if (bannerUri.startsWith("market://")) {
                        AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), ResourceUtils.getString(StringResources.cancel), ResourceUtils.getString(StringResources.need_kakao_other), (dialog, which) -> {
                            try {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, goURI);
                                MainActivity.getInstance().startActivity(intent);
                            } catch (ActivityNotFoundException _ignored) {
                                String replaceUri = bannerUri.replace("market://", "https://play.google.com/store/apps/");
                                Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(replaceUri));
                                MainActivity.getInstance().startActivity(intent2);
                            }

                            dialog.dismiss();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        });
                    } else {
                        // Any other link is opened directly. A missing handler only prints the
                        // stack trace and shows no dialog.
                        try {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, goURI);
                            MainActivity.getInstance().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // The click is logged after whichever branch ran, with the stored alternative
                    // text, the landing URI and the image preference as event values.
                    Analytics2.INSTANCE.trackEvent(
                            "banner",
                            "side_menu",
                            "event",
                            "배너_클릭",
                            "사이드메뉴_이미지_클릭",
                            null,
                            null,
                            Prefs.getString("sidemenu_banner_alternative", null),
                            null,
                            bannerUri,
                            Prefs.getString("sidemenu_banner_img", null),
                            null
                    );
                }

                // Reached for every group tap except index 0, which returned earlier.
                MainActivity.getInstance().hideStationDetail(PanelGroup.PANEL_TYPE_UPDOWN);
                ((DrawerLayout) getParent()).closeDrawers();

                return true;
            }
        });

        menuList.setOnChildClickListener((expListView, clickedView, groupPosition, childPosition, id) -> onChildItemClick(expListView, clickedView, groupPosition, childPosition, id));
        menuList.setOnGroupExpandListener(position -> onGroupExpanded(position));
        menuList.setOnGroupCollapseListener(position -> onGroupCollapsed(position));
    }

    /**
     * Collapses the location group at index 0, and does nothing if menuList was never bound.
     */
    public void collapseGroup() {
        if (menuList != null) {
            menuList.collapseGroup(0);
        }
    }

    /**
     * Rebuilds the list so the notice group shows the new marker. The date is kept until the
     * notice entry is tapped.
     */
    public void setNewNotice(String noticeDate) {
        hasNewNotice = true;
        pendingNoticeDate = noticeDate;
        prepareListData();
    }

    /**
     * Does nothing outside region 0, because only there is index 1 the route-map group; this keeps
     * the notice header from being overwritten. The header at index 1 switches between the express
     * and general labels.
     */
    public void updateExpressRouteMap(boolean isEnabled) {
        if (Prefs.getInt("curLocation", 0) != 0) {
            return;
        }

        if (isEnabled) {
            listAdapter.setListDataHeader(1, ResourceUtils.getString(StringResources.express_routemap));
        } else {
            listAdapter.setListDataHeader(1, ResourceUtils.getString(StringResources.general_routemap));
        }
    }

    /**
     * The login-request string is both the nickname default and the logged-out test. A logged-in
     * header announces the nickname, has its accessibility class name cleared and is not
     * clickable; a logged-out header is announced as a Button and is clickable. A failure here is
     * only logged, and the image load below still runs.
     */
    public void updateProfile() {
        try {
            String nickname = Prefs.getString("userNickname", ResourceUtils.getString(StringResources.request_login));
            nicknameView.setText(nickname);

            if (!nickname.equals(ResourceUtils.getString(StringResources.request_login))) {
                headerView.setContentDescription(nickname);
                AccessibilityUtils.setupAccessibility(headerView, (AccessibilityNodeInfo node) -> {
                    node.setClassName("");
                    return null;
                });
                headerView.setClickable(false);
            } else {
                headerView.setContentDescription(ResourceUtils.getString(StringResources.request_login));
                AccessibilityUtils.setupAccessibility(headerView, (AccessibilityNodeInfo node) -> {
                    node.setClassName(android.widget.Button.class.getName());
                    return null;
                });
                headerView.setClickable(true);
            }
        } catch (Exception e) {
            Logger2.w(e);
        }

        // Posted to the view's queue, and loads only if the main activity exists and is not
        // finishing. The default URL is an empty string.
        profileImage.post(() -> {
            if (MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing()) {
                try {
                    Glide.with(context)
                            .load(Prefs.getString("userProfile", ""))
                            .into(profileImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For a user who is already logged in, a header tap does nothing. Otherwise the login dialog
     * is shown and then the drawer is closed.
     */
    private void onHeaderClick(View view) {
        if (!LoginHelper.INSTANCE.isLogin()) {
            final MainActivity activity = MainActivity.getInstance();
            LoginDialog dialog = new LoginDialog(activity, (token, error) -> onLoginResult(activity, (OAuthToken) token, (Throwable) error));
            dialog.show();
            ((DrawerLayout) getParent()).closeDrawers();
        }
    }

    /**
     * Returns Unit because the dialog callback is a Kotlin function type. A null token, with or
     * without an error, ends here. Otherwise the profile is requested through the activity's
     * loginListener with true, and a login event tagged "Sidemenu" is logged.
     */
    private Unit onLoginResult(MainActivity activity, OAuthToken oAuthToken, Throwable throwable) {
        if (oAuthToken == null) {
            return Unit.INSTANCE;
        }

        UserAccountManager.getInstance(context).requestMe(activity.loginListener, true);

        AnalyticsEvents.LoginClick_addEvent("Sidemenu");
        return Unit.INSTANCE;
    }

    /**
     * childPos indexes the region array. Tapping the current region only closes the drawer.
     * Returning false in both paths leaves the tap unconsumed.
     */
    private boolean onChildItemClick(ExpandableListView parent, View view, int groupPos, int childPos, long id) {
        int prevLocation = Prefs.getInt("curLocation", 0);

        if (prevLocation == childPos) {
            ((DrawerLayout) getParent()).closeDrawers();
            return false;
        }

        // The alarm service is stopped, the position saved and loading shown before the region
        // preference changes.
        Intent alarmIntent = new Intent(MainActivity.getInstance(), AlarmService.class);
        MainActivity.getInstance().stopService(alarmIntent);
        ((DrawerLayout) getParent()).closeDrawers();
        MainActivity.getInstance().savePosition();
        MainActivity.getInstance().showLoading(true);

        // The old region stays in prevLocation until resetMainFragment removes it, so the key
        // exists only during the switch.
        Prefs.putInt("prevLocation", Prefs.getInt("curLocation", 0));
        Prefs.putInt("curLocation", childPos);

        // Rebuilds the menu so the location group and the region-0-only route-map group match the
        // new curLocation.
        prepareListData();
        ((DrawerLayout) getParent()).postDelayed(() -> resetMainFragment(), 200);

        return false;
    }

    private static void onGroupCollapsed(int groupPosition) {
    }

    private static void onGroupExpanded(int groupPosition) {
    }

    /**
     * Runs about 200 ms after a region change: clears the web view cache, recreates the main
     * fragment with a null argument, then drops prevLocation.
     */
    private static void resetMainFragment() {
        MainActivity.getInstance().clearWebViewCache();
        MainActivity.getInstance().recreateFragment(null);
        Prefs.removeKey("prevLocation");
    }
}
