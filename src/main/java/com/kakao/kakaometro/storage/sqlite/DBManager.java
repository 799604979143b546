package com.kakao.kakaometro.storage.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;

import com.kakao.kakaometro.model.platform.PlatformInfo;
import com.kakao.kakaometro.model.subway.NearSubwayStation;
import com.kakao.kakaometro.model.subway.StationDetailInfo;
import com.kakao.kakaometro.model.subway.StationDirectionInfo;
import com.kakao.kakaometro.model.subway.TopisMapping;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.lostcenter.LostCenterListType;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import app.util.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Usually reached through getInstance. The public constructor also opens every database at once,
 * so each extra instance holds its own set of handles.
 */
public class DBManager {

    /**
     * Schema version handed to every helper. The helpers' onCreate, onUpgrade and onDowngrade are
     * all empty, so changing this number alters no table.
     */
    public static final int VERSION = 1;

    /**
     * Each SQLiteDatabase field below is the handle returned by the helper declared next to it.
     * init() closes the old handle before replacing it, so after a successful init() every pair
     * points at the current city's file.
     */
    private SQLiteDatabase mStationDetailDB;
    private StationDetailHelper mStationDetailHelper;

    private SQLiteDatabase mSubwayPlatformDB;
    private SubwayPlatformHelper mSubwayPlatformHelper;

    private SQLiteDatabase mStationNameDB;
    private StationNameHelper mStationNameHelper;

    private SQLiteDatabase mHolidayDB;
    private HolidayHelper mHolidayHelper;

    private SQLiteDatabase mSubwayTransferDB;
    private SubwayTransferHelper mSubwayTransferHelper;

    private SQLiteDatabase mSubwayLostCenterDB;
    private SubwayLostCenterHelper mSubwayLostCenterHelper;

    private SQLiteDatabase mMappingDB;
    private MappingHelper mMappingHelper;
    /**
     * Context from construction. init() and setStationDBforAppWidget build every helper and
     * database path from it.
     */
    private Context mContext;

    /**
     * File names inside the per-city folder. The same strings, followed by "_" and a city code,
     * form the PreferenceManager keys that are written when a query on that file fails.
     */
    public static final String STATION_NAME_DB_NAME = "station_name.jet";
    public static final String SUBWAY_PLATFORM_DB_NAME = "subway_platform.jet";
    public static final String SUBWAY_TRANSFER_DB_NAME = "subway_transfer.jet";
    public static final String STATION_LOST_CENTER_DB_NAME = "subway_lost.jet";
    public static final String HOLIDAY_DB_NAME = "subway_holiday.jet";
    public static final String STATION_DETAIL_DB_NAME = "station_detail.jet";
    public static final String MAPPING_DB_NAME = "topismapping.jet";

    public static final String STATION_ROUTE_SEARCH = "station_route_search.jet";
    public static final String STATION_ROUTE_MAP = "station_route_map.jet";
    public static final String STATION_INTEGRATION = "integration.jet";
    public static final String SUBWAY_RESOURCE = "subway_resource";

    /**
     * Table names inside the matching files. A few queries spell subwaystation and
     * subwaystationname out literally, so renaming a table also means editing those query strings.
     */
    private static final String STATION_NAME_TABLE_NAME = "subwaystationname";
    private static final String SUBWAY_PLATFORM_TABLE_NAME = "subwayplatform";
    private static final String STATION_DETAIL_TABLE_NAME = "subwaystation";
    private static final String SUBWAY_TRANSFER_TABLE_NAME = "subwaytransfer";
    private static final String STATION_LOST_CENTER_TABLE_NAME = "subwaylostcenter";
    private static final String HOLIDAY_TABLE_NAME = "holiday";
    private static final String MAPPING_TABLE_NAME = "topismapping";

    /**
     * Set only by getInstance and never reset in this class. The Context captured on the first
     * call therefore stays in use for every later caller.
     */
    private static DBManager mInstance = null;

    /**
     * Opens all seven databases right away through init(), so constructing this object does disk
     * work on the calling thread.
     */
    public DBManager(Context context) {

        mContext = context;
        init();
    }

    public synchronized void init() {
        mStationDetailHelper = new StationDetailHelper(mContext, mContext.getDatabasePath("db").getParent()
                + "/" + DeviceInfoUtil.getCityCode() + "/" + STATION_DETAIL_DB_NAME, null, VERSION);
        // The previous handle is closed here because the helper just created is a new object and
        // would not close a handle it never opened. Without this step, each re-init would leave
        // the previous city's file open.
        if (mStationDetailDB != null && mStationDetailDB.isOpen()) {
            mStationDetailDB.close();
        }
        mStationDetailDB = mStationDetailHelper.getReadableDatabase();

        mStationNameHelper = new StationNameHelper(mContext, mContext.getDatabasePath("db").getParent()
                + "/" + DeviceInfoUtil.getCityCode() + "/" + STATION_NAME_DB_NAME, null, VERSION);
        if (mStationNameDB != null && mStationNameDB.isOpen()) {
            mStationNameDB.close();
        }
        mStationNameDB = mStationNameHelper.getReadableDatabase();

        mSubwayPlatformHelper = new SubwayPlatformHelper(mContext, mContext.getDatabasePath("db").getParent()
                + "/" + DeviceInfoUtil.getCityCode() + "/" + SUBWAY_PLATFORM_DB_NAME, null, VERSION);
        if (mSubwayPlatformDB != null && mSubwayPlatformDB.isOpen()) {
            mSubwayPlatformDB.close();
        }
        mSubwayPlatformDB = mSubwayPlatformHelper.getReadableDatabase();

        mSubwayTransferHelper = new SubwayTransferHelper(mContext, mContext.getDatabasePath("db").getParent()
                + "/" + DeviceInfoUtil.getCityCode() + "/" + SUBWAY_TRANSFER_DB_NAME, null, VERSION);
        if (mSubwayTransferDB != null && mSubwayTransferDB.isOpen()) {
            mSubwayTransferDB.close();
        }
        mSubwayTransferDB = mSubwayTransferHelper.getReadableDatabase();

        mSubwayLostCenterHelper = new SubwayLostCenterHelper(mContext, mContext.getDatabasePath("db").getParent()
                + "/" + DeviceInfoUtil.getCityCode() + "/" + STATION_LOST_CENTER_DB_NAME, null, VERSION);
        if (mSubwayLostCenterDB != null && mSubwayLostCenterDB.isOpen()) {
            mSubwayLostCenterDB.close();
        }
        mSubwayLostCenterDB = mSubwayLostCenterHelper.getReadableDatabase();

        mHolidayHelper = new HolidayHelper(mContext, mContext.getDatabasePath("db").getParent()
                + "/" + DeviceInfoUtil.getCityCode() + "/" + HOLIDAY_DB_NAME, null, VERSION);
        if (mHolidayDB != null && mHolidayDB.isOpen()) {
            mHolidayDB.close();
        }
        mHolidayDB = mHolidayHelper.getReadableDatabase();

        mMappingHelper = new MappingHelper(mContext, mContext.getDatabasePath("db").getParent()
                + "/" + DeviceInfoUtil.getCityCode() + "/" + MAPPING_DB_NAME, null, VERSION);
        if (mMappingDB != null && mMappingDB.isOpen()) {
            mMappingDB.close();
        }
        mMappingDB = mMappingHelper.getReadableDatabase();
    }

    /**
     * Returns the shared instance, creating it on first use with the given context. A context
     * passed on any later call is ignored.
     */
    public static DBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBManager(context);
        }

        return mInstance;
    }

    /**
     * Loads the full detail row for one station id, or returns null when the id is absent or the
     * query fails. All 25 columns are read by position, columns 5 to 7 as ints and the rest as
     * strings. The table's column order must therefore match the parameter order of
     * StationDetailInfo's constructor.
     */
    public StationDetailInfo selectStation(String stationid) {
        StationDetailInfo item = null;
        try {
            SQLiteDatabase stationDetailDB = mStationDetailDB;
            String selectSQL = "select * from " + STATION_DETAIL_TABLE_NAME + " where id = ?;";
            Cursor c = stationDetailDB.rawQuery(selectSQL, new String[]{String.valueOf(stationid)});

            // moveToFirst returns false on an empty result, which leaves item null. Both branches
            // close the cursor.
            if (c.moveToFirst()) {
                item = new StationDetailInfo(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getInt(5),
                        c.getInt(6),
                        c.getInt(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14),
                        c.getString(15),
                        c.getString(16),
                        c.getString(17),
                        c.getString(18),
                        c.getString(19),
                        c.getString(20),
                        c.getString(21),
                        c.getString(22),
                        c.getString(23),
                        c.getString(24));
                c.close();
            } else {
                c.close();
            }

        } catch (Exception e) {
            // Flags the station detail file for the current city and asks the main screen to
            // rebuild. The method then returns whatever item holds, null unless the failure came
            // after it was built.
            PreferenceManager.putString(STATION_DETAIL_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return item;
    }

    //종착역 확인
    public boolean isFinalStation(String id){

        // Answers whether the station's left or right neighbour column (lstation, rstation) is an
        // empty string; either one being empty gives true. With no row for the id, moveToFirst
        // leaves the cursor on no row and getString throws. A null column makes isEmpty throw.
        // Both cases land in the catch, which only logs and returns false, without flagging the
        // file.
        try{
            String findEndStation = "select lstation, rstation from subwaystation where id=?;";
            Cursor c = mStationDetailDB.rawQuery(findEndStation, new String[]{String.valueOf(id)});
            c.moveToFirst();
            if(!c.getString(0).isEmpty() && !c.getString(1).isEmpty()) return false;

            return true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads every row of the station detail table into a list, using the same positional mapping
     * as selectStation. An empty table yields an empty list, while any error flags the file and
     * yields null.
     */
    public ArrayList<StationDetailInfo> selectAll() {

        ArrayList<StationDetailInfo> item = null;

        try {
            String selectSQL = "select * from " + STATION_DETAIL_TABLE_NAME + ";";
            Cursor c = mStationDetailDB.rawQuery(selectSQL, null);

            // On an empty table moveToFirst leaves the cursor after the last row, so the loop
            // below runs zero times.
            c.moveToFirst();

            item = new ArrayList<StationDetailInfo>();
            while (!c.isAfterLast()) {
                StationDetailInfo stationDetailInfo = new StationDetailInfo(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getInt(5),
                        c.getInt(6),
                        c.getInt(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14),
                        c.getString(15),
                        c.getString(16),
                        c.getString(17),
                        c.getString(18),
                        c.getString(19),
                        c.getString(20),
                        c.getString(21),
                        c.getString(22),
                        c.getString(23),
                        c.getString(24));

                // Rows keep the table's natural order because the query has no ORDER BY.
                item.add(stationDetailInfo);

                c.moveToNext();
            }

            c.close();

        } catch (Exception e) {
            PreferenceManager.putString(STATION_DETAIL_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
            item = null;
        }

        return item;
    }

    /**
     * Handles used only by the widget methods and by callers that pass a null db. They stay null
     * until setStationDBforAppWidget succeeds, and a query through them before that throws into
     * its method's catch block.
     */
    private SQLiteDatabase _StationDetailDB;
    private SQLiteDatabase _StationNameDB;

    /**
     * Opens the station name and station detail files for the given region's city code into the
     * widget handles and stores the region under "appWidgetRegion". If the detail open fails after
     * the name open succeeded, the name handle has already switched, and the method returns false.
     * The main handles from init() are untouched either way.
     */
    public boolean setStationDBforAppWidget(int region) {
        try {
            _StationNameDB = new StationNameHelper(mContext, mContext.getDatabasePath("db").getParent()
                    + "/" + DeviceInfoUtil.getCityCode(region) + "/" + STATION_NAME_DB_NAME, null, VERSION).getReadableDatabase();
            _StationDetailDB = new StationDetailHelper(mContext, mContext.getDatabasePath("db").getParent()
                    + "/" + DeviceInfoUtil.getCityCode(region) + "/" + STATION_DETAIL_DB_NAME, null, VERSION).getReadableDatabase();
            PreferenceManager.putInt("appWidgetRegion", region);
            Logger2.d("appwidget", region + " station name, detail db changed : " + _StationNameDB.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Resolves a widget station label from the widget name handle, using the device-language name
     * column. A comma-separated id list gives names joined by "/": "a,b" becomes "<name of
     * a>/<name of b>". Only a single id also reads sub_name. That sub name is appended after ";"
     * when isIncludeSub is true and it is non-empty.
     */
    public String getStationNameforAppWidget(String id, boolean isIncludeSub) {
        String[] ids = id.split(",");
        String res = "";
        String sub = "";
        if (ids.length > 1) {
            // The multi-id branch reads names only, so sub stays "" for it.
            res = getStationNameFromDBforAppWidget(ids[0]);
            for (int i = 1; i < ids.length; i++)
                res += "/" + getStationNameFromDBforAppWidget(ids[i]);
        } else {
            try {
                String nameField = getStationNameQuery();
                String selectNameSQL = "select " + nameField + ", sub_name" + " from " +
                        STATION_NAME_TABLE_NAME + " where id=?;";

                Cursor c = _StationNameDB.rawQuery(selectNameSQL, new String[]{String.valueOf(id)});
                c.moveToFirst();

                // An unknown id leaves both res and sub as empty strings.
                if (!c.isAfterLast()) {
                    res = c.getString(0);
                    sub = c.getString(1);
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This check sits outside the try, so it runs after both branches. After the multi-id
        // branch sub is "", so nothing is appended.
        if (isIncludeSub && !sub.isEmpty()) res += ";" + sub;

        return res;
    }

    /**
     * Convenience overload that derives the region index from the station id through
     * DeviceInfoUtil.getRegionIndex.
     */
    public StationDirectionInfo getStationPrevNextIDforAppWidget(String stationId) {
        return getStationPrevNextIDforAppWidget(stationId, DeviceInfoUtil.getRegionIndex(stationId));
    }

    public StationDirectionInfo getStationPrevNextIDforAppWidget(String stationId, int idx) {
        if (idx < 0) {
            idx = PreferenceManager.getInt("curLocation", 0);
        }

        // Builds direction data for a widget station from the widget detail handle: sid, left and
        // right neighbour ids and directions, plus the station's own name. It then fills in both
        // neighbour names through getStationNameforAppWidget, and returns null if the id is
        // missing or the query fails.
        StationDirectionInfo stationinfo = null;
        String stationName = getStationNameforAppWidget(stationId, false);

        try {
            String selectSQL = "select sid, lstation, rstation, directions from " + STATION_DETAIL_TABLE_NAME + " where id=?;";
            Cursor c = _StationDetailDB.rawQuery(selectSQL, new String[]{String.valueOf(stationId)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                stationinfo = new StationDirectionInfo(stationId, stationName, c.getString(0),
                        c.getString(1), c.getString(2), c.getString(3));
                c.close();
            } else {
                c.close();
                Logger2.d("appwidget", "stationInfo not found : " + "\n" + selectSQL + " [" + stationId + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The flag key uses the main city code from DeviceInfoUtil.getCityCode(), not the
            // widget region's city code.
            PreferenceManager.putString(STATION_DETAIL_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }
        // Neighbour names are looked up only after the cursor is closed. An empty neighbour id
        // splits into one empty id, which matches no row and yields an empty name.
        if (stationinfo != null) {
            stationinfo.setLeftStationName(getStationNameforAppWidget(stationinfo.getLeftStationId(), false));
            stationinfo.setRightStationName(getStationNameforAppWidget(stationinfo.getRightStationId(), false));
        }
        return stationinfo;
    }

    /**
     * Maps a comma-separated id list to names joined by ",", using the device-language column. A
     * null id or an uninitialised helper gives "". For example, "a,b" returns "<name a>,<name b>",
     * and an unknown id contributes an empty segment, as in "<name a>,".
     */
    public String getStationName(String id) {
        String res = "";
        try{
            if (mStationNameHelper == null || id == null)
                res = "";
            else {
                // split on a single id returns a one-element array, so the loop below only runs
                // for lists.
                String[] ids = id.split(",");
                res = getStationNameFromDB(ids[0]);
                for (int i = 1; i < ids.length; i++)
                    res += "," + getStationNameFromDB(ids[i]);
            }
        }catch(Exception e){
            //데이터베이스가 없거나 ID가 잘못 될경우 서비스를 업데이트함
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return res;
    }

    /**
     * Like getStationName(String), but the name column comes from the language argument instead of
     * the device setting; see getStationNameFromDB(String, int).
     */
    public String getStationName(String id, int language) {
        String res = "";

        try{
            if (mStationNameHelper == null) {
                res = "";
            } else {
                String[] ids = id.split(",");
                res = getStationNameFromDB(ids[0], language);
                for (int i = 1; i < ids.length; i++) {
                    res += "," + getStationNameFromDB(ids[i], language);
                }
            }
        }catch (Exception e){
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }
        return res;
    }

    /**
     * Writes the names of stationId's left and right neighbours into names[0] and names[1], so the
     * caller supplies an array of at least two slots. If the station row is missing, the array is
     * left as the caller filled it.
     */
    public void getStationPrevNextNameFromDB(String stationId, String[] names) {
        try {
            String selectSQL = "select lstation, rstation from " + STATION_DETAIL_TABLE_NAME + " where id=?;";
            Cursor c = mStationDetailDB.rawQuery(selectSQL, new String[]{String.valueOf(stationId)});

            c.moveToFirst();
            if (c.isAfterLast()) {
                c.close();
                return;
            }

            String lstation = c.getString(0);
            String rstation = c.getString(1);
            c.close();

            // getStationNameFromDB already catches its own query errors. This inner catch
            // therefore only absorbs failures of the two assignments, and does so without flagging
            // the file.
            try{
                names[0] = getStationNameFromDB(lstation);
                names[1] = getStationNameFromDB(rstation);
            }catch (Exception e){
                //이전역, 다음역이 없으면 예외처리
            }
        } catch (Exception e) {
            PreferenceManager.putString(STATION_DETAIL_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }
    }

    /**
     * Appends postFix only when the name does not already end with it: name "Ab" with postFix "X"
     * gives "AbX", and "AbX" stays "AbX". An empty postFix leaves the name unchanged. The lookup
     * goes through the shared instance from getInstance, not necessarily through this object.
     */
    public String getStationNameWithPostFixFromDB(String id, String postFix) {
        String res = DBManager.getInstance(mContext).getStationNameFromDB(id);
        if (!res.endsWith(postFix))
            res += postFix;

        return res;
    }

    /**
     * Single-id name lookup on the widget name handle. Failures are only printed and yield "".
     */
    private String getStationNameFromDBforAppWidget(String id) {
        String res = "";
        try {
            String nameField = getStationNameQuery();
            String selectNameSQL = "select " + nameField + " from " +
                    STATION_NAME_TABLE_NAME + " where id=?;";

            Cursor c = _StationNameDB.rawQuery(selectNameSQL, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                res = c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Single-id name lookup on the main handle in the device-language column. An unknown id
     * returns "".
     */
    private String getStationNameFromDB(String id) {
        String res = "";

        try {
            String nameField = getStationNameQuery();
            String selectNameSQL = "select " + nameField + " from " +
                    STATION_NAME_TABLE_NAME + " where id=?;";

            Cursor c = mStationNameDB.rawQuery(selectNameSQL, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                res = c.getString(0);
            }

            c.close();
        } catch (Exception e){
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return res;
    }

    /**
     * language 0 selects name_en, 2 selects name_chn, and any other value selects main_name. This
     * numeric scheme is separate from getStationNameQuery, which keys off the device language
     * string.
     */
    private String getStationNameFromDB(String id, int language) {
        String res = "";

        try {
            String nameField = "main_name";
            if (language == 0) nameField = "name_en";
            else if (language == 2) nameField = "name_chn";

            String selectNameSQL = "select " + nameField + " from " +
                    STATION_NAME_TABLE_NAME + " where id=?;";

            Cursor c = mStationNameDB.rawQuery(selectNameSQL, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                res = c.getString(0);
            }

            c.close();
        } catch (Exception e){
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return res;
    }

    /**
     * Returns sub names for a comma-separated id list, joined by ",". The result is "" unless the
     * device language is "ko".
     */
    public String getSubStationName(String id) {
        String res = "";
        try {
            if (mStationNameHelper == null || !DeviceInfoUtil.getLanguage().equals("ko")) {
                res = "";
            } else {
                String[] ids = id.split(",");
                res = getSubStationNameFromDB(ids[0]);
                for (int i = 1; i < ids.length; i++)
                    res += "," + getSubStationNameFromDB(ids[i]);
            }
        }catch(Exception e){
            //데이터베이스가 없거나 ID가 잘못 될경우 서비스를 업데이트함
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return res;
    }

    /**
     * Single-id sub_name lookup on the main handle. An unknown id returns "".
     */
    private String getSubStationNameFromDB(String id) {
        String res = "";

        try {
            String selectNameSQL = "select sub_name from " + STATION_NAME_TABLE_NAME + " where id=?;";

            Cursor c = mStationNameDB.rawQuery(selectNameSQL, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                res = c.getString(0);
            }

            c.close();
        } catch (Exception e){
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return res;
    }

    /**
     * Searches the main name handle; see the four-argument overload for matching and ordering.
     */
    public ArrayList<NearSubwayStation> getSuggestStationName(String name, boolean isAllMatch, int language) {
        return getSuggestStationName(name, isAllMatch, language, mStationNameDB);
    }

    /**
     * Returns stations whose names match the search text, or null when nothing matches or the
     * query fails. Without isAllMatch the text becomes a prefix pattern ("ab" becomes "ab%"). With
     * isAllMatch the whole text must match, though any % or _ in it still act as LIKE wildcards. A
     * null db falls back to the widget name handle.
     */
    public ArrayList<NearSubwayStation> getSuggestStationName(String name, boolean isAllMatch, int language, SQLiteDatabase db) {
        try {
            if (!isAllMatch) {
                name += "%";
            }

            ArrayList<NearSubwayStation> suggestStationList;
            // the search text is passed as a bound argument
            String arg = String.valueOf(name);
            // Query used for every language value except 0 and 2. Rows matching main_name with '역'
            // appended, or main_chosung_name, get idx 1. Rows matching sub_name or
            // sub_chosung_name get idx 2. The union is grouped by id so each station appears once,
            // then sorted by idx, then main_name, then linename descending.
            String select = "select * from (select id,sid,mainid,main_name,sub_name,linename,1 as idx from subwaystationname where main_name||'역' like ? or main_chosung_name like ? union select id,sid,mainid,main_name,sub_name,linename,2 as idx from subwaystationname where sub_name like ? or sub_chosung_name like ?) group by id order by idx,main_name,linename desc;";
            String[] args = {arg, arg, arg, arg};

            // language 0 and language 2 search only the English or Chinese name column with a
            // single bound argument, without any sub-name matching.
            if (language == 0) {
                select = "select id,sid,mainid,name_en,linename from " + STATION_NAME_TABLE_NAME + " where name_en like ? order by name_en,linename desc;";
                args = new String[]{arg};
            } else if (language == 2) {
                select = "select id,sid,mainid,name_chn,linename from " + STATION_NAME_TABLE_NAME + " where name_chn like ? order by name_chn,linename desc;";
                args = new String[]{arg};
            }

            Cursor c;
            // Callers that pass null read the widget handle, which setStationDBforAppWidget must
            // have opened.
            if (db == null)
                c = _StationNameDB.rawQuery(select, args);
            else
                c = db.rawQuery(select, args);

            //커서의 위치를 첫번째로 이동한다.
            if (!c.moveToFirst()) {
                c.close();
                return null;
            }


            suggestStationList = new ArrayList<NearSubwayStation>();

            //마지막 카운트에 이를 때까지 루프를 돌면서 검색된 결과를 출력해 준다.
            while (!c.isAfterLast()) {

                // Column 4 is sub_name in the default query but linename in the language 0 and 2
                // queries, so the fourth constructor argument depends on the language. The
                // distance argument is 0 for every suggestion.
                NearSubwayStation nearSubwayStation = new NearSubwayStation(c.getString(1), c.getString(0), c.getString(3),
                        c.getString(4), c.getString(2), 0L);

                suggestStationList.add(nearSubwayStation);

                c.moveToNext();
            }

            c.close();
            return suggestStationList;

        } catch (Exception e) {
            e.printStackTrace();
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return null;
    }


    /**
     * Forwards to the SQLiteDatabase overload on the main name handle.
     */
    public ArrayList<String> getTransferStations(String mainId, int language) {
        return getTransferStations(mainId, mStationNameDB);
    }

    /**
     * Lists the id of every station row whose mainid equals mainId, ordered by linename ascending.
     * Returns an empty list when nothing matches or the query fails. A null db reads the widget
     * name handle.
     */
    public ArrayList<String> getTransferStations(String mainId, SQLiteDatabase db) {
        ArrayList<String> stationList = new ArrayList<>();
        try {
            String select = "select id from " + STATION_NAME_TABLE_NAME + " where mainid=? order by linename asc;";
            String[] args = {String.valueOf(mainId)};
            Cursor c;
            if (db == null)
                c = _StationNameDB.rawQuery(select, args);
            else
                c = db.rawQuery(select, args);

            if (!c.moveToFirst()) {
                c.close();
            } else {
                while (!c.isAfterLast()) {
                    String id = c.getString(0);
                    stationList.add(id);
                    c.moveToNext();
                }

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return stationList;
    }

    /**
     * Defaults to descending linename order on the main handle.
     */
    public ArrayList<String> getTransferLines(String mainId) {
        return getTransferLines(mainId, mStationNameDB, true);
    }

    public ArrayList<String> getTransferLines(String mainId, boolean isDesc) {
        return getTransferLines(mainId, mStationNameDB, isDesc);
    }

    /**
     * Lists the sid of each row sharing mainId, ordered by linename in the direction isDesc picks.
     * The only SQL argument is mainId, bound as a parameter. Returns an empty list on no match or
     * on error.
     */
    public ArrayList<String> getTransferLines(String mainId, SQLiteDatabase db, boolean isDesc) {
        ArrayList<String> lineList = new ArrayList<>();
        try {
            String select = "select sid from " + STATION_NAME_TABLE_NAME + " where mainid=? order by linename " + (isDesc ? "desc" : "asc");
            String[] args = {String.valueOf(mainId)};
            Cursor c;
            if (db == null)
                c = _StationNameDB.rawQuery(select, args);
            else
                c = db.rawQuery(select, args);

            if (!c.moveToFirst()) {
                c.close();
            } else {
                while (!c.isAfterLast()) {
                    String sid = c.getString(0);
                    lineList.add(sid);
                    c.moveToNext();
                }

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return lineList;
    }

    /**
     * Finds stations near a point given in the same wtmx/wtmy units stored in the table, nearest
     * first. Results are capped at stationCount rows, except that 0 means no cap. Returns null
     * when no station is in range or on error.
     */
    public ArrayList<NearSubwayStation> getNearStation(int curWTMX, int curWTMY, int stationCount, int range) {

        ArrayList<NearSubwayStation> nearSubwayStationList = null;

        try {
            String field = getStationNameQuery();
            // SQLite computes the squared Euclidean distance for each row, and it is compared with
            // range squared, so no square root is needed. Example: point (100, 200) and station
            // (103, 204) give 3*3 + 4*4 = 25. That passes range 10 (limit 100) and fails range 4
            // (limit 16).
            String distance = "((" + curWTMX + "-wtmx)*(" + curWTMX + "-wtmx))+((" + curWTMY + "-wtmy)*(" + curWTMY + "-wtmy))";
            // SQLite lets the WHERE clause use the distance alias defined in the select list. That
            // squared distance is returned as column 5.
            String select = "select id,sid,mainid," + field + ",linename," + distance + " as distance from " + STATION_NAME_TABLE_NAME + " where distance < " + range * range + " order by distance asc" + (stationCount == 0 ? "" : " limit " + stationCount);

            Cursor c;

            c = mStationNameDB.rawQuery(select, null);

            //커서의 위치를 첫번째로 이동한다.
            if (!c.moveToFirst()) {
                c.close();
                return null;
            }

            nearSubwayStationList = new ArrayList<NearSubwayStation>();

            //마지막 카운트에 이를 때까지 루프를 돌면서 검색된 결과를 출력해 준다.
            while (!c.isAfterLast()) {

                // The last argument is the squared distance from column 5, read as an int, not its
                // square root.
                NearSubwayStation nearSubwayStation = new NearSubwayStation(c.getString(1) /*sid*/,
                        c.getString(0) /*id*/,
                        c.getString(3),
                        c.getString(4),
                        c.getString(2) /* mainId*/,
                        c.getInt(5));

                nearSubwayStationList.add(nearSubwayStation);

                c.moveToNext();
            }

            c.close();

        } catch (Exception e) {
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
            nearSubwayStationList = null;
        }

        return nearSubwayStationList;
    }

    /**
     * Maps the device language to a name column: "ko" gives main_name, "chn" gives name_chn, and
     * anything else, including "en", gives name_en.
     */
    private String getStationNameQuery() {
        String field = "name_en";
        if (DeviceInfoUtil.getLanguage().equals("ko"))
            field = "main_name";
        else if (DeviceInfoUtil.getLanguage().equals("chn"))
            field = "name_chn";

        return field;
    }

    /**
     * Returns the mainid value that getTransferStations and getTransferLines group by. A null,
     * empty or unknown id gives "".
     */
    public String getMasterStationId(String id) {
        String result = "";
        try {
            if (id != null && !id.isEmpty()) {
                String query = String.format("select mainid from %s where id=?", STATION_NAME_TABLE_NAME);

                Cursor c = mStationNameDB.rawQuery(query, new String[]{id});
                c.moveToFirst();

                if (!c.isAfterLast()) {
                    result = c.getString(0);
                }

                c.close();
            }
        } catch (Exception e) {
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
            result = "";
        }

        return result;
    }

    /**
     * Wraps the first four columns of the platform row in a PlatformInfo, or returns null if the
     * row is absent or the query fails.
     */
    public PlatformInfo getPlatformInfo(String platformId) {
        PlatformInfo platformInfo = null;

        try {
            String query = "select * from " + SUBWAY_PLATFORM_TABLE_NAME + " where platformid=?";

            Cursor c = mSubwayPlatformDB.rawQuery(query, new String[]{String.valueOf(platformId)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                platformInfo = new PlatformInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
            }

            c.close();
        } catch (Exception e) {
            PreferenceManager.putString(SUBWAY_PLATFORM_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
            platformInfo = null;
        }

        return platformInfo;
    }

    /**
     * Returns the transfer hint text for a pair of platforms. While the preference "<transfer
     * file>_<city code>" is "0" or unset (default "0"), it skips the query and returns "". The
     * transfer file is read only when that preference holds another value.
     */
    public String getFastTransferInfo(String fromPlatformId, String toPlatformId) {
        if (PreferenceManager.getString(SUBWAY_TRANSFER_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "0").equals("0")) {
            return "";
        }

        String response = "";
        try {
            String query = "select fasttransinfo from " + SUBWAY_TRANSFER_TABLE_NAME + " where fromplatformid=? and toplatformid=?";
            Cursor c = mSubwayTransferDB.rawQuery(query, new String[]{String.valueOf(fromPlatformId), String.valueOf(toPlatformId)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                response = c.getString(0);
            }

            c.close();
        } catch (Exception e) {
            PreferenceManager.putString(SUBWAY_TRANSFER_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return response;
    }

    /**
     * Returns linename for a station id. getLineName returns the same column but is keyed by sid.
     */
    public String getSubwayLineName(String id) {
        String res = "";
        try {
            String query = String.format("select linename from %s where id=?", STATION_NAME_TABLE_NAME);
            Cursor c = mStationNameDB.rawQuery(query, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                res = c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return res;
    }

    /**
     * 데이터베이스에서 지하철 노선 코드(sid) 를 반환합니다.
     *
     * @param id 역 ID
     * @return 지하철 노선 코드(sid)
     */
    public String getSubwayLineId(String id) {
        // Both lookups are bound as parameters, and a missing row leaves res as "".
        String res = "";
        try {
            String query = String.format("select sid from %s where id=?", STATION_NAME_TABLE_NAME);
            Cursor c = mStationNameDB.rawQuery(query, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                res = c.getString(0);
            }

            c.close();
        } catch (Exception e) {
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return res;
    }

    /**
     * Line name by sid from the widget name handle. English devices ("en") read linename_en, every
     * other language reads linename. limit 1 is used because many station rows share one sid.
     */
    public String getLineNameforAppWidget(String id) {
        String lineNameField = "linename";
        if (DeviceInfoUtil.getLanguage().equals("en"))
            lineNameField = "linename_en";
        String res = "";
        try {
            String selectNameSQL = "select " + lineNameField + " from " +
                    STATION_NAME_TABLE_NAME + " where sid = ? limit 1;";

            Cursor c = _StationNameDB.rawQuery(selectNameSQL, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                res = c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return res;
    }

    /**
     * Main-handle counterpart keyed by sid, returning the linename of the first matching row.
     */
    public String getLineName(String id) {
        String res = "";
        try {
            String selectNameSQL = "select linename from " + STATION_NAME_TABLE_NAME + " where sid = ? limit 1;";

            Cursor c = mStationNameDB.rawQuery(selectNameSQL, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                res = c.getString(0);
            }

            c.close();
        } catch (Exception e) {
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return res;
    }

    /**
     * Returns the exit_info text for a station from the detail file, or "" when the row is absent
     * or the query fails.
     */
    public String getStationExitInfo(String id) {
        String exit_info = "";

        try {
            String selectNameSQL = "select exit_info from " + STATION_DETAIL_TABLE_NAME + " where id = ?;";

            Cursor c = mStationDetailDB.rawQuery(selectNameSQL, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                exit_info = c.getString(0);
            }
            c.close();

        } catch (Exception e) {
            PreferenceManager.putString(STATION_DETAIL_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
            exit_info = "";
        }

        return exit_info;
    }


    /**
     * Returns the station's wtmx and wtmy as a PointF. A missing id and a failed query both give
     * (0, 0), so callers cannot tell either case apart from a station stored at the origin.
     */
    public PointF getStationWTM(String id) {
        try {
            String query = "select wtmx,wtmy from subwaystationname where id=?;";
            Cursor c = mStationNameDB.rawQuery(query, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast())
                return new PointF(c.getFloat(0), c.getFloat(1));
        } catch (Exception e) {
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return new PointF(0, 0);
    }

    /**
     * Returns the mainid of the first row whose main_name equals the given name, or null when
     * there is none or on error. Two names given with a trailing '역' are stripped of it and
     * filtered by one sid. Given bare, the same two names are filtered by a different sid. Every
     * other name is matched exactly as passed, with no sid filter.
     */
    public String getMasterStationIdByName(String name) {
        // stations whose name is shared by several lines are narrowed down by line id
        String result = null;
        try {
            String stationName = name;
            String addName = "";
            if (name.equals("신촌역")) {
                stationName = "신촌";
                addName = "SES26";
            } else if (name.equals("양평역")) {
                stationName = "양평";
                addName = "SES26";
            } else if (name.equals("신촌")) {
                addName = "SES2";
            } else if (name.equals("양평")) {
                addName = "SES2";
            }

            // The sid condition and its bound argument are added under the same test, so the
            // placeholder count matches args in both cases.
            String query = String.format("select mainid from %s where main_name=?" + (addName.isEmpty() ? "" : " and sid=?"), STATION_NAME_TABLE_NAME);
            String[] args = addName.isEmpty() ? new String[]{stationName} : new String[]{stationName, addName};

            Cursor c = mStationNameDB.rawQuery(query, args);
            c.moveToFirst();

            if (!c.isAfterLast()) {
                result = c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
            result = null;
        }

        return result;
    }

    /**
     * Exact match on both main_name and sid. Returns the first id found, or null.
     */
    public String getStationIdByName(String name, String sid) {

        String result = null;
        try {
            String query = String.format("select id from %s where main_name=? AND sid=?", STATION_NAME_TABLE_NAME);

            Cursor c = mStationNameDB.rawQuery(query, new String[]{String.valueOf(name), String.valueOf(sid)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                result = c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
            result = null;
        }

        return result;
    }

    /**
     * Groups lost-property centre rows by the first three characters of the linenames column. Each
     * row takes its name from column 2, or from column 3 for "en" and column 4 for "chn". Its line
     * list comes from splitting linenames on commas, column 5 is passed through, and column 7 is
     * used unless empty, in which case column 6. Example: linenames "L01,L02" is filed under "L01"
     * with lines [L01, L02].
     */
    public HashMap<String, ArrayList<LostCenterListType>> getLostCenterInfo() {
        HashMap<String, ArrayList<LostCenterListType>> mHashmap = new HashMap<>();

        try {

            String query = String.format("select * from %s order by linenames, main_name asc", STATION_LOST_CENTER_TABLE_NAME);
            Cursor c = mSubwayLostCenterDB.rawQuery(query, null);
            c.moveToFirst();

            while (!c.isAfterLast()) {

                //language setting
                String lang = c.getString(2);
                String lang_code = DeviceInfoUtil.getLanguage();
                if (lang_code.equals("en"))
                    lang = c.getString(3);
                else if (lang_code.equals("chn"))
                    lang = c.getString(4);

                // A linenames value shorter than three characters makes substring throw, which
                // ends the loop and returns the rows grouped so far.
                String STATION_LINE_HEADER = c.getString(0).substring(0, 3);

                String[] Linelist = c.getString(0).split(",");
                ArrayList<String> mStationrLinelist = new ArrayList<>(Arrays.asList(Linelist));

                String mUrl = c.getString(7);
                LostCenterListType mLostCenterListType = new LostCenterListType(
                        1,
                        lang, // 역 이름
                        mStationrLinelist,
                        c.getString(5),
                        mUrl.isEmpty() ? c.getString(6) : mUrl);

                // Each header's list is created the first time the header appears. Because rows
                // arrive sorted by linenames and then main_name, each list keeps that order.
                ArrayList<LostCenterListType> arList = mHashmap.get(STATION_LINE_HEADER);

                if (arList == null) {
                    arList = new ArrayList<>();
                    mHashmap.put(STATION_LINE_HEADER, arList);
                }

                arList.add(mLostCenterListType);

                c.moveToNext();
            }

            c.close();

        } catch (Exception e) {
            PreferenceManager.putString(STATION_LOST_CENTER_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return mHashmap;
    }

    /**
     * True only when the station's fast column is exactly "Y". A missing row or a failed query
     * gives false.
     */
    public boolean isExpressStation(String id) {
        String isExpress = "";
        try {
            String selectNameSQL = "select fast from " + STATION_DETAIL_TABLE_NAME + " where id = ?;";

            Cursor c = mStationDetailDB.rawQuery(selectNameSQL, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast()) {
                isExpress = c.getString(0);
            }
            c.close();

            if (isExpress.equals("Y")) return true;
        } catch (Exception e) {
            PreferenceManager.putString(STATION_DETAIL_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return false;
    }

    /**
     * Returns the color of the first row with this sid, or "" when there is none.
     */
    public String getLineColor(String sid) {
        String res = "";
        try {
            String query = "select color from " + STATION_NAME_TABLE_NAME + " where sid=?;";
            Cursor c = mStationNameDB.rawQuery(query, new String[]{String.valueOf(sid)});
            c.moveToFirst();

            if (!c.isAfterLast())
                res = c.getString(0);
            c.close();
        } catch (Exception e) {
            //데이터베이스가 없거나 ID가 잘못 될경우 서비스를 업데이트함
            PreferenceManager.putString(STATION_NAME_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return res;
    }

    /**
     * True when the holiday table holds the date formatted as eight digits, yyyyMMdd, in the
     * default time zone. Query errors are only printed and count as not a holiday.
     */
    public boolean isHoliday(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String nowdate = sdf.format(date);
        int count = 0;
        try {
            String sql = "select holidaydate from " + HOLIDAY_TABLE_NAME + " where holidaydate='" + nowdate + "';";
            Cursor cursor = mHolidayDB.rawQuery(sql, null);
            // Any number of matching rows above zero counts, so a date stored more than once still
            // gives true.
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0;
    }

    /**
     * Returns the cpstationid and cpsubwayid mapped to a station id, or null when the id is absent
     * or the query fails.
     */
    public TopisMapping getMappingTopis(String id) {
        try {
            String query = "select cpstationid, cpsubwayid from " + MAPPING_TABLE_NAME + " where stationid=?;";
            Cursor c = mMappingDB.rawQuery(query, new String[]{String.valueOf(id)});
            c.moveToFirst();

            if (!c.isAfterLast())
                return new TopisMapping(c.getString(0), c.getString(1));
        } catch (Exception e) {
            PreferenceManager.putString(MAPPING_DB_NAME + "_" + DeviceInfoUtil.getCityCode(), "1");
            MainActivity.getInstance().recreateFragment(null);
        }

        return null;
    }

    /**
     * Opens one file at the path built in init() or setStationDBforAppWidget. The factory
     * parameter is ignored and null is passed instead. onCreate creates no tables, so the file
     * must already contain them. onUpgrade and onDowngrade do nothing. Overriding onDowngrade
     * replaces SQLiteOpenHelper's default, which throws, so a file with a higher stored version
     * still opens.
     */
    private class StationDetailHelper extends SQLiteOpenHelper {
        public StationDetailHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Same empty-callback helper as StationDetailHelper, for the station name file.
     */
    private class StationNameHelper extends SQLiteOpenHelper {
        public StationNameHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Same empty-callback helper as StationDetailHelper, for the platform file.
     */
    private class SubwayPlatformHelper extends SQLiteOpenHelper {
        public SubwayPlatformHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Same empty-callback helper as StationDetailHelper, for the transfer file.
     */
    private class SubwayTransferHelper extends SQLiteOpenHelper {
        public SubwayTransferHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Same empty-callback helper as StationDetailHelper, for the lost-property centre file.
     */
    private class SubwayLostCenterHelper extends SQLiteOpenHelper {
        public SubwayLostCenterHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Same empty-callback helper as StationDetailHelper, for the holiday file.
     */
    private class HolidayHelper extends SQLiteOpenHelper {
        public HolidayHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Same empty-callback helper as StationDetailHelper, for the mapping file.
     */
    private class MappingHelper extends SQLiteOpenHelper {
        public MappingHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
