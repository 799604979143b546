/*
 * Covers the 2x1 widget's life under Robolectric against the local SubwayServer. The shadow
 * AppWidgetManager creates a widget, and the configuration and detail activities save its
 * settings. The update alarm is then fired by hand, and the widget's rendered views are read back
 * through the shadow host. waitFor idles the main looper between checks because fetched results
 * are posted back to it, and it fails after ten seconds of wall time. The second test checks the
 * detail screen alone. Both tests destroy their activities at the end.
 */
package net.ixtetra.subway.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.arrivalInfo.VehicleArrival;
import com.kakao.kakaometro.ui.main.MainActivity;

import net.ixtetra.subway.R;
import net.ixtetra.subway.appwidget.util.SharedPreferenceUtils;
import net.ixtetra.subway.server.SubwayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;
import java.util.function.BooleanSupplier;

import core.ApiConfig;

/**
 * A 2x1 widget is added, configured for 시청 (SES0151) through the configuration screens, shows
 * that station's arrivals from the server stand-in, refreshes, and opens the app at the station.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobTest {

    private static final String STATION = "SES0151";
    private Application app;

    @Before
    public void setUp() throws Exception {
        ApiConfig.setApiHost(SubwayServer.start());
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls done every 10 ms of wall time, running queued main-looper work before each check;
     * fails with a message naming what after 10,000 ms.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    /**
     * Returns the view the shadow host keeps for this widget id, which reflects the RemoteViews
     * the provider has pushed so far.
     */
    private View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    /**
     * The cast is unchecked, so viewId must name a TextView in the widget's layout.
     */
    private String text(int id, int viewId) {
        return ((TextView) widget(id).findViewById(viewId)).getText().toString();
    }

    @Test
    public void widgetShowsArrivalsRefreshesAndOpensTheAppAtItsStation() throws Exception {
        // the home screen adds the widget and starts its configuration screen
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget returns the new widget's id; its provider info is attached by hand below,
        // and getWidgetType is then expected to give the 2x1 type.
        int id = host.createWidget(Subway2x1TypeProvider.class, R.layout.appwidget_2x1_type);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, Subway2x1TypeProvider.class);
        host.putWidgetInfo(id, info);
        // setup() runs the configuration screen through create, start, resume and visible, with
        // the widget id in the standard extra.
        ActivityController<AppWidgetConfigurationActivity> config = Robolectric.buildActivity(
                AppWidgetConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        assertEquals(AppWidgetConst.SUBWAY_2X1_TYPE, config.get().getWidgetType());

        // a station picked in the search list opens the detail screen; its Done saves the widget
        Intent picked = new Intent(app, AppWidgetDetailConfigurationActivity.class)
                .putExtra("stationid", STATION).putExtra("region", 0).putExtra("type", config.get().getWidgetType());
        // (not made visible: its wallpaper preview reaches WallpaperManager, whose Robolectric shadow
        // needs a class the pinned android-all 15 jar lacks)
        ActivityController<AppWidgetDetailConfigurationActivity> detail =
                Robolectric.buildActivity(AppWidgetDetailConfigurationActivity.class, picked).create().start().resume();
        RecyclerView directions = detail.get().findViewById(R.id.subway_direction_list);
        // Done is pressed only after the directions arrive from the server, so the wait is on the
        // list's adapter.
        waitFor("station directions", () -> directions.getAdapter() != null);
        // Done is expected to finish the configuration screen with RESULT_OK and save the settings
        // under the widget id, as the next lines check.
        detail.get().findViewById(R.id.done).performClick();

        assertTrue(config.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config.get()).getResultCode());
        SubwayAppWidgetPreferenceModel saved = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(app, id);
        assertEquals(STATION, saved.getId());

        // the update alarm the configuration set fires: the widget fetches and shows the arrivals
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Picks the alarm whose PendingIntent carries the update action; if several match, the
        // last one in the list is kept.
        ShadowAlarmManager.ScheduledAlarm update = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (AppWidgetConst.SUBWAY_ACTION_UPDATE.equals(shadowOf(a.operation).getSavedIntent().getAction())) update = a;
        }
        assertNotNull("update alarm", update);
        // Sending the PendingIntent delivers the update broadcast at once instead of waiting for
        // the alarm's time.
        update.operation.send();
        // Waits on both the saved refresh time and the rendered first arrival time, so the asserts
        // below see the saved settings and the pushed views together.
        waitFor("arrivals", () -> SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(app, id).getLastRefreshTime() > 0
                && !TextUtils.isEmpty(text(id, R.id.first_time)));
        assertEquals(View.VISIBLE, widget(id).findViewById(R.id.arrival_info).getVisibility());
        assertEquals(saved.getName(), text(id, R.id.appwidget_stationname));
        // each train is named as the station panel names it: an express one "Express", a regular one bare
        SubwayAppWidgetModel shown = Subway2x1TypeController.getInstance().getModel(id);
        // getIsLeft picks the list the widget shows: up arrivals when true, down arrivals
        // otherwise.
        List<VehicleArrival> trains = shown.getIsLeft() ? shown.mUpArrivals : shown.mDownArrivals;
        int[] rows = {R.id.first_direction, R.id.sec_direction};
        for (int i = 0; i < Math.min(2, trains.size()); i++) {
            // At most two trains are checked, one per row; a badge "(Express)" with direction "X"
            // must render as "ExpressX", because the parentheses are stripped.
            assertEquals(trains.get(i).getBadge().replaceAll("[()]", "") + trains.get(i).direction, text(id, rows[i]));
        }

        // refresh: a tap on the refresh button fetches again
        long first = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(app, id).getLastRefreshTime();
        // Moves the clock past the first refresh time; a refresh saved in the same millisecond
        // would never satisfy the strictly-greater wait.
        Thread.sleep(5);
        // Clicking the rendered refresh button triggers its click intent, and the wait below
        // expects a newer saved refresh time.
        widget(id).findViewById(R.id.appwidget_refresh_button).performClick();
        waitFor("refresh", () -> SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(app, id).getLastRefreshTime() > first);
        assertFalse(TextUtils.isEmpty(text(id, R.id.first_time)));

        // a tap on the emoticon opens the app at the widget's station
        widget(id).findViewById(R.id.minicard_smile).performClick();
        // The emoticon tap must start MainActivity with a URI whose host is launch and whose id
        // query parameter is the widget's station.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("launch", started.getData().getHost());
        assertEquals(STATION, started.getData().getQueryParameter("id"));

        // the screens leave the app-wide event bus for the tests that follow
        detail.pause().stop().destroy();
        // Destroys the configuration screen after the detail screen, so neither stays on the
        // app-wide event bus.
        config.pause().stop().destroy();
    }

    @Test
    public void detailScreenMarksThePickedDirectionAndShowsTheEmoticonPicker() throws Exception {
        // Unlike the intent in the first test, this one carries no region extra.
        Intent picked = new Intent(app, AppWidgetDetailConfigurationActivity.class)
                .putExtra("stationid", STATION).putExtra("type", AppWidgetConst.SUBWAY_2X1_TYPE);
        ActivityController<AppWidgetDetailConfigurationActivity> detail =
                Robolectric.buildActivity(AppWidgetDetailConfigurationActivity.class, picked).create().start().resume();
        RecyclerView directions = detail.get().findViewById(R.id.subway_direction_list);
        waitFor("station directions", () -> directions.getAdapter() != null);
        // Measures and lays out the window by hand at 320 by 470 pixels so the RecyclerView
        // creates its rows and getChildAt(0) finds the first direction's row.
        View screen = detail.get().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 470);
        ImageView mark = directions.getChildAt(0).findViewById(R.id.iv_card_edit_direction_check_left);
        // The left check mark of the first row must be both selected and given an image.
        assertTrue("the first direction is picked and marked", mark.isSelected() && mark.getDrawable() != null);

        // Tapping the emoticon text must make the picker panel visible.
        detail.get().findViewById(R.id.txt_emoticon).performClick();
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.emoticonLayout).getVisibility());
        detail.pause().stop().destroy();
    }
}
