/*
 * Realm model that maps a master station id, its primary key, to a single stationId;
 * FavoriteManager writes it and reads it by masterId. The public getters and setters go through
 * the realmGet$/realmSet$ accessors, which a managed proxy overrides to reach the stored row.
 */
package app.history;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;
import io.realm.FinalStationRealmProxyInterface;

public class FinalStation extends RealmObject implements FinalStationRealmProxyInterface {

    /**
     * Required and unique, matching the version 3 migration that makes masterId non-nullable.
     */
    @PrimaryKey
    @Required
    private String masterId;

    private String stationId;

    /**
     * Only a managed proxy subclass injects its object context; a plain new FinalStation stays
     * unmanaged until it is copied into Realm.
     */
    public FinalStation() {
        // Managed proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getMasterId() {
        return realmGet$masterId();
    }

    public String getStationId() {
        return realmGet$stationId();
    }

    @Override
    public String realmGet$masterId() {
        return masterId;
    }

    @Override
    public String realmGet$stationId() {
        return stationId;
    }

    @Override
    public void realmSet$masterId(String value) {
        this.masterId = value;
    }

    @Override
    public void realmSet$stationId(String value) {
        this.stationId = value;
    }

    public void setMasterId(String value) {
        realmSet$masterId(value);
    }

    public void setStationId(String value) {
        realmSet$stationId(value);
    }
}
