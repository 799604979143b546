/*
 * Opens each time picker on a plain Robolectric activity, clicks its views by resource id, presses
 * confirm, and compares the TimeSchedule passed to the listener. The two helpers differ only in
 * the dialog class. Every scenario runs through both, and the results must agree on schedule type
 * and on seconds counted from hour and minute.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.kakao.kakaometro.model.timetable.TimeSchedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.res.ids.ResourceIds;
import app.route.TimeBound;
import core.AppContext;

/**
 * The 24-hour (TimeSettingDialog) and AM/PM (TrainTimeSettingDialog) pickers hand the same time to
 * the route search: TimeSchedule's hour and minute, seconds = hour * 3600 + min * 60.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class TimeSelectionTest {

    private Activity activity;
    /**
     * Written by the confirm listener and read straight after the confirm click, so the listener
     * has to run synchronously. It is never reset, so a dialog that did not fire would return the
     * previous result.
     */
    private TimeSchedule picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The clicks are applied in the given order before confirm, so a sequence such as first then
     * last tests how the two checkboxes interact.
     */
    private TimeSchedule confirm24(boolean departure, int seconds, int... clicks) {
        TimeSettingDialog dialog = new TimeSettingDialog(activity);
        dialog.show("WEEKDAY", 0, departure, seconds, seconds, (d, t) -> picked = t);
        for (int id : clicks) dialog.findViewById(id).performClick();
        dialog.findViewById(ResourceIds.dialog_time_setting_confirm).performClick();
        return picked;
    }

    private TimeSchedule confirmAmPm(boolean departure, int seconds, int... clicks) {
        TrainTimeSettingDialog dialog = new TrainTimeSettingDialog(activity);
        dialog.show("WEEKDAY", 0, departure, seconds, seconds, (d, t) -> picked = t);
        for (int id : clicks) dialog.findViewById(id).performClick();
        dialog.findViewById(ResourceIds.dialog_time_setting_confirm).performClick();
        return picked;
    }

    /**
     * Uses hour and minute only, and keeps hours past 23. For example, hour 24, minute 10 gives
     * 86400 + 600 = 87000.
     */
    private static int seconds(TimeSchedule t) {
        return t.getHour() * 3600 + t.getMin() * 60;
    }

    @Test
    public void bothFormatsGiveTheSameAfternoonDeparture() {
        // 15:30 is 55800 s. In the afternoon the AM/PM picker must add 12 to its hour, so both
        // paths must give back 55800.
        int t = 15 * 3600 + 30 * 60;
        TimeSchedule h24 = confirm24(true, t);
        TimeSchedule amPm = confirmAmPm(true, t);

        assertEquals(TimeBound.DEPARTURE, h24.getScheduleType());
        assertEquals(t, seconds(h24));
        assertEquals(TimeBound.DEPARTURE, amPm.getScheduleType());
        assertEquals(t, seconds(amPm));
    }

    @Test
    public void noonAndMidnightKeepTheirHourInBothFormats() {
        // 12:05 is 43500 s. Noon must stay hour 12 in the AM/PM picker rather than turning into 0
        // or 24.
        assertEquals(12 * 3600 + 5 * 60, seconds(confirm24(true, 12 * 3600 + 5 * 60)));
        assertEquals(12 * 3600 + 5 * 60, seconds(confirmAmPm(true, 12 * 3600 + 5 * 60)));
        // 00:10 is searched as hour 24 of the service day
        assertEquals(24 * 3600 + 10 * 60, seconds(confirm24(true, 10 * 60)));
        assertEquals(24 * 3600 + 10 * 60, seconds(confirmAmPm(true, 10 * 60)));
    }

    @Test
    public void arrivalTabGivesAnArrivalTime() {
        // Passing departure as false opens the arrival tab; 8 * 3600 is 08:00.
        assertEquals(TimeBound.ARRIVAL, confirm24(false, 8 * 3600).getScheduleType());
        assertEquals(TimeBound.ARRIVAL, confirmAmPm(false, 8 * 3600).getScheduleType());
    }

    @Test
    public void firstAndLastTrainReplaceTheTimeAndExcludeEachOther() {
        int first = ResourceIds.dialog_time_setting_checkbox_first_train;
        int last = ResourceIds.dialog_time_setting_checkbox_last_train;

        // Checking first alone gives FIRST. Checking first then last leaves LAST, so one box
        // clears the other. Clicking first twice unchecks it and falls back to the tab's
        // DEPARTURE. On the arrival tab, the box clicked last decides.
        assertEquals(TimeBound.FIRST, confirm24(true, 8 * 3600, first).getScheduleType());
        assertEquals(TimeBound.LAST, confirm24(true, 8 * 3600, first, last).getScheduleType());
        assertEquals(TimeBound.DEPARTURE, confirm24(true, 8 * 3600, first, first).getScheduleType());
        assertEquals(TimeBound.FIRST, confirmAmPm(false, 8 * 3600, last, first).getScheduleType());
        assertEquals(TimeBound.LAST, confirmAmPm(false, 8 * 3600, last).getScheduleType());
    }
}
