package com.kakao.kakaometro.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;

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

import java.util.ArrayList;
import java.util.List;

import app.location.WifiRouteTracker;
import app.res.ids.StringResources;
import app.route.RouteNode;
import app.routemap.SubwayManager;
import app.station.CurrentStationInfo;
import app.util.DateUtils;
import core.AppContext;

/**
 * The get-off alarm's position along the route: where the tracker starts, how the scheduled
 * moves (AlarmReceiver's ALARM_AUTO_MOVE) step it, and what it posts on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AlarmTrackingTest {

    private final List<CurrentStationInfo> posted = new ArrayList<>();
    private WifiRouteTracker tracker;

    @Subscribe
    public void onEvent(CurrentStationInfo info) {
        posted.add(info);
    }

    static RouteNode node(int type, String id, String name, int dep) {
        return new RouteNode(RuntimeEnvironment.getApplication(), type, "SES2", "Line 2", id, "", name, dep, dep,
                "E", "End", "G", 0, "NORMAL", 0, new Point(1, 2));
    }

    /** One section: start S1 (type 10), middle S2 (40), get off at S3 (20). */
    static ArrayList<RouteNode> route() {
        int now = DateUtils.getCurrentTimeSecond(true);
        ArrayList<RouteNode> nodes = new ArrayList<>();
        nodes.add(node(10, "S1", "Alpha", now + 60));
        nodes.add(node(40, "S2", "Beta", now + 180));
        nodes.add(node(20, "S3", "Gamma", now + 300));
        return nodes;
    }

    @Before
    public void setUp() {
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
        assertEquals("S1", info.getStationId());
        assertEquals("S2", info.getNextStationId());
        assertEquals(10, info.getCardType());
        assertEquals("", info.getMessage());
    }

    @Test
    public void scheduledMovesStepStationByStationUpToGettingOff() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmService.receiver = tracker;
        new AlarmReceiver().onReceive(context, new Intent(AlarmReceiver.ALARM_AUTO_MOVE));

        CurrentStationInfo oneBefore = tracker.getCachedAlarmInfo();
        assertEquals("S2", oneBefore.getStationId());
        assertEquals("S3", oneBefore.getNextStationId());
        assertEquals(context.getString(StringResources.arrival_fulltext), oneBefore.getType());
        assertFalse(oneBefore.getMessage().isEmpty());

        new AlarmReceiver().onReceive(context, new Intent(AlarmReceiver.ALARM_AUTO_MOVE));
        CurrentStationInfo getOff = tracker.getCachedAlarmInfo();
        assertEquals("S3", getOff.getStationId());
        assertEquals("", getOff.getNextStationId());
        assertEquals(context.getString(StringResources.get_off), getOff.getMessage());
        assertTrue(posted.contains(oneBefore));
        assertTrue(posted.contains(getOff));

        // at the end of the route a further move changes nothing
        new AlarmReceiver().onReceive(context, new Intent(AlarmReceiver.ALARM_AUTO_MOVE));
        assertEquals(getOff, tracker.getCachedAlarmInfo());
        AlarmService.receiver = null;
    }

    @Test
    public void stoppingTheAlarmPostsTheEmptyStation() {
        AlarmService.stopTimer(true);
        CurrentStationInfo last = posted.get(posted.size() - 1);
        assertEquals("", last.getStationId());
    }
}
