/*
 * Callback for map initialization and destruction events.
 */
package com.kakao.maps;

public interface MapLifeCycleCallback {

    void onMapInitialized();

    void onMapDestroyed();

}
