/*
 * Hosts the route map screen. In onCreate it builds the drawer, the station detail panel, the
 * loading dialog and the coach mark, and stores itself for getInstance. Most requests are
 * forwarded to the MainFragment it creates through recreateFragment. Deep-link intents are parsed
 * in handleIntent, may trigger a rebuild of the main fragment, and are then queued on the fragment
 * as a task. Station updates arrive on the event bus and go, on the UI thread, to the route result
 * screen and the main fragment, depending on the top back stack entry. Login is checked on create
 * and resume, and LoginCallback handles account results by calling back into the favorite backup
 * methods here.
 */
package com.kakao.kakaometro.ui.main;

import app.advertising.Analytics;
import app.advertising.AnalyticsEvents;

import app.account.UserAccountManager;

import app.dialog.LoadingDialog;

import app.history.FavoriteManager;
import app.history.SubwayHistory;

import app.location.StationLocator;

import app.network.ArrivalPoller;
import app.network.BackupFetcher;
import app.network.KakaoApi;
import app.network.StationApi;

import prefs.Prefs;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.res.ids.StyleIds;

import app.routemap.SubwayManager;

import app.station.CurrentStationInfo;

import app.terms.TermsRepository;

import app.util.ApiClient;
import app.util.AlertDialogHelper;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.DisplayUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import app.util.LoginHelper;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import com.kakao.sdk.auth.TokenManagerProvider;
import com.kakao.sdk.user.UserApiClient;
import kotlin.Unit;
import com.google.android.gms.common.api.GoogleApiClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.kakao.adfit.AdFitSdk;
import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.model.netModel.backup.BackupResult;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.ui.agreement.AgreementActivity;
import com.kakao.kakaometro.ui.common.BaseActivity;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.ItemClickListener;
import com.kakao.kakaometro.ui.common.PermissionHelper;
import com.kakao.kakaometro.ui.menu.MenuNavigationView;
import com.kakao.kakaometro.ui.panel.PanelGroup;
import com.kakao.kakaometro.ui.popuplist.PopupListDialog;
import com.kakao.kakaometro.ui.route.RouteResultFragment;
import com.kakao.sdk.common.model.KakaoSdkError;
import com.kakao.sdk.user.model.AccessTokenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and read by static helpers through getInstance; it holds the most recently
     * created activity.
     */
    private static MainActivity instance;

    private LoadingDialog loadingDialog;

    /**
     * The current list popup; showPopup dismisses and replaces it, and resizePanels resizes it
     * with the layout.
     */
    private PopupListDialog popupDialog = null;

    public static String ASR_APP_KEY = "";

    public static final int REQ_VOICE_RECOGNITION = 0;
    public static final int REQ_ALWAY_WIFI_SCAN = 5;
    public static final int REQ_UPDATE_APPLICATION = 6;

    public static final boolean IS_ENABLE_MIC = false;
    public static boolean IS_DEBUG = false;

    private MainFragment mainFragment;

    private View coachMarkView;

    private Thread updateThread;

    /**
     * Which coach mark is showing: 0 for coach_mark_6 and 1 for coach_mark_3. onCoachMarkClick
     * uses it to pick the preference that marks the hint as seen.
     */
    private int coachMarkState;

    /**
     * Passed to showSplashAndLoading in onCreate on a fresh start.
     */
    public static final int SPLASH_TIME = 3500;

    /**
     * Countdown text built from the last station event that had a station id and no message;
     * getNextStationTimeForAlarm returns it.
     */
    private String nextStationTimeText = "";

    ViewGroup rootLayout;

    DrawerLayout drawerLayout;

    PanelGroup panelGroup;

    MenuNavigationView navigationView;

    /**
     * False from onPause until the next onResume. restoreMainFragment finishes the activity
     * instead of rebuilding while it is false, and handleIntent sets it to true before it requests
     * a rebuild.
     */
    private boolean resumed = true;

    private boolean bigBannerIsCancel;

    /**
     * Limits requestMe to one call per activity instance.
     */
    private boolean isAlreadyGetAccount;

    /**
     * Runs the favorite import at most once. forceImport defaults to true and is cleared before
     * anything else is checked, so the import is not tried again even when it is skipped because
     * the local store already holds favorites. Otherwise the full backup is fetched and applied,
     * and fetch errors are dropped.
     */
    final void importFavoriteIfNeeded() {

        boolean value = Prefs.getBoolean("forceImport", true );
        if( value ) {

            Prefs.putBoolean("forceImport", false );

            FavoriteManager manager = FavoriteManager.getInstance(getApplicationContext() );
            if(manager.getRealmInstance( ).where( SubwayHistory.class).equalTo("isFavorite", true).count() > 0) {
                return;
            }

            BackupFetcher.fetchBackup( null, (BackupResult backupResult) -> {

                applyFavoriteImport( backupResult );

            }, MainActivity::ignoreImportError);
        }
    }

    /**
     * The rebuild is posted to the UI thread through recreateFragment, so it does not run within
     * onCreate itself.
     */
    private void restoreFragmentState(@Nullable Bundle savedInstanceState) {
        recreateFragment( savedInstanceState );
    }

    private static void ignoreFavoriteUploadError(Throwable err) {
    }

    /**
     * Reply handler for doProcessAfterLogin; it matches LoginCallback's handler without refreshing
     * any screens. Only code "200" stores favorite_uploadtime, with null or empty stored as "",
     * and then tries the one-time import.
     */
    private void saveFavoriteUploadTime( BackupResult backupResult ) {
        if( !TextUtils.equals( backupResult.code, "200" ) ) {
            return;
        }

        String favoriteUploadTime = backupResult.favorite_uploadtime;
        if( TextUtils.isEmpty(favoriteUploadTime) ) {
            favoriteUploadTime = "";
        }
        Prefs.putString("favorite_uploadtime", favoriteUploadTime );

        importFavoriteIfNeeded();
    }

    /**
     * Second step of handleIntent: only ACTION_VIEW intents with the kakaometro scheme are queued
     * on the main fragment, and only if the fragment exists.
     */
    private void handleViewScheme(Intent intent, Uri data) {
        if( Intent.ACTION_VIEW.equals( intent.getAction() ) ) {
            if ("kakaometro".equals( data.getScheme() )) {
                if( mainFragment != null ) {
                    mainFragment.addTask( data );
                }
            }
        }
    }

    /**
     * The success toast is shown first. A reply without favorites then also shows the failure
     * toast, logs -1, -1 and imports nothing.
     */
    private void applyFavoriteImport(BackupResult backupResult ) {
        Toast.makeText( getApplicationContext(), ResourceUtils.getString(StringResources.import_favorite_succeed), Toast.LENGTH_SHORT).show( );

        if( backupResult.favorite == null ) {
            AnalyticsEvents.FavoriteImport_addEvent(-1, -1);
            Toast.makeText( getApplicationContext(), ResourceUtils.getString(StringResources.import_favorite_failed), Toast.LENGTH_SHORT).show( );
            return;
        }

        FavoriteManager.getInstance(getApplicationContext() ).importFavorite( backupResult.favorite, null );
    }

    private static void ignoreImportError(Throwable err) {
    }

    /**
     * Hides the coach mark and records it as seen. State 0 sets coach_mark_6 to true; state 1 sets
     * coach_mark_3 to -1, which neither branch of showCoachMark acts on, so that hint never shows
     * again.
     */
    private void onCoachMarkClick(View view) {
        coachMarkView.setVisibility(View.GONE);
        if (coachMarkState == 0) {
            Prefs.putBoolean("coach_mark_6", true);
        } else if (coachMarkState == 1) {
            Prefs.putInt("coach_mark_3", -1);
        }
    }

    private void showAgreementIfNeeded(Boolean isShow) {
        if( isShow ) {
            startActivity(new Intent(MainActivity.this, AgreementActivity.class));
        }
    }

    /**
     * The panels and the popup receive the root layout's new height, bottom minus top; for
     * example, 0 and 1920 give 1920. Skipped when the activity is finishing or destroyed by the
     * time the callback runs.
     */
    private void resizePanels(int top, int bottom) {
        if ( isFinishing( ) || isDestroyed( )) {
            return;
        }

        panelGroup.resizePanel( bottom - top );
        if(popupDialog != null) {
            popupDialog.resizePopup( bottom - top );
        }
    }

    /**
     * Only an actual change of bounds schedules a resize, and the resize is handed to a global
     * layout listener on the root layout instead of running here.
     */
    private void onLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldLeft != left || oldTop != top || oldRight != right || oldBottom != bottom) {
            ViewUtils.addOnGlobalLayoutListener(rootLayout, () -> MainActivity.this.resizePanels(top, bottom) );
        }
    }

    /**
     * On each back stack change, the fragment now on top is told it is back on top, but only if it
     * is a BaseFragment.
     */
    private void onBackStackChanged() {

        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if( backStackCount > 0 ) {
            String tag = getSupportFragmentManager().getBackStackEntryAt( backStackCount - 1 ).getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

            if( fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onBackToTop();
            }
        }
    }

    /**
     * Routes a station event by its fields. An empty station id goes to onFindStation on the route
     * result screen and to refreshAlarm on the main fragment. An id with an empty message updates
     * nextStationTimeText and refreshes the alarm on both. A message goes to onFindStation on
     * both. The route result screen is reached only when it is the top entry, and nothing happens
     * at all with an empty back stack, not even for the main fragment.
     */
    private void handleStationEvent(CurrentStationInfo stationInfo)
    {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if( backStackCount == 0 ) {
            return;
        }

        String tag = getSupportFragmentManager().getBackStackEntryAt( backStackCount - 1 ).getName();

        if( tag != null && stationInfo != null ) {
            if (stationInfo.getStationId().isEmpty()) {
                if (tag.equals("ROUTE_RESULT")) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if( fragment != null ) {
                        ((RouteResultFragment) fragment).onFindStation(stationInfo );
                    }
                }
                if (mainFragment != null) {
                    mainFragment.refreshAlarm(stationInfo);
                }
            } else if (stationInfo.getMessage().isEmpty()) {
                int currentTime = DateUtils.getCurrentTimeSecond(true);
                int destTime = stationInfo.getDepTime();
                this.nextStationTimeText = DateUtils.getTimeCountStringFromSecond(getApplicationContext(), destTime, currentTime, true, stationInfo.firstNodeIsLastStation());

                if (tag.equals("ROUTE_RESULT")) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if( fragment != null ) {
                        ((RouteResultFragment) fragment).refreshAlarm(stationInfo );
                    }
                }

                if (mainFragment != null) {
                    mainFragment.refreshAlarm(stationInfo);
                }
            } else {

                if (tag.equals("ROUTE_RESULT")) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if( fragment != null ) {
                        ((RouteResultFragment) fragment).onFindStation(stationInfo);
                    }
                }

                if (mainFragment != null) {
                    mainFragment.onFindStation(stationInfo);
                }
            }
        }
    }

    /**
     * Token check result from onResume. A valid token leads to requestAccountInfo, an SDK error
     * marking the token invalid resets to logged out, and any other error leaves the state as it
     * is. Returns Unit because the SDK callback is a Kotlin function.
     */
    private Unit onAccessTokenResult(AccessTokenInfo tokenInfo, Throwable err) {
        if( tokenInfo != null ) {
            requestAccountInfo();
        } else if(err != null && err instanceof KakaoSdkError ) {
            KakaoSdkError sdkErr = (KakaoSdkError) err;
            if( sdkErr.isInvalidTokenError( ) ) {
                setPreferenceNotLoginState( );
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Rebuilds the main fragment on the UI thread, or finishes the activity when it is not
     * resumed. If a main fragment exists, the detail panel is hidden, the whole back stack is
     * popped at once and pending transactions are run before the new fragment is shown, and a
     * cancelable loading dialog is shown. The current intent is then handled again; handleIntent
     * clears an intent's data after use, so a link is not processed twice.
     */
    private void restoreMainFragment(@Nullable Bundle savedInstanceState) {
        if( !resumed ) {
            finish();
            return;
        }

        updateExpressRouteMap( true );
        // 기존 프레그먼트 있으면 지워준다.
        FragmentManager fm = getSupportFragmentManager();

        if(mainFragment != null || fm.findFragmentByTag("MAIN") != null ) {
            hideStationDetail( PanelGroup.PANEL_TYPE_UPDOWN );

            fm.popBackStackImmediate( (String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction().commitAllowingStateLoss();
            fm.executePendingTransactions();

            mainFragment = null;

            showLoading(true);
        }

        mainFragment = MainFragment.show( savedInstanceState );

        handleIntent( this.getIntent() );
    }

    /**
     * Station detail reply. An error closes the station popup and hides the panel with the
     * animation type it was opened with; otherwise the panel is filled. Ignored once the activity
     * is finishing or destroyed.
     */
    private void onStationDetailResponse(int animateType, SubwayStationResponse stationResponse) {
        if(isFinishing() || this.isDestroyed() ) {
            return;
        }

        if(stationResponse.isError()) {
            mainFragment.closeStationPopup();
            panelGroup.setVisibility( View.INVISIBLE, animateType );

        } else {
            panelGroup.setData( stationResponse.getSubwayStationResult( ) );
        }
    }

    private static void ignoreTermsError(Throwable err) {
    }

    /**
     * Location connection callbacks with empty handlers; the same object is passed to connect in
     * onStart and to disconnect in onStop.
     */
    GoogleApiClient.ConnectionCallbacks locationCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {

        }

        @Override
        public void onConnectionSuspended(int i) {

        }
    };

    /**
     * Reads the label through the static instance, so onCreate must have run at least once.
     */
    public static String getApplicationName( ) {
        Context context = getInstance().getApplicationContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Null until the first onCreate.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    public void clearWebViewCache() {
        if(this.mainFragment != null) {
            this.mainFragment.clearWebViewCache( );
        }
    }

    public void closeStationMarker(int markerType) {
        if(this.mainFragment != null) {
            this.mainFragment.OnCloseStationMarker( markerType );
        }
    }

    /**
     * Called after login from the settings and side menu paths of LoginCallback. A reply goes to
     * saveFavoriteUploadTime, and errors are dropped.
     */
    public void doProcessAfterLogin() {
        BackupFetcher.fetchFavoriteUploadTime((@NonNull Object result) -> { saveFavoriteUploadTime((BackupResult) result); }, MainActivity::ignoreFavoriteUploadError );
    }

    public void findNearStation()
    {
        mainFragment.findNearStation(true);
    }

    public boolean getBigBannerIsCancel(){
        return bigBannerIsCancel;
    }

    public androidx.drawerlayout.widget.DrawerLayout getDrawer() {
        return drawerLayout;
    }

    /**
     * Falls back to 49dp converted to pixels while there is no main fragment.
     */
    public int getHeaderHeight() {
        if( mainFragment != null ) {
            return mainFragment.getHeaderHeight();
        }
        return DisplayUtils.fromDpToPixel(49.0f);
    }

    /**
     * Falls back to 1 without a main fragment, which isHidePanelMode treats as a single header.
     */
    public int getHeaderListSize() {
        if(mainFragment != null) {
            return mainFragment.getSelectionListSize( );
        }
        return 1;
    }

    public String getNextStationTimeForAlarm() {
        return this.nextStationTimeText;
    }

    public PanelGroup getPanelGroup()
    {
        return panelGroup;
    }

    @Override
    public int getScreenHeight() {
        return rootLayout.getHeight();
    }

    /**
     * Reads the station id from a deep link. The host picks the query parameter: id for station,
     * launch and timetable, and depid for routefinder and alarm. Other hosts, a null host or a
     * missing id end here. The first three characters of the id decide, through
     * AppUtils.needReload, whether to stop the alarm service, clear the web view cache and rebuild
     * the main fragment; ids shorter than three characters pass an empty prefix.
     */
    public void handleIntent(Intent intent) {

        if( intent == null ) {
            return;
        }

        Uri data = intent.getData();
        if(data == null) {
            return;
        }
        String scheme = data.getHost();
        String type = "";
        switch( scheme == null ? "" : scheme )
        {
            case "station":
            case "launch":
            case "timetable":
                type = data.getQueryParameter("id");
                break;
            case "routefinder":
            case "alarm":
                type = data.getQueryParameter("depid");
                break;
            default:
                break;
        }

        if( TextUtils.isEmpty(type) ) {
            return;
        }

        // 특정 역으로 리로드가 필요한 경우
        if( AppUtils.needReload( type.length() >= 3 ? type.substring( 0, 3 ) : "" ) ) {

            Intent service = new Intent(getInstance(), AlarmService.class);
            getInstance().stopService(service);

            getInstance().clearWebViewCache();

            resumed = true;
            getInstance().recreateFragment( null );

            navigationView.prepareListData();
        }

        // The data is cleared on the intent itself, so a later call with the same intent, as from
        // restoreMainFragment, stops early. The copy keeps the action for the deferred
        // handleViewScheme step.
        final Intent clone = (Intent) intent.clone( );
        intent.setData(null);

        runOnUiThread(() -> handleViewScheme( clone, data ) );
    }

    public void hideLoading() {
        if (!isFinishing() && loadingDialog != null ) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading(int animateType ) {
        if (!isFinishing() && loadingDialog != null ) {
            loadingDialog.dismiss(animateType);
        }
    }

    public void hidePopup() {
        if(this.popupDialog != null) {
            this.popupDialog.dismiss( );
        }
    }

    /**
     * The current position button is turned off only when the panel was visible; the panel is then
     * hidden and the station popup closed in every case.
     */
    public void hideStationDetail(int animType) {
        if (panelGroup.getVisibility() == View.VISIBLE && this.mainFragment != null) {
            this.mainFragment.setLightNowPostionBtn( false );
        }
        panelGroup.setVisibility(View.INVISIBLE, animType);

        if(this.mainFragment != null) {
            this.mainFragment.closeStationPopup();
        }
    }

    public void hideStationMarkers() {
        mainFragment.hideStationMarkers();
        mainFragment.hideMainButtons( );
    }

    public boolean isExpressRouteMapVisible()
    {
        return navigationView.isExpressRouteMapVisible();
    }

    /**
     * True only while the express route map is shown and some station in the transfer list for
     * stationID is an express station. Otherwise it returns false without querying the map data.
     */
    public boolean isExpressStation(String stationID)
    {
        boolean isExpressStation = false;
        if(isExpressRouteMapVisible() == true)
        {
            ArrayList<String> connInfos = SubwayManager.getInstance().getSubwayInterface().getTransferStations(stationID);
            for (int ci = 0; ci < connInfos.size(); ci++) {
                String connSid = connInfos.get(ci);
                if (SubwayManager.getInstance().getSubwayInterface().isExpressStation(connSid))
                {
                    isExpressStation = true;
                    break;
                }
            }
        }
        return isExpressStation;
    }

    /**
     * Panels hide only in landscape with more than one header selection; portrait, or a single
     * entry, gives false.
     */
    public boolean isHidePanelMode()
    {
        boolean isLandScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandScreen && getHeaderListSize() > 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * A granted Wi-Fi scan request retries the alarm without speech, and a cancelled update
     * request re-initialises the main fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_ALWAY_WIFI_SCAN && resultCode == RESULT_OK)
        {
            setAlarm(false);
        }
        else if (requestCode == REQ_UPDATE_APPLICATION && resultCode == RESULT_CANCELED)
        {
            mainFragment.init();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes layers in order: coach mark, drawer, popup, then the up/down panel, which is
     * collapsed if expanded and hidden otherwise. Only when none of these is open is the top
     * fragment asked, and the default back runs only if the fragment does not consume the event.
     * With no top fragment, nothing happens.
     */
    @Override
    public void onBackPressed() {
        if (this.coachMarkView.getVisibility() == View.VISIBLE) {
            this.coachMarkView.callOnClick();
        } else {
            if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                this.drawerLayout.closeDrawer(GravityCompat.START);
            } else if (this.popupDialog != null && this.popupDialog.isShowing()) {
                this.hidePopup();
            } else if (this.panelGroup.getVisibility() == View.VISIBLE && this.panelGroup.getAnimateType() == PanelGroup.PANEL_TYPE_UPDOWN) {
                if (this.panelGroup.getExpandState()) {
                    this.panelGroup.expandedPanel(false);
                } else {
                    hideStationDetail(PanelGroup.PANEL_TYPE_UPDOWN);
                }
            } else {

                BaseFragment fragment = (BaseFragment) FragmentUtils.getLastFragment(this);

                if (fragment != null) {
                    if (!fragment.onBackPressed()) {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(0, 0);
        // A stored false for includeShinbundang becomes includeSES34 = false and the old key is
        // removed; the missing key then reads as true, so this runs once.
        if( !Prefs.getBoolean("includeShinbundang", true) ) {
            Prefs.putBoolean("includeSES34", false);
            Prefs.removeKey("includeShinbundang" );
        }

        Prefs.putBoolean("show_via_guild", true );

        this.getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, android.R.color.white ) );

        // One device brand gets the platform no-title theme instead of the full dialog style.
        loadingDialog = new LoadingDialog(MainActivity.this, TextUtils.equals(Build.BRAND, "Xiaomi") ?
                android.R.style.Theme_NoTitleBar :
                StyleIds.KakaoMap_Theme_FullDialog );
        loadingDialog.setCancelable(false);

        // Set only after the loading dialog exists; static helpers reach the activity through it
        // from here on.
        instance = MainActivity.this;

        DisplayUtils.init(getApplicationContext( ) );
        setContentView(LayoutIds.activity_main_metro);

        EventBus.getDefault().register(this);
        this.coachMarkView = this.findViewById(ResourceIds.coach_mark_text);
        this.coachMarkView.setOnClickListener( (View view) -> onCoachMarkClick( view ) );

        rootLayout = (ViewGroup) findViewById(ResourceIds.root_layout);
        drawerLayout = (DrawerLayout) findViewById(ResourceIds.drawer_layout);
        panelGroup = (PanelGroup) findViewById(ResourceIds.panel_view);
        navigationView = (MenuNavigationView) findViewById(ResourceIds.navigation);

        // Swipe gestures cannot open the drawer; closing it collapses the menu groups through the
        // listener below.
        drawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                navigationView.collapseGroup( );
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // A logged-in user gets the profile drawn and the extra-terms check; otherwise every login
        // preference is reset before the fragment is built.
        if( LoginHelper.INSTANCE.isLogin() ) {
            updateProfile();

            TermsRepository.INSTANCE.hasExtraTermsToShow( (Boolean isShow) -> showAgreementIfNeeded( isShow ));
        } else {
            setPreferenceNotLoginState();
        }

        // The splash and loading dialog show only on a fresh start while the route map is not yet
        // loaded.
        if( !SubwayManager.getInstance().getLoadedState() && savedInstanceState == null) {
            loadingDialog.showSplashAndLoading(SPLASH_TIME);
        }

        restoreFragmentState( savedInstanceState );

        // local app 에 대한 설치 여부에 대한 트레킹 부분
        final PackageManager pm = getPackageManager();
        // Scans every installed package for two package names and sends whether each was found to
        // analytics as a label map.
        List<ApplicationInfo> packages = pm.getInstalledApplications( PackageManager.GET_META_DATA);

        boolean kakaoMapInstalled = false;
        boolean caKaoBusInstalled = false;

        for (ApplicationInfo packageInfo : packages) {
            if( packageInfo.packageName.equals( "com.astroframe.seoulbus" )){
                caKaoBusInstalled = true;
            }else if ( packageInfo.packageName.equals( "net.daum.android.map" )){
                kakaoMapInstalled = true;
            }
        }

        Map<String, String > localAppMap = new HashMap<>( );
        localAppMap.put("카카오맵", kakaoMapInstalled ? "설치됨" : "설치 안됨" );
        localAppMap.put("카카오버스", caKaoBusInstalled ? "설치됨" : "설치 안됨" );
        AnalyticsEvents.LocalApp_Tracking_addEvent( localAppMap );
        // local app 에 대한 설치 여부에 대한 트레킹 부분 끝

        setBigBannerIsCancel( false );

        rootLayout.addOnLayoutChangeListener( (View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            onLayoutChanged( view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom );
        } );

        getSupportFragmentManager().addOnBackStackChangedListener( () -> onBackStackChanged() );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (updateThread != null && updateThread.isAlive()) {
            updateThread.interrupt();
            updateThread = null;
        }

        // Unregisters from the event bus registered in onCreate, drops panel visibility listeners
        // and cancels pending requests on both network clients.
        EventBus.getDefault().unregister(this);
        this.panelGroup.removeAllOnVisiblityListener( );

        ApiClient.getInstance(getApplicationContext()).cancelAll();
        KakaoApi.cancelAll();
    }

    /**
     * The event bus delivers on the posting thread by default, so the handling is posted to the UI
     * thread.
     */
    @Subscribe
    public void onEvent(CurrentStationInfo stationInfo) {
        runOnUiThread(() -> handleStationEvent( stationInfo ) );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent( intent );
    }

    @Override
    protected void onPause() {

        // Marks the activity as not resumed, lets the main fragment send its snapshot and pauses
        // arrival polling; onResume sets the flag again and refreshes polling.
        resumed = false;
        if(mainFragment != null) {
            mainFragment.sendSnapshotIfNeed();
        }
        ArrivalPoller.INSTANCE.pause();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A single denied permission stops here; when every permission is granted, the request
        // code picks the action to retry.
        for( int grantResult : grantResults ) {
            if( grantResult == PackageManager.PERMISSION_DENIED ) {
                return;
            }
        }

        // Retries the nearby station search, or setting the alarm with isSpeech true.
        switch (requestCode) {
            case PermissionHelper.PERMISSION_LOCATION_NEAR_STATION:
                this.findNearStation();
                break;
            case PermissionHelper.PERMISSION_LOCATION:
            case PermissionHelper.PERMISSION_READY_FOR_ALARM: {
                this.setAlarm(true, true);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume( );

        ArrivalPoller.INSTANCE.refresh();

        // The station touch areas are rebuilt when the map is loaded but the touch map is null or
        // empty.
        if (SubwayManager.getInstance().getSubwayInterface() != null) {
            Map stationTouchMap = SubwayManager.getInstance().getSubwayInterface().getStationTouchMap();
            if (SubwayManager.getInstance().getLoadedState() && (stationTouchMap == null || stationTouchMap.isEmpty())) {
                SubwayManager.getInstance().getSubwayInterface().generateHitArea();
            }
        }

        resumed = true;
        Analytics.setADID(getApplicationContext());
        Analytics.tagScreen("MainRoutemap" );

        // A logged-in user's token is checked on each resume; onAccessTokenResult may then request
        // the account or reset to logged out.
        if(LoginHelper.INSTANCE.isLogin( )) {
            UserApiClient.getInstance().accessTokenInfo( (AccessTokenInfo accessTokenInfo, Throwable error) -> {
                return onAccessTokenResult(accessTokenInfo, error );
            } );
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connected between onStart and onStop with the same callbacks object.
        StationLocator.getInstance(this).connectLocationService(locationCallbacks);
    }

    @Override
    protected void onStop() {
        super.onStop();

        StationLocator.getInstance(this).disconnectLocationService(locationCallbacks);
    }

    public void reCreateActivity( ) {
        this.recreate( );
    }

    /**
     * Posts the rebuild to the UI thread, so it can be called from any thread, but the rebuild
     * runs after this call returns.
     */
    public void recreateFragment(@Nullable Bundle savedInstanceState) {
        runOnUiThread(() -> restoreMainFragment( savedInstanceState ) );
    }

    /**
     * requestMe runs once per activity. Each call still repeats the location agreement check,
     * which stops a running alarm service and shows an alert when agree_location is not set.
     */
    public void requestAccountInfo() {
        if(!this.isAlreadyGetAccount) {
            UserAccountManager.getInstance(getApplicationContext()).requestMe(loginListener, false );
            this.isAlreadyGetAccount = true;
        }

        boolean agreeLocation = Prefs.getBoolean("agree_location", false );
        if(!agreeLocation && AlarmService.isServiceRunning( ) ) {
            Intent service = new Intent(this, AlarmService.class);
            getInstance().stopService(service);

            final String alertMsg = ResourceUtils.getString(StringResources.alarm_service_stop_message_because_agreement );
            AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), "", alertMsg, null, null);
        }
    }

    public void savePosition() {
        if(this.mainFragment != null) {
            this.mainFragment.savePosition( );
        }
    }

    /**
     * With the route result on top, the route result is cleared instead of captured; otherwise the
     * main fragment is prepared and saves the screen under type. Nothing happens with an empty
     * back stack.
     */
    public void saveScreen(String type) {

        if(getSupportFragmentManager().getBackStackEntryCount( ) == 0)
        {
            return;
        }

        if(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount( ) - 1).getName().equals("ROUTE_RESULT"))
        {
            this.mainFragment.clearRouteResult();
        }
        else
        {
            if(this.mainFragment != null) {
                this.mainFragment.readyCapture();
                this.mainFragment.saveScreen( type );
            }
        }
    }

    public void setAlarm(boolean originElement) {
        this.setAlarm(originElement, false);
    }

    /**
     * Forwards to the route result fragment if one exists; otherwise the request is dropped.
     */
    public void setAlarm(boolean originElement, boolean isSpeech) {
        RouteResultFragment fragment = (RouteResultFragment) FragmentUtils.findExistFragment( this, "ROUTE_RESULT");
        if( fragment != null ) {
            fragment.setAlarm(originElement, isSpeech);
        }
    }

    public void setArrivalStation( String stationInfo )
    {
        this.mainFragment.setArrivalStation( stationInfo );
    }

    public void setAssignedStationFlag(int flag) {
        if(mainFragment != null) {
            mainFragment.setAssignedStationFlag( flag );
        }
    }

    public void setBigBannerIsCancel( boolean isCancel ){
        this.bigBannerIsCancel = isCancel;
    }

    public void setDepartureStation( String stationInfo )
    {
        this.mainFragment.setDepartureStation( stationInfo );
    }

    public void setNewNotice(String newStr) {
        navigationView.setNewNotice( newStr );
    }

    /**
     * Resets to logged out: clears the token manager and the profile preferences, removes userId,
     * flags the user as not logged in, and clears the ad account info and the terms state.
     */
    public void setPreferenceNotLoginState() {
        TokenManagerProvider.getInstance().getManager().clear( );
        Prefs.putString("userNickname", null );
        Prefs.putString("userProfile", "" );
        Prefs.removeKey( "userId" );
        Prefs.putBoolean("isNotLoginUser", true );
        updateProfile( );
        AdFitSdk.clearKakaoAccountInfo();

        TermsRepository.INSTANCE.clear( );
    }

    /**
     * Re-arms coach_mark_6 at most three times: when more than six days have passed since the
     * stored show date (today if none is stored), the count is below three and the realtime toggle
     * is visible, the seen flag is reset and the date and count are updated. For example, count 1
     * with eight days elapsed gives count 2, and the hint shows again below.
     */
    public void showCoachMark(String name) {
        int count = Prefs.getInt("coach_mark_6_count", 0 );
        String today = DateUtils.getCurrentTime();
        String savedDate = Prefs.getString("coach_mark_6_show_date", today );
        long elapsedDay = DateUtils.getElapsedDay( today, savedDate );
        if(elapsedDay > 6 && count < 3 && getPanelGroup().getRealtimeToggleVisiblity()) {
            Prefs.putBoolean("coach_mark_6", false );
            Prefs.putString("coach_mark_6_show_date", today );
            Prefs.putInt("coach_mark_6_count", count + 1);
        }

        TextView coachMarkText6 = (TextView) findViewById(ResourceIds.coach_mark_text_6);
        View coachMark3 = findViewById(ResourceIds.coach_mark_3);
        int countVia;

        // Once coach_mark_6 is seen, coach_mark_3 counts down from 4: successive calls store 3, 2,
        // 1 and 0, and the fifth call shows the hint. -1 matches neither branch.
        if (Prefs.getBoolean("coach_mark_6", false)){
            coachMarkText6.setVisibility(View.GONE);
            countVia = Prefs.getInt("coach_mark_3", 4);
            if (countVia == 0) {
                this.coachMarkState = 1;
                ((TextView) findViewById(ResourceIds.coach_mark_text_3)).setText(Html.fromHtml(ResourceUtils.getString(StringResources.coach_mark_3)));
                this.coachMarkView.setVisibility(View.VISIBLE);
                coachMark3.setVisibility(View.VISIBLE);
            } else if (countVia > 0) {
                Prefs.putInt("coach_mark_3", countVia - 1);
                coachMark3.setVisibility(View.GONE);
            }
        } else {
            // The hint text follows realtimeTable: true shows the timetable text, false the
            // realtime text, and only the false case stamps today as the show date.
            this.coachMarkState = 0;
            this.coachMarkView.setVisibility(View.VISIBLE);
            coachMark3.setVisibility(View.GONE);
            coachMarkText6.setVisibility(View.VISIBLE);
            coachMarkText6.setText(Html.fromHtml(ResourceUtils.getString(Prefs.getBoolean("realtimeTable", true) ? StringResources.coach_mark_6_timetable : StringResources.coach_mark_6_realtime)));
            if (Prefs.getBoolean("realtimeTable", true)) {
                return;
            }
            Prefs.putString("coach_mark_6_show_date", today);
        }
    }

    /**
     * The screen tag is chosen from isExpressRouteMapVisible as read after the main fragment call.
     */
    public void showExpressRouteMap() {
        mainFragment.showExpressRouteMap( );
        if(isExpressRouteMapVisible()) {
            Analytics.tagScreen("Menu.RouteMap.Normal");
        }else {
            Analytics.tagScreen("Menu.RouteMap.Express");
        }
    }

    /**
     * Ignored while the dialog is already showing, and once the activity is finishing.
     */
    public void showLoading(boolean cancelable ) {
        if (!isFinishing() && this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show( cancelable );
        }
    }

    /**
     * Only one popup exists at a time; the previous one is dismissed before the new one replaces
     * it.
     */
    public void showPopup(int popupMode, Object data, ItemClickListener itemListener) {
        if(this.popupDialog != null) {
            this.popupDialog.dismiss( );
        }
        this.popupDialog = new PopupListDialog(this, popupMode, data, itemListener );
        this.popupDialog.show();
    }

    public void showStationDetail(ArrayList<String> stationIds, String finalStationId, int animateType) {

        // With the up/down panel the detail is only shown on the main screen; elsewhere the popup just closes.
        if( animateType == PanelGroup.PANEL_TYPE_UPDOWN && ! FragmentUtils.getLastFragmentName( this ).equals( "MAIN" ) ) {
            if(mainFragment != null) {
                mainFragment.closeStationPopup( );
            }
            return;
        }

        // finalStationId wins. With several ids and none given, the stored final station for the
        // master of the first id is used; if that is still null, the first id is. For example, ids
        // [A, B] with null and no stored final station give A.
        String stationId = finalStationId;
        if(stationIds.size() > 1 && stationId == null) {
            String mainStationId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId( stationIds.get(0) );
            stationId = FavoriteManager.getInstance(getApplicationContext() ).getFinalStation( mainStationId );
        }
        if(stationId == null) {
            stationId = stationIds.get( 0 );
        }

        if(mainFragment != null) {
            mainFragment.setLightNowPostionBtn( false );
        }

        // The panel is shown empty right away and filled when StationApi replies.
        panelGroup.setVisibility(View.VISIBLE, animateType);
        panelGroup.setData(null);

        StationApi.getInstance().fetch( stationId, (@NonNull Object response) -> {
            onStationDetailResponse( animateType, (SubwayStationResponse ) response );
        });

        panelGroup.requestAccessibilityFocus( );
    }

    public void updateExpressRouteMap(boolean state) {
        navigationView.updateExpressRouteMap( state );
    }

    public void updateProfile() {
        navigationView.updateProfile();
    }

    public void updateTermsInfo() {
        // Loads the terms result; errors are dropped.
        TermsRepository.INSTANCE.loadTermsResult( MainActivity::ignoreTermsError );
    }

    /**
     * Listener passed to requestMe. As a field initialiser it is created with the activity, so it
     * exists before onCreate runs.
     */
    public UserAccountManager.AuthListener loginListener = new LoginCallback( this );
}
