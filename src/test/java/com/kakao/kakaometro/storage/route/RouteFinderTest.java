package com.kakao.kakaometro.storage.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.subway.domain.route.ResultCode;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteResult;
import com.kakao.subway.domain.route.RouteSection;
import com.kakao.subway.domain.route.RouteType;
import com.kakao.subway.domain.route.StationPassInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Offline route search and fare through the engine's entry, on the small city-01 data set
 * (src/test/resources/engine/city01.txt) written where RouteFinder reads it: databases/01/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteFinderTest {

    @Test
    public void findsRouteWithTransferAndFareOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.setApplication(app);
        File dir = new File(app.getDatabasePath("a").getParent(), "01");
        MiniCityData.write(getClass().getResourceAsStream("/engine/city01.txt"), dir);

        RouteFinder finder = RouteFinder.getInstance(app);
        finder.generateRouteService();
        // Alpha (line SES2) at 08:00 on a weekday to Foxtrot (line SES9): change at Charlie.
        RouteResult result = finder.findRoute(RouteType.NORMAL, new ArrayList<>(Arrays.asList(
                new StationPassInfo("SES0201", -1, 8 * 3600), new StationPassInfo("SES0303"))), 0, 0, false);

        assertEquals(ResultCode.OK, result.getResultCode());
        Route route = result.getShortestTimeRoute();
        assertEquals(1, route.getTransferCount());
        RouteSection first = route.getRouteSections().get(0);
        RouteSection second = route.getRouteSections().get(1);
        assertEquals("SES2", first.getSubwayid());
        assertEquals("SES0203", first.getLastRouteNode().getStationId());
        assertEquals("SES9", second.getSubwayid());
        assertEquals("SES0302", second.getFirstRouteNode().getStationId());
        assertEquals("SES0303", second.getLastRouteNode().getStationId());
        // Arrival at Charlie 08:09:10 plus the 3 minutes' walk misses the 08:05:30 train: next 08:15:30.
        assertEquals(8 * 3600 + 15 * 60 + 30, second.getFirstRouteNode().getDepartureSecondsOfDay());
        // 11.2 km: the 1250 base fare up to 10 km plus 100 for the started 5 km.
        assertEquals(11200, route.getDistance());
        assertEquals(1350, route.getCardFare());

        // Line 9 switched off in the settings (station lines read from station_name.jet through
        // DBManager): kept for a trip that does not need it, dropped when Foxtrot has no other line.
        PreferenceManager.putBoolean("includeSES9", false);
        finder.findRoute(RouteType.NORMAL, new ArrayList<>(Arrays.asList(
                new StationPassInfo("SES0201", -1, 8 * 3600), new StationPassInfo("SES0204"))), 0, 0, false);
        assertEquals(2, finder.getExcludeSubwayIds().size());
        result = finder.findRoute(RouteType.NORMAL, new ArrayList<>(Arrays.asList(
                new StationPassInfo("SES0201", -1, 8 * 3600), new StationPassInfo("SES0303"))), 0, 0, false);
        assertTrue(finder.getExcludeSubwayIds().isEmpty());
        assertEquals("SES9", result.getShortestTimeRoute().getRouteSections().get(1).getSubwayid());
    }
}
