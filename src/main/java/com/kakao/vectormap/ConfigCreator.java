/*
 * Holds the native hook that creates one view config in the engine, together with int view-type
 * codes whose values match Config.Type.
 */
package com.kakao.vectormap;

/**
 * <p>컨피그를 생성합니다.</p>
 */
final class ConfigCreator {
    static final int MAP_CONFIG = 0;
    static final int ROADVIEW_CONFIG = 1;
    static final int STOREVIEW_CONFIG = 2;

    /**
     * Called once per Config by ConfigLoadTask.create, with offsets 0 and 0, the given width and
     * height, and the key and date prepared in init.
     */
    static native void createConfig
            (
                    long appEngineHandle,
                    String key,
                    String date,
                    String configName,
                    String viewName,
                    int offsetX,
                    int offsetY,
                    int width,
                    int height,
                    int viewType,
                    int zoomLevel,
                    double wtmX,
                    double wtmY,
                    String mapUrl,
                    boolean visible,
                    boolean isDev
            );
}
