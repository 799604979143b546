package com.kakao.kakaometro.ui.login;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.kakao.sdk.auth.TokenManagerProvider;

import net.ixtetra.subway.server.SubwayServer;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import app.terms.TermsRepository;
import core.ApiConfig;

/**
 * Test support for the login, terms and settings jobs: points the app at the stand-in server the
 * way App.onCreate does (ApiConfig.setApiHost), signs a fresh user in (the server keeps user data
 * per token) and runs the main looper until a condition holds.
 */
public final class LoginStandIn {

    private LoginStandIn() {}

    public static void start() throws Exception {
        ApiConfig.setApiHost(SubwayServer.start());
        TermsRepository.INSTANCE.clear();
        // process-wide holders start empty, as in a new app process (a dialog or map view of an
        // earlier test's activity would otherwise be reused)
        for (Class<?> holder : new Class<?>[] {app.util.AlertDialogHelper.class, app.routemap.SubwayManager.class}) {
            java.lang.reflect.Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** A new user: the server has no terms or favourites for this token yet. */
    public static void signInNewUser() {
        com.kakao.sdk.user.UserApiClient.getInstance().loginWithKakaoAccount(org.robolectric.RuntimeEnvironment.getApplication(), (token, error) -> kotlin.Unit.INSTANCE);
        app.network.KakaoApi.withdraw().blockingFirst();
    }

    public static void signOut() {
        TokenManagerProvider.getInstance().getManager().clear();
    }

    /**
     * Starts MainActivity and waits until the route map has been downloaded from the stand-in and
     * its page loaded (MainFragment rebuilds the screen once then).
     */
    public static com.kakao.kakaometro.ui.main.MainActivity startMain() throws InterruptedException {
        com.kakao.kakaometro.ui.main.MainActivity main =
                org.robolectric.Robolectric.buildActivity(com.kakao.kakaometro.ui.main.MainActivity.class).setup().get();
        java.io.File page = new java.io.File(main.getFilesDir(), "01/subway.html");
        await("route map loaded", () -> page.exists() && app.routemap.SubwayManager.getInstance().getWebView() != null
                && String.valueOf(Shadows.shadowOf(app.routemap.SubwayManager.getInstance().getWebView()).getLastLoadedUrl())
                        .contains("/01/subway.html"));
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return main;
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("not within 10 s: " + what);
            Thread.sleep(10);
            idle();
        }
    }
}
