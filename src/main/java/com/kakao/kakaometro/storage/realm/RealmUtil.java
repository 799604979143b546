/*
 * Keeps one Realm for the app and stores two kinds of records in it: the last saved station for
 * each master station, and subway search history entries that can be flagged as favorites. Every
 * write runs inside executeTransaction on that one shared Realm. History ids are the current
 * maximum id plus one, so a larger id is newer and lists are read in descending id order. Within
 * the region read from the curLocation preference, plain history is capped at 20 by evicting the
 * smallest id, and adding a favorite is refused with an alert once 20 exist. Toggling a favorite
 * never edits a record in place; a flipped copy with a fresh id replaces it.
 */
package com.kakao.kakaometro.storage.realm;

import android.content.Context;
import android.util.Log;

import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.ui.common.OnRealmCompleteListener;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DateFormatUtils;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmUtil {

    /**
     * Kept for the alert strings and for the DBManager lookup in setFinalStation.
     */
    private Context mContext;
    /**
     * The single Realm opened in the constructor; every query and transaction in this class goes
     * through it, and like any Realm instance it is bound to the thread that opened it.
     */
    private Realm mRealm;
    private static RealmUtil mInstance = null;



    /**
     * Schema version 2 matches the two migration steps below; the migration field is already set
     * here because instance initializers run before the constructor body.
     */
    private RealmUtil(Context context){
        mContext = context;
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(2L)
                .migration(migration)
                .build();
        mRealm = Realm.getInstance(config);

    }
    public Realm getRealmInstance(){
        return mRealm;
    }


    /**
     * Creates the instance on first call with that Context; later calls ignore their argument and
     * return the same instance. There is no synchronization, so calls are expected from a single
     * thread.
     */
    public static RealmUtil getInstance(Context context){
        if(mInstance == null)
            mInstance = new RealmUtil(context);

        return mInstance;
    }

    /**
     * 최종출발역 가져오기
     */
    public String getFinalStation(String masterId){
        // Returns null when nothing is stored; masterId is the primary key, so at most one row
        // matches and first() is that row.
        String id = null;
        RealmResults<FinalStation> rs = mRealm.where(FinalStation.class)
                .equalTo("masterId",masterId).findAll();
        if(rs != null && rs.size() != 0){
            if(MainActivity.IS_DEBUG) Log.e("devlog", "## load:" + masterId + "," + rs.first().getStationId());

            id = rs.first().getStationId();
        }
        return id;
    }

    /**
     * Takes a station id rather than a master id: the key is resolved through DBManager inside the
     * transaction, then the existing record is updated or a new one is created, so each master
     * station keeps only the latest saved station.
     */
    public void setFinalStation(final String stationId){

        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String masterId = DBManager.getInstance(mContext).getMasterStationId(stationId);
                RealmResults<FinalStation> rs = mRealm.where(FinalStation.class)
                        .equalTo("masterId",masterId).findAll();
                FinalStation st;
                if(rs == null || rs.size() == 0){
                    st = new FinalStation();
                    st.setMasterId(masterId);

                } else {
                    st = rs.first();
                }
                st.setStationId(stationId);
                if(MainActivity.IS_DEBUG) Log.e("devlog", "## save:" + masterId + "," + stationId);

                // Needed to store a new, unmanaged object; a record fetched from the Realm was
                // already changed by the setter above.
                realm.copyToRealmOrUpdate(st);
            }
        });
    }

    /**
     * Toggles the favorite flag of a managed record by replacing it with a flipped copy. The
     * listener receives that copy, or null when adding is refused because the current region
     * already holds 20 favorites.
     */
    public void changeFavorite(final SubwayHistory history, final OnRealmCompleteListener listener){
        if(history != null){
            final String currentTime = DateFormatUtils.getCurrentGMTTime();

            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if(!history.getIsFavorite()){
                        RealmResults<SubwayHistory> rs = mRealm.where(SubwayHistory.class)
                                .equalTo("region", PreferenceManager.getInt("curLocation",0))
                                .equalTo("isFavorite", true)
                                .findAll();
                        // Only adding is limited. Example: with 20 favorites in the region, the
                        // alert is shown and nothing is written; with 19, the toggle goes ahead
                        // and makes the 20th.
                        if(rs.size() >= 20){
                            AlertUtil.getInstance().show(mContext.getString(R.string.confirm),"",
                                    mContext.getString(R.string.warning_favorite_count),
                                    null,
                                    null);

                            listener.onComplete(null);
                            return;
                        }
                    }

                    SubwayHistory favorite = getInvalidateFavorite(realm, history, currentTime);
                    mRealm.copyToRealmOrUpdate(favorite);

                    listener.onComplete(favorite);
                }
            });


        }
    }

    /**
     * Adds a search as the newest history entry. An identical entry that is a favorite is left
     * alone and nothing is added; an identical plain entry is deleted so the re-insert moves it to
     * the top under a new id.
     */
    public void insertHistory(final String stationId1, final String stationId2, final String viaStation){
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<SubwayHistory> rs = realm.where(SubwayHistory.class)
                        .equalTo("stationId1", stationId1)
                        .equalTo("stationId2", stationId2)
                        .equalTo("viaStation", viaStation)
                        .findAll();

                if(rs.size() > 0){
                    if(rs.first().getIsFavorite()){
                        return;
                    } else {
                        rs.first().deleteFromRealm();
                    }
                }

                // Eviction counts only plain entries of the current region; ascending id order
                // makes first() the oldest.
                rs = realm.where(SubwayHistory.class)
                        .equalTo("region",PreferenceManager.getInt("curLocation", 0))
                        .equalTo("isFavorite", false)
                        .findAllSorted("id");

                // Example: with 20 plain entries holding ids 0 to 19, id 0 is deleted and the new
                // entry takes the next id, so the count stays at 20.
                if(rs.size() >= 20){
                    rs.first().deleteFromRealm();
                }

                // The max is taken over every record in all regions, whether favorite or not, so
                // ids stay unique table-wide; an empty table gives null and a first id of 0, while
                // existing ids 4 and 9 give 10.
                Number number = realm.where(SubwayHistory.class).max("id");
                long id = 0;
                if(number != null)
                    id = number.longValue() + 1;

                SubwayHistory history = new SubwayHistory();
                history.setRegion(PreferenceManager.getInt("curLocation", 0));
                // Type 0 marks an entry without a second station and type 1 one with a second
                // station; stationId2 must not be null here.
                history.setType(stationId2.isEmpty() ? 0 : 1);
                history.setStationId1(stationId1);
                history.setStationId2(stationId2);
                history.setViaStation(viaStation);
                history.setIsFavorite(false);
                history.setId(id);

                realm.copyToRealmOrUpdate(history);
            }
        });
    }

    /**
     * Returns an unmanaged copy of history with the favorite flag inverted, a fresh id and the
     * given sync time, and deletes the original; it must run inside a transaction, and the caller
     * must write the copy back.
     */
    private SubwayHistory getInvalidateFavorite(Realm realm, final SubwayHistory history, final String currentTime ){

        RealmResults<SubwayHistory> rs = mRealm.where(SubwayHistory.class)
                .equalTo("region",PreferenceManager.getInt("curLocation", 0))
                .equalTo("isFavorite", false)
                .findAllSorted("id");

        // Turning a favorite back into plain history adds one plain entry, so the oldest plain
        // entry in the current region is evicted first to hold the cap of 20.
        if(history.getIsFavorite() && rs.size() >= 20){
            rs.first().deleteFromRealm();
        }

        // The max still includes the original, so the copy always gets a higher id and sorts as
        // newest.
        Number number = mRealm.where(SubwayHistory.class).max("id");
        long id = 0;
        if(number != null)
            id = number.longValue() + 1;

        SubwayHistory temp = new SubwayHistory();
        // Region and type are copied from the original record, not taken from the current region
        // preference.
        temp.setRegion(history.getRegion());
        temp.setType(history.getType());
        temp.setSyncDate(currentTime);
        temp.setStationId1(history.getStationId1());
        temp.setStationId2(history.getStationId2());
        temp.setViaStation(history.getViaStation());
        temp.setIsFavorite(!history.getIsFavorite() );
        temp.setId(id);

        // Deleting invalidates history, which is why every field it provides has already been read
        // above.
        history.deleteFromRealm();

        return temp;
    }

    /**
     * Writes one region's favorites from a backup array. Each element is a comma-separated path:
     * "A" gives a type 0 entry, "A,B" a two-station entry with an empty via station, and "A,B,C"
     * adds C as the via station.
     */
    private  void importFavorite(Realm realm, JSONArray jArr, int citycode){
        final String currentTime = DateFormatUtils.getCurrentGMTTime();

        for(int i = 0; i < jArr.length(); i++){
            try {
                String[] path = jArr.get(i).toString().split(",");
                    // A record with the same stations is removed first, whatever its region or
                    // flag, so a path is never stored twice.
                    RealmResults<SubwayHistory> rs = mRealm.where(SubwayHistory.class)
                            .equalTo("stationId1", path[0])
                            .equalTo("stationId2", path.length == 1 ? "" : path[1])
                            .equalTo("viaStation", path.length > 2 ? path[2] : "")
                            .findAll();

                    if(rs.size() > 0) rs.first().deleteFromRealm();

                    // The id is recomputed for each element because each insert raises the max, so
                    // the last element in the array ends up newest.
                    Number number = realm.where(SubwayHistory.class).max("id");
                    long id = 0;
                    if(number != null)
                        id = number.longValue() + 1;

                    SubwayHistory temp = new SubwayHistory();
                    temp.setRegion(citycode);
                    temp.setType(path.length == 1 ? 0 : 1 );
                    temp.setStationId1(path[0]);
                    temp.setStationId2(path.length == 1 ? "" : path[1]);
                    temp.setViaStation(path.length > 2 ? path[2] : "");
                    temp.setIsFavorite(true);
                    temp.setSyncDate(currentTime);
                    temp.setId(id);

                    realm.copyToRealmOrUpdate(temp);

            } catch (JSONException e) {
                // A malformed element is skipped and the loop moves on to the next one.
                e.printStackTrace();
            }
        }

        // The event reports the full array length, which also counts any elements skipped above.
        if(jArr.length() > 0)
            MetroEvent.FavoriteImport_addEvent(citycode, jArr.length());
    }

    /**
     * Replaces all favorites with those in a backup object whose keys "01", "21", "22", "24" and
     * "25" map, in that order, to region values 0 to 4.
     */
    public void importFavorite(final JSONObject backObj, final OnCompleteListener listener){
        //즐겨찾기 초기화 -> Import
        if(backObj != null){
            // Clearing commits in its own transaction before the import starts, so the old
            // favorites are gone even if the import then fails.
            clearFavorite();

            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        // A missing key makes getJSONArray throw; the catch below then skips the
                        // remaining regions and the listener, while regions already imported are
                        // still committed, because the exception never leaves the transaction.
                        importFavorite(realm, backObj.getJSONArray("01"),0);
                        importFavorite(realm, backObj.getJSONArray("21"),1);
                        importFavorite(realm, backObj.getJSONArray("22"),2);
                        importFavorite(realm, backObj.getJSONArray("24"),3);
                        importFavorite(realm, backObj.getJSONArray("25"),4);

                        if(listener != null)
                            listener.onComplete();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Toggles the favorite for a path given by its station ids, or creates a new favorite in the
     * current region when nothing matches. stationId2 must not be null, and the listener gets the
     * resulting record or null when the cap stops an addition.
     */
    public void changeFavorite(final String stationId1, final String stationId2, final String viaStation, final OnRealmCompleteListener listener){
        if(stationId1 != null && !stationId1.isEmpty()){
            // This lookup runs before the transaction and ignores region, so a matching record
            // from any region is toggled.
            final RealmResults<SubwayHistory> rs = mRealm.where(SubwayHistory.class)
                    .equalTo("stationId1", stationId1)
                    .equalTo("stationId2", stationId2)
                    .equalTo("viaStation", viaStation)
                    .findAll();

            final String currentTime = DateFormatUtils.getCurrentGMTTime();

            mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        SubwayHistory temp = null;
                        if(rs.size() > 0){
                            if(!rs.get(0).getIsFavorite()){
                                RealmResults<SubwayHistory> rs = mRealm.where(SubwayHistory.class)
                                        .equalTo("region", PreferenceManager.getInt("curLocation",0))
                                        .equalTo("isFavorite", true)
                                        .findAll();
                                if(rs.size() >= 20){
                                    AlertUtil.getInstance().show(mContext.getString(R.string.confirm),"",
                                            mContext.getString(R.string.warning_favorite_count),
                                            null,
                                            null);

                                    if(listener != null)
                                        listener.onComplete(null);
                                    return;
                                }
                            }

                            // Replaces the match with its flipped copy; the cap was checked above
                            // only when this adds a favorite.
                            temp = getInvalidateFavorite(realm, rs.get(0), currentTime);
                            mRealm.copyToRealmOrUpdate(temp);

                        } else {

                            // No record matched, so this branch always adds a favorite and the cap
                            // applies.
                            RealmResults<SubwayHistory> rs = mRealm.where(SubwayHistory.class)
                                    .equalTo("region", PreferenceManager.getInt("curLocation",0))
                                    .equalTo("isFavorite", true)
                                    .findAll();
                            if(rs.size() >= 20){
                                AlertUtil.getInstance().show(mContext.getString(R.string.confirm),"",
                                        mContext.getString(R.string.warning_favorite_count),
                                        null,
                                        null);

                                if(listener != null)
                                    listener.onComplete(null);

                                return;
                            }

                            Number number = mRealm.where(SubwayHistory.class).max("id");
                            long id = 0;
                            if(number != null)
                                id = number.longValue() + 1;

                            temp = new SubwayHistory();
                            temp.setRegion(PreferenceManager.getInt("curLocation",0));
                            temp.setType(stationId2.isEmpty() ? 0 : 1);
                            temp.setSyncDate(currentTime);
                            temp.setStationId1(stationId1);
                            temp.setStationId2(stationId2);
                            temp.setViaStation(viaStation);
                            temp.setIsFavorite(true);
                            temp.setId(id);

                            if(MainActivity.IS_DEBUG) Log.e("devlog","## save:" + stationId1 + "," + stationId2);

                            mRealm.copyToRealmOrUpdate(temp);


                        }

                        if(listener != null)
                            listener.onComplete(temp);

                        return;
                    }
            });
        }
    }


    /**
     * Deletes favorites in every region and leaves plain history untouched.
     */
    public void clearFavorite(){
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<SubwayHistory> rs = realm.where(SubwayHistory.class)
                        .equalTo("isFavorite", true)
                        .findAll();

                rs.deleteAllFromRealm();
            }
        });
    }


    /**
     * Logs a register or unregister event based on the record's current flag, so passing the
     * record after a toggle logs that toggle's direction. The route is stationId1, or
     * stationId1_stationId2 when a second station is set; the via station is left out.
     */
    public void addEvent(SubwayHistory subwayHistory, String from){
        String route = subwayHistory.getStationId1();
        if(subwayHistory.getStationId2() != null && !subwayHistory.getStationId2().isEmpty()){
            route += "_" + subwayHistory.getStationId2();
        }

        if(subwayHistory.getIsFavorite()){
            MetroEvent.FavoriteRegister_addEvent(route, from);
        } else {
            MetroEvent.FavoriteUnRegister_addEvent(route, from);
        }

    }
    /**
     * Uses the region stored in the curLocation preference, or 0 if none is set.
     */
    public RealmResults<SubwayHistory> getHistoryList(boolean isFavorite, boolean hasViaStaion){
        return getHistoryList(PreferenceManager.getInt("curLocation",0), isFavorite, hasViaStaion);
    }

    /**
     * Region -1 turns off the region filter, so entries from every region are listed.
     */
    public RealmResults<SubwayHistory> getAllHistoryList(boolean isFavorite, boolean hasViaStaion){
        return getHistoryList(-1, isFavorite, hasViaStaion);
    }

    /**
     * Results are newest first. When hasViaStaion is false, only type 0 entries, those without a
     * second station, are returned; when it is true, no type filter is applied at all.
     */
    public RealmResults<SubwayHistory> getHistoryList(int citycode, boolean isFavorite, boolean hasViaStaion){
        RealmResults<SubwayHistory> rs;
        if(!hasViaStaion){
            if(citycode == -1){
                rs = mRealm.where(SubwayHistory.class)
                        .equalTo("isFavorite", isFavorite)
                        .equalTo("type", 0)
                        .findAllSorted("id", Sort.DESCENDING);
            } else {
                rs = mRealm.where(SubwayHistory.class)
                        .equalTo("region",citycode)
                        .equalTo("isFavorite", isFavorite)
                        .equalTo("type", 0)
                        .findAllSorted("id", Sort.DESCENDING);
            }
        } else {
            if(citycode == -1){
                rs = mRealm.where(SubwayHistory.class)
                        .equalTo("isFavorite", isFavorite)
                        .findAllSorted("id", Sort.DESCENDING);
            } else {
                rs = mRealm.where(SubwayHistory.class)
                        .equalTo("region",citycode)
                        .equalTo("isFavorite", isFavorite)
                        .findAllSorted("id", Sort.DESCENDING);
            }
        }
        return rs;
    }



    /**
     * Steps run in order: each block raises oldVersion so the next block also applies, taking a
     * version 0 file through both changes to version 2.
     */
    RealmMigration migration = new RealmMigration(){
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema scheme = realm.getSchema();

            if(oldVersion == 0){
                scheme.create("FinalStation")
                        .addField("masterId", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("stationId", String.class);
                oldVersion++;
            }

            // REQUIRED makes the new viaStation column non-nullable.
            if(oldVersion == 1){
                scheme.get("SubwayHistory")
                        .addField("viaStation", String.class, FieldAttribute.REQUIRED);
                oldVersion++;
            }

        }
    };

}
