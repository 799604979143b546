package app.network;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.kakao.sdk.auth.TokenManagerProvider;

import net.ixtetra.subway.server.SubwayServer;

import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

import core.ApiConfig;
import prefs.Prefs;

/**
 * Test support: points the app at the stand-in server the way App.onCreate does (the
 * PREF_TEMPORARY_SERVER_CHANGED_VALUE override handed to ApiConfig.setApiHost), signs a user in
 * through the login stand-in, and waits for answers delivered on the main thread.
 */
final class StandIn {

    private StandIn() {}

    static String start() throws Exception {
        String url = SubwayServer.start();
        Prefs.putString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", url);
        ApiConfig.setApiHost(Prefs.getString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", "https://api.example"));
        Prefs.removeKey("PREF_TEMPORARY_SERVER_CHANGED_VALUE");
        return url;
    }

    static void signIn() {
        com.kakao.sdk.user.UserApiClient.getInstance().loginWithKakaoAccount(org.robolectric.RuntimeEnvironment.getApplication(), (token, error) -> kotlin.Unit.INSTANCE);
        app.network.KakaoApi.withdraw().blockingFirst();
    }

    static void signOut() {
        TokenManagerProvider.getInstance().getManager().clear();
    }

    /** Runs the main looper until the value arrives (10 s at most). */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (ref.get() == null) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no answer within 10 s");
            Thread.sleep(10);
        }
        return ref.get();
    }
}
