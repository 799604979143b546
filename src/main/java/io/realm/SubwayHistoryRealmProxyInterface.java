/*
 * Getter and setter pairs for eight fields of a subway history record: a long id, an int type, two
 * station ids, a via station, a favorite flag, an int region and a sync date held as a string, all
 * named with the realmGet$ and realmSet$ prefixes.
 */
package io.realm;

public interface SubwayHistoryRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$stationId1();
    public void realmSet$stationId1(String value);
    public String realmGet$stationId2();
    public void realmSet$stationId2(String value);
    public String realmGet$viaStation();
    public void realmSet$viaStation(String value);
    public boolean realmGet$isFavorite();
    public void realmSet$isFavorite(boolean value);
    public int realmGet$region();
    public void realmSet$region(int value);
    public String realmGet$syncDate();
    public void realmSet$syncDate(String value);
}
