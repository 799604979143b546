package net.daum.mf.report;

/**
 * Stand-in for the mobile report library's start-up parameters (the library's core is not in the
 * tree): only the JNI crash-report switch the tree reads; off by default.
 */
public class ReportParams {
    private boolean useJNICrashReport = false;

    public boolean getUseJNICrashReport() {
        return useJNICrashReport;
    }

    public void setUseJNICrashReport(boolean useJNICrashReport) {
        this.useJNICrashReport = useJNICrashReport;
    }
}
