/*
 * Accessor pairs for the masterId and stationId string fields of a final-station record.
 */
package io.realm;

public interface FinalStationRealmProxyInterface {
    public String realmGet$masterId();
    public void realmSet$masterId(String value);
    public String realmGet$stationId();
    public void realmSet$stationId(String value);
}
