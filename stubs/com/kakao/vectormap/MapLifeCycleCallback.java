package com.kakao.vectormap;

/**
 * Stand-in for the map SDK's life-cycle callback, serving both APIs the tree calls: v2
 * (resumed/paused/destroy/error, given by an anonymous class) and the 1.4.2 engine wrapper's
 * events (initialized, ready with its ViewFactory, destroyed, failed; implemented by a class).
 * Every method is a no-op unless overridden.
 */
public interface MapLifeCycleCallback {
    default void onMapResumed() {
    }

    default void onMapPaused() {
    }

    default void onMapDestroy() {
    }

    default void onMapError(Exception error) {
    }

    default void onMapInitialized() {
    }

    default void onMapReady(ViewFactory viewFactory) {
    }

    default void onMapDestroyed() {
    }

    default void onMapFailed(String message) {
    }
}
