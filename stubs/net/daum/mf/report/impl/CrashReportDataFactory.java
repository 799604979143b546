/*
 * Builds a report from the set service name, the WebView URL, the throwable's stack trace and, if
 * set, the custom data map's text. Version name and build code read as empty when the package info
 * is not found, and the installation id is made once and kept in private preferences.
 */
package net.daum.mf.report.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;
import android.util.Log;

import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the mobile report library's report builder: keeps the service name, WebView URL
 * and custom data, and builds a report of them with the throwable's stack trace.
 */
public class CrashReportDataFactory {
    private final Context context;
    private final Time appStartDate;
    private String serviceName;
    private String webviewUrl;
    private Map<String, String> customData;

    public CrashReportDataFactory(Context context, Time appStartDate) {
        this.context = context;
        this.appStartDate = appStartDate;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public void setCustomData(Map<String, String> customData) {
        this.customData = customData;
    }

    public CrashReportInfo createCrashData(Throwable throwable) {
        CrashReportInfo info = new CrashReportInfo();
        info.put(ReportField.SERVICE, serviceName);
        info.put(ReportField.REFERER, webviewUrl);
        info.put(ReportField.STACK_TRACE, Log.getStackTraceString(throwable));
        if (customData != null) {
            info.put(ReportField.CUSTOM_DATA, customData.toString());
        }
        return info;
    }

    public String getAppVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo != null ? packageInfo.versionName : "";
    }

    public String getAppBuildCode() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : "";
    }

    /** One random id per installation, kept in the library's own preferences. */
    public String getInstallationID() {
        SharedPreferences preferences = context.getSharedPreferences("mobile_report", Context.MODE_PRIVATE);
        String id = preferences.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("installation_id", id).apply();
        }
        return id;
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
