package com.kakao.maps;

import android.graphics.Rect;

/**
 * This class can configure the view of the map(e.g. map, roadview, storeview).
 */
public final class MapConfig extends JMapConfig
{
    /**
     * WTM coordinates of the default position used when createMapConfig is called without one.
     */
    private static final double x = 202459.0;
    private static final double y = 444500.0;

    /**
     * MapConfig type
     */
    public enum ConfigType {
        /** Select this option to view the map */
        Map(0),
        /** Select this option to view the roadview */
        Roadview(1),
        /** Select this option to view the storeview */
        StoreView(2);

        private final int value;

        private ConfigType(int value) {
            this.value = value;
        }

        /** Constant corresponding to current MapConfig Type.
         *
         * @return A constant corresponding to current MapConfig Type
         */
        public int getValue() { return value; }
    }

    /**
     * Instances come only from createMapConfig, which fills the fields inherited from JMapConfig.
     */
    private MapConfig() { }

    /**
     * Create a MapConfig instance
     * @param configName Config name. (not null)
     * @param viewName View name. (not null)
     * @param type MapConfig type.
     * @return MapConfig instance, or null if a required argument is null
     */
    public static MapConfig createMapConfig(String configName, String viewName, ConfigType type) {
        return createMapConfig(configName, viewName, MapPoint.mapPointWithWTMCoord(x, y), type);
    }

    /**
     * Create a MapConfig instance
     * @param configName Config name. (not null)
     * @param viewName View name. (not null)
     * @param defaultPosition view's initial position (not null)
     * @param type MapConfig type.
     * @return MapConfig instance, or null if a required argument is null
     */
    public static MapConfig createMapConfig(String configName, String viewName, MapPoint defaultPosition, ConfigType type) {
        // These checks throw into the catch below, so a missing argument is logged and becomes a
        // null return instead of reaching the caller as an exception.
        try {
            if(configName == null) throw new RuntimeException("Config Name is null. Config Name Required.");
            if(viewName == null) throw new RuntimeException("View Name is null. View Name Required.");
            if(defaultPosition == null) throw new RuntimeException("Default Position is null. Default Position Required.");
        } catch (RuntimeException e) {
            Logger.e(e.getMessage());
            return null;
        }

        MapConfig config = new MapConfig();

        config.mType = type;
        config.mConfigName = configName;
        config.mViewName = viewName;
        // Empty until MapLayout's onLayout sets the layout size, so hasViewRect stays false before
        // the first layout.
        config.mViewRect = new Rect(0, 0, 0, 0);
        config.mDefaultPosition = defaultPosition;
        config.mLevel = 0;

        return config;
    }

    // config type
    public ConfigType getConfigType() { return mType; }

    public String getViewName() {return mViewName;}
    public String getConfigName() {return mConfigName;}

    /**
     * Set the view rect.
     *
     * @param left left top x.
     * @param top left top y.
     * @param right right bottom x.
     * @param bottom right bottom y.
     */
    public void setViewRect(int left, int top, int right, int bottom)
    {
        // Changes the rect in place; createMapConfig always creates it non-null.
        mViewRect.set(left, top, right, bottom);
    }

    /**
     * Get view rect of this MapView.
     *
     * @return view rect of this Map view.
     */
    public Rect getViewRect() {
        // Returns a copy, so callers cannot change this config's rect through the result.
        return mViewRect != null ? new Rect(mViewRect.left, mViewRect.top, mViewRect.right, mViewRect.bottom) : new Rect(0, 0, 0, 0);
    }

    protected boolean hasViewRect() {
        // An empty rect, with zero or negative width or height, counts as no rect.
        return mViewRect != null &&  !mViewRect.isEmpty();
    }
}
