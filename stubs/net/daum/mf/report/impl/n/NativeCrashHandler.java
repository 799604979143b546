package net.daum.mf.report.impl.n;

/**
 * Stand-in for the mobile report library's native crash handler (never reached: the native
 * library never loads).
 */
public class NativeCrashHandler {
    public void registerHandler() {
    }
}
