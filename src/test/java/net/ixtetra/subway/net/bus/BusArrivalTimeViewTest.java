/*
 * Runs BusArrivalTimeView under Robolectric with the AppContext application. It feeds the view
 * BusArrival values from one helper and compares the view's text with the app's string resources
 * or with DurationFormatter output for the same number of seconds.
 */
package net.ixtetra.subway.net.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.AppContext;
import android.content.Context;

import app.util.DurationFormatter;

import com.kakao.kakaometro.model.netModel.bus.BusArrival;

import net.ixtetra.subway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bus arrival cell: state text, "soon" under a minute, and the countdown from the seconds left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class BusArrivalTimeViewTest {

    /**
     * Sets only the vehicle state and the seconds left, so every other field keeps BusArrival's
     * default.
     */
    private static BusArrival arrival(int state, int time) {
        BusArrival arrival = new BusArrival();
        arrival.vehicleState = state;
        arrival.arrivalTime = time;
        return arrival;
    }

    @Test
    public void showsStateSoonOrRemainingTime() {
        Context context = RuntimeEnvironment.getApplication();
        BusArrivalTimeView view = new BusArrivalTimeView(context);

        // A state of -2 with zero seconds is expected to show the state string instead of any
        // time.
        view.setBusArrival(arrival(-2, 0));
        assertEquals(context.getString(R.string.bus_state_text_3), view.getText().toString());

        // 59 seconds, one short of a minute, gives "soon", while 125 seconds gives
        // DurationFormatter's text for exactly 125 seconds.
        view.setBusArrival(arrival(0, 59));
        assertEquals(context.getString(R.string.soon), view.getText().toString());

        view.setBusArrival(arrival(0, 125));
        assertEquals(DurationFormatter.getTime(125, DurationFormatter.TIME_UNIT_SEC), view.getText().toString());
    }

    @Test
    public void countsDownToTheArrivalTime() {
        BusArrivalTimeView view = new BusArrivalTimeView(RuntimeEnvironment.getApplication());
        view.setBusArrival(arrival(0, 300));

        // The assertion below accepts 300 or 299 seconds, so one second may pass between setting
        // the arrival and this refresh.
        view.update();

        String text = view.getText().toString();
        assertTrue("countdown " + text, text.equals(DurationFormatter.getTime(300, DurationFormatter.TIME_UNIT_SEC))
                || text.equals(DurationFormatter.getTime(299, DurationFormatter.TIME_UNIT_SEC)));
    }
}
