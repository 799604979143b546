package com.kakao.kakaometro.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.util.FragmentUtils;

import net.ixtetra.subway.StartApp;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.res.ids.ResourceIds;
import app.routemap.RouteMapView;
import app.routemap.SubwayManager;
import app.routemap.SubwayWebView;

/**
 * Route-map home: a tap on each of two stations of the downloaded map opens its popup and panel; made departure and arrival, they open the route result.
 * A popup near the map's right edge opens on screen over its station, and popup and marker stay on their stations when the map scrolls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowRenderedWebView.class)
public class RouteMapHomeTest {

    @Before
    public void setUp() throws Exception {
        new HomeJobsTest().setUp();
    }

    /** Taps the station drawn as touch ("ids:x:y:name:express"): its popup opens with its panel; returns the panel's name once it is not before. */
    private static String tap(MainActivity main, String touch, String before) throws Exception {
        String[] t = touch.split(":");
        StartApp.tapStation(t[3]);
        TextView[] name = new TextView[1];
        HomeJobsTest.await(() -> main.findViewById(ResourceIds.popup_station_departure) != null
                && t[0].split("-")[0].equals(SubwayManager.getInstance().getSubwayInterface().getStationID())
                && (name[0] = main.findViewById(ResourceIds.card_station_info_current_station_name)) != null && name[0].length() > 0 && !before.equals(name[0].getText().toString()));
        return name[0].getText().toString();
    }

    @Test
    public void tappedStationsBecomeDepartureAndArrivalOfTheRoute() throws Exception {
        MainActivity main = HomeJobsTest.startWithMap(HomeJobsTest.mainIntent());
        RouteMapView map = SubwayManager.getInstance().getSubwayInterface();
        JSONArray stations = StartApp.mapPage().getJSONArray("touchLayer");
        String from = stations.getString(0), to = stations.getString(stations.length() - 1);

        String fromName = tap(main, from, "");
        main.findViewById(ResourceIds.popup_station_departure).performClick();
        HomeJobsTest.await(() -> from.split("[-:]")[0].equals(map.getDepartureStationId()));

        tap(main, to, fromName);
        main.findViewById(ResourceIds.popup_station_arrival).performClick();
        HomeJobsTest.await(() -> "ROUTE_RESULT".equals(FragmentUtils.getLastFragmentName(main)));
        com.kakao.kakaometro.ui.route.RouteResultFragment route = (com.kakao.kakaometro.ui.route.RouteResultFragment) FragmentUtils.getLastFragment(main);
        assertEquals(from.split("[-:]")[0] + ">" + to.split("[-:]")[0], route.getFromId() + ">" + route.getToId());
    }

    /** The touch ("ids:x:y:name:express") of the station whose first id is id. */
    private static String touch(String id) throws Exception {
        JSONArray stations = StartApp.mapPage().getJSONArray("touchLayer");
        for (int i = 0; ; i++) if (stations.getString(i).startsWith(id)) return stations.getString(i);
    }

    /** Whether the bubble shows and points at the station drawn as touch: its bottom centre is the station's place in the map view. */
    private static boolean on(View bubble, String touch) {
        String[] t = touch.split(":");
        int[] p = {Integer.parseInt(t[1]), Integer.parseInt(t[2])};
        ((SubwayWebView) SubwayManager.getInstance().getWebView()).LPtoDP(p);
        return bubble.isShown() && (int) bubble.getX() + bubble.getWidth() / 2 == p[0] && (int) bubble.getY() + bubble.getHeight() == p[1];
    }

    /** Waits, as time passes for the map's animations, until done. */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        HomeJobsTest.await(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    @Test
    public void popupNearTheRightEdgeOpensOnScreenAndBubblesFollowAScroll() throws Exception {
        MainActivity main = HomeJobsTest.startWithMap(HomeJobsTest.mainIntent());
        View web = SubwayManager.getInstance().getWebView();
        String sindang = touch("SES0206"), park = touch("SES0205");
        web.scrollBy(100, 0); // dragged: Sindang, at the map's right, is near the screen's right edge
        String name = tap(main, sindang, "");
        View popup = (View) main.findViewById(ResourceIds.popup_station_departure).getParent();
        settle(() -> on(popup, sindang) && popup.getX() >= 0 && popup.getX() + popup.getWidth() <= web.getWidth());

        main.findViewById(ResourceIds.popup_station_departure).performClick();
        tap(main, park, name);
        View marker = (View) main.findViewById(ResourceIds.btn_cancel_departure).getParent();
        View next = (View) main.findViewById(ResourceIds.popup_station_departure).getParent();
        settle(() -> on(next, park));
        web.scrollBy(-90, 0); // as a drag scrolls the map
        settle(() -> on(marker, sindang) && on(next, park));
    }
}
