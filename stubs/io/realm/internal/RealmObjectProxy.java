package io.realm.internal;

/** Stand-in for Realm's generated-proxy marker; the in-memory store makes no proxies. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
