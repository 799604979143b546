/*
 * Runs the app's route features end to end on Robolectric. setUp points ApiConfig at a local
 * SubwayServer, clears two singletons, starts MainActivity and waits for the downloaded map page,
 * then makes the page's start calls itself until the map is ready. The tests then drive station
 * search, route results through openRoute, direct fetches through weekdayRoute, and the get-off
 * alarm. Each step is synchronised by await, which pumps the main looper until a condition holds.
 * The default time zone is shifted before each test and restored after it.
 */
package com.kakao.kakaometro.ui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.FragmentUtils;

import net.ixtetra.subway.server.SubwayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.dialog.TimeSettingDialog;
import app.dialog.TrainTimeSettingDialog;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.route.RouteResult;
import app.routemap.RouteMapView;
import app.routemap.SubwayManager;
import app.search.history.SearchFragment;
import core.ApiConfig;
import prefs.Prefs;

/**
 * From MainActivity against the stand-in server: station search, route result (two pages,
 * time change, swap) and the get-off alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteJobsTest.ShadowRenderedWebView.class)
public class RouteJobsTest {

    /** A WebView whose page has been laid out (Robolectric's WebView renders nothing). */
    @Implements(WebView.class)
    public static class ShadowRenderedWebView extends ShadowWebView {
        /**
         * The shadowed WebView reports a content height of 600 px, the same height that setUp
         * passes to setViewport.
         */
        @Implementation
        protected int getContentHeight() {
            return 600;
        }
    }

    private MainActivity main;
    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // the stand-in's trains run 05:30-23:50: read the clock (app and server alike) in a zone
        // where it is midday now, so that the searches for "now" find trains at any hour
        int utcHour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
        // An offset of 12 − utcHour makes local time midday. For example, at 15:xx UTC the zone
        // becomes −03:00 and local time is 12:xx.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - utcHour)));
        // SubwayServer.start returns the host that the app's API calls then use.
        ApiConfig.setApiHost(SubwayServer.start());
        Prefs.putBoolean("needMovieSplash", false);
        // the route map is downloaded from the stand-in and loaded before stations can be picked
        // process-wide holders start empty, as in a new app process
        java.lang.reflect.Field holder = SubwayManager.class.getDeclaredField("instance");
        // The fields are private statics, so setAccessible is needed before reflection can write
        // null into them.
        holder.setAccessible(true);
        holder.set(null, null);
        java.lang.reflect.Field alerts = app.util.AlertDialogHelper.class.getDeclaredField("instance");
        alerts.setAccessible(true);
        alerts.set(null, null);
        // setup() runs create, start and resume on MainActivity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File page = new File(main.getFilesDir(), "01/subway.html");
        // Waits for three things: the downloaded page file, the map WebView, and a load of a URL
        // containing that page's path.
        await(() -> page.exists() && SubwayManager.getInstance().getWebView() != null
                && String.valueOf(shadowOf(SubwayManager.getInstance().getWebView()).getLastLoadedUrl()).contains("/01/subway.html"));
        // the page's own start calls (Robolectric's WebView runs no JavaScript)
        RouteMapView map = (RouteMapView) shadowOf(SubwayManager.getInstance().getWebView()).getJavascriptInterface("subway");
        // Sets the rect to a 1080 × 1920 area only when nothing has set it yet.
        if (map.getWebViewRect() == null) map.setWebViewRect(0, 0, 1080, 1920);
        map.setViewport(0, 0, 800, 600, 0.2f, 0.5f, 2f);
        map.initScale();
        // The map is ready once RouteMapView.init_hittest is set and no tasks remain queued.
        await(() -> RouteMapView.init_hittest && map.getTaskCount() == 0);
    }

    /**
     * Polls done with a 10 s wall-clock limit and throws AssertionError past it. Each pass
     * advances the main looper by 100 ms of simulated time so posted and delayed work runs, then
     * sleeps 10 ms so background threads can deliver.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) throw new AssertionError("not within 10 s");
            Thread.sleep(10);
        }
    }

    /**
     * Shows a route result for from, to and via (empty for none) at a departure given in seconds
     * of the day. It returns the fragment once page 0 has a positive travel time.
     */
    private RouteResultFragment openRoute(String from, String to, String via, int departure) throws InterruptedException {
        // Clears the fetcher's remembered departure time before each show.
        app.network.SubwayRouteFetcher.INSTANCE.setLastDepTime(0);
        RouteResultFragment.show(SubwayManager.getInstance().getSubwayInterface(), "MAIN", from, to, via, departure, true, null);
        await(() -> FragmentUtils.findExistFragment(main, "ROUTE_RESULT") != null);
        RouteResultFragment route = (RouteResultFragment) FragmentUtils.findExistFragment(main, "ROUTE_RESULT");
        await(() -> route.resultPager.getRouteResult(0).getSecond() > 0);
        return route;
    }

    @Test
    public void searchFindsAStationByNameAndNothingForAnUnknownName() throws Exception {
        // The idle lets the fragment transaction commit, so findExistFragment can find "SEARCH".
        SearchFragment.show("MAIN", null);
        shadowOf(Looper.getMainLooper()).idle();
        View root = FragmentUtils.findExistFragment(main, "SEARCH").getView();
        EditText edit = root.findViewById(ResourceIds.fragment_search_edit);
        RecyclerView suggest = root.findViewById(ResourceIds.fragment_search_suggest);
        View empty = root.findViewById(ResourceIds.fragment_search_empty);

        edit.setText("시청");
        // 시청 is a known station name, so the suggestions become visible with at least one row.
        await(() -> suggest.getVisibility() == View.VISIBLE && suggest.getAdapter().getItemCount() > 0);

        edit.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the text hides the suggestions after a single idle, with no wait needed.
        assertEquals(View.GONE, suggest.getVisibility());

        edit.setText("없는역이름");
        // An unknown name shows the empty view and leaves the suggestions hidden.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, suggest.getVisibility());
    }

    @Test
    public void routeShowsBothPagesChangesTimeAndSwaps() throws Exception {
        // A route from SES0201 to SES0203 at 28800 s, which is 08:00.
        RouteResultFragment route = openRoute("SES0201", "SES0203", "", 8 * 3600);
        RouteResult fast = route.resultPager.getRouteResult(0);
        RouteResult fewest = route.resultPager.getRouteResult(1);
        // Page 0 is the fastest route and page 1 the one with the fewest transfers, so each must
        // be no worse than the other on its own measure.
        assertTrue(fast.getSecond() <= fewest.getSecond());
        assertTrue(fewest.getTransferCount() <= fast.getTransferCount());

        // 24-hour clock: the departure time opens TimeSettingDialog; confirming searches again
        Settings.System.putString(main.getContentResolver(), Settings.System.TIME_12_24, "24");
        await(() -> route.getView().findViewById(ResourceIds.card_route_result_summary_timesetting_departure) != null);
        View departure = route.getView().findViewById(ResourceIds.card_route_result_summary_timesetting_departure);
        departure.performClick();
        // The 24-hour setting opens TimeSettingDialog, while the 12-hour setting below opens
        // TrainTimeSettingDialog instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TimeSettingDialog);
        dialog.findViewById(ResourceIds.dialog_time_setting_confirm).performClick();
        await(() -> !dialog.isShowing());

        Settings.System.putString(main.getContentResolver(), Settings.System.TIME_12_24, "12");
        departure.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TrainTimeSettingDialog);
        ShadowDialog.getLatestDialog().dismiss();

        String from = fast.getDepStationId();
        route.getView().findViewById(ResourceIds.route_result_switch).performClick();
        // The swap searches again. Once page 0's departure has changed, the old departure must be
        // the new arrival.
        await(() -> !from.equals(route.resultPager.getRouteResult(0).getDepStationId()));
        assertEquals(from, route.resultPager.getRouteResult(0).getArrStationId());
    }

    @Test
    public void onlyTheArrivalCardHasExitShareAndMapButtons() throws Exception {
        // 서울역 -> 신당 via 명동: line 4 to the transfer card at 동대문역사문화공원, then line 2
        RouteResultFragment route = openRoute("SES0150", "SES0206", "SES0424", 8 * 3600);
        RecyclerView list = route.getView().findViewById(ResourceIds.route_result_pager_card_list);
        View card = null;
        // Checks every card of type 20 or 21: all three buttons must show on type 20 and none on
        // type 21. The assert message gives the type and the position.
        for (int i = 0, type; i < list.getAdapter().getItemCount(); i++) {
            if ((type = list.getAdapter().getItemViewType(i)) != 20 && type != 21) continue;
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            // This is only valid because scrollToPosition and idle have just bound position i.
            card = list.findViewHolderForAdapterPosition(i).itemView;
            for (int id : new int[]{ResourceIds.card_route_result_end_station_bus_info,
                    ResourceIds.card_route_result_report_kakaotalk, ResourceIds.card_route_result_landing_kakaomap})
                assertEquals(type + " " + i, type == 20, card.findViewById(id).isShown());
        }
        // card is the last type 20 or 21 card visited. Its bus-info button must start MapActivity
        // with the destination, SES0206, as StationID.
        card.findViewById(ResourceIds.card_route_result_end_station_bus_info).performClick();
        Intent[] map = new Intent[1];
        // getNextStartedActivity returns null until an activity start has been recorded.
        await(() -> (map[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(net.ixtetra.subway.ui.map.MapActivity.class.getName(), map[0].getComponent().getClassName());
        assertEquals("SES0206", map[0].getStringExtra("StationID"));
    }

    @Test
    public void aSearchAnsweredByTheFirstTrainOffersATaxi() throws Exception {
        // 16200 s is 04:30.
        openRoute("SES0201", "SES0203", "", 16200); // 04:30, before the first train
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialog.TaxiCallDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSearchAfterTheLastTrainOffersARetry() throws Exception {
        // Calls show directly rather than openRoute, because openRoute's wait for a positive
        // travel time would never end when there is no result.
        app.network.SubwayRouteFetcher.INSTANCE.setLastDepTime(0);
        // 23:59, after the last train: the server answers without results
        RouteResultFragment.show(SubwayManager.getInstance().getSubwayInterface(), "MAIN", "SES0201", "SES0203", "", 86340, true, null);
        await(() -> FragmentUtils.findExistFragment(main, "ROUTE_RESULT") != null);
        View root = FragmentUtils.findExistFragment(main, "ROUTE_RESULT").getView();
        // The test passes once the no_result view becomes visible.
        await(() -> root.findViewById(ResourceIds.no_result).getVisibility() == View.VISIBLE);
    }

    /** A weekday route as the app asks for it: SubwayRouteFetcher adds the route settings. */
    private static com.kakao.kakaometro.model.netModel.route.RouteFinderResultDetail weekdayRoute(String... stations) throws InterruptedException {
        // The fetch callback stores the response here, and await polls until it arrives.
        java.util.concurrent.atomic.AtomicReference<com.kakao.kakaometro.model.netModel.route.SubwayFindRouteResponse> answer =
                new java.util.concurrent.atomic.AtomicReference<>();
        app.network.SubwayRouteFetcher.INSTANCE.fetch("CURRENT", "01", new java.util.ArrayList<>(java.util.Arrays.asList(stations)),
                "WEEKDAY", "NORMAL", null, false, null, null, answer::set);
        await(() -> answer.get() != null);
        // Returns the shortest-time route among the current results.
        return answer.get().getRouteFinderResult().results.current.shortest_time;
    }

    @Test
    public void aSlowerTransferWalkLengthensTheRoute() throws Exception {
        // 08:20: line 1 to City Hall, where the line 2 train leaves as one arrives on foot
        int normal = weekdayRoute("SES0150--30000", "SES0202--").time_arrival;
        Prefs.putInt("transfer_walk", 2); // 3.5 km/h in the transfer walk setting
        // Sends the same request after the setting change, so only the transfer walk differs
        // between the two.
        int slow = weekdayRoute("SES0150--30000", "SES0202--").time_arrival;
        // On failure, the message shows both arrival values.
        assertTrue(normal + " < " + slow, normal < slow);
    }

    @org.junit.After
    public void restoreZone() {
        // TimeZone.setDefault applies to the whole JVM, so the zone saved at construction is put
        // back.
        java.util.TimeZone.setDefault(zone);
    }

    @Test
    public void alarmStartsWithNotificationAndSpeechAndCancels() throws Exception {
        // Turns speech on and its popup off before the route opens.
        Prefs.putBoolean("useTTS", true);
        Prefs.putBoolean("show_tts_popup", false);
        // speech plays only to a headset
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Registers a wired headset as the only output device.
        shadowOf(audio).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.POST_NOTIFICATIONS);
        // the alarm follows a train leaving now
        RouteResultFragment route = openRoute("SES0201", "SES0203", "", app.util.DateUtils.getCurrentTimeSecond(true));

        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // "alarms & reminders" allowed
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);

        // The first press turns the alarm on.
        route.getView().findViewById(ResourceIds.route_result_alarm_btn).performClick();
        // signed out: the location-information consent is asked first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = null;
        long end = System.currentTimeMillis() + 10_000;
        // Waits up to 10 s for a recorded startService. It idles the looper without advancing
        // simulated time.
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Thread.sleep(10);
        }
        // The recorded start must be for AlarmService.
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start but does not run the service, so it is built and started
        // here with startId 1.
        org.robolectric.android.controller.ServiceController<AlarmService> service =
                Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once started, the service shows at least one notification and follows page 0's departure
        // station.
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(route.resultPager.getRouteResult(0).getDepStationId(), AlarmService.getAlarmInfo().getStationId());
        // the speech answer is cached where TtsUtil (a process-wide object) keeps it
        java.lang.reflect.Field cache = app.util.TtsUtil.class.getDeclaredField("cacheDir");
        cache.setAccessible(true);
        File tts = (File) cache.get(app.util.TtsUtil.INSTANCE);
        // Waits until the speech cache directory holds at least one file.
        await(() -> tts.listFiles() != null && tts.listFiles().length > 0);

        // a second press asks, then cancels the alarm
        route.getView().findViewById(ResourceIds.route_result_alarm_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog shows the warning_off_alarm text.
        assertEquals(main.getString(StringResources.warning_off_alarm), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming records a stopService for AlarmService.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AlarmService.class.getName(), stopped.getComponent().getClassName());
        service.destroy(); // as Android does once the service is stopped: its tracker ends
    }
}
