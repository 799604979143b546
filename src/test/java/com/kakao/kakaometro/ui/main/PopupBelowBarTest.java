package com.kakao.kakaometro.ui.main;

import android.view.View;

import net.ixtetra.subway.StartApp;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.res.ids.ResourceIds;
import app.routemap.SubwayManager;
import app.routemap.SubwayWebView;

/**
 * Route-map home: a station dragged just below the search bar, with one header row and with the
 * departure row too, opens its popup over the station and fully below the bar (the map scrolls it down).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowRenderedWebView.class)
public class PopupBelowBarTest {

    @Before
    public void setUp() throws Exception {
        new HomeJobsTest().setUp();
    }

    /** The window y of the station the page labels name. */
    private static int stationY(String name) throws Exception {
        JSONArray stations = StartApp.mapPage().getJSONArray("touchLayer");
        for (int i = 0; ; i++) {
            String[] t = stations.getString(i).split(":");
            if (!t[3].equals(name)) continue;
            SubwayWebView web = (SubwayWebView) SubwayManager.getInstance().getWebView();
            int[] p = {Integer.parseInt(t[1]), Integer.parseInt(t[2])}, w = new int[2];
            web.LPtoDP(p);
            web.getLocationInWindow(w);
            return w[1] + p[1];
        }
    }

    /** Drags the map so that the station sits 15 px below the bar, taps it, and waits until its popup shows on it, fully below the bar. */
    private static void tapJustBelowBar(MainActivity main, String name, String id) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the bar lays out its rows
        View bar = main.findViewById(ResourceIds.header_recyclerview);
        int barBottom = bar.getBottom();
        SubwayManager.getInstance().getWebView().scrollBy(0, stationY(name) - (barBottom + 15));
        StartApp.tapStation(name);
        int[] at = new int[2];
        HomeJobsTest.await(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            View button = main.findViewById(ResourceIds.popup_station_departure);
            if (button == null || !id.equals(SubwayManager.getInstance().getSubwayInterface().getStationID())) return false;
            View popup = (View) button.getParent();
            popup.getLocationInWindow(at);
            try {
                return popup.isShown() && at[1] >= barBottom && at[1] + popup.getHeight() == stationY(name);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void stationJustBelowTheBarOpensItsPopupBelowTheBar() throws Exception {
        MainActivity main = HomeJobsTest.startWithMap(HomeJobsTest.mainIntent());
        tapJustBelowBar(main, "Dongdaemun", "SES0155");

        main.findViewById(ResourceIds.popup_station_departure).performClick(); // the bar shows the departure row too
        tapJustBelowBar(main, "Jongno 3(sam)-ga", "SES0153");
    }
}
