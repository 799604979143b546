/*
 * Opens SubwayTimetableActivity with a station id and name in its intent, then waits until its
 * body view is visible before checking anything. The tests compare the adapter's row counts across
 * the weekday, Saturday and holiday buttons and test the express filter at two stations. They also
 * follow the map button's dialog through to the intent it starts. LoginStandIn.start runs before
 * every test, and the final test also starts MainActivity through it.
 */
package com.kakao.kakaometro.ui.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.ui.login.LoginStandIn;
import com.kakao.kakaometro.ui.main.MainActivity;

import net.ixtetra.subway.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.res.ids.ResourceIds;
import prefs.Prefs;

/** A station's timetable for each day type, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SubwayTimetableActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; each test's screens load their data through it.
        LoginStandIn.start();
    }

    /**
     * setup() drives the activity through create, start and resume. The method then returns only
     * once wrap_body is visible, which the tests treat as the timetable having loaded;
     * LoginStandIn.await is given that check.
     */
    private static SubwayTimetableActivity open(String stationId, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubwayTimetableActivity.class)
                .putExtra(SubwayTimetableActivity.KEY_STATION_ID, stationId)
                .putExtra(SubwayTimetableActivity.KEY_STATION_NAME, name);
        SubwayTimetableActivity activity = Robolectric.buildActivity(SubwayTimetableActivity.class, intent).setup().get();
        View body = activity.findViewById(ResourceIds.wrap_body);
        LoginStandIn.await("timetable loaded", () -> body.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void eachDayTypeShowsItsOwnTimetable() throws Exception {
        SubwayTimetableActivity activity = open("SES0152", "종각");
        RecyclerView list = activity.findViewById(ResourceIds.list);
        TimetableAdapter adapter = (TimetableAdapter) list.getAdapter();

        // Each count is read straight after its click with no wait, so switching the day type must
        // refill the adapter before performClick returns.
        activity.findViewById(ResourceIds.weekday).performClick();
        int weekday = adapter.getCount();
        activity.findViewById(ResourceIds.saturday).performClick();
        int saturday = adapter.getCount();
        activity.findViewById(ResourceIds.holiday).performClick();
        int holiday = adapter.getCount();

        // The stand-in runs trains every 5, 7 and 8 minutes on weekdays, Saturdays and holidays.
        assertTrue(weekday + " > " + saturday, weekday > saturday);
        // Counts must strictly decrease from weekday to Saturday to holiday; equal counts fail.
        assertTrue(saturday + " > " + holiday, saturday > holiday);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(((TextView) activity.findViewById(ResourceIds.up_direction)).getText().length() > 0);
        assertTrue(((TextView) activity.findViewById(ResourceIds.down_direction)).getText().length() > 0);

        CheckBox express = activity.findViewById(ResourceIds.sort_express);
        // At SES0152 the express checkbox is hidden, yet setChecked still applies the filter. The
        // result is an empty list and the no_express view shown.
        assertEquals("line 1's express trains pass this station", View.GONE, express.getVisibility());
        express.setChecked(true);
        assertEquals(0, adapter.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.no_express).getVisibility());
    }

    @Test
    public void anExpressStationOffersItsExpressTrains() throws Exception {
        // SES0151 is a station where the checkbox is visible.
        SubwayTimetableActivity activity = open("SES0151", "시청");
        TimetableAdapter adapter = (TimetableAdapter) ((RecyclerView) activity.findViewById(ResourceIds.list)).getAdapter();
        int all = adapter.getCount();
        CheckBox express = activity.findViewById(ResourceIds.sort_express);
        assertEquals(View.VISIBLE, express.getVisibility());

        // Unlike setChecked above, performClick toggles the box as a tap does. The filtered count
        // must lie strictly between 0 and the full count.
        express.performClick();
        assertTrue(express.isChecked());
        int expressOnly = adapter.getCount();
        assertTrue(expressOnly + " of " + all, expressOnly > 0 && expressOnly < all);
        assertEquals(View.GONE, activity.findViewById(ResourceIds.no_express).getVisibility());
    }

    @Test
    public void firstMapTapAsksOverTheTimetableAndConfirmOpensTheStationsTimetable() throws Exception {
        // Sets needMovieSplash to false before MainActivity starts, so the setting is in place
        // when it first reads prefs.
        Prefs.putBoolean("needMovieSplash", false);
        MainActivity main = LoginStandIn.startMain();
        // The activity is only requested here; StartApp.open then runs the intent that show
        // recorded on main.
        SubwayTimetableActivity.show(main, null, "SES0151", false);
        SubwayTimetableActivity timetable = (SubwayTimetableActivity) StartApp.open(shadowOf(main).getNextStartedActivity());

        timetable.findViewById(ResourceIds.btn_landing_kakaomap).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // The dialog's context wraps the timetable activity, so the dialog belongs to that screen.
        assertSame(timetable, ((ContextWrapper) question.getContext()).getBaseContext());

        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm button run before the started intent is read.
        LoginStandIn.idle();
        Intent map = shadowOf(timetable).getNextStartedActivity();
        assertEquals("subway", map.getData().getQueryParameter("type"));
        assertEquals("SES0151", map.getData().getQueryParameter("id"));
    }
}
