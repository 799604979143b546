package com.kakao.kakaometro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.kakao.kakaometro.util.FragmentUtils;

import net.ixtetra.subway.server.SubwayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.res.ids.ResourceIds;
import app.routemap.RouteMapView;
import app.routemap.SubwayManager;
import app.routemap.SubwayWebView;
import core.ApiConfig;
import prefs.Prefs;

/**
 * The home screen jobs from MainActivity (started as the manifest does) against the stand-in
 * server: route-map download and load, station popup with departure/arrival, kakaometro:// links
 * (also with an unknown station id) and the station panel. The map page's own calls into the app
 * (window.subway.setViewport / initScale) are made here the way the page makes them, since
 * Robolectric's WebView runs no JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowRenderedWebView.class)
public class HomeJobsTest {

    /** A WebView whose page has been laid out (Robolectric's WebView renders nothing). */
    @Implements(WebView.class)
    public static class ShadowRenderedWebView extends ShadowWebView {
        @Implementation
        protected int getContentHeight() {
            return 600;
        }
    }

    @Before
    public void setUp() throws Exception {
        // One route-map holder lives as long as the process; each test here is a new process.
        java.lang.reflect.Field holder = SubwayManager.class.getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, null);
        ApiConfig.setApiHost(SubwayServer.start());
        Prefs.putBoolean("needMovieSplash", false);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("not within 15 s");
            Thread.sleep(10);
        }
    }

    /** Starts MainActivity, waits for the downloaded map page, and plays the page's start calls. */
    static MainActivity startWithMap(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        File page = new File(main.getFilesDir(), "01/subway.html");
        await(() -> page.exists() && SubwayManager.getInstance().getWebView() != null
                && String.valueOf(shadowOf(SubwayManager.getInstance().getWebView()).getLastLoadedUrl()).endsWith("/01/subway.html"));
        SubwayWebView webView = SubwayManager.getInstance().getWebView();
        RouteMapView map = (RouteMapView) shadowOf(webView).getJavascriptInterface("subway");
        assertNotNull(map);
        if (map.getWebViewRect() == null)
            map.setWebViewRect(0, 0, 1080, 1920);
        map.setViewport(0, 0, 800, 600, 0.2f, 0.5f, 2f);
        map.initScale();
        await(() -> RouteMapView.init_hittest && map.getTaskCount() == 0);
        return main;
    }

    static Intent mainIntent() {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void stationLinkOpensThePanelAndABadIdOpensNothing() throws Exception {
        // The running MainActivity (singleTask) gets links through onNewIntent.
        MainActivity main = startWithMap(mainIntent());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaometro://station?id=SES0151"));
        assertEquals(MainActivity.class.getName(),
                main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        main.onNewIntent(link);
        await(() -> main.getPanelGroup().getVisibility() == View.VISIBLE
                && main.findViewById(ResourceIds.card_station_info_current_station_name) != null);

        main.hideStationDetail(0);
        shadowOf(Looper.getMainLooper()).idle();
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kakaometro://station?id=NOPE999")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MAIN", FragmentUtils.getLastFragmentName(main));
        assertTrue(main.getPanelGroup().getVisibility() != View.VISIBLE);
    }

    @Test
    public void panelShowsArrivalsTogglesTimetableAndFavourite() throws Exception {
        Prefs.putBoolean("realtimeTable", true);
        MainActivity main = startWithMap(mainIntent());
        main.showStationDetail(new java.util.ArrayList<>(java.util.Arrays.asList("SES0151", "SES0201")), "SES0151", 0);
        await(() -> main.findViewById(ResourceIds.card_station_info_current_station_name) != null
                && ((android.widget.TextView) main.findViewById(ResourceIds.card_station_info_left_plan1_time)).length() > 0);
        View toggle = main.findViewById(ResourceIds.panel_header_realtime_switch);
        await(() -> toggle.getVisibility() == View.VISIBLE);

        // realtime -> timetable: the choice is stored and the arrivals are fetched again as a timetable
        toggle.performClick();
        assertEquals(false, Prefs.getBoolean("realtimeTable", true));
        assertEquals(false, toggle.isSelected());
        assertEquals(main.getString(app.res.ids.StringResources.alter_is_timetable), toggle.getContentDescription().toString());
        toggle.performClick();
        assertEquals(true, Prefs.getBoolean("realtimeTable", false));

        main.findViewById(ResourceIds.card_station_info_favorite_btn).performClick();
        await(() -> app.history.FavoriteManager.getInstance(main).isFavorite("SES0151"));
        assertTrue(main.findViewById(ResourceIds.card_station_info_favorite).isSelected());
    }

    @Test
    public void sideMenuOpensTheNoticePage() throws Exception {
        MainActivity main = startWithMap(mainIntent());
        android.widget.ExpandableListView menu = main.findViewById(ResourceIds.navigation_menu);
        String notice = main.getString(app.res.ids.StringResources.notice);
        int group = -1;
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            Object g = menu.getExpandableListAdapter().getGroup(i);
            if (notice.equals(g instanceof app.menu.MenuGroup ? ((app.menu.MenuGroup) g).getIconName() : String.valueOf(g)))
                group = i;
        }
        assertTrue(group > 0);
        View row = menu.getExpandableListAdapter().getGroupView(group, false, null, menu);
        menu.performItemClick(row, group, menu.getExpandableListAdapter().getGroupId(group));
        await(() -> "WEB_VIEW".equals(FragmentUtils.getLastFragmentName(main)));
        WebView page = main.findViewById(ResourceIds.fragment_webview_body);
        await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/actions/notice"));
    }
}
