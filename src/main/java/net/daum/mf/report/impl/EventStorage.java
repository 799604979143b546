/*
 * Keeps a static in-memory pool of network transaction records and sends them in batches. Callers
 * add records through addNetworkTransactionRecord. Once the pool reaches maxEventPoolSize, flush
 * encodes every record with getEncodingRecords into text with "^^" between columns and a newline
 * after each row. It hands that text to ReportHandlerManager, keeps it as latestFlushData and
 * empties the pool. initialize must run before records are added or read, because list and map
 * start out null.
 */
package net.daum.mf.report.impl;

import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class EventStorage {

    private static int maxEventPoolSize = 100;
    /**
     * Last text produced by flush, kept so getLatestFlushData can return it. It is replaced on
     * every flush, even by "" when the pool was empty.
     */
    private static String latestFlushData = "";

    // timeout 3 minutes.
    private static final int timeout = 180000;

    private static String internalDomain1 = "put.collector-dev.example";
    private static String internalDomain2 = "put.collector.example";
    private static String internalDomain3 = "group1.relay.example";
    private static String internalDomain4 = "put.collector2.example";

    private static ArrayList<NetworkTransactionRecord> list = null;

    private static HashMap<String, Object> map = null;

    /**
     * Creates the list and map on the first call and empties them on later calls, so calling it
     * again drops any unsent records.
     */
    public static void initialize() {
        if (list == null) {
            list = new ArrayList<NetworkTransactionRecord>();
        } else {
            list.clear();
        }
        if (map == null) {
            map = new HashMap<String, Object>();
        } else {
            map.clear();
        }
    }

    public static void setMaxEventPoolSize(int maxEventPoolSize) {
        // Zero or negative sizes are ignored and the previous limit stays, which is 100 by
        // default.
        if (maxEventPoolSize > 0) {
            EventStorage.maxEventPoolSize = maxEventPoolSize;
        }
    }

    public static int getMaxEventPoolSize() {
        return maxEventPoolSize;
    }

    public static int getEventCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public static String getCurrentEventData(String columnSeparator, String rowSeparator) {
        String ret = "";

        Time t = new Time();
        // Builds the text fresh from the unsent records, with separators the caller chooses, and
        // ends every row with rowSeparator, the last one included. The %.0f format prints the
        // response time with no decimals, so 12.6 ms becomes 13.
        for (int i = 0; i < list.size(); ++i) {
            NetworkTransactionRecord r = list.get(i);
            t.set(r._apiRequestTime.getTime());

            String tmp_ret = String.format("%s%s%s%s%s%s%s%s%s%s%.0f%s%s%s", r._apiResultCode, columnSeparator, t
                    .format3339(false), columnSeparator, r._apiName, columnSeparator, r._apiCaller, columnSeparator,
                    r._apiStatusCode, columnSeparator, r._apiResponseTime, columnSeparator, r._apiMeasurementMethod,
                    rowSeparator);
            ret += tmp_ret;
        }

        return ret;
    }

    /**
     * Records are appended in call order, and apiName must be non-null because contains is called
     * on it. The add that brings the count to the limit triggers flush. With the default of 100,
     * the 100th record is sent together with the 99 before it, and the pool starts empty again.
     */
    public static void addNetworkTransactionRecord(Date apiRequestTime, String apiResultCode, String apiName,
            String apiCaller, String apiStatusCode, String apiMeasurementMethod, double apiResponseTime) {

        // 내부 수집 서버로의 요청은 기록하지 않는다.
        if (!(apiName.contains(internalDomain1)) && !(apiName.contains(internalDomain2))
                && !(apiName.contains(internalDomain3)) && !(apiName.contains(internalDomain4))) {
            NetworkTransactionRecord r = new NetworkTransactionRecord(apiRequestTime, apiResultCode, apiName, apiCaller,
                    apiStatusCode, apiMeasurementMethod, apiResponseTime);

            // list 에 자신 추가.
            list.add(r);

            // 최대 pool 개수에 도달하면 전송한다.
            if (list.size() >= maxEventPoolSize) {

                // STEP 1 flush
                EventStorage.flush();
            }
        }
    }

    /**
     * Returns "" for an empty pool. Otherwise it writes a header line of app version name, build
     * code, installation ID and time zone, taken from the crash-report data factory, followed by
     * one line per record.
     */
    public static String getEncodingRecords() {
        // 1. Record 개수 가져오기.
        int processingCount = list.size();
        if (processingCount == 0) {
            return "";
        }

        CrashReportDataFactory crashInfoFactory = ReportHandlerManager.getInstance().getCrashReportDataFactory();
        String appVersionName = crashInfoFactory.getAppVersionName();
        String appBuildCode = crashInfoFactory.getAppBuildCode();
        String appInstallationID = crashInfoFactory.getInstallationID();
        String appTimeZone = crashInfoFactory.getTimeZone();

        // 2. 인코딩 진행. (Column-separator: ^^)(Record-separator: \n)
        String ret = "";

        {
            String ret_info = String
                    .format("%s^^%s^^%s^^%s\n", appVersionName, appBuildCode, appInstallationID, appTimeZone);
            ret += ret_info;
        }

        {// encoding all records.
            Time t = new Time();
            for (int i = 0; i < processingCount; ++i) {
                // Each record line holds, in order: result code, RFC 3339 request time, name,
                // caller, status, whole-number response time and measurement method.
                NetworkTransactionRecord r = list.get(i);
                t.set(r._apiRequestTime.getTime());

                // '\n'은 개행 문자이다.
                String tmp_ret = String.format("%s^^%s^^%s^^%s^^%s^^%.0f^^%s\n", r._apiResultCode, t.format3339(false),
                        r._apiName, r._apiCaller, r._apiStatusCode, r._apiResponseTime, r._apiMeasurementMethod);
                ret += tmp_ret;
            }
        }

        return ret;
    }

    // FLUSH the event storage.
    public static boolean flush() {
        latestFlushData = getEncodingRecords();
        // Sending and clearing happen only when there was something to encode, and the method
        // returns true in every case.
        if (latestFlushData.length() != 0) {
            // STEP 2 send
            ReportHandlerManager.getInstance().sendMonitoringData(latestFlushData);

            // STEP 3 clean
            list.clear();
            // map clearing
            clearMap();
        }

        return true;
    }

    public static String getLatestFlushData(String columnSeparator, String rowSeparator) {
        String ret = "";
        if (latestFlushData.length() == 0) {
            return ret;
        }
        ret = latestFlushData;
        // The stored text uses "^^" and "\n". With the separators "," and ";", the text
        // "0^^t^^api\n" comes back as "0,t,api;".
        if (!columnSeparator.equals("^^")) {
            ret = ret.replace("^^", columnSeparator);
        }
        if (!rowSeparator.equals("\n")) {
            ret = ret.replace("\n", rowSeparator);
        }
        return ret;
    }

    private static void clearMap() {
        if (map.size() == 0) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        Iterator<?> mapKeys = map.keySet().iterator();
        while (mapKeys.hasNext()) {
            String key = (String) mapKeys.next();
            NetworkTransactionRecord val = (NetworkTransactionRecord) map.get(key);
            long time = val._apiRequestTime.getTime();
            // Map entries whose request time is at least 180000 ms (three minutes) old are
            // dropped, and newer ones survive the flush.
            if (currentTime - time >= timeout) {
                map.remove(key);
            }
        }
        Log.d("MobileReportLib", "[ClearMap] Remaining item count: " + map.size());
    }

}
