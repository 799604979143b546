/*
 * Static logging facade that forwards each logging call to Timber. The same levels have short and
 * long method names: d/debug, i/info, w/warn and e/error, and log is verbose.
 */
package app.util;

import timber.log.Timber;

/**
 * The app's logger, over Timber: messages go to the planted trees, and nothing is logged while
 * no tree is planted.
 */
public class Logger2 {
    public static boolean isEnabled() {
        // Lets a caller skip building a message when no tree would receive it.
        return Timber.treeCount() > 0;
    }

    public static void d(String msg) {
        Timber.d(msg);
    }

    public static void d(String tag, String msg) {
        // Timber.tag applies only to the next log call on the same thread, so the tag and the
        // message are set in one statement.
        Timber.tag(tag).d(msg);
    }

    public static void debug(String msg) {
        Timber.d(msg);
    }

    public static void debug(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    public static void log(String msg) {
        // log maps to verbose, the lowest level, not to debug.
        Timber.v(msg);
    }

    public static void i(String msg) {
        Timber.i(msg);
    }

    public static void info(String msg) {
        Timber.i(msg);
    }

    public static void w(Throwable t) {
        Timber.w(t);
    }

    public static void w(String tag, String msg) {
        Timber.tag(tag).w(msg);
    }

    public static void warn(String msg) {
        Timber.w(msg);
    }

    public static void e(String tag, String msg) {
        Timber.tag(tag).e(msg);
    }

    public static void error(String msg) {
        Timber.e(msg);
    }
}
