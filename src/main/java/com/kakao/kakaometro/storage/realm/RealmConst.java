/*
 * Shared field names, category strings and limits used by the Realm storage code, plus a marker
 * annotation for subcategory values.
 */
package com.kakao.kakaometro.storage.realm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RealmConst {
    public static String FIELD_TYPE = "type";
    public static String FIELD_SHORTCUT_ID = "shortcutId";

    /**
     * HOME, OFFICE and the two FIELD_ strings above are not final, unlike the rest of this class,
     * so any code can reassign them at runtime.
     */
    public static String HOME = "home";
    public static String OFFICE = "office";


    public static final String SEARCH = "s";
    public static final String PLACE = "place";
    public static final String BUS_STOP = "busstop";
    public static final String BUS_LINE = "busline";
    public static final String ADDRESS = "address";

    public static final String ROUTE = "r";
    public static final String WALK = "walk";
    public static final String CAR = "car";
    public static final String BUS = "bus";
    public static final String SUBWAY = "subway";

    public static final String ALL = "all";



    public static final String FIELD_QUERY = "query";
    public static final String FIELD_CATEGORY = "category";
    public static final String FIELD_ROUTE_TYPE = "routeType";
    public static final String FIELD_TIMESTAMP = "timestamp";
    public static final String FIELD_COUNT = "count";

    public static final String FIELD_SUBCATEGORY = "subcategory";

    public static final String FIELD_HISTORY_ID = "historyId";
    public static final String FIELD_BOOKMARK_ID = "bookmarkId";



    public static final int MAX_COUNT = 100;


    /**
     * SOURCE retention drops this annotation at compile time; it has no members and serves only as
     * a marker in source code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubCategory {}
}
