/*
 * Drives TermsAdapter under Robolectric with two mandatory terms and one optional term. The
 * adapter's first two callbacks are captured into fields, rows are clicked through a real
 * RecyclerView hosted in an activity, and each step asserts the captured values and the items'
 * checked flags.
 */
package terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.terms.Terms;
import com.kakao.kakaometro.model.netModel.terms.TermsDetail;
import com.kakao.kakaometro.model.netModel.terms.TermsMeta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import kotlin.Unit;

/** The terms checklist: agreeing is possible only with every mandatory term checked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TermsAdapterTest {

    private RecyclerView list;
    private TermsAdapter adapter;
    /**
     * Last value given to the adapter's first callback; false until that callback fires.
     */
    private boolean canAgree;
    /**
     * Last value given to the adapter's second callback.
     */
    private boolean allChecked;

    /**
     * Builds one Terms whose detail and meta both carry id and code; type goes only to the meta.
     */
    static Terms term(int id, String code, String type) {
        Date now = new Date();
        TermsDetail detail = new TermsDetail("", now, id, "ko", code + " name", id, now, "https://terms.example/" + code);
        return new Terms(Collections.singletonList(detail), new TermsMeta(true, "", code, now, id, type, now, 1.0), null);
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new TermsAdapter(b -> { canAgree = b; return Unit.INSTANCE; },
                b -> { allChecked = b; return Unit.INSTANCE; }, t -> Unit.INSTANCE);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Adapter positions follow list order: 0 and 1 are mandatory, 2 is optional.
        adapter.setTerms(Arrays.asList(term(1, "KAKAOSUBWAY_TERMS", "MANDATORY"),
                term(2, "PRIVACY_POLICY", "MANDATORY"), term(3, "KAKAOSUBWAY_LOCATION", "OPTIONAL")));
    }

    private void tapRow(int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so the list
        // is measured and laid out at 1080x1920 first.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs work that the click posted to the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mandatoryTermsBlockUntilAllAreChecked() {
        assertFalse(canAgree);
        tapRow(2);
        assertFalse("an optional term alone does not allow agreeing", canAgree);
        tapRow(0);
        assertFalse(canAgree);
        tapRow(1);
        assertTrue(canAgree);
        assertTrue(allChecked);
        tapRow(0);
        assertFalse("unchecking a mandatory term blocks again", canAgree);
        // Only row 0 was unchecked, so rows 1 and 2 stay checked, giving a count of 2.
        assertEquals(2, adapter.getItems().stream().filter(CheckableTermContainer::getChecked).count());
    }

    @Test
    public void agreeAllChecksEveryTerm() {
        // No row is tapped, so this test needs no layout.
        adapter.processCheckAll(true);
        assertTrue(canAgree);
        assertTrue(adapter.getItems().stream().allMatch(CheckableTermContainer::getChecked));
        adapter.processCheckAll(false);
        assertFalse(canAgree);
    }
}
