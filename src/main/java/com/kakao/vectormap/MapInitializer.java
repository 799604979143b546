package com.kakao.vectormap;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fluent builder for MapManager. Either a MapView or a MapLayout must be set before init, or init
 * returns null.
 */
public final class MapInitializer {

    private Activity activity;
    private MapView mapView;
    private MapLayout mapLayout;
    private MapLifeCycleCallback callback;
    private List<Config> configList;
    private boolean firstConfigVisible;

    public MapInitializer() {
        // The first Config is visible unless setFirstConfigVisible(false) is called.
        firstConfigVisible = true;
        configList = new ArrayList<>();
    }

    /**
     * Sets the default Activity of Map
     */
    public MapInitializer setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Sets a MapView to use as a map
     */
    public MapInitializer setMapView(MapView v) {
        mapView = v;
        // A MapView and a MapLayout are mutually exclusive, and whichever setter ran last wins.
        mapLayout = null;
        return this;
    }

    /**
     * Sets a MapLayout to use as a map
     */
    public MapInitializer setMapLayout(MapLayout v) {
        mapLayout = v;
        mapView = null;
        return this;
    }

    /**
     * Sets the visibility of the default Config
     */
    public MapInitializer setFirstConfigVisible(boolean visible) {
        firstConfigVisible = visible;
        return this;
    }

    /**
     * Sets the MapLifeCycleCallback passed to the MapManager
     */
    public MapInitializer setMapLifeCycleCallback(MapLifeCycleCallback mapLifeCycleCallback) {
        callback = mapLifeCycleCallback;
        return this;
    }

    /**
     * Sets a Config Array
     */
    public MapInitializer setConfig(Config... configs) {
        // This replaces rather than appends, so passing null leaves the list empty.
        configList.clear();
        if (configs != null) {
            for (Config c : configs) {
                configList.add(c);
            }
        }
        return this;
    }

    /**
     * Sets a Config List
     */
    public MapInitializer setConfig(Iterator<Config> it) {
        configList.clear();
        if (it != null) {
            while (it.hasNext()) {
                configList.add(it.next());
            }
        }
        return this;
    }

    /**
     * Adds a Config to the list
     */
    public MapInitializer addConfig(Config config) {
        // Null configs are ignored here.
        if (config != null) {
            this.configList.add(config);
        }
        return this;
    }

    /**
     * Creates a MapManager with the given settings, or returns null if neither a MapView nor a MapLayout is set
     */
    public MapManager init() {
        if (mapView != null) {
            // The same configList object is passed to every MapManager this initializer creates.
            // The activity is passed as is, even if setActivity was never called.
            return new MapManager(activity, mapView, callback, firstConfigVisible, configList);
        } else if (mapLayout != null) {
            return new MapManager(activity, mapLayout, callback, firstConfigVisible, configList);
        }
        return null;
    }

}
