/*
 * Runs loading of view configs through a process-wide singleton. init records the engine handle,
 * key, listener, the expected view names and a date string. create sends each Config to native
 * code and marks the status DOING, and setConfigState then records per-view results as they
 * arrive. A failed view sets ERROR and notifies the listener; once every expected view has
 * reported success, the status becomes DONE and onConfigLoaded fires. init must run before create
 * or setConfigState, and release drops the singleton so the next get builds a fresh one that needs
 * init again.
 */
package com.kakao.vectormap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>설정 로드를 담당하는 task 클래스입니다.</p>
 */
class ConfigLoadTask {
    interface OnLoadListener {
        void onConfigLoaded();

        void onConfigLoadFailed(String viewName);

        void onConfigCreateFailed(String message);
    }

    static final int DONE = 0;
    static final int DOING = 1;
    static final int ERROR = 2;

    private static ConfigLoadTask instance;
    private long appEngineHandle;
    private OnLoadListener listener;
    private String key;
    private String date;
    private boolean firstVisible;
    private HashMap<String, Boolean> stateMap;                  // 맵뷰(키: 뷰이름, 값: 성공 여부)
    private int status;                                         // 로딩 상태

    public static ConfigLoadTask get() {
        if (instance == null) {
            instance = new ConfigLoadTask();
        }
        return instance;
    }

    public void release() {
        stateMap = null;
        listener = null;
        instance = null;
    }

    void init(MapsMediator mediator, OnLoadListener listener, String key, String[] viewNames) {
        this.appEngineHandle = mediator.appEngineHandle;
        this.firstVisible = mediator.firstConfigVisible;
        this.listener = listener;
        this.key = key;
        // Resets status to 0, which equals DONE, until create sets DOING.
        this.status = 0;
        this.stateMap = new HashMap<>();
        // Every expected view starts as not loaded; duplicate names collapse into one entry.
        for (String viewName : viewNames) {
            stateMap.put(viewName, false);
        }

        TimeZone seoul = TimeZone.getTimeZone("Asia/Seoul");
        if (seoul != null) {
            Calendar current = Calendar.getInstance(seoul);
            // 한국시간 오전 6시 이전이면 전날 날짜를 사용
            if (current.get(Calendar.HOUR_OF_DAY) < 6) {
                current.add(Calendar.DATE, -1);
            }
            date = new SimpleDateFormat("yy.MM.dd", Locale.KOREA).format(current.getTime());
        } else {
            // If the zone lookup returns null, the current date in the device's default zone is
            // used, with no 6 o'clock shift.
            date = new SimpleDateFormat("yy.MM.dd", Locale.KOREA).format(new Date());
        }
    }

    /**
     * Synchronized together with getStatus and setConfigState, so status changes are seen
     * consistently across threads.
     */
    synchronized void create(int width, int height, Config... configs) {
        try {
            // 로딩 시작
            status = DOING;
            for (int index = 0; index < configs.length; ++index) {
                Config config = configs[index];
                // With firstVisible set, only the config at index 0 is created visible; otherwise
                // every config is created hidden.
                ConfigCreator.createConfig(
                        appEngineHandle,
                        key,
                        date,
                        config.configName,
                        config.viewName,
                        0,
                        0,
                        width,
                        height,
                        config.type.getValue(),
                        config.zoomLevel,
                        config.mapPoint.getWtmX(),
                        config.mapPoint.getWtmY(),
                        config.mapUrl,
                        firstVisible ? index == 0 : false,
                        config.isDev
                );
            }
        } catch (Exception e) {
            // An exception ends the loop, so the configs after the failing one are not created.
            listener.onConfigCreateFailed(e.getMessage());
            // 로딩 중 오류가 났다고 설정
            status = ERROR;
        }
    }

    synchronized int getStatus() {
        return status;
    }

    /**
     * A false result for any view sets ERROR at once. A true result is stored and the successes
     * are recounted. For example, with views a and b, a's success gives 1 of 2 and nothing else
     * happens, while b's gives 2 of 2, status DONE and onConfigLoaded. A name not passed to init
     * adds a new entry and raises the count needed.
     */
    synchronized void setConfigState(String viewName, boolean state) {
        int count = 0;
        if (!state) {
            status = ERROR;
            listener.onConfigLoadFailed(viewName);
        } else {
            stateMap.put(viewName, state);
            for (boolean flag : stateMap.values()) {
                if (flag) ++count;
            }
            if (count == stateMap.keySet().size()) {
                // 로딩 완료
                status = DONE;
                listener.onConfigLoaded();
            }
        }
    }
}
