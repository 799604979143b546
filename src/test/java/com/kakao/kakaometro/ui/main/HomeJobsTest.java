package com.kakao.kakaometro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.kakao.kakaometro.util.FragmentUtils;

import net.ixtetra.subway.StartApp;
import net.ixtetra.subway.server.SubwayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import java.util.function.BooleanSupplier;

import app.res.ids.ResourceIds;
import app.routemap.RouteMapView;
import app.routemap.SubwayManager;
import core.ApiConfig;
import prefs.Prefs;

/**
 * The home screen jobs from MainActivity (started as the manifest does) against the stand-in
 * server: kakaometro:// links (also with an unknown station id), the station panel and the side
 * menu. The host's part (the map WebView's frame, the map page's calls) is StartApp's, since
 * Robolectric's WebView runs no JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowRenderedWebView.class)
public class HomeJobsTest {

    /** A WebView as the start command's host has it: laid out with the map page's height. */
    @Implements(WebView.class)
    public static class ShadowRenderedWebView extends StartApp.HostWebView {
    }

    @Before
    public void setUp() throws Exception {
        // One route-map holder lives as long as the process; each test here is a new process.
        java.lang.reflect.Field holder = SubwayManager.class.getDeclaredField("instance");
        // The field is accessed by reflection and written as null, so getInstance starts from an
        // empty holder.
        holder.setAccessible(true);
        holder.set(null, null);
        // Must come before any activity starts, so that every request goes to this run's server.
        ApiConfig.setApiHost(SubwayServer.start());
        // Marks the intro video as already seen.
        Prefs.putBoolean("needMovieSplash", false);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        StartApp.await(done);
    }

    /** Starts MainActivity as Android does for the intent and waits for the downloaded map page's start. */
    public static MainActivity startWithMap(Intent intent) throws Exception {
        // The explicit component makes StartApp.open start MainActivity even for an intent that
        // carried none.
        intent.setComponent(new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity main = (MainActivity) StartApp.open(intent);
        StartApp.startMapPage();
        return main;
    }

    public static Intent mainIntent() {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** The station panel's name once it shows one other than before. */
    static String panelName(MainActivity main, String before) throws InterruptedException {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found view back for the return.
        android.widget.TextView[] name = new android.widget.TextView[1];
        // Passing "" waits for any name; passing the previous name waits until the panel has
        // switched to another station.
        await(() -> main.getPanelGroup().getVisibility() == View.VISIBLE
                && (name[0] = main.findViewById(ResourceIds.card_station_info_current_station_name)) != null
                && name[0].length() > 0 && !before.equals(name[0].getText().toString()));
        return name[0].getText().toString();
    }

    private static void link(MainActivity main, String uri) throws InterruptedException {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaometro://" + uri));
        // Checks that the manifest's intent filter resolves the link to MainActivity before
        // handing it straight to onNewIntent.
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        main.onNewIntent(link);
        pause();
    }

    /** A second as the user waits. */
    private static void pause() throws InterruptedException {
        // Ten rounds of 100 ms of looper time, each with a real 20 ms sleep that gives other
        // threads time to deliver their results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void linksOpenTheirStationTimetableAndRouteAndAnUnknownIdNothing() throws Exception {
        // The running MainActivity (singleTask) gets links through onNewIntent.
        MainActivity main = startWithMap(mainIntent());
        RouteMapView map = SubwayManager.getInstance().getSubwayInterface();
        // Every link kind carrying the unknown id NOPE999 must leave the home as it was: MAIN on
        // top, panel hidden, no map station selected.
        for (String host : new String[]{"station?id=", "launch?id=", "timetable?id=", "routefinder?arrid=SES0150&depid="}) {
            link(main, host + "NOPE999");
            assertEquals(host, "MAIN", FragmentUtils.getLastFragmentName(main));
            assertTrue(host, main.getPanelGroup().getVisibility() != View.VISIBLE);
            assertEquals(host, "", map.getStationID());
        }
        // the timetable link opens its screen for any id; with an unknown one the screen closes at once
        android.app.Activity closing = StartApp.open(shadowOf(main).getNextStartedActivity());
        await(closing::isFinishing);
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        org.json.JSONArray stations = StartApp.mapPage().getJSONArray("touchLayer");
        String name = "";
        // An entry's station id ends at its first '-' or ':', so an entry beginning "SES0151-"
        // gives SES0151. The second entry and the last one are used.
        for (String id : new String[]{stations.getString(1).split("[-:]")[0], stations.getString(stations.length() - 1).split("[-:]")[0]}) {
            link(main, "station?id=" + id);
            // name carries over between iterations, so the second station must show a different
            // name from the first.
            name = panelName(main, name);

            main.findViewById(ResourceIds.panel_header_cancel).performClick();
            await(() -> main.getPanelGroup().getVisibility() != View.VISIBLE);
            link(main, "launch?id=" + id);
            await(() -> id.equals(map.getStationID()));
            // The launch link must show the same panel name that the station link showed.
            assertEquals(name, panelName(main, ""));

            link(main, "timetable?id=" + id);
            Intent timetable = shadowOf(main).getNextStartedActivity();
            assertEquals(com.kakao.kakaometro.ui.timetable.SubwayTimetableActivity.class.getName(), timetable.getComponent().getClassName());
            assertEquals(id, timetable.getStringExtra("station_id"));

            link(main, "routefinder?depid=" + id + "&arrid=SES0150");
            await(() -> "ROUTE_RESULT".equals(FragmentUtils.getLastFragmentName(main)));
            com.kakao.kakaometro.ui.route.RouteResultFragment route = (com.kakao.kakaometro.ui.route.RouteResultFragment) FragmentUtils.getLastFragment(main);
            assertEquals(id + ">SES0150", route.getFromId() + ">" + route.getToId());
        }
    }

    @Test
    public void panelShowsArrivalsTogglesTimetableAndFavourite() throws Exception {
        Prefs.putBoolean("realtimeTable", true);
        MainActivity main = startWithMap(mainIntent());
        org.json.JSONArray stations = StartApp.mapPage().getJSONArray("touchLayer");
        for (int i = 0; i < stations.length(); i++)
            if (stations.getString(i).startsWith("SES0151-")) StartApp.tapStation(stations.getString(i).split(":")[3]);
        // A non-empty first arrival time shows that the arrivals have loaded, not just the panel.
        await(() -> main.findViewById(ResourceIds.card_station_info_current_station_name) != null
                && ((android.widget.TextView) main.findViewById(ResourceIds.card_station_info_left_plan1_time)).length() > 0);
        View toggle = main.findViewById(ResourceIds.panel_header_realtime_switch);
        await(() -> toggle.getVisibility() == View.VISIBLE);

        // realtime -> timetable: the choice is stored and the arrivals are fetched again as a timetable
        toggle.performClick();
        // The default of true makes this fail unless false was actually stored.
        assertEquals(false, Prefs.getBoolean("realtimeTable", true));
        assertEquals(false, toggle.isSelected());
        // The switch's content description changes to the timetable string, along with its
        // selected state.
        assertEquals(main.getString(app.res.ids.StringResources.alter_is_timetable), toggle.getContentDescription().toString());
        toggle.performClick();
        assertEquals(true, Prefs.getBoolean("realtimeTable", false));

        main.findViewById(ResourceIds.card_station_info_favorite_btn).performClick();
        // The favourite is stored asynchronously, so the test waits for FavoriteManager before
        // checking the star's selected state.
        await(() -> app.history.FavoriteManager.getInstance(main).isFavorite("SES0151"));
        assertTrue(main.findViewById(ResourceIds.card_station_info_favorite).isSelected());

        // made departure, the panel closes and polls no more: the next station (Seoul Station, where line 1 starts) shows only its own arrivals
        String cityHall = panelName(main, "");
        main.findViewById(ResourceIds.card_station_info_btn_departure).performClick();
        pause();
        StartApp.tapStation("Seoul Station");
        panelName(main, cityHall);
        View left = main.findViewById(ResourceIds.card_station_info_left_plan_empty);
        await(left::isShown);
        pause();
        // After a further second, the empty-arrivals view still shows, so no later update from the
        // departed station refilled it.
        assertTrue(left.isShown());
    }

    /** Taps the side menu's group labelled label. */
    private static void tapMenu(MainActivity main, String label) {
        android.widget.ExpandableListView menu = main.findViewById(ResourceIds.navigation_menu);
        // group stays -1 when no label matches, and the last match wins; the assertion below also
        // rejects index 0.
        int group = -1;
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            Object g = menu.getExpandableListAdapter().getGroup(i);
            // A MenuGroup is compared by its icon name; any other group is compared by its string
            // value.
            if (label.equals(g instanceof app.menu.MenuGroup ? ((app.menu.MenuGroup) g).getIconName() : String.valueOf(g)))
                group = i;
        }
        assertTrue(group > 0);
        // A group row is built by the adapter, because performItemClick needs a view and the list
        // may not have been laid out.
        View row = menu.getExpandableListAdapter().getGroupView(group, false, null, menu);
        menu.performItemClick(row, group, menu.getExpandableListAdapter().getGroupId(group));
    }

    @Test
    public void sideMenuOpensTheNoticePage() throws Exception {
        MainActivity main = startWithMap(mainIntent());
        tapMenu(main, main.getString(app.res.ids.StringResources.notice));
        await(() -> "WEB_VIEW".equals(FragmentUtils.getLastFragmentName(main)));
        WebView page = main.findViewById(ResourceIds.fragment_webview_body);
        await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/actions/notice"));
    }

    @Test
    public void sideMenuExpressMapOpensAnExpressStationsTimetable() throws Exception {
        MainActivity main = startWithMap(mainIntent());
        tapMenu(main, main.getString(app.res.ids.StringResources.express_routemap));
        // The menu tap must send the express map's SVG to the page as a putExpressRouteMap call;
        // the shadow records the last script it was given.
        assertTrue(shadowOf(SubwayManager.getInstance().getWebView()).getLastEvaluatedJavascript().startsWith("putExpressRouteMap('<svg"));
        // subway.html's answer: the express layer shows, so the menu offers the general map next
        SubwayManager.getInstance().getSubwayInterface().onReceiveValue("{\"showExpressRouteMap\":{\"mode\":\"general\"}}");
        await(main::isExpressRouteMapVisible);

        org.json.JSONArray stations = StartApp.mapPage().getJSONArray("touchLayer");
        for (int i = 0; i < stations.length(); i++) {
            String[] t = stations.getString(i).split(":");
            // The first entry whose field 4 starts with "E" is the station this test taps.
            if (t[4].startsWith("E")) {
                StartApp.tapStation(t[3]);
                break;
            }
        }
        await(() -> main.findViewById(ResourceIds.popup_station_timetable) != null
                && main.findViewById(ResourceIds.popup_station_timetable).getVisibility() == View.VISIBLE);
        main.findViewById(ResourceIds.popup_station_timetable).performClick();
        Intent[] started = new Intent[1];
        // The timetable start may come later; the array carries the intent out of the lambda.
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(com.kakao.kakaometro.ui.timetable.SubwayTimetableActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
