package net.daum.mf.report.impl.uitrail;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mobile report library's UI trail: records "time|name" lines in memory while
 * recording is not disabled.
 */
public final class UIInteractionTrail {
    private static final List<String> records = new ArrayList<>();
    private static boolean disabled = false;

    public static synchronized void initialize() {
        records.clear();
    }

    public static synchronized void addUIInteractionRecord(String hitTime, String uiNameWithText) {
        if (!disabled) {
            records.add(hitTime + "|" + uiNameWithText);
        }
    }

    public static synchronized void disableUIInteractionRecording() {
        disabled = true;
    }

    public static synchronized boolean isDisableUIInteractionRecording() {
        return disabled;
    }
}
