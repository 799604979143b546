package net.daum.mf.report.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mobile report library's custom-log buffer: keeps the added lines in memory.
 */
public final class CustomLogUtil {
    private static final List<String> logs = new ArrayList<>();

    public static synchronized void initialize() {
        logs.clear();
    }

    public static synchronized void AddLogData(String log) {
        logs.add(log);
    }
}
