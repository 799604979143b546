package net.daum.mf.report;

import android.app.Application;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import java.util.Date;
import java.util.Map;

import net.daum.mf.report.impl.CrashReportDataFactory;
import net.daum.mf.report.impl.CrashReportInfo;
import net.daum.mf.report.impl.CrashReportLibraryUtils;
import net.daum.mf.report.impl.CustomLogUtil;
import net.daum.mf.report.impl.EventStorage;
import net.daum.mf.report.impl.Logger;
import net.daum.mf.report.impl.ReportField;
import net.daum.mf.report.impl.ReportHandlerManager;
import net.daum.mf.report.impl.uitrail.UIInteractionTrail;

/**
 * 모바일 리포트 라이브러리 main 클래스
 */
public final class MobileReportLibrary {

    // singleton.
    private volatile static MobileReportLibrary _instance = null;

    private Application _app = null;
    private boolean _initialized = false;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private MobileReportLibrary() {
    }

    /**
     * {@link net.daum.mf.report.MobileReportLibrary} 인스턴스를 반환한다.
     * 
     * @return {@link net.daum.mf.report.MobileReportLibrary} 인스턴스
     */
    public static MobileReportLibrary getInstance() {
        // Double-checked locking. The field is volatile, so no thread sees a non-null reference
        // before the object is fully built.
        if (_instance == null) {
            synchronized (MobileReportLibrary.class) {
                if (_instance == null) {
                    _instance = new MobileReportLibrary();
                }
            }
        }

        return _instance;
    }

    /**
     * Report Library 버전 번호를 반환한다.
     * 
     * @return 버전 번호
     */
    public String getVersion() {
        // Returned as a fixed literal, not read from build metadata.
        return "2.0.9-v7a";
    }

    /**
     * 모바일 리포트 라이브러리를 초기화한다.
     * 
     * @param app {@link Application} 객체, 이 값은 필수이다.
     * @param serviceName 리포트 서비스 이름(서비스 아이디)
     * @param libparams 라이브러리 동작 파라메타, 자세한 설명은 <link>{@link ReportParams}</link> 를 참조
     * @throws IllegalArgumentException
     *             <code>app
     * </code>, <code>serviceName</code> 이 잘못되었을 때 예외를 발생 시킨다.
     */
    public void initializeLibrary(Application app, String serviceName, ReportParams libparams)  throws IllegalArgumentException {
        // After one successful call, later calls return at once, so a new serviceName or params
        // are not applied.
        if (_initialized) {
            return;
        }

        if (app == null) {
            throw new IllegalArgumentException("Application is required");
        }
        if (TextUtils.isEmpty(serviceName)) {
            throw new IllegalArgumentException("The service name for reporting is required");
        }
        // A missing INTERNET or ACCESS_NETWORK_STATE permission returns without throwing. The
        // library stays uninitialized, and every guarded call then only logs an error.
        if (!CrashReportLibraryUtils.checkMandatoryPermission(app.getApplicationContext(), "android.permission.INTERNET")) {
            return;
        }
        if (!CrashReportLibraryUtils.checkMandatoryPermission(app.getApplicationContext(), "android.permission.ACCESS_NETWORK_STATE")) {
            return;
        }

        // Any failure during setup is logged and swallowed. _initialized stays false, so a later
        // call runs the whole setup again.
        try {
            this._app = app;

            // 1. Handler 등록
            ReportHandlerManager.getInstance().init(_app.getApplicationContext());

            // 2. Service name 셋팅
            CrashReportDataFactory crashInfoFactory = ReportHandlerManager.getInstance().getCrashReportDataFactory();
            crashInfoFactory.setServiceName(serviceName);

            // 3. 동작 파라메터 설정(셋팅이 넘어오지 않으면 기본 값을 적용함.)
            ReportParams libparams2 = libparams;
            if (libparams2 == null) {
                libparams2 = new ReportParams();
            }

            // 4. 연계 모듈 초기화 및 동작 셋팅
            ReportHandlerManager.getInstance().enableJavaCrashHandler();
            // libparams2 is never null here, so only the JNI flag decides whether native crash
            // handling is enabled.
            if (libparams2 != null && libparams2.getUseJNICrashReport()) {
                ReportHandlerManager.getInstance().enableNativeCrashHandler();
            }

            // 5. Mobile report 동작 초기화
            CustomLogUtil.initialize();
            EventStorage.initialize();
            UIInteractionTrail.initialize();

            Logger.debug("Initialize MOCA library. (OK)");

            // Set only after every step above has finished without throwing.
            _initialized = true;
        } catch (Throwable e) {
            Log.e("MobileReportLib", "[initializeLibrary] " + e.getLocalizedMessage());
        }
    }

    /**
     * 모바일 리포트 라이브러리 종료처리
     */
    public void finalizeLibrary() {
        // no-op
    }

    /**
     * 현재 라이브러리 초기화 상태 체크
     * 
     * @return TRUE / FALSE
     */
    public boolean isInitialized() {
        // Logs on every call, so frequent polling fills the debug log.
        Logger.debug("Is initialized? (" + (_initialized ? "YES" : "NO") + ")");

        return _initialized;
    }

    /**
     * WebView를 발생 시킨 주체 URL 정보를 초기화 한다.
     *
     * @param url WebView를 발생 시킨 URL(http:// 페이지, store:// 페이지 등)
     */
    public void setCurrentWebViewUrl(String url) {
        // Calls made before initialization are dropped with an error log, not queued.
        if (!checkInitialize()) {
            return;
        }

        try {
            CrashReportDataFactory crashInfoFactory = ReportHandlerManager.getInstance().getCrashReportDataFactory();
            crashInfoFactory.setWebviewUrl(url);

            Logger.data("Set current WebView URL.", url);
        } catch (Throwable e) {
            Logger.error("Error occurred while setting setCurrentWebViewUrl() function! (" + e.getLocalizedMessage() + ")");
        }
    }

    /**
     * 리포트와 함께 보내고 싶은 사용자 정의 정보를 설정한다.
     * 
     * @param customData 애플리케이션에 종속적인 데이터
     */
    public void setCustomData(Map<String, String> customData) {
        if (!checkInitialize()) {
            return;
        }

        try {
            CrashReportDataFactory crashInfoFactory = ReportHandlerManager.getInstance().getCrashReportDataFactory();
            crashInfoFactory.setCustomData(customData);

            Logger.data("Set custom data.", customData.toString());
        } catch (Throwable e) {
            Logger.error("Error occurred while setting setCustomData() function! (" + e.getLocalizedMessage() + ")");
        }
    }

    /**
     * 애플리케이션에서 사용되는 로그를 리포트마다 포함하여 전송한다.
     * 
     * @param log 사용자가 필요한 로그. ERROR, WARN, INFO, DEBUG , etc
     */
    public void addLogData(String log) {
        if (!checkInitialize()) {
            return;
        }

        try {
            CustomLogUtil.AddLogData(log);

            Logger.data("Add log data.", log);
        } catch (Throwable e) {
            Logger.error("Error occurred while setting addLogData() function! (" + e.getLocalizedMessage() + ")");
        }
    }

    /**
     * 이전에 발생한 Crash에 대해 보고 되지 않은 리포트가 있는 경우 리포트를 전송한다. (이전에 만들어진 Crash report 파일이 있다면 전송한다.)
     */
    public void sendPendingCrashReport() {
        if (!checkInitialize()) {
            return;
        }

        try {
            ReportHandlerManager.getInstance().sendCrashReportIfCrashedBefore(null);

            Logger.debug("Send pending crash report.");
        } catch (Throwable e) {
            Logger.error("Error occurred while setting sendPendingCrashReport() function! (" + e.getLocalizedMessage() + ")");
        }
    }

    /**
     * {@link Throwable} 객체를 전송한다.
     * 
     * catch 되지 않은 예외 발생 시 전송 하고 싶은 {@link Throwable} 객체를 전송한다.
     * @param e 전송 하고 싶은 {@link Throwable} 객체
     */
    public void sendCrashReport(Throwable e) {
        this.sendCrashReport(e, null);
    }

    /**
     * {@link Throwable} 객체를 전송한다.
     * 
     * catch 되지 않은 예외 발생 시 전송 하고 싶은 {@link Throwable} 객체를 전송한다.
     * @param e 전송 하고 싶은 {@link Throwable} 객체
     * @param serviceName 서비스 이름, null 이거나 empty string 이면 이 값은 무시 된다.
     */
    public void sendCrashReport(Throwable e, String serviceName) {
        if (!checkInitialize()) {
            return;
        }

        if (e == null) {
            Logger.error("Throwable object is required.");
            return;
        }

        try {
            ReportHandlerManager manager = ReportHandlerManager.getInstance();
            CrashReportDataFactory crashInfoFactory = manager.getCrashReportDataFactory();
            CrashReportInfo info = crashInfoFactory.createCrashData(e);
            // A null or empty serviceName keeps whatever SERVICE value createCrashData filled in.
            // Otherwise it overrides it for this report only.
            if (!TextUtils.isEmpty(serviceName)) {
                info.put(ReportField.SERVICE, serviceName); // service name 업데이트
            }

            // Custom CaughtException 인 경우 키를 따로 관리 한다.
            info.put(ReportField.KEY, "AND_CUSTOM_CAUGHT_EXCEPTION");

            manager.sendCrashReportIfCrashedBefore(info);

            Logger.debug("Send Throwable object report.");
        } catch (Throwable ex) {
            Logger.error("Error occurred while setting sendCrashReport() function! (" + ex.getLocalizedMessage() + ")");
        }
    }

    /**
     * API invocation monitoring pool size를 지정.<br>
     * 특별한 설정이 없으면 기본 100건 저장함.<br>
     * {@link MobileReportLibrary#setMaxEventPoolSize} 으로 설정한 size에 record 개수가 도달할 경우
     * 전송한다.<br>
     * 
     * @param maxSize 최대 pool size
     */
    public void setMaxEventPoolSize(int maxSize) {
        // This method skips the initialization check. EventStorage ignores values of zero or
        // below, so this log can show a size that was not applied.
        Logger.debug("Set the maximum size of the network-event pool. (" + maxSize + ")");

        EventStorage.setMaxEventPoolSize(maxSize);
    }

    /**
     * 최대 pool size를 반환한다.
     * 
     * @return 현재 설정되어 있는 max pool size
     */
    public int getMaxEventPoolSize() {
        int maxPoolSize = EventStorage.getMaxEventPoolSize();

        Logger.debug("Get the maximum size of the network-event pool. (" + maxPoolSize + ")");

        return maxPoolSize;
    }

    /**
     * 모니터링 pool에서 현재까지 저장된 record 개수를 반환한다.
     * 
     * @return 현재 저장되어 있는 network-event 개수
     */
    public int getCurrentEventCount() {
        // Works before initialization and returns 0 while no record list exists.
        int eventPoolSize = EventStorage.getEventCount();

        Logger.debug("Get the current network-event count. (" + eventPoolSize + ")");

        return eventPoolSize;
    }

    /**
     * 아직 전송되지 않은 network-event data를 구조에 상관없이 문자열로 가져옴.
     * 
     * @param columnSeparator data 저장시 column 구분자
     * @param rowSeparator data 저장시 row 구분자
     * @return 저장된 network-event data
     */
    public String getCurrentEventData(String columnSeparator, String rowSeparator) {
        return EventStorage.getCurrentEventData(columnSeparator, rowSeparator);
    }

    /**
     * 최근 전송된 network-event data를 구조에 상관없이 문자열로 가져옴.
     * 
     * @param columnSeparator data 저장시 column 구분자
     * @param rowSeparator data 저장시 row 구분자
     * @return 최근 전송된 network-event data
     */
    public String getSentMonitoringDataRecently(String columnSeparator, String rowSeparator) {
        return EventStorage.getLatestFlushData(columnSeparator, rowSeparator);
    }

    /**
     * API invocation경과를 기록한다.
     * 
     * @param apiName API 이름
     * @param start API 호출 시작 시간
     * @param end API 응답 종료 시간
     * @param statusCode API가 반환한 결과 코드
     * @param statusMessage API가 반환한 결과 메시지
     */
    public void noticeNetworkTransaction(String apiName, long start, long end, int statusCode, String statusMessage) {
        // caller, method
        String apiCaller = "";

        // Walks the current stack to the first frame from MobileReportLibrary.java and records the
        // frame right after it as "File.java:line", which is the app code that called this method.
        // If no frame matches, apiCaller stays "".
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        boolean find = false;
        for (int j = 0; j < stack.length; j++) {
            if (find) {
                apiCaller = String.format("%s:%d", stack[j].getFileName(), stack[j].getLineNumber());
                break;
            }
            if ("MobileReportLibrary.java".equals(stack[j].getFileName())) find = true;
        }

        // The cast binds to end, so the subtraction is done in double. For example, start 1000 and
        // end 1250 give 250.0.
        double apiResponseTime = (double) end - start;
        // Status below 400 is stored as result "0" with the bare code, e.g. "200". 400 and above
        // is stored as result "1" with the message, e.g. "404 (Not Found)". These match
        // HTTP_SUCCESS and HTTP_ERROR in NetworkTransactionRecord.
        if (statusCode < 400) {
            String apiStatusCode = String.format("%d", statusCode);
            EventStorage.addNetworkTransactionRecord(new Date(start), "0", apiName, apiCaller, apiStatusCode, "inline", apiResponseTime);
        } else {
            String apiStatusCode = String.format("%d (%s)", statusCode, statusMessage);
            EventStorage.addNetworkTransactionRecord(new Date(start), "1", apiName, apiCaller, apiStatusCode, "inline", apiResponseTime);
        }

        Logger.debug("[MANUAL] Add network record! (" + apiName + "|" + apiResponseTime + "ms|" + statusCode);
    }

    /**
     * 네트워크 실패(응답을 받지 못한 API 호출)를 기록한다.
     * 
     * @param apiName API 이름
     * @param start API 호출 시작 시간
     * @param end 실패 시간
     * @param failureMessage 실패 사유
     */
    public void noticeNetworkFailure(String apiName, long start, long end, String failureMessage) {
        // caller, method
        String apiCaller = "";

        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        boolean find = false;
        for (int j = 0; j < stack.length; j++) {
            if (find) {
                apiCaller = String.format("%s:%d", stack[j].getFileName(), stack[j].getLineNumber());
                break;
            }
            if ("MobileReportLibrary.java".equals(stack[j].getFileName())) find = true;
        }

        // A failure is result "2" (NETWORK_ERROR). The failure message goes in the status column,
        // and the long duration is widened to double.
        EventStorage.addNetworkTransactionRecord(new Date(start), "2", apiName, apiCaller, failureMessage, "inline", (end - start));
    }

    /**
     * API invocation 결과 정보를 수동으로 전송한다.
     */
    public void sendMonitoringData() {
        // No initialization check. With an empty pool, flush sends nothing.
        EventStorage.flush();
    }

    /**
     * Disable UI interaction inspection.
     *
     */
    public void disableUIInteractionInspection() {
        UIInteractionTrail.disableUIInteractionRecording();
        Logger.debug("Disable UI interaction inspection.");
    }

    /**
     * Check if UI interaction is disable.
     * 
     * @return TRUE / FALSE
     */
    public boolean isDisableUIInteractionInspection() {
        boolean disable = UIInteractionTrail.isDisableUIInteractionRecording();

        Logger.debug("Is disable UI interaction inspection? (" + (disable ? "YES" : "NO") + ")");

        return disable;
    }

    /**
     * UI Interaction 결과를 전송한다.
     */
    public void noticeUIInteraction(String uiNameWithText) {
        // format3339(false) gives the full date and time in local time, not a date-only string.
        Time t = new Time();
        Date d = new Date(System.currentTimeMillis());
        t.set(d.getTime());
        String hitTime = t.format3339(false);

        UIInteractionTrail.addUIInteractionRecord(hitTime, uiNameWithText);
        Logger.debug("[MANUAL] Add UI Interaction record. (" + uiNameWithText + ")");
    }

    /**
     * Returns false and logs an error when initializeLibrary has not completed.
     */
    private boolean checkInitialize() {
        boolean ret = true;
        if (!_initialized) {
            Logger.error("You should call initializeLibrary() first.");
            ret = false;
        }
        return ret;
    }

}// the end of file
