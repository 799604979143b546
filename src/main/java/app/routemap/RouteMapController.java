package app.routemap;

import android.webkit.ValueCallback;

/**
 * What the route result and the home screen ask of the route map (the role of
 * ui/routemap/ISubwayWebview for RouteMapView). Marker types: 1 departure, 2 arrival, 4 via.
 */
public interface RouteMapController {

    interface Listener extends RouteMapListener {
    }

    void addListener(RouteMapListener listener);

    void addValueCallback(ValueCallback<String> valueCallback);

    void clearRouteResult();

    void closeStationMarker(int type);

    void closeStationPopup();

    String getStationID();

    void openStationDetail();

    void putRouteResult(String routeResult);

    void removeListener(RouteMapListener listener);

    void showStationMarker(String stationID, int type);

    void showStationPopup(String stationID);
}
