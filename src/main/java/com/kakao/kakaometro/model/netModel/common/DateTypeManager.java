/*
 * Maps integer date-type codes to string resource ids through one static SparseIntArray that its
 * instance initializer fills. The private constructor leaves only static use.
 */
package com.kakao.kakaometro.model.netModel.common;

import app.res.ids.StringResources;

import android.util.SparseIntArray;

public class DateTypeManager {
    private DateTypeManager() {
    }

    public static final int DEFAULT = 0;
    public static final int WEEKDAY = 1;
    public static final int SATURDAY = 2;
    public static final int HOLIDAY = 3;
    public static final int WEEKEND = 4;

    public static final SparseIntArray sDateTypeTextMap = new SparseIntArray() {
        {
            put(WEEKDAY, StringResources.weekday);
            put(SATURDAY, StringResources.saturday);
            put(HOLIDAY, StringResources.holiday);
            put(WEEKEND, StringResources.weekend);
        }
    };

    /**
     * DEFAULT (0) and any code outside 1 to 4 are not in the map, so SparseIntArray.get returns
     * its default of 0 for them.
     */
    public static int getDateTypeText(int code) {
        return sDateTypeTextMap.get(code);
    }
}
