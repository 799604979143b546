/*
 * Registry of viewports keyed by view name, backed by a concurrent map, with lookups and writes
 * synchronized on the factory. Name-based and config-based lookups throw when the name is empty or
 * the config is null, and return null for unknown names. On map destroy each stored viewport is
 * told to destroy.
 */
package com.kakao.vectormap;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

class ViewportFactory implements IViewportFactory, MapDestroyable {
    private ConcurrentHashMap<String, Viewport> viewportMap;

    ViewportFactory() {
        viewportMap = new ConcurrentHashMap<String, Viewport>();
    }

    /**
     * Returns null when the name is valid but not registered.
     */
    synchronized Viewport getViewport(Config config) throws RuntimeException {
        if (config != null && Strings.isNotEmpty(config.getViewName())) {
            return viewportMap.get(config.getViewName());
        } else {
            throw new RuntimeException(StackTrace.getLog("Config is not valid."));
        }
    }

    synchronized Viewport getViewport(String viewName) throws RuntimeException {
        if (Strings.isNotEmpty(viewName)) {
            return viewportMap.get(viewName);
        } else {
            throw new RuntimeException(StackTrace.getLog("Config is not valid."));
        }
    }

    @Override
    public synchronized void put(String viewName, Viewport viewport) {
        viewportMap.put(viewName, viewport);
    }

    @Override
    public synchronized Viewport get(String viewName) {
        // Yields null for unknown names rather than throwing.
        return viewportMap.containsKey(viewName) ? viewportMap.get(viewName) : null;
    }

    /**
     * An empty map gives false; otherwise true unless a null value is found, and ConcurrentHashMap
     * never stores null values.
     */
    @Override
    public synchronized boolean isValid() {
        boolean valid = false;
        if (!viewportMap.isEmpty()) {
            Iterator<Viewport> itor = viewportMap.values().iterator();
            while (itor.hasNext()) {
                if (null != itor.next()) {
                    valid = true;
                } else {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    @Override
    public void onMapDestroy() {
        // Not synchronized; iterating the concurrent map sees a weakly consistent view if
        // viewports are added during destruction.
        for (Viewport viewport : viewportMap.values()) {
            if (viewport instanceof MapDestroyable) {
                viewport.onMapDestroy();
            }
        }
    }
}
