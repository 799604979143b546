/*
 * Runs WifiRouteTracker over a three-station route against a locally started SubwayServer and
 * checks the CurrentStationInfo it caches and posts on the EventBus. setUp starts the server,
 * registers this test on the bus, initialises SubwayManager, and begins a scan at node 0 with one
 * direction flag and no door data. The tests then move the tracker forward in two ways: by
 * delivering ALARM_AUTO_MOVE through AlarmReceiver, or by broadcasting a Wi-Fi scan result.
 * tearDown stops the scan and the alarm timer and leaves the bus, so no later test receives events
 * meant for this instance.
 */
package com.kakao.kakaometro.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.wifi.WifiManager;

import com.kakao.kakaometro.model.netModel.route.SectionDoorInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.location.WifiRouteTracker;
import app.res.ids.StringResources;
import app.route.RouteNode;
import app.routemap.SubwayManager;
import app.station.CurrentStationInfo;
import app.util.DateUtils;
import core.ApiConfig;
import core.AppContext;
import net.ixtetra.subway.StartApp;
import net.ixtetra.subway.server.SubwayServer;

/**
 * The get-off alarm's position along the route: where the tracker starts, how the scheduled
 * moves (AlarmReceiver's ALARM_AUTO_MOVE) and Wi-Fi scans (the stand-in server's access points)
 * step it, and what it posts on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AlarmTrackingTest {

    /**
     * Every CurrentStationInfo posted while this test is registered, in posting order, so the last
     * element is the latest post.
     */
    private final List<CurrentStationInfo> posted = new ArrayList<>();
    private WifiRouteTracker tracker;

    @Subscribe
    public void onEvent(CurrentStationInfo info) {
        posted.add(info);
    }

    /**
     * Builds a line SES1 node with the given type, id, name and departure time; dep is passed for
     * both time arguments and every other field is the same for each node.
     */
    static RouteNode node(int type, String id, String name, int dep) {
        return new RouteNode(RuntimeEnvironment.getApplication(), type, "SES1", "Line 1", id, "", name, dep, dep,
                "E", "End", "G", 0, "NORMAL", 0, new Point(1, 2));
    }

    /** One section of the server's line 1: start SES0150 (type 10), SES0151 (40), get off at SES0152 (20). */
    static ArrayList<RouteNode> route() {
        // Departures are 60, 180 and 300 seconds from now, so every node lies ahead of the current
        // time and the three come in route order.
        int now = DateUtils.getCurrentTimeSecond(true);
        ArrayList<RouteNode> nodes = new ArrayList<>();
        nodes.add(node(10, "SES0150", "Alpha", now + 60));
        nodes.add(node(40, "SES0151", "Beta", now + 180));
        nodes.add(node(20, "SES0152", "Gamma", now + 300));
        return nodes;
    }

    @Before
    public void setUp() throws Exception {
        ApiConfig.setApiHost(SubwayServer.start());
        // Registering before startScan means any post that the scan's start makes is already
        // captured in posted.
        EventBus.getDefault().register(this);
        SubwayManager.getInstance().init();
        tracker = new WifiRouteTracker(Robolectric.setupService(AlarmService.class));
        ArrayList<Boolean> up = new ArrayList<>();
        up.add(true);
        ArrayList<SectionDoorInfo> doors = new ArrayList<>();
        tracker.startScan(route(), 0, up, doors, false);
    }

    @After
    public void tearDown() {
        tracker.stopScan();
        AlarmService.stopTimer(false);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void startsAtTheDepartureStationHeadingForTheNext() {
        CurrentStationInfo info = tracker.getCachedAlarmInfo();
        assertEquals("SES0150", info.getStationId());
        assertEquals("SES0151", info.getNextStationId());
        assertEquals(10, info.getCardType());
        assertEquals("", info.getMessage());
    }

    @Test
    public void scheduledMovesStepStationByStationUpToGettingOff() {
        Context context = RuntimeEnvironment.getApplication();
        // AlarmReceiver reaches the tracker through the static AlarmService.receiver, which is set
        // here and cleared at the end of the test.
        AlarmService.receiver = tracker;
        new AlarmReceiver().onReceive(context, new Intent(AlarmReceiver.ALARM_AUTO_MOVE));

        CurrentStationInfo oneBefore = tracker.getCachedAlarmInfo();
        assertEquals("SES0151", oneBefore.getStationId());
        assertEquals("SES0152", oneBefore.getNextStationId());
        // One stop before getting off, the type is the arrival text and a message is present.
        assertEquals(context.getString(StringResources.arrival_fulltext), oneBefore.getType());
        assertFalse(oneBefore.getMessage().isEmpty());

        new AlarmReceiver().onReceive(context, new Intent(AlarmReceiver.ALARM_AUTO_MOVE));
        CurrentStationInfo getOff = tracker.getCachedAlarmInfo();
        assertEquals("SES0152", getOff.getStationId());
        assertEquals("", getOff.getNextStationId());
        // At the get-off node the next station is empty and the message is the get-off text, which
        // differs from the type.
        assertEquals(context.getString(StringResources.get_off), getOff.getMessage());
        assertFalse(getOff.getType().equals(getOff.getMessage()));
        assertTrue(posted.contains(oneBefore));
        assertTrue(posted.contains(getOff));

        // at the end of the route a further move changes nothing
        new AlarmReceiver().onReceive(context, new Intent(AlarmReceiver.ALARM_AUTO_MOVE));
        // A third move past the last node must leave the cached info equal to the get-off info.
        assertEquals(getOff, tracker.getCachedAlarmInfo());
        AlarmService.receiver = null;
    }

    /** A scan that hears an access point of the next station (the server's data) moves the tracker there. */
    @Test
    public void wifiScanAtTheNextStationMovesThere() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // the first scan tick registers the tracker for the scan's end
        StartApp.await(() -> shadowOf((android.app.Application) context).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == tracker));
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "12:34:56:78:9a:bc", "", -40, 2412),
                ShadowScanResult.newInstance("ollehWiFi", "0a:4f:01:51:00:01", "", -60, 2437)));
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The move happens after the broadcast is handled, so the station change is polled for
        // rather than asserted at once.
        StartApp.await(() -> "SES0151".equals(tracker.getCachedAlarmInfo().getStationId()));
        assertEquals("SES0152", tracker.getCachedAlarmInfo().getNextStationId());
    }

    @Test
    public void stoppingTheAlarmPostsTheEmptyStation() {
        // stopTimer(true) must post an event with an empty station id; tearDown later calls
        // stopTimer(false).
        AlarmService.stopTimer(true);
        CurrentStationInfo last = posted.get(posted.size() - 1);
        assertEquals("", last.getStationId());
    }
}
