/*
 * Checks two widget rules. AppWidgetResHelper turns a size in dp into cells and reads width or
 * height from an options bundle; a missing size yields 0 cells. The dimming tests write a
 * configured 2x1 widget straight into shared preferences with a chosen refresh age and dim-check
 * count. They then call showRefreshButton once and read back the saved status, the count and the
 * alarm it schedules.
 */
package net.ixtetra.subway.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import net.ixtetra.subway.R;
import net.ixtetra.subway.appwidget.util.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget's size choice, and when its arrivals dim and the refresh button comes up. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void sizeInDpBecomesCellsAt70PerCellWith30Slack() {
        // Cells equal (dp + 30) / 70 in integer division: 39 gives 69/70 = 0, 40 gives 70/70 = 1,
        // 110 gives 140/70 = 2 and 250 gives 280/70 = 4.
        assertEquals(0, AppWidgetResHelper.getCellsForSize(39));
        assertEquals(1, AppWidgetResHelper.getCellsForSize(40));
        assertEquals(2, AppWidgetResHelper.getCellsForSize(110));
        assertEquals(4, AppWidgetResHelper.getCellsForSize(250));

        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 40);
        // true reads the minimum width (250 dp, 4 cells), false the minimum height (40 dp, 1
        // cell).
        assertEquals(4, AppWidgetResHelper.getWidgetSize(options, true));
        assertEquals(1, AppWidgetResHelper.getWidgetSize(options, false));
        // An empty bundle reads as a size of 0, and (0 + 30) / 70 is 0 cells.
        assertEquals(0, AppWidgetResHelper.getWidgetSize(new Bundle(), true));
    }

    /** A configured 2x1 widget whose last arrivals were fetched refreshAgo ms ago. */
    private static int widgetRefreshed(long refreshAgo, int dimAlarmsSoFar) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        // Each call creates a fresh widget id, so two widgets made in one test keep separate
        // settings.
        int id = host.createWidget(Subway2x1TypeProvider.class, R.layout.appwidget_2x1_type);
        SubwayAppWidgetPreferenceModel settings = new SubwayAppWidgetPreferenceModel();
        settings.setKey(SharedPreferenceUtils.getSubwayWidgetPreferenceKey(id));
        settings.setId("SES0151");
        settings.setName("시청");
        settings.setLineId("SES1");
        settings.setWidgetType(AppWidgetConst.SUBWAY_2X1_TYPE);
        // Back-dates the last refresh, so the age showRefreshButton sees is refreshAgo plus the
        // few ms before it runs.
        settings.setLastRefreshTime(System.currentTimeMillis() - refreshAgo);
        settings.setAlarmCountToDimText(dimAlarmsSoFar);
        SharedPreferenceUtils.savePreference(context, settings);
        // Loads the saved settings into the controller's model for this id, which
        // showRefreshButton then works from.
        Subway2x1TypeController.getInstance().getModel(id).updatePreferenceModel(context, id);
        return id;
    }

    /**
     * True only when the saved status is STATUS_DIMMED and the rendered widget shows the red
     * refresh button.
     */
    private static boolean refreshShown(int id) {
        if (SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(RuntimeEnvironment.getApplication(), id).getWidgetStatus() != AppWidgetConst.STATUS_DIMMED) {
            return false;
        }
        View widget = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
        return widget.findViewById(R.id.appwidget_refresh_button_red).getVisibility() == View.VISIBLE;
    }

    @Test
    public void arrivalsUnderTenMinutesOldWaitAnotherMinute() {
        Context context = RuntimeEnvironment.getApplication();
        // Three minutes old with two dim checks so far, which is under both the age and the count
        // limit.
        int id = widgetRefreshed(3 * 60_000L, 2);

        Subway2x1TypeController.getInstance().showRefreshButton(context, AppWidgetManager.getInstance(context), id);

        SubwayAppWidgetPreferenceModel saved = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(context, id);
        // Status stays 0, not dimmed, and the check count rises from 2 to 3.
        assertEquals(0, saved.getWidgetStatus());
        assertEquals(3, saved.getAlarmCountToDimText());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        long inAMinute = -1;
        // Takes the show-refresh alarm's trigger time minus now; the 55,000 to 60,000 ms window
        // allows for time spent between scheduling and this read.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (AppWidgetConst.SUBWAY_ACTION_SHOW_REFRESH_BUTTON.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                inAMinute = alarm.triggerAtTime - System.currentTimeMillis();
            }
        }
        assertTrue("next dim check in " + inAMinute + " ms", inAMinute > 55_000L && inAMinute <= 60_000L);
    }

    @Test
    public void tenMinutesOldOrTheTenthCheckShowsRefresh() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        // Exactly ten minutes old with no checks yet, so it dims on age alone.
        int stale = widgetRefreshed(10 * 60_000L, 0);
        Subway2x1TypeController.getInstance().showRefreshButton(context, manager, stale);
        assertTrue(refreshShown(stale));

        // One minute old with nine checks done, so this tenth check dims on the count alone.
        int tenth = widgetRefreshed(60_000L, 9);
        Subway2x1TypeController.getInstance().showRefreshButton(context, manager, tenth);
        assertTrue(refreshShown(tenth));
    }
}
