/*
 * Feeds the route pager a route-finder result built as JSON and parsed with Gson, then checks
 * which route each of its two pages holds and that an expand-icon setting reaches only its own
 * page's card. The pager turns the result's current shortest_time route into page 0 and, if
 * present, its min_transfer route into page 1; without min_transfer, page 1 repeats the fastest
 * route. Layout-dependent checks need the pager placed in an activity and the main looper idled
 * first.
 */
package com.kakao.kakaometro.ui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.kakao.kakaometro.model.netModel.route.RouteFinderResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.route.RouteResult;
import app.routemap.SubwayManager;
import io.realm.Realm;
import core.AppContext;

/** Which route each of the two result pages shows (fastest time, fewest transfers). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class RouteResultPagerTest {

    /**
     * One node as JSON; the times are seconds, so 31800 - 30600 = 1200 matches the route's
     * time_expected_sec.
     */
    private static String node(String id, String name, int dep, int arr) {
        return "{\"station_id\":\"" + id + "\",\"station_name\":\"" + name + "\",\"time_departure\":" + dep
                + ",\"time_arrival\":" + arr + ",\"location\":{\"x\":1,\"y\":2}}";
    }

    /**
     * Every section gets the same train info, a 120 s transfer and three fast get-off doors; only
     * the line id, the transfer type and the nodes vary.
     */
    private static String section(String line, String transferType, String... nodes) {
        return "{\"nodes\":[" + String.join(",", nodes) + "],\"train_info\":{\"line_id\":\"" + line
                + "\",\"line_name\":\"" + line + "\",\"end_station_id\":\"E\",\"end_station_name\":\"E\",\"train_running_type\":\"G\"},"
                + "\"transfer_info\":{\"transfer_type\":\"" + transferType + "\",\"transfer_sec\":120,\"platform_number\":\"1\"},"
                + "\"getoff_info\":{\"door_direction\":\"LEFT\",\"fast_getoff_doors\":[\"3-2\",\"4-1\",\"5-1\"]}}";
    }

    /** A: 2 sections (1 transfer), 20 min, 1400 won; B: 1 section, 30 min, 1500 won. */
    private static RouteFinderResult result(boolean withMinTransfer) {
        // Two sections joined at Beta, so the route counts one transfer; 31800 - 30600 = 1200 s.
        String fastest = "{\"time_departure\":30600,\"time_arrival\":31800,\"fare\":1400,\"time_expected_sec\":1200,\"sections\":["
                + section("SES2", "NORMAL", node("S1", "Alpha", 30600, 30600), node("S2", "Beta", 31000, 31000)) + ","
                + section("SES1", "CURRENT", node("S2", "Beta", 31100, 31100), node("S3", "Gamma", 31800, 31800)) + "]}";
        // One section from Alpha through Delta to Gamma: no transfer, 32400 - 30600 = 1800 s, 1500
        // fare.
        String fewest = "{\"time_departure\":30600,\"time_arrival\":32400,\"fare\":1500,\"time_expected_sec\":1800,\"sections\":["
                + section("SES3", "NORMAL", node("S1", "Alpha", 30600, 30600), node("S4", "Delta", 31500, 31500), node("S3", "Gamma", 32400, 32400)) + "]}";
        // The request asks for S1 to S3; min_transfer is added beside shortest_time only when
        // asked for.
        String json = "{\"request\":{\"finding_type\":\"NORMAL\",\"passing_stations\":["
                + "{\"station_id\":\"S1\",\"time_departure\":\"30600\",\"time_arrival\":\"\"},"
                + "{\"station_id\":\"S3\",\"time_departure\":\"\",\"time_arrival\":\"\"}]},"
                + "\"results\":{\"search_type\":{\"finding_type\":\"NORMAL\",\"day_type\":\"WEEKDAY\",\"result_notifications\":[]},"
                + "\"current\":{\"shortest_time\":" + fastest + (withMinTransfer ? ",\"min_transfer\":" + fewest : "") + "}}}";
        return new Gson().fromJson(json, RouteFinderResult.class);
    }

    private RouteResultPager pager;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        SubwayManager.getInstance().init();
        pager = new RouteResultPager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstPageIsTheFastestAndSecondTheFewestTransfers() {
        pager.findRouteHasResultForOnline(result(true));

        RouteResult fast = pager.getRouteResult(0);
        RouteResult fewest = pager.getRouteResult(1);
        assertTrue(fast.getType());
        assertEquals(1200, fast.getSecond());
        assertEquals(1, fast.getTransferCount());
        assertEquals(2, fast.getRouteList().size());
        // Only the first two of the section's three doors are expected, joined by ", ".
        assertEquals("3-2, 4-1", fast.getSectionDoorInfo().get(0).getFastAlightingInfo());
        assertEquals(1800, fewest.getSecond());
        assertEquals(0, fewest.getTransferCount());
        assertEquals(1500, fewest.getCardFare());
        assertEquals(30600, fast.getDepartureTime());
    }

    @Test
    public void withoutAFewestTransferRouteBothPagesShowTheFastest() {
        pager.findRouteHasResultForOnline(result(false));

        assertEquals(1200, pager.getRouteResult(1).getSecond());
        assertEquals(1, pager.getRouteResult(1).getTransferCount());
        // getType is true only for page 0, even when page 1 shows the same route.
        assertEquals(true, pager.getRouteResult(0).getType());
        assertEquals(false, pager.getRouteResult(1).getType());
    }

    /** The card of page 0 or 1 (page 1 starts where page 0 ends). */
    private RouteResultAdapter card(int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View child = pager.getChildAt(i);
            // Pages sit side by side, so page n's child starts at n times the pager's width; this
            // only holds once the pager is laid out.
            if (child.getLeft() == page * pager.getWidth()) {
                return (RouteResultAdapter) ((androidx.recyclerview.widget.RecyclerView) child.findViewById(app.res.ids.ResourceIds.route_result_pager_card_list)).getAdapter();
            }
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void theExpandIconStateOfTheSecondPageGoesToTheSecondCard() {
        pager.findRouteHasResultForOnline(result(true));
        // A real activity window is needed for the pager to measure and lay out its pages.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        pager.setSummaryView(new RouteResultSummaryView(activity));
        activity.setContentView(pager);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // Turning off page 1's icon must leave page 0's card enabled.
        pager.setEnableExpandIcon(1, false);

        assertFalse(card(1).getEnableExpandIcon());
        assertTrue(card(0).getEnableExpandIcon());
    }
}
