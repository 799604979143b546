/*
 * Builds a log message by appending the class, method and line number of one frame from the
 * current thread's stack.
 */
package com.kakao.vectormap;

class StackTrace {

    static String getLog() {
        return getLog(null);
    }

    static String getLog(String message) {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] elems = Thread.currentThread().getStackTrace();
        if (elems != null) {
            sb.setLength(0);
            if (Strings.isNotEmpty(message)) {
                sb.append(message).append(" ");
            }
            // Uses the frame at fixed depth 3, so which caller it names depends on the call depth;
            // getLog() adds one frame by calling getLog(String).
            sb.append("(").append(elems[3].getClassName()).append(".")
                    .append(elems[3].getMethodName()).append(":")
                    .append(elems[3].getLineNumber()).append(")");

            return sb.toString();
        }

        return "";
    }
}
