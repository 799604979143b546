/*
 * update merges values into a table's single row, ignoring selection, and returns 1; query copies
 * that row, or gives null.
 */
package com.kakao.kinsight.sdk.android;

import android.content.ContentValues;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Kinsight's local store: one row of values per table, kept in memory per app key. */
public class KinsightResolver {
    private static final Map<String, KinsightResolver> instances = new HashMap<>();
    private final Map<String, ContentValues> tables = new HashMap<>();

    public static synchronized KinsightResolver getInstance(Context context, String appKey) {
        KinsightResolver resolver = instances.get(appKey);
        if (resolver == null) {
            resolver = new KinsightResolver();
            instances.put(appKey, resolver);
        }
        return resolver;
    }

    public synchronized int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = tables.get(table);
        if (row == null) {
            row = new ContentValues();
            tables.put(table, row);
        }
        row.putAll(values);
        return 1;
    }

    public synchronized ContentValues query(String table) {
        ContentValues row = tables.get(table);
        return row == null ? null : new ContentValues(row);
    }
}
