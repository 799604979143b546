package net.ixtetra.subway;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import net.ixtetra.subway.server.SubwayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import core.ApiConfig;
import prefs.Prefs;

/**
 * The start command (README): `mvn test -Dtest=StartApp`. Robolectric builds App from the
 * manifest; the stand-in server (stubs/) is started and the app pointed at it through the
 * PREF_TEMPORARY_SERVER_CHANGED_VALUE override that App.onCreate reads; then the launcher
 * activity is started as Android starts it, its "skip" is tapped, and each screen is printed
 * (activity, visible views and their texts).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = SubwayServer.start();
        Prefs.putString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", url);
        ApiConfig.setApiHost(Prefs.getString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", "https://api.example"));
        Prefs.removeKey("PREF_TEMPORARY_SERVER_CHANGED_VALUE");
        System.out.println("App: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", server stand-in at " + url);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.ixtetra.subway");
        Activity activity = show(launch);
        View skip = activity.findViewById(activity.getResources()
                .getIdentifier("com_kakao_login_skip", "id", "net.ixtetra.subway"));
        System.out.println("-> tap " + (skip == null ? "(no skip button)" : "skip"));
        if (skip != null) skip.performClick();
        settle();
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) activity = show(next);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        Activity activity = controller.get();
        System.out.println("\n== " + type.getName());
        dump(activity.getWindow().getDecorView(), "");
        return activity;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }
}
