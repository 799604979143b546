package com.kakao.kakaometro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kakao.kakaometro.util.FragmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.res.ids.ResourceIds;
import app.routemap.RouteMapView;
import app.routemap.SubwayManager;

/** Route-map home: a station popup on the downloaded map sets departure and arrival and opens the route result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowRenderedWebView.class)
public class RouteMapHomeTest {

    @Before
    public void setUp() throws Exception {
        new HomeJobsTest().setUp();
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        HomeJobsTest.await(done);
    }

    private static MainActivity startWithMap(android.content.Intent intent) throws Exception {
        return HomeJobsTest.startWithMap(intent);
    }

    private static android.content.Intent mainIntent() {
        return HomeJobsTest.mainIntent();
    }

    @Test
    public void routeMapLoadsAndAStationBecomesDepartureAndArrival() throws Exception {
        MainActivity main = startWithMap(mainIntent());
        RouteMapView map = SubwayManager.getInstance().getSubwayInterface();
        assertTrue(map.getStationName("SES0150").length() > 0);

        map.showStationPopupFromClient("SES0150", "", true);
        await(() -> main.findViewById(ResourceIds.popup_station_departure) != null);
        main.findViewById(ResourceIds.popup_station_departure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SES0150", map.getDepartureStationId());

        map.showStationPopupFromClient("SES0205", "", true);
        await(() -> main.findViewById(ResourceIds.popup_station_arrival) != null
                && main.findViewById(ResourceIds.popup_station_arrival).isShown());
        main.findViewById(ResourceIds.popup_station_arrival).performClick();
        await(() -> "ROUTE_RESULT".equals(FragmentUtils.getLastFragmentName(main)));
    }

}
