/*
 * Re-runs the app's start inside the test process by attaching a new App to the running
 * application's base context and calling onCreate. It then checks every ApiConfig host and the
 * PREF_TEMPORARY_SERVER_CHANGED_VALUE pref. The second test gives the running App an activity,
 * posts a WidgetSettingEvent of type 0 and checks that MapActivity is started from that activity
 * with the bundle's station and exit.
 */
package net.ixtetra.subway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.ixtetra.subway.ui.map.MapActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import core.ApiConfig;
import core.AppContext;
import prefs.Prefs;

/** The app's start: the one-launch server override, and the station-map event the app receives. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the app once more in this process's context, as the next launch does. */
    private static App launch() {
        App app = new App();
        // attach is not public, so it is called through ReflectionHelpers. Without a base context,
        // onCreate would have no Context to read prefs from.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        return app;
    }

    @Test
    public void serverOverrideAppliesToOneLaunchAndEveryHostFollowsIt() {
        // Must be stored before launch, since onCreate is what reads it.
        Prefs.putString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", "http://127.0.0.1:8765");
        launch();

        assertEquals("http://127.0.0.1:8765", ApiConfig.getApiHost());
        assertTrue(ApiConfig.getFiyHost().startsWith("http://127.0.0.1:8765/"));
        assertTrue(ApiConfig.getTermsHost().startsWith("http://127.0.0.1:8765/"));
        assertTrue(ApiConfig.getHelpHost().startsWith("http://127.0.0.1:8765/"));
        // Unlike the other hosts, the voice host is exactly the override plus "/".
        assertEquals("http://127.0.0.1:8765/", ApiConfig.getVoiceHost());
        // read once, then removed: the next launch uses the default host again
        assertNull(Prefs.getString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", null));
        launch();
        assertEquals("https://api.example", ApiConfig.getApiHost());
    }

    @Test
    public void stationMapEventOpensTheExitMapFromTheCurrentActivity() {
        // The cast requires the application Robolectric created here to be an App.
        App app = (App) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The map event is started from whatever activity the app holds, so this test sets one
        // first.
        app.setActivity(activity);
        Bundle args = new Bundle();
        args.putString("StationID", "SES0150");
        args.putParcelableArrayList("data", new ArrayList<>());
        args.putInt("exitNO", 2);

        EventBus.getDefault().post(new AppContext.WidgetSettingEvent(0, args));

        // Robolectric records the started intent on the activity's shadow instead of launching it.
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SES0150", started.getStringExtra("StationID"));
        assertEquals(2, started.getIntExtra("exitNO", -1));
    }
}
