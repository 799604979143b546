/*
 * Checks that on the favourites edit screen a row checked before it is dragged keeps its check
 * through the move, so the delete button removes that favourite and not whichever one lands at the
 * checked position. The test empties the stored history and adds two favourites. It then opens the
 * screen and lays its list out. Next it checks, moves and deletes through the view and the
 * adapter, and finally reads what is left from FavoriteManager.
 */
package app.search.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.ui.login.LoginStandIn;
import com.kakao.kakaometro.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.history.FavoriteManager;
import app.history.SubwayHistory;
import app.res.ids.ResourceIds;
import io.realm.RealmResults;
import prefs.Prefs;

/** The search history edit screen over MainActivity: checking, reordering and deleting favourites. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryEditTest {

    /**
     * The main looper is idled after the fragment is shown and after the delete button is clicked,
     * so the work those actions post runs before the next lookup or read.
     */
    @Test
    public void aCheckedFavouriteDraggedToAnotherPlaceIsTheOneDeleted() throws Exception {
        LoginStandIn.start();
        Prefs.putBoolean("needMovieSplash", false);
        MainActivity main = LoginStandIn.startMain();
        FavoriteManager favorites = FavoriteManager.getInstance(main);
        // Deleting every SubwayHistory in one transaction leaves only the two favourites added
        // next, which gives the four rows listed below and a final count of one.
        favorites.getRealmInstance().executeTransaction(r -> r.where(SubwayHistory.class).findAll().deleteAllFromRealm());
        favorites.changeFavorite("SES0151", "", "", f -> {});
        favorites.changeFavorite("SES0152", "", "", f -> {});

        SearchHistoryEditFragment.show("MAIN", null, isBack -> {});
        shadowOf(Looper.getMainLooper()).idle();
        View root = ((SearchHistoryEditFragment) main.getSupportFragmentManager().findFragmentByTag("SEARCH_HISTORY_EDIT")).getRootView();
        RecyclerView list = root.findViewById(ResourceIds.fragment_search_history_body);
        // The list is measured and laid out at exactly 1080 by 4000 so its rows get view holders;
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        // rows: favourites header, SES0152 (newest first), SES0151, history header
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        EditHistoryAdapter adapter = (EditHistoryAdapter) list.getAdapter();
        // onItemMove followed by onItemMoved plays a drag from position 1 to 2 and its drop.
        // Afterwards SES0152 sits at position 2 and SES0151 at position 1.
        adapter.onItemMove(1, 2);
        adapter.onItemMoved(1, 2);
        // The right-hand button is the one the test expects to delete the checked rows.
        root.findViewById(ResourceIds.fragment_search_history_edit_div_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RealmResults<SubwayHistory> left = favorites.getHistoryList(0, true, false);
        assertEquals(1, left.size());
        // Only SES0151 is left, which shows that the check followed SES0152 to its new position.
        assertEquals("SES0151", left.get(0).getStationId1());
    }
}
