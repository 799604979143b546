/*
 * Realm model for one saved search, used as history or as a favorite depending on isFavorite. The
 * public getters and setters go through the realmGet$/realmSet$ accessors of the proxy interface,
 * which a managed proxy overrides to read and write the stored row. It has no primary key
 * annotation; FavoriteManager assigns each id as the current maximum plus one.
 */
package app.history;

import io.realm.SubwayHistoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class SubwayHistory extends RealmObject implements SubwayHistoryRealmProxyInterface {

    /**
     * Values stored in type: a station search has an empty stationId2, while a route search has a
     * non-empty one.
     */
    public static final int SEARCH_STATION = 0;
    public static final int SEARCH_ROUTE = 1;

    private String stationId1;
    private String stationId2;
    private String viaStation;
    /**
     * Splits the single table into favorites and plain history.
     */
    private boolean isFavorite;
    /**
     * Higher ids are newer, and the history and favorite lists are sorted on this field.
     */
    private long id;
    /**
     * Time string from DateUtils.getCurrentGMTTime, set when a favorite is created, toggled or
     * imported; rows added by insertHistory leave it unset.
     */
    private String syncDate;
    private int type;
    /**
     * Holds the curLocation preference for new searches, or the list position for imported
     * favorites.
     */
    private int region;

    /**
     * Only a managed proxy subclass injects its object context; a plain new SubwayHistory stays
     * unmanaged until it is copied into Realm.
     */
    public SubwayHistory() {
        // Managed proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public boolean getIsFavorite() {
        return realmGet$isFavorite();
    }

    public int getRegion() {
        return realmGet$region();
    }

    public String getStationId1() {
        return realmGet$stationId1();
    }

    public String getStationId2() {
        return realmGet$stationId2();
    }

    public String getSyncDate() {
        return realmGet$syncDate();
    }

    public int getType() {
        return realmGet$type();
    }

    public String getViaStation() {
        return realmGet$viaStation();
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isFavorite() {
        return isFavorite;
    }

    @Override
    public int realmGet$region() {
        return region;
    }

    @Override
    public String realmGet$stationId1() {
        return stationId1;
    }

    @Override
    public String realmGet$stationId2() {
        return stationId2;
    }

    @Override
    public String realmGet$syncDate() {
        return syncDate;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$viaStation() {
        return viaStation;
    }

    @Override
    public void realmSet$id(long value) {
        this.id = value;
    }

    @Override
    public void realmSet$isFavorite(boolean value) {
        this.isFavorite = value;
    }

    @Override
    public void realmSet$region(int value) {
        this.region = value;
    }

    @Override
    public void realmSet$stationId1(String value) {
        this.stationId1 = value;
    }

    @Override
    public void realmSet$stationId2(String value) {
        this.stationId2 = value;
    }

    @Override
    public void realmSet$syncDate(String value) {
        this.syncDate = value;
    }

    @Override
    public void realmSet$type(int value) {
        this.type = value;
    }

    @Override
    public void realmSet$viaStation(String value) {
        this.viaStation = value;
    }

    public void setId(long value) {
        realmSet$id(value);
    }

    public void setIsFavorite(boolean value) {
        realmSet$isFavorite(value);
    }

    public void setRegion(int value) {
        realmSet$region(value);
    }

    public void setStationId1(String value) {
        realmSet$stationId1(value);
    }

    public void setStationId2(String value) {
        realmSet$stationId2(value);
    }

    public void setSyncDate(String value) {
        realmSet$syncDate(value);
    }

    public void setType(int value) {
        realmSet$type(value);
    }

    /**
     * Null becomes an empty string because viaStation has been a required field since schema
     * version 2, and lookups match an empty string when there is no via station.
     */
    public void setViaStation(String value) {
        if (value == null) {
            realmSet$viaStation("");
        } else {
            realmSet$viaStation(value);
        }
    }
}
