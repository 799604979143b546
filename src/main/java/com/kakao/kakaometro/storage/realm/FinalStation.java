/*
 * Realm record that maps a master station id, its required primary key, to one station id, so each
 * master station stores a single remembered station.
 */
package com.kakao.kakaometro.storage.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class FinalStation  extends RealmObject {
    @PrimaryKey
    @Required
    private String masterId;
    private String stationId;

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getMasterId() {
        return this.masterId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationId() {
        return this.stationId;
    }
}
