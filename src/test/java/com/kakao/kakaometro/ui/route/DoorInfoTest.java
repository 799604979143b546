/*
 * Opens a route result through RouteResultFragment.show with the clock shifted to local midday,
 * and waits for the fast-transfer doors and the door-side text to appear on its cards. It then
 * turns on the get-off alarm, starts the recorded AlarmService by hand and fires the auto-move
 * broadcast, checking that a notification names the door side. cardShows scrolls a card into view
 * and searches its text. TimeZone.setDefault changes the zone for the whole JVM, so the zone saved
 * at construction is put back after the test.
 */
package com.kakao.kakaometro.ui.route;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.location.AlarmReceiver;
import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.ui.main.HomeJobsTest;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.FragmentUtils;

import net.ixtetra.subway.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.routemap.SubwayManager;

/** The server's door side, platform and fast doors on the route result and in the get-off alarm's notice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowRenderedWebView.class)
public class DoorInfoTest {

    /**
     * Captured when the test instance is built, before the test changes the default zone.
     */
    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

    @After
    public void restoreZone() {
        java.util.TimeZone.setDefault(zone);
    }

    /** Whether the first card of this view type shows a text holding the given one. */
    private static boolean cardShows(RecyclerView list, int type, String text) {
        // Returns after the first card of the given type, whether or not it matched. A card that
        // is not yet bound gives false, so the await around the call tries again.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) != type) continue;
            // Scrolling and then idling lets the RecyclerView lay out and bind position i, so
            // findViewHolderForAdapterPosition can return it.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(i);
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given string, ignoring
            // case.
            if (card != null) card.itemView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }
        return false;
    }

    @Test
    public void aTransferRouteShowsFastDoorsAndDoorSidesAndTheAlarmNamesTheSide() throws Exception {
        // trains run 05:30-23:50: a zone where it is midday now, for the alarm that follows a train leaving now
        int utcHour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
        // An offset of 12 − utcHour puts local time at midday. At 03:xx UTC the zone becomes
        // +09:00 and local time is 12:xx. At 23:xx UTC it becomes −11:00, which is still within
        // ZoneOffset's ±18 h range.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - utcHour)));
        // Runs after the zone change, so whatever it starts reads the shifted clock.
        new HomeJobsTest().setUp();
        MainActivity main = HomeJobsTest.startWithMap(HomeJobsTest.mainIntent());
        // 을지로입구 -> 종각 leaving now (no earlier search's time kept): line 2 to 시청, change to line 1
        app.network.SubwayRouteFetcher.INSTANCE.setLastDepTime(0);
        RouteResultFragment.show(SubwayManager.getInstance().getSubwayInterface(), "MAIN", "SES0202", "SES0152", "",
                app.util.DateUtils.getCurrentTimeSecond(true), true, null);
        StartApp.await(() -> FragmentUtils.findExistFragment(main, "ROUTE_RESULT") != null);
        RouteResultFragment route = (RouteResultFragment) FragmentUtils.findExistFragment(main, "ROUTE_RESULT");
        // A positive travel time on page 0 means the route has loaded.
        StartApp.await(() -> route.resultPager.getRouteResult(0).getSecond() > 0);
        RecyclerView list = route.getView().findViewById(ResourceIds.route_result_pager_card_list);
        // The first card of view type 10 must list the fast-transfer doors 4-3 and 7-1 after the
        // fast_transfer string.
        StartApp.await(() -> cardShows(list, 10, main.getString(StringResources.fast_transfer) + " 4-3, 7-1"));
        StartApp.await(() -> cardShows(list, 20, main.getString(StringResources.door) + " " + main.getString(StringResources.right)));

        // Before the alarm button can start the service, the app needs fine-location and
        // notification permissions, an enabled GPS provider and permission for exact alarms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        route.getView().findViewById(ResourceIds.route_result_alarm_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // Robolectric only records startService. The recorded intent is then used to build
        // AlarmService and start it with startId 1.
        StartApp.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        org.robolectric.android.controller.ServiceController<AlarmService> service =
                Robolectric.buildService(AlarmService.class, started[0]).create().startCommand(0, 1);
        // the train reaches 시청, where one changes: the notice names the side the doors open on there
        new AlarmReceiver().onReceive(main, new Intent(AlarmReceiver.ALARM_AUTO_MOVE));
        // Runs the work posted by the receiver, so its notification exists before the notices are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> notices = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The test passes if any notification's text ends with the getoff_door_left string in
        // brackets.
        assertTrue(notices.stream().anyMatch(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))
                .endsWith("(" + main.getString(StringResources.getoff_door_left) + ")")));
        // Destroys the service built above so that it does not outlive the test.
        service.destroy();
    }
}
