// Stand-in for Realm: an in-memory store kept per process.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm (no JVM build): an in-memory store kept per process, one per configuration
 * name. A stored (managed) row is the store's own RealmObject instance; copyToRealm* stores a copy
 * of the given object, replacing the row with the same @PrimaryKey when the class has one (a class
 * without one simply gets a new row). Writes need a transaction, which a failure rolls back.
 */
public class Realm {
    static Context applicationContext;

    /**
     * Rows live only in this map, so they are gone when the process ends; real Realm keeps them in
     * a file on disk.
     */
    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;
    private final RealmConfiguration configuration;
    private boolean closed;

    /** Rows per class, plus the open transaction's undo data. */
    private static final class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        Realm instance;
        int refCount;
        Map<Class<?>, List<RealmObject>> undoTables;
        Map<RealmObject, Object[]> undoValues;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Needs no earlier Realm.init call, which real Realm requires before it hands out the default
     * instance.
     */
    public static Realm getDefaultInstance() {
        return getInstance(new RealmConfiguration.Builder().build());
    }

    /**
     * Every thread gets the same instance for a configuration name and nothing checks which thread
     * uses it; real Realm gives each thread its own instance and throws when one is used from
     * another thread.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Store store = STORES.get(configuration.getRealmFileName());
        if (store == null) {
            store = new Store();
            STORES.put(configuration.getRealmFileName(), store);
        }
        if (store.instance == null) {
            store.instance = new Realm(store, configuration);
        }
        store.refCount++;
        return store.instance;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkIfValid();
        // The store is shared, so a second thread that begins a write gets this exception here,
        // where real Realm would block until the other thread's write ends.
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.undoTables = new HashMap<>();
        store.undoValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : store.tables.entrySet()) {
            store.undoTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject row : table.getValue()) {
                store.undoValues.put(row, values(row));
            }
        }
    }

    public void commitTransaction() {
        checkIfInTransaction();
        store.undoTables = null;
        store.undoValues = null;
    }

    public void cancelTransaction() {
        checkIfInTransaction();
        store.tables.clear();
        store.tables.putAll(store.undoTables);
        for (Map.Entry<RealmObject, Object[]> row : store.undoValues.entrySet()) {
            List<Field> fields = fields(row.getKey().getClass());
            for (int i = 0; i < fields.size(); i++) {
                write(fields.get(i), row.getKey(), row.getValue()[i]);
            }
            row.getKey().removed = false;
        }
        store.undoTables = null;
        store.undoValues = null;
    }

    public boolean isInTransaction() {
        return store.undoTables != null;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkIfInTransaction();
        // There is no primary-key check here, so a second object with an existing key becomes a
        // second row, where real Realm throws.
        return insert(object);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkIfInTransaction();
        if (object.realm == this && !object.removed) {
            return object;
        }
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object id = read(key, object);
            for (RealmObject row : table(object.getClass())) {
                Object rowId = read(key, row);
                if (rowId == null ? id == null : rowId.equals(id)) {
                    copyFields(object, row);
                    @SuppressWarnings("unchecked") E updated = (E) row;
                    return updated;
                }
            }
        }
        // For a class without a @PrimaryKey, real Realm refuses the update and throws; this stub
        // inserts the object instead.
        return insert(object);
    }

    public void close() {
        synchronized (Realm.class) {
            if (closed) {
                return;
            }
            if (--store.refCount <= 0) {
                if (isInTransaction()) {
                    cancelTransaction();
                }
                closed = true;
                store.instance = null;
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    // ---- store internals (package-private) ----

    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = store.tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            store.tables.put(clazz, table);
        }
        return table;
    }

    void remove(RealmObject object) {
        checkIfInTransaction();
        table(object.getClass()).remove(object);
        object.removed = true;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkIfInTransaction() {
        checkIfValid();
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E insert(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            copyFields(object, copy);
            copy.realm = this;
            table(object.getClass()).add(copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    /**
     * The copy is shallow: linked RealmObjects and lists stay shared by reference, while real
     * Realm also copies the objects they link to into the store.
     */
    private static void copyFields(RealmObject from, RealmObject to) {
        for (Field field : fields(from.getClass())) {
            write(field, to, read(field, from));
        }
    }

    private static Object[] values(RealmObject row) {
        List<Field> fields = fields(row.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = read(fields.get(i), row);
        }
        return values;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The persisted fields: non-static, non-transient fields declared below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
