package com.kakao.vectormap;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Map관련 매니저를 호스팅하는 클래스
 */
public final class MapManager {
    private IMapInternalDelegate delegate;

    /**
     * The first failing check throws IllegalArgumentException. The static init methods turn any
     * RuntimeException from here into a logged null.
     */
    MapManager(Activity activity, MapLayout layout, MapLifeCycleCallback callback, boolean hasVisible, List<Config> configs) throws RuntimeException {
        if(activity == null) throw new IllegalArgumentException("Activity is null.");
        else if(layout == null) throw new IllegalArgumentException("MapLayout is null.");
        else if(configs == null || configs.isEmpty()) throw new IllegalArgumentException("MapConfig List is invalid.");
        else if(callback == null) throw new IllegalArgumentException("MapLifeCycleCallback is null");

        delegate = new MapInternalDelegate(callback, hasVisible, configs);
        // initialize creates the engine and registers the Activity lifecycle listener. Any
        // RuntimeException it throws also reaches the caller.
        delegate.initialize(activity, layout.getSurfaceView());
    }

    MapManager(Activity activity, MapView view, MapLifeCycleCallback callback, boolean hasVisible, List<Config> configs) throws RuntimeException {
        if(activity == null) throw new IllegalArgumentException("Activity is null.");
        else if(view == null) throw new IllegalArgumentException("MapView is null.");
        else if(configs == null || configs.isEmpty()) throw new IllegalArgumentException("MapConfig List is invalid.");
        else if(callback == null) throw new IllegalArgumentException("MapLifeCycleCallback is null");

        delegate = new MapInternalDelegate(callback, hasVisible, configs);
        // Throws ClassCastException if the MapView's view is not an IGLSurfaceView.
        delegate.initialize(activity, (IGLSurfaceView)view.getView());
    }

    /**
     * This form checks configs first, so empty configs are reported even when other arguments are
     * null as well.
     */
    MapManager(Activity activity, MapLayout layout, MapLifeCycleCallback callback, boolean hasVisible, Config... configs) throws RuntimeException {
        if(configs == null || configs.length == 0) throw new IllegalArgumentException("MapConfig List is invalid.");
        else if(activity == null) throw new IllegalArgumentException("Activity is null.");
        else if(layout == null) throw new IllegalArgumentException("MapLayout is null.");
        else if(callback == null) throw new IllegalArgumentException("MapLifeCycleCallback is null");

        List<Config> configList = new ArrayList<>(configs.length);
        // Copied into a list so that every constructor hands the delegate a List.
        for(Config config : configs) configList.add(config);

        delegate = new MapInternalDelegate(callback, hasVisible, configList);
        delegate.initialize(activity, layout.getSurfaceView());
    }

    /**
     *
     * @param activity Activity 객체
     * @param layout MapLayout 객체
     * @param callback MapLifeCycleCallback 객체
     * @param configs MapConfig 가변인자
     * @return MapManager, 생성 실패 시 null
     * @deprecated Don't use this version.
     */
    public static @Deprecated MapManager init(Activity activity, MapLayout layout, MapLifeCycleCallback callback, Config... configs) {
        // Returns null instead of throwing, so callers must check the result. hasVisible defaults
        // to true here.
        MapManager manager = null;
        try {
            manager = new MapManager(activity, layout, callback, true, configs);
        } catch (RuntimeException e) {
            Log.e("VectorMap", StackTrace.getLog(e.getMessage()));
        }

        return manager;
    }

    /**
     *
     * @param activity Activity 객체
     * @param layout MapLayout 객체
     * @param callback MapLifeCycleCallback 객체
     * @param hasVisible 첫 번째 Config의 표시 여부
     * @param configs MapConfig 가변인자
     * @return MapManager, 생성 실패 시 null
     * @deprecated Don't use this version.
     */
    public @Deprecated static MapManager init(Activity activity, MapLayout layout, MapLifeCycleCallback callback, boolean hasVisible, Config... configs) {
        MapManager manager = null;
        try {
            manager = new MapManager(activity, layout, callback, hasVisible, configs);
        } catch (RuntimeException e) {
            Log.e("VectorMap", StackTrace.getLog(e.getMessage()));
        }

        return manager;
    }

    /**
     *
     * @param activity Activity 객체
     * @param layout MapLayout 객체
     * @param callback MapLifeCycleCallback 객체
     * @param configs MapConfig List 객체
     * @return MapManager, 생성 실패 시 null
     * @deprecated Don't use this version.
     */
    public @Deprecated static MapManager init(Activity activity, MapLayout layout, MapLifeCycleCallback callback, List<Config> configs) {
        MapManager manager = null;
        try {
            manager = new MapManager(activity, layout, callback, true, configs);
        } catch (RuntimeException e) {
            Log.e("VectorMap", StackTrace.getLog(e.getMessage()));
        }

        return manager;
    }

    /**
     *
     * @param activity Activity 객체
     * @param layout MapLayout 객체
     * @param callback MapLifeCycleCallback 객체
     * @param hasVisible 첫 번째 Config의 표시 여부
     * @param configs MapConfig List 객체
     * @return MapManager, 생성 실패 시 null
     * @deprecated Don't use this version.
     */
    public @Deprecated static MapManager init(Activity activity, MapLayout layout, MapLifeCycleCallback callback, boolean hasVisible, List<Config> configs) {
        MapManager manager = null;
        try {
            manager = new MapManager(activity, layout, callback, hasVisible, configs);
        } catch (RuntimeException e) {
            Log.e("VectorMap", StackTrace.getLog(e.getMessage()));
        }

        return manager;
    }

    /**
     * ViewPort에 새로운 MapView를 추가한다.
     * MapView 처리가 완료되면 MapViewAddCallback 아규먼트로 결과가 통지된다.
     * @param callback MapViewAddCallback Listener
     * @param configs MapConfig 가변인자
     */
    public void addView(MapViewAddCallback callback, Config... configs) {
        // Null or empty configs are ignored and the callback is never called.
        if(configs == null || configs.length == 0) return;

        if(delegate != null && delegate.isMapInitialize()) {
            delegate.addView(callback, configs);
        } else {
            // Before initialization the request is only logged, and the callback never fires.
            Log.e("VectorMap", StackTrace.getLog("addView Failed. Map is not initialized."));
        }
    }

    /**
     * 다음 Activity 일시정지 시 엔진을 정지하도록 표시한다.
     * @deprecated Don't use this version.
     */
    public @Deprecated void finish() {
        // No null check is needed here because every constructor that returns normally sets
        // delegate.
        delegate.finish();
    }

    /**
     * 엔진의 초기화 여부를 확인한다.
     * @return 초기화 완료 여부
     */
    public boolean isMapInitialized() {
        return delegate.isMapInitialize();
    }

    /**
     * 맵 설정을 반환한다.
     * @return MapSettings 객체, 초기화되지 않은 경우 null
     */
    public MapSettings getMapSettings() {
        // Null when the map is not initialized yet or has been destroyed.
        MapSettings settings = null;
        try {
            settings = delegate.getMapSettings();
        } catch (RuntimeException e) {
            Log.e("VectorMap", StackTrace.getLog(e.getMessage()));
        }

        return settings;
    }
}
