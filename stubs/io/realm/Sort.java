package io.realm;

/** Stand-in for Realm's Sort: the order RealmQuery.sort takes. */
public enum Sort {
    ASCENDING, DESCENDING
}
