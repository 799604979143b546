/*
 * Exercises FavoriteManager over Realm. History entries are filed under the region held in the
 * curLocation preference and read back newest first by region and favourite flag. changeFavorite
 * toggles a station's favourite flag, up to a cap of 20. setUp deletes every SubwayHistory row and
 * resets the region to 0, so each test starts from an empty store.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import prefs.Prefs;

/** Search history and favourites through FavoriteManager (the Realm stand-in underneath). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {

    private FavoriteManager manager;

    @Before
    public void setUp() {
        // Realm has to be initialised before FavoriteManager opens its instance.
        Realm.init(RuntimeEnvironment.getApplication());
        manager = FavoriteManager.getInstance(RuntimeEnvironment.getApplication());
        manager.getRealmInstance().executeTransaction(r -> r.where(SubwayHistory.class).findAll().deleteAllFromRealm());
        // insertHistory files entries under this region, so 0 holds unless a test switches
        // curLocation.
        Prefs.putInt("curLocation", 0);
    }

    @Test
    public void historyKeepsTheNewest20PerRegion() {
        // 25 inserts into region 0 against a cap of 20 evict S0 to S4. That leaves S24 newest at
        // index 0 and S5 oldest at index 19.
        for (int i = 0; i < 25; i++) {
            manager.insertHistory("S" + i, "", "");
        }
        // Switching curLocation to 1 files B0 under region 1, where it must not count against
        // region 0's 20.
        Prefs.putInt("curLocation", 1);
        manager.insertHistory("B0", "", "");

        RealmResults<SubwayHistory> seoul = manager.getHistoryList(0, false, false);
        assertEquals(20, seoul.size());
        assertEquals("S24", seoul.get(0).getStationId1());
        assertEquals("S5", seoul.get(19).getStationId1());
        assertEquals(1, manager.getHistoryList(1, false, false).size());
    }

    @Test
    public void searchingAgainMovesAnEntryToTheTopWithoutEvictingAnother() {
        for (int i = 0; i < 20; i++) {
            manager.insertHistory("S" + i, "", "");
        }
        // Searching S3 again on a full list moves its existing row to the top instead of adding
        // one. The size stays 20, and S0 is not evicted but stays last.
        manager.insertHistory("S3", "", "");

        RealmResults<SubwayHistory> list = manager.getHistoryList(0, false, false);
        assertEquals(20, list.size());
        assertEquals("S3", list.get(0).getStationId1());
        assertEquals("S0", list.get(19).getStationId1());
    }

    @Test
    public void changeFavoriteTogglesAStation() {
        manager.insertHistory("A", "", "");
        List<SubwayHistory> reported = new ArrayList<>();

        // The first toggle makes A a favourite and reports the updated row. A then drops out of
        // the plain history list, which becomes empty. The second toggle returns A there and
        // leaves the favourites list empty.
        manager.changeFavorite("A", "", "", reported::add);
        assertTrue(manager.isFavorite("A"));
        assertTrue(reported.get(0).getIsFavorite());
        assertEquals(0, manager.getHistoryList(0, false, false).size());

        manager.changeFavorite("A", "", "", reported::add);
        assertFalse(manager.isFavorite("A"));
        assertEquals(1, manager.getHistoryList(0, false, false).size());
        assertEquals(0, manager.getHistoryList(0, true, false).size());
    }

    @Test
    public void a21stFavoriteIsRefusedButRemovingStillWorks() {
        for (int i = 0; i < 20; i++) {
            // The callback may be null. These stations were never inserted as history, so
            // changeFavorite has to create their rows.
            manager.changeFavorite("F" + i, "", "", null);
        }
        List<SubwayHistory> reported = new ArrayList<>();

        // At the cap, a new favourite is refused: the callback receives null instead of a row, and
        // F20 stays unmarked. Removing F0 afterwards still works and brings the count to 19.
        manager.changeFavorite("F20", "", "", reported::add);
        assertNull(reported.get(0));
        assertFalse(manager.isFavorite("F20"));
        assertEquals(20, manager.getHistoryList(0, true, true).size());

        manager.changeFavorite("F0", "", "", reported::add);
        assertFalse(manager.isFavorite("F0"));
        assertEquals(19, manager.getHistoryList(0, true, true).size());
    }

    @Test
    public void clearFavoriteLeavesHistory() {
        manager.insertHistory("H", "", "");
        // F is favourited with G as its second station. clearFavorite must remove this entry while
        // plain history such as H survives.
        manager.changeFavorite("F", "G", "", null);

        manager.clearFavorite();

        assertEquals(0, manager.getAllHistoryList(true, true).size());
        assertEquals(1, manager.getAllHistoryList(false, true).size());
    }
}
