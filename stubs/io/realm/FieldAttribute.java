package io.realm;

/** Stand-in for Realm's FieldAttribute, named by schema migrations. */
public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
