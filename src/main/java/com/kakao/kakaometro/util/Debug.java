/*
 * Developer diagnostics: logs heap limits and the current cursor row under one tag, and turns hash
 * codes, maps and collections into plain strings for log output. The two string builders share one
 * joining rule: the separator goes in front of an entry only when something has already been
 * written, and nulls are shown as empty text.
 */
package com.kakao.kakaometro.util;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

/**
 * overview
 * Debug Util Class
 */
public class Debug {
    /**
     * Shared logcat tag for every message written here, so filtering on it shows all of this
     * class's diagnostics.
     */
    private final static String TAG = "MetroDebug";
    public static void logMaxHeapSize(Context context) {
        Log.d(TAG, "ActivityManager:getMemoryClass() / dalvik.vm.heapgrowthlimit--> " + getMemoryClassString(context));
        Log.d(TAG, "Runtime:maxMemory() / dalvik.vm.heapsize --> " + getRuntimeMemoryString());
    }

    public static String getMemoryClassString(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // The memory class is a whole number of megabytes, so this text has no fraction, unlike
        // getRuntimeMemoryString.
        int memoryClass = am.getMemoryClass();
        return memoryClass + "Mbytes";
    }

    /**
     * Returns the maximum amount of memory the VM will attempt to use, in megabytes.
     * @return memory size text
     */
    public static String getRuntimeMemoryString() {
        Runtime rt = Runtime.getRuntime();
        long maxMemory = rt.maxMemory();
        // Floating-point division keeps the fraction, so a maxMemory of 201326592 bytes gives
        // "192.0Mbytes".
        return (maxMemory / 1024.0 / 1024.0) + "Mbytes";
    }

    public static String getHexHashCode (Object object) {
        // Going through BigInteger keeps the sign, so a hash code of -255 gives "-ff" rather than
        // the two's-complement "ffffff01" from Integer.toHexString; a null object throws here.
        BigInteger bigInt = new BigInteger("" + object.hashCode());
        String hexstr = bigInt.toString(16);
        return hexstr;
    }

    public static void logCursor (Cursor cursor) {
        String log = "";
        // Reads only the row the cursor already points at, so the caller must move it to a valid
        // row first; a column whose value is SQL NULL prints as null.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            log += "[" + cursor.getColumnName(i) + ":" + "" + cursor.getString(i) + "]";
        }
        Log.d(TAG, log);
    }

    public static String getStringFromMapOrdinary (Map map ,String ENTRY_SEPERATOR , String MAP_KEYVALUE_SEPERATOR) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object key : map.keySet()) {
            // The separator goes before every entry but the first, e.g. {a=1, b=null} with "," and
            // "=" gives "a=1,b="; entry order follows the map's key iteration.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(ENTRY_SEPERATOR);
            }
            Object value = map.get(key);
            stringBuilder.append((key != null ? key.toString() : ""));
            stringBuilder.append(MAP_KEYVALUE_SEPERATOR);
            stringBuilder.append((value != null ? value.toString() : ""));
        }
        return stringBuilder.toString();
    }

    public static String getStringFromCollectionOrdinary (Collection collection ,String ENTRY_SEPERATOR ) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object value : collection) {
            // The test uses builder length, so a leading null or empty element leaves the builder
            // empty and the next element gets no separator: [null, "x"] with "," gives "x".
            if (stringBuilder.length() > 0) {
                stringBuilder.append(ENTRY_SEPERATOR);
            }
            stringBuilder.append((value != null ? value.toString() : ""));
        }
        return stringBuilder.toString();
    }

}
