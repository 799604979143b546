package io.realm;

/**
 * Stand-in for Realm's RealmObject. A managed object is the store's own instance (see Realm), so
 * its plain fields are the stored row; an unmanaged one is a plain Java object.
 */
public abstract class RealmObject {
    transient Realm realm;
    transient boolean removed;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (removed) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realm.remove(this);
    }

    public final boolean isValid() {
        return realm == null || !removed;
    }

    public boolean isManaged() {
        return realm != null;
    }
}
