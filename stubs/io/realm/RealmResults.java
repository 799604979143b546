package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults: a live view of its query; every read runs the query again
 * over the in-memory store, so rows written or deleted later show up as in Realm.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.evaluate().get(location);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    public E first() {
        List<E> rows = query.evaluate();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public E last() {
        List<E> rows = query.evaluate();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(rows.size() - 1);
    }

    public void deleteFromRealm(int location) {
        query.getRealm().checkIfInTransaction();
        get(location).deleteFromRealm();
    }

    public boolean deleteAllFromRealm() {
        query.getRealm().checkIfInTransaction();
        List<E> rows = query.evaluate();
        for (E row : rows) {
            row.deleteFromRealm();
        }
        return !rows.isEmpty();
    }

    public boolean isValid() {
        return !query.getRealm().isClosed();
    }

    public boolean isLoaded() {
        return true;
    }
}
