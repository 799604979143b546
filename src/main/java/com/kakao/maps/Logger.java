/*
 * Offers static log methods at five levels, with and without a Tag. Private helpers name the
 * current thread and find a caller's class, method and line from the stack trace.
 */
package com.kakao.maps;

import android.os.Looper;

/**
 * Logging helper; the logging methods do nothing.
 */
class Logger {
    private static final String UNKNOWN = "Unknown";
    /**
     * Matched as a substring against stack frame class names to find this logger's own frames.
     */
    private static final String LOGGING_CLASS = "com.kakao.maps.Logger";

    public enum Tag {
        D3fWrapper("D3fWrapper"),
        D3fCore("D3fCore");

        private final String value;

        private Tag(final String tag) {
            this.value = tag;
        }

        @Override
        public String toString() {
            return getValue();
        }

        public String getValue() {
            return value;
        }
    }

    public static void v(String message) {
        return;
    }

    public static void d(String message) {
        return;
    }

    public static void i(String message) {
        return;
    }

    public static void w(String message) {
        return;
    }

    public static void e(String message) {
        return;
    }

    public static void v(Tag tag, String message) {
        return;
    }

    public static void d(Tag tag, String message) {
        return;
    }

    public static void i(Tag tag, String message) {
        return;
    }

    public static void w(Tag tag, String message) {
        return;
    }

    public static void e(Tag tag, String message) {
        return;
    }
    private static String getCurrentThread() {
        // Compares against the main looper's thread, so the main thread reports as "MainThread"
        // whatever its actual name is.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return "MainThread";
        }
        return Thread.currentThread().getName();
    }

    private static String getTailContent() {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        int index = -1;
        // When called from a log method, the first match is getTailContent itself, and two frames
        // further out is whoever called that log method. A match with fewer than two frames after
        // it is skipped, and the search continues.
        for (int i = 0; i < ste.length; i++) {
            if (ste[i].getClassName().contains(LOGGING_CLASS)) {
                if (i + 2 < ste.length) {
                    index = i + 2;
                    break;
                }
            }
        }
        String tailMsg = " ";
        // No usable frame was found, so the tail falls back to " (Unknown)".
        if (index < 0) {
            String ste3ClassName = UNKNOWN;
            return tailMsg + "(" + ste3ClassName + ")";
        }

        String className = getSimpleClass(ste[index].getClassName());
        String methodName = ste[index].getMethodName();
        if (methodName == null) {
            methodName = UNKNOWN;
        }
        int lineNumber = ste[index].getLineNumber();
        // Produces text such as " (Foo.bar:42)". An empty method name is replaced by Unknown.
        tailMsg += "(" + className + "." + (methodName.isEmpty() ? UNKNOWN : methodName) + ":" + lineNumber + ")";
        return tailMsg;
    }

    /**
     * Keeps the text after the last dot, so "com.kakao.maps.Logger" becomes "Logger". A name made
     * only of dots splits to an empty array and is returned unchanged.
     */
    private static String getSimpleClass(String className) {
        String[] classArray = className.split("\\.");
        if (classArray.length > 0) {
            className = classArray[classArray.length - 1];
        }
        return className;
    }
}
