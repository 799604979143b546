package net.daum.mf.report.impl;

/**
 * Stand-in for the mobile report library's report fields: the three the tree reads or writes
 * (SERVICE, KEY, REFERER) and the two the stand-in CrashReportDataFactory fills.
 */
public enum ReportField {
    SERVICE,
    KEY,
    REFERER,
    STACK_TRACE,
    CUSTOM_DATA
}
