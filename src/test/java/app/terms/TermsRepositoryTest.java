/*
 * Talks to a locally started SubwayServer through TermsRepository. In the first test a new user
 * reads the terms, signs up agreeing to all three, no longer needs signup, and then withdraws
 * location consent; the second test refuses a mandatory term. Each repository call reports through
 * callbacks, so the test stores results in AtomicReferences and polls them while running the main
 * looper. setUp points the API at a fresh server, clears the repository, logs in through the SDK
 * and withdraws, and tearDown clears the SDK's stored token.
 */
package app.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.kakao.kakaometro.model.netModel.terms.TermsNewState;
import com.kakao.kakaometro.model.netModel.terms.TermsResult;
import com.kakao.sdk.auth.TokenManagerProvider;

import net.ixtetra.subway.server.SubwayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import core.ApiConfig;

/** Terms through TermsRepository: a new user signs up, then changes the location consent. */
@RunWith(RobolectricTestRunner.class)
public class TermsRepositoryTest {

    @Before
    public void setUp() throws Exception {
        ApiConfig.setApiHost(SubwayServer.start());
        TermsRepository.INSTANCE.clear();
        com.kakao.sdk.user.UserApiClient.getInstance().loginWithKakaoAccount(org.robolectric.RuntimeEnvironment.getApplication(), (token, error) -> kotlin.Unit.INSTANCE);
        // blockingFirst waits for the withdraw call to finish before any test starts, and the
        // first test then expects getTermsResult to report a new user.
        app.network.KakaoApi.withdraw().blockingFirst();
    }

    @After
    public void tearDown() {
        TokenManagerProvider.getInstance().getManager().clear();
    }

    /**
     * Polls for up to 10,000 ms, idling the main looper every 10 ms so callbacks posted there run.
     * On timeout it returns null, and unboxing that null for assertTrue or assertFalse throws
     * NullPointerException, which fails the test.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void newUserSignsUpThenWithdrawsLocationConsent() throws Exception {
        AtomicReference<TermsResult> first = new AtomicReference<>();
        TermsRepository.INSTANCE.getTermsResult(first::set, e -> {}, true);
        TermsResult terms = await(first);
        assertTrue(terms.isNew());
        assertEquals(3, terms.getTermsListToAgree().size());

        AtomicReference<Boolean> signedUp = new AtomicReference<>();
        TermsRepository.INSTANCE.signup(Arrays.asList(new TermsNewState("AGREE", 1), new TermsNewState("AGREE", 2),
                new TermsNewState("AGREE", 3)), signedUp::set, e -> {});
        assertTrue(await(signedUp));

        AtomicReference<Boolean> needSignup = new AtomicReference<>();
        TermsRepository.INSTANCE.getNeedToSignup(needSignup::set);
        assertFalse(await(needSignup));

        // Location consent is set to false and then read back through getDidAgreeToLocationTerms,
        // which must report false too.
        AtomicReference<Boolean> patched = new AtomicReference<>();
        TermsRepository.INSTANCE.updateLocationTerms(false, patched::set, e -> {});
        assertTrue(await(patched));
        AtomicReference<Boolean> agreed = new AtomicReference<>();
        TermsRepository.INSTANCE.getDidAgreeToLocationTerms(agreed::set, e -> {});
        assertFalse(await(agreed));
    }

    @Test
    public void refusingAMandatoryTermFails() throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        TermsRepository.INSTANCE.signup(Arrays.asList(new TermsNewState("DISAGREE", 1)), ok -> {}, failure::set);
        // A signup that refuses term 1 must report through the error callback with this exact
        // message.
        assertEquals("terms post failed exception", await(failure).getMessage());
    }
}
