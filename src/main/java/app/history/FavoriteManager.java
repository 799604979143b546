/*
 * Keeps subway search history and favorites in a Realm database, and maps master station ids to a
 * chosen station id. All writes go through synchronous executeTransaction calls on the one Realm
 * opened in the singleton's constructor. The private helpers run inside those transactions.
 * History and favorites share the SubwayHistory table: the isFavorite flag tells them apart, and a
 * region read from the curLocation preference scopes them. Toggling an entry deletes its row and
 * writes a copy with the flag flipped and a fresh id, so the most recently touched rows sort first
 * by id.
 */
package app.history;

import app.advertising.AnalyticsEvents;

import app.res.ids.StringResources;

import android.content.Context;
import android.text.TextUtils;

import com.kakao.kakaometro.model.netModel.backup.Favorite;

import app.routemap.SubwayManager;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;

import java.util.ArrayList;

import prefs.Prefs;
import app.util.ResourceUtils;
import app.util.AlertDialogHelper;
import app.util.DateUtils;
import app.util.Logger2;

import com.kakao.kakaometro.ui.common.CompletionListener;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.common.ResultCallback;

public class FavoriteManager {

    /**
     * Created on first use by getInstance; every caller shares it and the Realm it holds.
     */
    private static FavoriteManager instance = null;

    /**
     * Passed to the Realm configuration so that a database file at an older schema version is
     * upgraded when it is opened.
     */
    RealmMigration migration = (realm1, oldVersion, newVersion) -> {
        migrate(realm1, oldVersion, newVersion);
    };

    /**
     * Moves the schema up one version at a time. Each block runs only when oldVersion equals its
     * starting version, and the first two blocks then increment it. A file at version 0 therefore
     * passes through all three blocks in turn, while a file at version 2 runs only the last one.
     */
    private static void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        // Migrate to version 1:
        if (oldVersion == 0) {
            // Version 1 adds the FinalStation table, keyed by masterId.
            schema.create("FinalStation")
                    .addField("masterId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("stationId", String.class);
            oldVersion++;
        }

        // Migrate to version 2: 'viaStation' is @Required
        if (oldVersion == 1) {
            RealmObjectSchema subwayHistory = schema.get("SubwayHistory");
            // Once viaStation is REQUIRED it cannot hold null, and SubwayHistory.setViaStation
            // stores an empty string instead of null to match.
            subwayHistory.addField("viaStation", String.class, FieldAttribute.REQUIRED);
            oldVersion++;
        }

        // Migrate to version 3: 'masterId' is required
        if (oldVersion == 2) {
            RealmObjectSchema finalStation = schema.get("FinalStation");
            // The check avoids calling setRequired when the table is absent or the field is
            // already required.
            if (finalStation != null && !finalStation.isRequired("masterId")) {
                finalStation.setRequired("masterId", true);
            }
        }

    }

    private Realm realm;

    /**
     * Schema version 3 must match the last step that migrate can reach. Writes are allowed on the
     * UI thread because the public methods run their transactions synchronously on the calling
     * thread.
     */
    private FavoriteManager(Context context) {
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(3)
                .migration(migration)
                .allowWritesOnUiThread(true)
                .build();
        realm = Realm.getInstance(realmConfiguration);
    }

    /**
     * The first call creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static FavoriteManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteManager(context);
        }

        return instance;
    }

    /**
     * Exposes the shared Realm so callers can run their own queries on it.
     */
    public Realm getRealmInstance() {
        return realm;
    }

    /**
     * Records a search as a plain, non-favorite history row in one synchronous transaction.
     */
    public void insertHistory(String stationId1, String stationId2, String viaStation) {
        realm.executeTransaction(_realm -> saveHistory(stationId1, stationId2, viaStation, _realm));
    }

    /**
     * Runs inside the caller's transaction. If a row with the same stationId1, stationId2 and
     * viaStation exists and is a favorite, nothing changes. If it is plain history, it is removed
     * so the search is re-added with a higher id and moves to the top of the newest-first list.
     * Next, if the current region already has 20 or more plain rows, the one with the lowest id is
     * dropped; with exactly 20, one goes and the insert brings the count back to 20.
     */
    private static void saveHistory(String stationId1, String stationId2, String viaStation, Realm _realm) {
        RealmResults<SubwayHistory> findResults = _realm.where(SubwayHistory.class).equalTo("stationId1", stationId1).equalTo("stationId2", stationId2).equalTo("viaStation", viaStation).findAll();

        if (findResults.size() > 0) {
            if (findResults.first().getIsFavorite() == true) {
                return;
            }
            findResults.first().deleteFromRealm();
        }

        RealmResults<SubwayHistory> historyResults = _realm
                .where(SubwayHistory.class)
                .equalTo("region", Prefs.getInt("curLocation", 0))
                .equalTo("isFavorite", false)
                .sort("id")
                .findAll();

        if (historyResults.size() >= 20) {
            historyResults.first().deleteFromRealm();
        }

        // The next id is one past the largest id in the whole table, across all regions and both
        // flags, or 0 when the table is empty; for example, ids 3, 7 and 9 give 10.
        Number num = _realm.where(SubwayHistory.class).max("id");
        long nextId = 0;
        if (num != null) {
            nextId = num.longValue() + 1;
        }

        SubwayHistory history = new SubwayHistory();
        history.setRegion(Prefs.getInt("curLocation", 0));
        // stationId2 must be non-null here because isEmpty is called on it. An empty value gives
        // type 0 (a station search); anything else gives type 1 (a route).
        history.setType(stationId2.isEmpty() ? 0 : 1);
        history.setStationId1(stationId1);
        history.setStationId2(stationId2);
        history.setViaStation(viaStation);
        history.setIsFavorite(false);
        history.setId(nextId);

        // Writes the unmanaged object built above into the database.
        _realm.copyToRealmOrUpdate(history);
    }

    /**
     * Region -1 means the query applies no region filter.
     */
    public RealmResults<SubwayHistory> getAllHistoryList(boolean isFavorite, boolean routeSearch) {
        return getHistoryList(-1, isFavorite, routeSearch);
    }


    /**
     * Uses the region from the curLocation preference, defaulting to 0.
     */
    public RealmResults<SubwayHistory> getHistoryList(boolean isFavorite, boolean routeSearch) {
        return getHistoryList(Prefs.getInt("curLocation", 0), isFavorite, routeSearch);
    }

    /**
     * Returns rows with the given favorite flag, highest id first. Without routeSearch, only
     * SEARCH_STATION rows are kept; with it, station and route rows are both returned. Region -1
     * skips the region filter, so getHistoryList(-1, true, false) returns the station favorites of
     * every region.
     */
    public RealmResults<SubwayHistory> getHistoryList(int region, boolean isFavorite, boolean routeSearch) {
        RealmResults<SubwayHistory> findResults = null;
        if (routeSearch == false) {
            if (region == -1) {
                findResults = realm.where(SubwayHistory.class)
                        .equalTo("isFavorite", isFavorite)
                        .equalTo("type", SubwayHistory.SEARCH_STATION)
                        .sort("id", Sort.DESCENDING).findAll();
            } else {
                findResults = realm.where(SubwayHistory.class)
                        .equalTo("region", region)
                        .equalTo("isFavorite", isFavorite)
                        .equalTo("type", SubwayHistory.SEARCH_STATION)
                        .sort("id", Sort.DESCENDING).findAll();
            }
        } else {
            if (region == -1) {
                findResults = realm.where(SubwayHistory.class)
                        .equalTo("isFavorite", isFavorite)
                        .sort("id", Sort.DESCENDING)
                        .findAll();
            } else {
                findResults = realm.where(SubwayHistory.class)
                        .equalTo("region", region)
                        .equalTo("isFavorite", isFavorite)
                        .sort("id", Sort.DESCENDING).findAll();
            }
        }

        return findResults;
    }


    /**
     * Toggles the favorite state of the row matching the three ids, or creates a new favorite when
     * no row matches. An empty or null stationId1 returns at once without calling the callback.
     * The lookup runs before the transaction, and one time stamp is taken so every row written in
     * the call carries it.
     */
    public void changeFavorite(String stationId1, String stationId2, String viaStation, ResultCallback callback) {
        if (TextUtils.isEmpty(stationId1)) {
            return;
        }

        RealmResults<SubwayHistory> findResults = realm.where(SubwayHistory.class)
                .equalTo("stationId1", stationId1)
                .equalTo("stationId2", stationId2)
                .equalTo("viaStation", viaStation)
                .findAll();

        String gmtTime = DateUtils.getCurrentGMTTime();

        realm.executeTransaction(_realm -> updateFavorite(findResults, callback, gmtTime, stationId2, stationId1, viaStation, _realm));
    }

    /**
     * Runs inside the transaction opened by changeFavorite. Turning a plain row into a favorite,
     * or creating a new favorite, requires fewer than 20 favorites in the current region. At 20 or
     * more, a warning dialog is shown and the callback receives null. Turning a favorite off skips
     * this check.
     */
    private void updateFavorite(RealmResults<SubwayHistory> findResults, ResultCallback callback, String gmtTime, String stationId2, String stationId1, String viaStation, Realm _realm) {
        if (findResults.size() > 0) {
            if (findResults.get(0).getIsFavorite() == false) {
                RealmResults<SubwayHistory> results = realm.where(SubwayHistory.class)
                        .equalTo("region", Prefs.getInt("curLocation", 0))
                        .equalTo("isFavorite", true)
                        .findAll();
                if (results.size() >= 20) {
                    AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), "", ResourceUtils.getString(StringResources.warning_favorite_count), null, null);
                    if (callback != null) callback.onComplete(null);
                    return;
                }
            }

            // The matching row is replaced by a copy with the flag flipped and a new id.
            SubwayHistory result = toggleFavoriteEntry(findResults.get(0), gmtTime);

            realm.copyToRealmOrUpdate(result);

            if (callback != null) callback.onComplete(result);
        } else {
            RealmResults<SubwayHistory> results = realm.where(SubwayHistory.class)
                    .equalTo("region", Prefs.getInt("curLocation", 0))
                    .equalTo("isFavorite", true)
                    .findAll();
            if (results.size() >= 20) {
                AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), "", ResourceUtils.getString(StringResources.warning_favorite_count), null, null);
                if (callback != null) callback.onComplete(null);
                return;
            }

            Number num = realm.where(SubwayHistory.class).max("id");
            long nextId = 0;
            if (num != null) {
                nextId = num.longValue() + 1;
            }

            SubwayHistory history = new SubwayHistory();
            history.setRegion(Prefs.getInt("curLocation", 0));
            // A brand-new favorite is created only when no row matched, and its type follows the
            // same empty-stationId2 rule as history rows.
            history.setType(stationId2.isEmpty() ? SubwayHistory.SEARCH_STATION : SubwayHistory.SEARCH_ROUTE);
            history.setSyncDate(gmtTime);
            history.setStationId1(stationId1);
            history.setStationId2(stationId2);
            history.setViaStation(viaStation);
            history.setIsFavorite(true);
            history.setId(nextId);

            Logger2.d("save:" + stationId1 + "," + stationId2);
            realm.copyToRealmOrUpdate(history);

            // The callback receives the unmanaged object built here, not the managed copy that
            // Realm returns.
            if (callback != null) callback.onComplete(history);
        }
    }


    /**
     * Does the same toggle for an entry the caller already holds; a null entry does nothing. The
     * callback must be non-null, because applyFavoriteChange calls it without a check.
     */
    public void changeFavorite(SubwayHistory favorite, ResultCallback callback) {
        if (favorite == null) {
            return;
        }

        String gmtTime = DateUtils.getCurrentGMTTime();
        realm.executeTransaction(_realm -> applyFavoriteChange(favorite, callback, gmtTime, _realm));
    }

    /**
     * Only the off-to-on direction is checked against the limit of 20 favorites in the current
     * region.
     */
    private void applyFavoriteChange(SubwayHistory favorite, ResultCallback callback, String gmtTime, Realm _realm) {
        if (favorite.getIsFavorite() == false) {
            RealmResults<SubwayHistory> results = realm.where(SubwayHistory.class)
                    .equalTo("region", Prefs.getInt("curLocation", 0))
                    .equalTo("isFavorite", true)
                    .findAll();
            if (results.size() >= 20) {
                AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), "", ResourceUtils.getString(StringResources.warning_favorite_count), null, null);
                callback.onComplete(null);
                return;
            }
        }

        SubwayHistory result = toggleFavoriteEntry(favorite, gmtTime);

        realm.copyToRealmOrUpdate(result);

        callback.onComplete(result);
    }

    /**
     * Must run inside a write transaction because it deletes rows. A favorite being turned off
     * becomes a plain row, so if the current region already holds 20 or more plain rows, the
     * oldest is removed first. The copy keeps the region, type and ids of source, takes the given
     * sync time, flips isFavorite and gets the next id. source is deleted before returning, so
     * callers get only the unmanaged copy and must not use source afterwards.
     */
    private SubwayHistory toggleFavoriteEntry(SubwayHistory source, String gmtTime) {
        RealmResults<SubwayHistory> historyResults = realm.where(SubwayHistory.class)
                .equalTo("region", Prefs.getInt("curLocation", 0))
                .equalTo("isFavorite", false)
                .sort("id")
                .findAll();
        if (source.getIsFavorite() == true && historyResults.size() >= 20) {
            historyResults.first().deleteFromRealm();
        }

        Number num = realm.where(SubwayHistory.class).max("id");
        long nextId = 0;
        if (num != null) {
            nextId = num.longValue() + 1;
        }


        SubwayHistory sh = new SubwayHistory();
        sh.setRegion(source.getRegion());
        sh.setType(source.getType());
        sh.setSyncDate(gmtTime);
        sh.setStationId1(source.getStationId1());
        sh.setStationId2(source.getStationId2());
        sh.setViaStation(source.getViaStation());
        sh.setIsFavorite(!source.getIsFavorite());
        sh.setId(nextId);

        source.deleteFromRealm();

        return sh;
    }


    /**
     * Deletes the favorites of every region, while plain history rows stay.
     */
    public void clearFavorite() {
        realm.executeTransaction(_realm -> clearFavoriteEntries(_realm));
    }

    private static void clearFavoriteEntries(Realm _realm) {
        RealmResults<SubwayHistory> results = _realm.where(SubwayHistory.class).equalTo("isFavorite", true).findAll();
        results.deleteAllFromRealm();
    }

    /**
     * Replaces all favorites with the imported lists; null data returns without calling the
     * callback. Clearing and inserting run as two separate transactions, so if the import fails,
     * the favorites stay cleared.
     */
    public void importFavorite(Favorite importData, final CompletionListener callback) {
        if (importData == null) {
            return;
        }

        clearFavorite();

        realm.executeTransaction(_realm -> importFavoriteLists(importData, callback, _realm));
    }

    /**
     * Each list goes into a fixed region, numbered 0 through 4 in the order shown. The callback
     * fires only after all five lists are written.
     */
    private void importFavoriteLists(Favorite importData, CompletionListener callback, Realm _realm) {
        importStations(_realm, importData.ses, 0);
        importStations(_realm, importData.pss, 1);
        importStations(_realm, importData.dgs, 2);
        importStations(_realm, importData.kjs, 3);
        importStations(_realm, importData.djs, 4);

        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Each entry is a comma-separated string: stationId1, then an optional stationId2 and an
     * optional viaStation. For example, "A,B" gives stationId1 A, stationId2 B, an empty
     * viaStation and type 1, while "A" gives type 0 with empty second and via ids. The whole batch
     * shares one sync time. An analytics event with the list size is sent only when the list is
     * non-empty.
     */
    private void importStations(Realm _realm, ArrayList st, int region) {
        RealmResults<SubwayHistory> findResults;
        Number num;
        long nextId;

        String gmtTime = DateUtils.getCurrentGMTTime();

        for (int i = 0; i < ListUtils.getSize(st); i++) {
            String station = (String) st.get(i);
            String[] seg = station.split(",");

            // The lookup has no region or favorite filter, so a matching row from any region,
            // favorite or not, is deleted and re-added as a favorite.
            findResults = realm.where(SubwayHistory.class)
                    .equalTo("stationId1", seg[0])
                    .equalTo("stationId2", (seg.length == 1) ? "" : seg[1])
                    .equalTo("viaStation", (seg.length > 2) ? seg[2] : "")
                    .findAll();

            if (findResults.size() > 0) {
                findResults.first().deleteFromRealm();
            }

            // The id is recomputed for each entry, so every insert lands one past the row written
            // just before it.
            num = _realm.where(SubwayHistory.class).max("id");
            nextId = 0;
            if (num != null) {
                nextId = num.longValue() + 1;
            }
            SubwayHistory history = new SubwayHistory();
            history.setRegion(region);
            history.setType(seg.length == 1 ? 0 : 1);
            history.setStationId1(seg[0]);
            history.setStationId2(seg.length == 1 ? "" : seg[1]);
            history.setViaStation((seg.length > 2) ? seg[2] : "");
            history.setIsFavorite(true);
            history.setSyncDate(gmtTime);
            history.setId(nextId);

            _realm.copyToRealmOrUpdate(history);
        }

        if (!ListUtils.isEmpty(st)) {
            AnalyticsEvents.FavoriteImport_addEvent(region, ListUtils.getSize(st));
        }
    }


    /**
     * True when a single-station favorite with this stationId1 exists in any region; route
     * favorites that start at this id do not count.
     */
    public boolean isFavorite(String stationId) {
        RealmResults<SubwayHistory> findResults = realm.where(SubwayHistory.class)
                .equalTo("type", SubwayHistory.SEARCH_STATION)
                .equalTo("isFavorite", true)
                .equalTo("stationId1", stationId)
                .equalTo("isFavorite", true)
                .findAll();
        if (findResults.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores stationId as the chosen station for its master id, inside a synchronous transaction.
     */
    public void setFinalStation(String stationId) {
        realm.executeTransaction(_realm -> saveFinalStation(stationId, _realm));
    }

    /**
     * The master id comes from the subway interface. An existing FinalStation for it is reused;
     * otherwise a new unmanaged one is built. copyToRealmOrUpdate then writes either one by
     * primary key, so each master id keeps one row holding the last stationId set.
     */
    private void saveFinalStation(String stationId, Realm _realm) {
        String masterId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(stationId);

        RealmResults<FinalStation> findResults = realm.where(FinalStation.class).equalTo("masterId", masterId).findAll();
        FinalStation station;
        if (findResults == null || findResults.size() == 0) {
            station = new FinalStation();
            station.setMasterId(masterId);
        } else {
            station = findResults.first();
        }
        station.setStationId(stationId);

        Logger2.d("save:" + masterId + "," + stationId);
        _realm.copyToRealmOrUpdate(station);
    }

    /**
     * The argument is matched against masterId, and null is returned when no row is stored for it.
     */
    public String getFinalStation(String stationId) {
        RealmResults<FinalStation> findResults = realm.where(FinalStation.class).equalTo("masterId", stationId).findAll();
        if (findResults == null || findResults.size() == 0) {
            return null;
        }

        Logger2.d("load:" + stationId + "," + findResults.first().getStationId());
        return findResults.first().getStationId();
    }

    /**
     * Logs a register event when the entry is currently a favorite, and an unregister event
     * otherwise. The id is stationId1 alone, or stationId1 and stationId2 joined by an underscore
     * for a route, so S1 and S2 give S1_S2.
     */
    public void addEvent(SubwayHistory favorite, String source) {
        String stationId = favorite.getStationId1();
        if (favorite.getStationId2() != null && !favorite.getStationId2().isEmpty())
            stationId += "_" + favorite.getStationId2();
        if (favorite.getIsFavorite()) {
            AnalyticsEvents.FavoriteRegister_addEvent(stationId, source);
        } else {
            AnalyticsEvents.FavoriteUnRegister_addEvent(stationId, source);
        }
    }

}
