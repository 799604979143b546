/*
 * Signs a brand-new user in against a freshly started SubwayServer, opens AgreementActivity and
 * checks that the agree button stays disabled until both rows at positions 0 and 1 are checked,
 * whatever row 2 does. After agreeing, it reads the stored terms back through TermsRepository and
 * checks that each term's agreement equals whether its id differs from 3. It also checks that the
 * local agree_location preference stayed false. setUp must call LoginStandIn.start before
 * signInNewUser so the API host is set first, and tearDown clears the token.
 */
package com.kakao.kakaometro.ui.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.terms.Terms;
import com.kakao.kakaometro.model.netModel.terms.TermsResult;
import com.kakao.kakaometro.ui.login.LoginStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.res.ids.ResourceIds;
import app.terms.TermsRepository;
import prefs.Prefs;

/** A new user's terms: the mandatory terms block agreeing; what is agreed reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Before
    public void setUp() throws Exception {
        LoginStandIn.start();
        LoginStandIn.signInNewUser();
        // Starting from false lets the last assertion show that agreeing did not switch the
        // location consent on.
        Prefs.putBoolean("agree_location", false);
    }

    @After
    public void tearDown() {
        LoginStandIn.signOut();
    }

    /**
     * The fixed 1080x1920 layout pass makes RecyclerView create view holders; without it
     * findViewHolderForAdapterPosition returns null. Idling afterwards runs posted work, so the
     * button state is updated before the caller asserts.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        LoginStandIn.idle();
    }

    @Test
    public void mandatoryTermsBlockAndTheAgreedOnesAreSent() throws Exception {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        RecyclerView terms = activity.findViewById(ResourceIds.rv_terms);
        Button agree = activity.findViewById(ResourceIds.btn_agree);
        // Terms load asynchronously; the later taps at positions 0 to 2 rely on exactly three
        // rows.
        LoginStandIn.await("terms listed", () -> terms.getAdapter().getItemCount() == 3);
        assertFalse(agree.isEnabled());

        tap(terms, 2); // the optional location term
        assertFalse("the optional term alone does not allow agreeing", agree.isEnabled());
        // A second tap toggles the row back off.
        tap(terms, 2); // unchecked again: only the mandatory terms are agreed
        tap(terms, 0);
        assertFalse(agree.isEnabled());
        tap(terms, 1);
        assertTrue(agree.isEnabled());

        agree.performClick();
        LoginStandIn.await("signed up", activity::isFinishing);

        AtomicReference<TermsResult> stored = new AtomicReference<>();
        // The error callback is ignored, so a failed read shows only as the await below timing
        // out.
        TermsRepository.INSTANCE.getTermsResult(stored::set, e -> {}, true);
        LoginStandIn.await("terms read back", () -> stored.get() != null);
        assertFalse(stored.get().isNew());
        for (Terms t : stored.get().getContents()) {
            // The term's code is the failure message; id 3 must be unagreed and every other id
            // agreed.
            assertEquals(t.getTermsMeta().getCode(), t.getTermsMeta().getId() != 3, t.getDidAgree());
        }
        assertFalse(Prefs.getBoolean("agree_location", false));
    }
}
