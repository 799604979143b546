/*
 * Holds one network call's measurements as public mutable fields. They are filled either at once
 * by the full constructor or in two steps: startTransaction at request time and endTransaction
 * once the result is known. isValid reports whether every field has been set.
 */
package net.daum.mf.report.impl;

import java.util.Date;

public class NetworkTransactionRecord {

    /**
     * Result codes stored in _apiResultCode match the values MobileReportLibrary passes: "0" for a
     * status below 400, "1" for 400 and above, and "2" when no response arrived.
     */
    public static final String HTTP_SUCCESS = "0";
    public static final String HTTP_ERROR = "1";
    public static final String NETWORK_ERROR = "2";

    /**
     * startTransaction sets INSPECTION, while calls noticed manually carry the "inline" value.
     */
    public static final String INSPECTION = "inspection";
    public static final String INLINE = "inline";

    public Date   _apiRequestTime = null;
    public String _apiResultCode = "";
    public String _apiName = "";
    public String _apiCaller = "";
    public String _apiStatusCode = "";
    public String _apiMeasurementMethod = "";
    public double _apiResponseTime = 0.0;

    public NetworkTransactionRecord() {
        _apiRequestTime = null;
        _apiResultCode = "";
        _apiName = "";
        _apiCaller = "";
        _apiStatusCode = "";
        _apiMeasurementMethod = "";
        _apiResponseTime = 0.0;
    }

    public NetworkTransactionRecord(
            Date apiRequestTime,
            String apiResultCode,
            String apiName,
            String apiCaller,
            String apiStatusCode,
            String apiMeasurementMethod,
            double apiResponseTime)
    {
        _apiRequestTime = apiRequestTime;
        _apiResultCode = apiResultCode;
        _apiName = apiName;
        _apiCaller = apiCaller;
        _apiStatusCode = apiStatusCode;
        _apiMeasurementMethod = apiMeasurementMethod;
        _apiResponseTime = apiResponseTime;
    }

    public void startTransaction(
            Date apiRequestTime,
            String apiName,
            String apiCaller)
    {
        _apiRequestTime = apiRequestTime;
        _apiName = apiName;
        _apiCaller = apiCaller;
        _apiMeasurementMethod = INSPECTION;
    }

    public void endTransaction(String apiResultCode, String apiStatusCode, double apiResponseTime) {
        _apiResultCode = apiResultCode;
        _apiStatusCode = apiStatusCode;
        _apiResponseTime = apiResponseTime;
    }

    /**
     * A record built by the no-argument constructor stays invalid until startTransaction and
     * endTransaction have replaced its empty strings and null time.
     */
    public boolean isValid() {

        if (_apiResultCode.isEmpty() ||
            _apiName.isEmpty() ||
            _apiCaller.isEmpty() ||
            _apiStatusCode.isEmpty() ||
            _apiMeasurementMethod.isEmpty() ||
            _apiRequestTime == null ) {

            return false;
        }

        return true;
    }

}
