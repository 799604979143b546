/*
 * Opens the station selection popup at content point (x, y) on the UI thread, closing any open one
 * first. Its buttons depend on the current screen: the main screen gets departure, via and arrival
 * plus a timetable button while the express map shows, or a detail button otherwise; other screens
 * get only via. A PopupLayoutListener added before show places and animates the popup after
 * layout, reading this task's fields.
 */
package app.routemap;

import android.view.View;

import com.kakao.kakaometro.ui.main.MainActivity;

import app.advertising.AnalyticsEvents;

import com.kakao.kakaometro.util.FragmentUtils;

class ShowPopupTask implements Runnable {
    final int x;
    final int y;
    /**
     * When true, PopupLayoutListener centres the map on the point before placing the popup.
     */
    final boolean centerPoint;
    final String stationId;
    final RouteMapView routeMapView;
    final String source;

    ShowPopupTask(final RouteMapView routeMapView1, int x, int y, final String stationId1, boolean centerPoint1, String source1) {
        routeMapView = routeMapView1;
        this.x = x;
        this.y = y;
        stationId = stationId1;
        centerPoint = centerPoint1;
        source = source1;
    }

    @Override
    public void run()
    {
        routeMapView.closeStationPopup();
        String type;

        if (FragmentUtils.getLastFragmentName(MainActivity.getInstance()).equals("MAIN"))
            type = "MAIN";
        else
            type = "VIA";

        routeMapView.stationPopup = new StationPopup(routeMapView.popupLayer, x, y, stationId, type.equals("MAIN"));

        if (type.equals("MAIN")) {
            routeMapView.stationPopup.setDepartureClickListener(routeMapView);
            routeMapView.stationPopup.setViaClickListener(routeMapView);
            routeMapView.stationPopup.setArrivalClickListener(routeMapView);

            if (MainActivity.getInstance().isExpressRouteMapVisible()) {
                routeMapView.stationPopup.timetableButton.setVisibility(View.VISIBLE);
                routeMapView.stationPopup.detailButton.setVisibility(View.GONE);
                routeMapView.stationPopup.setTimetableClickListener(routeMapView);
            } else {
                routeMapView.stationPopup.timetableButton.setVisibility(View.GONE);
                routeMapView.stationPopup.detailButton.setVisibility(View.VISIBLE);
                routeMapView.stationPopup.setDetailClickListener(routeMapView);
            }
        } else {
            routeMapView.stationPopup.setViaClickListener(routeMapView);
        }


        // The listener is added before show, so it is registered for the popup's first layout.
        routeMapView.stationPopup.getWindow().addListener(new PopupLayoutListener(this));

        routeMapView.stationPopup.show(x, y);

        // The analytics event is tagged with the current map mode.
        if (source == null)
            AnalyticsEvents.StationChoiceShow_addEvent(stationId, MainActivity.getInstance().isExpressRouteMapVisible() ? "RouteMap.Express" : "RouteMap.Normal");

        if (type.equals("MAIN"))
            routeMapView.showStationPopup(source);
    }
}
