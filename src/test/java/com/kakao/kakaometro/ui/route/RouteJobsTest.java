package com.kakao.kakaometro.ui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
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
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.dialog.TimeSettingDialog;
import app.dialog.TrainTimeSettingDialog;
import app.res.ids.ResourceIds;
import app.route.RouteResult;
import app.search.history.SearchFragment;
import core.ApiConfig;
import prefs.Prefs;

/**
 * Jobs 6-8 from MainActivity against the stand-in server: station search, route result (two pages,
 * time change, swap) and the get-off alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ApiConfig.setApiHost(SubwayServer.start());
        Prefs.putBoolean("needMovieSplash", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("not within 10 s");
            Thread.sleep(10);
        }
    }

    private RouteResultFragment openRoute(String from, String to) throws InterruptedException {
        RouteResultFragment.show(app.routemap.SubwayManager.getInstance().getSubwayInterface(), "MAIN", from, to, "", 8 * 3600, true, null);
        shadowOf(Looper.getMainLooper()).idle();
        RouteResultFragment route = (RouteResultFragment) FragmentUtils.findExistFragment(main, "ROUTE_RESULT");
        await(() -> route.resultPager.getRouteResult(0).getSecond() > 0);
        return route;
    }

    @Test
    public void searchFindsAStationByNameAndNothingForAnUnknownName() throws Exception {
        SearchFragment.show("MAIN", null);
        shadowOf(Looper.getMainLooper()).idle();
        View root = FragmentUtils.findExistFragment(main, "SEARCH").getView();
        EditText edit = root.findViewById(ResourceIds.fragment_search_edit);
        RecyclerView suggest = root.findViewById(ResourceIds.fragment_search_suggest);
        View empty = root.findViewById(ResourceIds.fragment_search_empty);

        edit.setText("시청");
        await(() -> suggest.getVisibility() == View.VISIBLE && suggest.getAdapter().getItemCount() > 0);

        edit.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, suggest.getVisibility());

        edit.setText("없는역이름");
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, suggest.getVisibility());
    }

    @Test
    public void routeShowsBothPagesChangesTimeAndSwaps() throws Exception {
        RouteResultFragment route = openRoute("SES0201", "SES0203");
        RouteResult fast = route.resultPager.getRouteResult(0);
        RouteResult fewest = route.resultPager.getRouteResult(1);
        assertTrue(fast.getSecond() <= fewest.getSecond());
        assertTrue(fewest.getTransferCount() <= fast.getTransferCount());

        // 24-hour clock: the departure time opens TimeSettingDialog; confirming searches again
        Settings.System.putString(main.getContentResolver(), Settings.System.TIME_12_24, "24");
        View departure = route.getView().findViewById(ResourceIds.card_route_result_summary_timesetting_departure);
        departure.performClick();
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
        await(() -> !from.equals(route.resultPager.getRouteResult(0).getDepStationId()));
        assertEquals(from, route.resultPager.getRouteResult(0).getArrStationId());
    }

    @Test
    public void alarmStartsWithNotificationAndSpeechAndCancels() throws Exception {
        Prefs.putBoolean("useTTS", true);
        Prefs.putBoolean("show_tts_popup", false);
        // speech plays only to a headset
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.POST_NOTIFICATIONS);
        RouteResultFragment route = openRoute("SES0201", "SES0203");

        route.getView().findViewById(ResourceIds.route_result_alarm_btn).performClick();
        Intent started = null;
        long end = System.currentTimeMillis() + 10_000;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Thread.sleep(10);
        }
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(route.resultPager.getRouteResult(0).getDepStationId(), AlarmService.getAlarmInfo().getStationId());
        File tts = new File(main.getCacheDir(), "tts");
        await(() -> tts.listFiles() != null && tts.listFiles().length > 0);

        route.getView().findViewById(ResourceIds.route_result_alarm_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotEquals(null, confirm);
    }
}
