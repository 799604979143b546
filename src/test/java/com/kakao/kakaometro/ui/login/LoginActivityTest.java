/*
 * Drives LoginActivity as the launcher starts it, against a freshly started server, with the SDK
 * logged out before each test. On a first start, the skip button and the intro video view show,
 * and the video asset is bundled. Skip starts MainActivity, finishes the login screen and stores
 * needMovieSplash as false. With that preference already false, the video view is gone and the
 * screen moves on to MainActivity once the main looper runs 600 ms. The login button signs the
 * user in and starts AgreementActivity.
 */
package com.kakao.kakaometro.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.kakao.kakaometro.ui.agreement.AgreementActivity;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.sdk.user.UserApiClient;

import net.ixtetra.subway.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.res.ids.ResourceIds;
import app.util.LoginHelper;
import prefs.Prefs;

/** The app's start: the launcher's intro screen, skip and login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        LoginStandIn.start();
        // The callback only returns Unit; the logout result is not checked, only its effect on
        // later login state.
        UserApiClient.getInstance().logout(e -> kotlin.Unit.INSTANCE);
    }

    private static Intent launcherIntent() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Ties these tests to the manifest: the package's launch intent must name LoginActivity.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return launch;
    }

    @Test
    public void firstStartShowsTheIntroAndSkipReachesMainActivity() throws Exception {
        // Checks that Robolectric built the manifest's App class as the application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launcherIntent()).setup();
        LoginActivity activity = controller.get();
        View skip = activity.findViewById(ResourceIds.com_kakao_login_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.com_kakao_login_movie).getVisibility());
        // One read must fill 8 bytes, which shows that the asset is present and not empty.
        try (java.io.InputStream video = activity.getAssets().open("kmetro_fin.mp4")) {
            assertTrue("the intro video is bundled", video.read(new byte[8]) == 8);
        }

        skip.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The default of true makes this fail unless false was actually written.
        assertFalse("later starts skip the intro", Prefs.getBoolean("needMovieSplash", true));

        // Builds MainActivity from the very intent the login screen started, and checks it does
        // not finish at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertFalse(main.isFinishing());
    }

    @Test
    public void laterStartsGoStraightToMainActivity() {
        Prefs.putBoolean("needMovieSplash", false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcherIntent()).setup().get();
        assertEquals(View.GONE, activity.findViewById(ResourceIds.com_kakao_login_movie).getVisibility());
        // with the route map already loaded it goes on after 500 ms, else at once
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginSignsInAndGoesOnToTheTerms() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcherIntent()).setup().get();
        // setUp logged out, so LoginHelper must report no login here.
        assertFalse(LoginHelper.INSTANCE.isLogin());

        activity.findViewById(ResourceIds.com_kakao_login).performClick();

        // This is checked right after the click, with no looper run or await, so the sign-in and
        // the next start must both happen within the click.
        assertTrue(LoginHelper.INSTANCE.isLogin());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
