/*
 * Calls AppUtils.startAlarmServiceWithPreWork with a counter as the start action and reads the
 * counter to see whether the alarm started. With both flags false the action runs within the call.
 * With the first flag true, an alert asks for location consent first, and declining it leaves the
 * action unrun.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import prefs.Prefs;

/** The get-off alarm's pre-checks: location consent comes first; without pending checks the alarm starts at once. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPreWorkTest {

    @Test
    public void withoutPendingChecksTheAlarmStartsAtOnce() {
        AtomicInteger started = new AtomicInteger();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The counter is read right after the call with no looper idle, so the start must happen
        // synchronously.
        AppUtils.startAlarmServiceWithPreWork(activity, false, false, started::incrementAndGet);
        assertEquals(1, started.get());
    }

    @Test
    public void loggedOutUserIsAskedForLocationConsentBeforeTheAlarmStarts() {
        AtomicInteger started = new AtomicInteger();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is added to ActivityStack for this test and removed in finally, so a failed
        // assertion does not leave it on the shared stack.
        ActivityStack.getInstance().addActivity(activity);
        try {
            AppUtils.startAlarmServiceWithPreWork(activity, true, false, started::incrementAndGet);

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertEquals(0, started.get());
            // declining leaves the consent unset and the alarm off
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Because getBoolean defaults to false here, the consent may be either unset or stored
            // as false.
            assertFalse(Prefs.getBoolean("agree_location_logout", false));
            assertEquals(0, started.get());
        } finally {
            ActivityStack.getInstance().deleteActivity(activity);
        }
    }
}
