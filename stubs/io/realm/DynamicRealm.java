package io.realm;

/** Stand-in for Realm's DynamicRealm: the schema view a migration edits. */
public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
