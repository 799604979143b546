/*
 * Contract for the subway map view: callers open or close station markers and popups, load or
 * clear a route result, and register listeners that hear about those same events.
 */
package com.kakao.kakaometro.ui.routemap;

import android.webkit.ValueCallback;

public interface ISubwayWebview {

    /**
     * Implements every listener callback as a no-op, so a subclass overrides only the events it
     * needs.
     */
    public class SubwayWebListenerAdapter implements SubwayWebListener {
        @Override
        public void OnCloseStationMarker(int type) {

        }

        @Override
        public void OnCloseStationPopup() {

        }

        @Override
        public void OnOpenStationDetail() {

        }

        @Override
        public void OnShowRouteResult() {

        }

        @Override
        public void OnShowStationMarker(int type) {

        }

        @Override
        public void OnShowStationPopup(String stationID) {

        }
    }


    public interface SubwayWebListener {
        void OnCloseStationMarker(int type);

        void OnCloseStationPopup();

        void OnOpenStationDetail();

        void OnShowRouteResult();

        void OnShowStationMarker(int type);

        void OnShowStationPopup(String stationID);
    }


    void addListener(SubwayWebListener listener);

    /**
     * Registers an android.webkit ValueCallback that receives String values.
     */
    void addValueCallback(ValueCallback<String> valueCallback);

    void clearRouteResult();

    void closeStationMarker(int type);

    void closeStationPopup();

    String getStationID();

    void openStationDetail();

    void putRouteResult(String routeResult);

    void removeListener(SubwayWebListener listener);

    void showStationMarker(String stationID, int type);

    void showStationPopup(String stationID);
}
