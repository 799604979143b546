package io.realm;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Realm's RealmSchema: the class schemas by name. */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    /**
     * Realm rejects an existing class name; this stub replaces it.
     */
    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
