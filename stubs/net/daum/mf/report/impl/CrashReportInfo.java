package net.daum.mf.report.impl;

import java.util.EnumMap;

/**
 * Stand-in for the mobile report library's crash report: a map of report fields to values.
 */
public class CrashReportInfo extends EnumMap<ReportField, String> {
    public CrashReportInfo() {
        super(ReportField.class);
    }

    public String getProperty(ReportField field) {
        return get(field);
    }
}
