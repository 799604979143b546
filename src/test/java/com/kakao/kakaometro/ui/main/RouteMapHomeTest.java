package com.kakao.kakaometro.ui.main;

import static org.junit.Assert.assertEquals;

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

/** Route-map home: a tap on each of two stations of the downloaded map opens its popup and panel; made departure and arrival, they open the route result. */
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
}
