/*
 * Shows a station's surroundings either as a map with bus stop markers for each exit or as a road
 * view of one exit, chosen by intent extras. The static show method packs the station id, exit
 * list, target exit, coordinates and mode into an intent, and onCreate unpacks them before
 * initMapOrRoadView sets up the chosen view. While the activity is started,
 * MainMapManager.MapEvent objects arriving on the event bus rebuild markers, toggle the selected
 * marker and request bus arrival data, whose callback fills the arrival panel. Two buttons hand
 * the current station, bus stop or road view position to an external map app by URL scheme and log
 * an analytics event.
 */
package net.ixtetra.subway.ui.map;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import app.advertising.Analytics;
import app.advertising.Analytics2;
import app.advertising.AnalyticsEvents;

import net.ixtetra.subway.net.bus.BusStopFetcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.function.Consumer;

import app.util.AccessibilityUtils;
import app.util.AlertDialogHelper;
import app.util.AppUtils;
import app.util.Logger2;
import app.util.ViewUtils;

import com.kakao.kakaometro.model.netModel.bus.BusStop;
import com.kakao.kakaometro.model.netModel.bus.BusStopResponse;
import com.kakao.kakaometro.model.netModel.common.SubwayStationPoint;
import com.kakao.kakaometro.model.netModel.subway.SubwayExitInfo;
import com.kakao.kakaometro.ui.common.BaseActivity;
import com.kakao.kakaometro.ui.common.ExternalAppLauncher;
import com.kakao.vectormap.CoordConverter;
import com.kakao.vectormap.Coordinate;
import com.kakao.vectormap.LatLng;
import com.kakao.vectormap.MapCoordType;
import com.kakao.vectormap.MapView;

import net.ixtetra.subway.R;

import app.routemap.RouteMapView;
import app.routemap.SubwayManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * At most one marker is held in selectedMarker; it is marked selected with rank 2, while
 * deselected markers go back to rank 1.
 */
public class MapActivity extends BaseActivity {
    ViewGroup mapContainer;
    ViewGroup contentLayout;
    TextView stationNameView;
    TextView dateView;
    BusArrivalInfoPanel busArrivalPanel;
    private MapView mapView;

    private String stationId;
    private LatLng stationLatLng = null;

    /**
     * Holds the SubwayExitInfo entries from the intent; exit indexes from getExitMapPoint and
     * initMapOrRoadView point into this list.
     */
    private ArrayList exitInfoList;
    /**
     * busStopMarkers and markerIndexes are created only in map mode. markerIndexes gets one entry
     * per exit, giving the position in busStopMarkers of that exit's first marker.
     */
    private ArrayList busStopMarkers;
    private ArrayList markerIndexes;
    /**
     * Raw exit number from the intent, -1 when absent; a negative value is turned into an index in
     * initMapOrRoadView.
     */
    private int exitNo;
    private MainMapManager.PoiMarker selectedMarker = null;
    private boolean roadViewMode = false;

    private SubwayExitInfo exitInfo;
    private LatLng roadViewLatLng;

    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        private void resizePanel(int bottom, int top) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            busArrivalPanel.setScreenHeight(getScreenHeight());
            busArrivalPanel.resizePopup(bottom - top);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Callbacks with unchanged bounds are skipped, so a panel resize is queued only when
            // the content area really moves or resizes.
            if (oldLeft == left && oldTop == top && oldRight == right && oldBottom == bottom) return;
            // The resize waits for the next global layout so getScreenHeight reads the settled
            // content height; the popup gets bottom - top, e.g. 1800 - 200 = 1600.
            ViewUtils.addOnGlobalLayoutListener(contentLayout, () -> resizePanel(bottom, top));
        }
    };

    /**
     * The map and both lists are cleared first, so repeated calls never duplicate markers.
     * Example: exits with 2, 0 and 1 usable stops give markers 0 to 2 and markerIndexes [0, -1,
     * 2].
     */
    private void rebuildBusStopMarkers() {
        MainMapManager.instance.clearMap();
        busStopMarkers.clear();
        markerIndexes.clear();
        for (SubwayExitInfo exitInfo : (ArrayList<SubwayExitInfo>) exitInfoList) {
            ArrayList<BusStop> busStopList = exitInfo.getBusstops();
            int markerIndex = -1;
            if (busStopList != null) {
                for (BusStop busStop : busStopList) {
                    // A stop with a zero x or y coordinate gets no marker and does not count
                    // toward its exit's first index.
                    if (busStop.x == 0 || busStop.y == 0) {
                        continue;
                    }
                    MainMapManager.PoiMarker busStopMarker = createBusStopMarker(CoordConverter.toLatLngFromWCONG(busStop.x, busStop.y), busStop.id);
                    busStopMarker.show();
                    busStopMarkers.add(busStopMarker);
                    if (markerIndex == -1)
                        markerIndex = busStopMarkers.size() - 1;
                }
            }
            // Index of the first marker of this exit, or -1 if it has none
            markerIndexes.add(markerIndex);
        }
    }

    /**
     * The fetcher's untyped response is cast to BusStopResponse, so it must deliver that type.
     */
    private Consumer<Object> busStopResponseCallback() {
        return response -> handleBusStopResponse((BusStopResponse) response);
    }

    private MainMapManager.PoiMarker createBusStopMarker(LatLng latLng, String busStopId) {
        return MainMapManager.PoiMarker.build()
                .setRank(1)
                .setDefaultMarker(R.drawable.bus_stop_marker, 0.5d, 1.0d)
                .setSelectedMarker(R.drawable.bus_stop_marker_selected, 0.5d, 1.0d)
                .setSelected(false)
                .setLatLng(latLng)
                .setConfirmId(busStopId)
                .setPoiType("PMM");
    }

    /**
     * An error response shows the panel's error state and returns before any bus stop data is set.
     */
    private void handleBusStopResponse(BusStopResponse response) {
        if (response.isError()) {
            busArrivalPanel.showErr();
            return;
        }
        busArrivalPanel.setBusStop(stationId, response.busStopResult.stop);
        busArrivalPanel.showList();
        busArrivalPanel.notifyDatasetChanged();
    }

    /**
     * Once the panel becomes visible, the map re-centres on the selected marker at zoom 17, with
     * the visible rectangle running from the top of the map container down to the panel's top
     * edge.
     */
    private void onPanelVisibilityChanged(boolean visible) {
        if (!visible || selectedMarker == null) return;
        int bottomUserArea = busArrivalPanel.top;
        Rect rect = new Rect(0, 0, mapContainer.getWidth(), bottomUserArea);
        moveMapCenter(rect, selectedMarker.getLatLng(), 17, true);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * The arrival refresh timer is started only from this fetch callback.
     */
    private void onArrivalFetched(Void arg) {
        busArrivalPanel.startRefreshTimer();
    }

    private void moveMapCenter(Rect rect, LatLng center, int zoomLevel, boolean animated) {
        MainMapManager.instance.setCenter(rect, center, zoomLevel, animated);
    }

    /**
     * Road view mode shows the panorama for one exit and sets the title, while map mode creates
     * the marker lists and initialises the map at the station. Example: exitNo -3 gives index 2,
     * exitNo 1 stays 1. The marker lists exist only after the map branch runs, so marker code
     * relies on map mode.
     */
    private void initMapOrRoadView() {
        // A negative exit number stands for the exit index -(n + 1)
        int currentExitNo = this.exitNo >= 0 ? this.exitNo : Math.abs(this.exitNo) - 1;
        if (roadViewMode) {
            Coordinate exitPoint = getExitMapPoint(currentExitNo);
            roadViewLatLng = CoordConverter.toLatLngFromWCONG(exitPoint.getX(), exitPoint.getY());
            exitInfo = (SubwayExitInfo) this.exitInfoList.get(currentExitNo);
            MainMapManager.instance.initRoadView(this, mapView, roadViewLatLng, exitInfo);
            final String stationName = SubwayManager.getInstance().getSubwayInterface().getStationNameWithPostFix(this.stationId);
            stationNameView.setText(stationName);

            ViewSwitcher mapOrRoadView = findViewById(R.id.mapOrRoadView);
            mapOrRoadView.setDisplayedChild(1);

            Analytics.tagScreen("RoadView");
        } else {
            busStopMarkers = new ArrayList();
            markerIndexes = new ArrayList();
            MainMapManager.instance.initMap(this, mapView, stationLatLng);
            ViewSwitcher mapOrRoadView = findViewById(R.id.mapOrRoadView);
            mapOrRoadView.setDisplayedChild(0);

            Analytics.tagScreen("MapView");
        }
        // The panel visibility listener is attached in both modes.
        busArrivalPanel.setOnVisibilityListener(visible -> onPanelVisibilityChanged(visible));
    }

    /**
     * When the network status is below zero, only an alert is shown and no activity starts. The
     * extra keys used here must match those read in onCreate.
     */
    public static void show(Activity activity, String stationId, ArrayList<SubwayExitInfo> exitInfoList, int targetExitNo, int x, int y, boolean isRoadViewMode) {
        if (AppUtils.checkNetworkStatus(activity) < 0) {
            AlertDialogHelper.getInstance().show(activity.getString(R.string.confirm), "", activity.getString(R.string.no_network2), null, null);
        } else {
            Intent position = new Intent(activity, MapActivity.class).putExtra("StationID", stationId).putExtra("data", exitInfoList).putExtra("exitNO", targetExitNo).putExtra("x", x).putExtra("y", y).putExtra("roadview", isRoadViewMode);
            activity.startActivity(position);
            activity.overridePendingTransition(R.anim.slideup, R.anim.alpha_down);
        }
    }

    @Override
    public void finish() {
        Logger2.d("MapActivity", "finish");
        super.finish();
        // Applying this transition after super.finish plays the reverse of the slide-up used by
        // show.
        overridePendingTransition(R.anim.alpha_up, R.anim.slidedown);
    }

    /**
     * Takes an index into exitInfoList, not a raw exit number, and wraps that exit's point as a
     * WCONG coordinate.
     */
    public Coordinate getExitMapPoint(int exitIndex) {
        SubwayStationPoint p = ((SubwayExitInfo) exitInfoList.get(exitIndex)).getPoint();
        return new Coordinate(p.getX(), p.getY(), MapCoordType.WCONG);
    }

    @Override
    public int getScreenHeight() {
        // Panel sizing uses the content layout's height rather than the full display height.
        return this.contentLayout.getHeight();
    }

    /**
     * Does nothing while stationLatLng is null. A visible arrival panel links to its bus stop;
     * otherwise the link opens the station location at level 17. The type label sent to analytics
     * follows the same choice.
     */
    public void landingKakaoMap() {
        if (this.stationLatLng == null)
            return;
        String url;
        String type;
        if (this.busArrivalPanel.getVisibility() == View.VISIBLE) {
            url = String.format("kakaomap://transitInfo?id=%s&type=busstop&referrer=kakaometro", busArrivalPanel.getBusStopId());
            ExternalAppLauncher.send(ExternalAppLauncher.ExternalApp.KAKAO_MAP, url,  "KAKAOMAP_LANDING_BUSSTOP");
            type = "정류장";
        } else {
            url = String.format("kakaomap://look?p=%f,%f6&level=%d&nopanel=true&referrer=kakaometro", this.stationLatLng.getLatitude(), this.stationLatLng.getLongitude(), 17);
            ExternalAppLauncher.send(ExternalAppLauncher.ExternalApp.KAKAO_MAP, url, "KAKAOMAP_LANDING_LOOK");
            type = "역";
        }

        HashMap<String, String> fieldObj = new HashMap<>();
        fieldObj.put("screen_id", "stationdetail_map");
        fieldObj.put("station_id", this.stationId);

        final SubwayManager sm = SubwayManager.getInstance();
        final RouteMapView mapView = sm.getSubwayInterface();

        // The station name is added only when the route map interface is available.
        if (mapView != null)
            fieldObj.put("station_name", mapView.getStationName(this.stationId));

        Analytics2.INSTANCE.trackEvent("station_detail", "map", "event", "역상세지도_클릭", "상단바", "카맵_연결", null, type, null, null, null, fieldObj);
    }

    /**
     * Sends nothing unless the road view reports a current position, an exit and its road view
     * position were set up, and that exit has road view data. A positive panoid is appended as the
     * id parameter; zero or below leaves it out.
     */
    public void landingKakaoMapWithRoadView() {
        LatLng latLng = MainMapManager.instance.getCurrentMapPointByRoadView();
        var viewPoint = this.exitInfo != null ? this.exitInfo.getRoadview() : null;
        if (latLng != null && this.exitInfo != null && this.roadViewLatLng != null && viewPoint != null) {
            String url = String.format("kakaomap://roadview?pan=%f&tilt=%f&urlX=%f&urlY=%f&referrer=kakaometro", viewPoint.pan, viewPoint.tilt, latLng.getLatitude(), latLng.getLongitude());
            String targetUrl = viewPoint.panoid > 0 ? url + "&id=" + viewPoint.panoid : url;
            ExternalAppLauncher.send(ExternalAppLauncher.ExternalApp.KAKAO_MAP, targetUrl, "KAKAOMAP_LANDING_ROADVIEW");

            HashMap<String, String> fieldObj = new HashMap<>();
            fieldObj.put("screen_id", "stationdetail_map");
            fieldObj.put("station_id", this.stationId);
            fieldObj.put("station_name", SubwayManager.getInstance().getSubwayInterface().getStationName(this.stationId) );
            Analytics2.INSTANCE.trackEvent("station_detail", "map", "event", "역상세지도_클릭", "상단바", "카맵_연결", null, "로드뷰", null, null, null, fieldObj);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before initMapOrRoadView, because it uses stationId,
        // stationLatLng, exitInfoList, exitNo and roadViewMode. The layout listener is added last,
        // after contentLayout and busArrivalPanel are bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_map);
        findViewById(R.id.back).setOnClickListener(view -> onBackClicked(view));
        findViewById(R.id.close).setOnClickListener(view -> onCloseClicked(view));
        findViewById(R.id.btn_landing_kakaomap).setOnClickListener(view -> landingKakaoMap());
        AccessibilityUtils.setA11YButtonType(findViewById(R.id.btn_landing_kakaomap));
        findViewById(R.id.btn_landing_kakaomap_roadview).setOnClickListener(view -> landingKakaoMapWithRoadView());
        AccessibilityUtils.setA11YButtonType(findViewById(R.id.btn_landing_kakaomap_roadview));
        final Intent intent = getIntent();
        stationId = intent.getStringExtra("StationID");
        // Missing x or y extras default to 0 before conversion to latitude and longitude.
        Coordinate coord = new Coordinate(intent.getIntExtra("x", 0), intent.getIntExtra("y", 0), MapCoordType.WCONG);
        stationLatLng = CoordConverter.toLatLngFromWCONG(coord.getX(), coord.getY());
        exitInfoList = intent.getParcelableArrayListExtra("data");
        exitNo = intent.getIntExtra("exitNO", -1);
        roadViewMode = intent.getBooleanExtra("roadview", false);
        mapContainer = findViewById(R.id.mapContainer);
        contentLayout = findViewById(R.id.contentLayout);
        stationNameView = findViewById(R.id.title);
        dateView = findViewById(R.id.date);
        busArrivalPanel = findViewById(R.id.busArrivalPopup);
        mapView = findViewById(R.id.map_view);
        initMapOrRoadView();
        contentLayout.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    protected void onDestroy() {
        // Markers are cleared only in map mode, the only mode that calls initMap.
        if (!roadViewMode) {
            MainMapManager.instance.clearMap();
        }
        super.onDestroy();
    }

    /**
     * Returns true for event types 0 to 3 and false for any other type.
     */
    @Subscribe
    public boolean onEvent(MainMapManager.MapEvent event) {
        MainMapManager.PoiMarker marker = event.poiMarker;
        switch(event.type) {
            case 0:
                // A marker was tapped: toggle its selection
                this.busArrivalPanel.setVisibility(View.INVISIBLE);
                // Tapping the marker that is already selected deselects it and leaves the panel
                // hidden.
                if (this.selectedMarker == marker) {
                    this.selectedMarker.setSelected(false);
                    this.selectedMarker.setRank(1);
                    this.selectedMarker = null;
                    return true;
                }
                showBusStopMarker(marker);
                showBusArrivalPanel(event.poiMarker.getConfirmId());
                AnalyticsEvents.MapViewBusstopClick_addEvent(event.poiMarker.getConfirmId());
                return true;
            // Hides the panel and fetches arrivals for the poiId carried by the event, without
            // changing the marker selection.
            case 1:
                this.busArrivalPanel.setVisibility(View.INVISIBLE);
                showBusArrivalPanel(event.poiId);
                return true;
            // Rebuilds all markers and centres on the station at zoom 17 without animation, then
            // selects the first marker of exit exitNo. A negative exitNo, or an exit with no
            // marker, hides the panel and clears the selection instead.
            case 2:
                rebuildBusStopMarkers();
                moveMapCenter(null, this.stationLatLng, 17, false);
                if (this.exitNo < 0 || ((Integer) this.markerIndexes.get(this.exitNo)).intValue() < 0) {
                    showBusArrivalPanel("");
                    this.selectedMarker = null;
                } else {
                    showBusStopMarker((MainMapManager.PoiMarker) this.busStopMarkers.get(((Integer) this.markerIndexes.get(this.exitNo)).intValue()));
                    showBusArrivalPanel(this.selectedMarker.getConfirmId());
                }
                return true;
            // Clears any selection and logs the deselected stop id with a leading minus sign.
            case 3:
                this.busArrivalPanel.setVisibility(View.INVISIBLE);
                if (this.selectedMarker != null) {
                    AnalyticsEvents.MapViewBusstopClick_addEvent("-" + this.selectedMarker.getConfirmId());
                    this.selectedMarker.setSelected(false);
                    this.selectedMarker.setRank(1);
                    this.selectedMarker = null;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onStart() {
        // Registering before super.onStart and unregistering after super.onStop limits event
        // delivery to the started period.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the given date text in the date view.
     */
    public void setLoadViewDate(String date) {
        this.dateView.setText(date);
    }

    /**
     * An empty id hides the panel without a fetch. Any other id starts a fetch whose response
     * callback fills the panel, and whose arrival callback starts the refresh timer.
     */
    public void showBusArrivalPanel(String busStopId) {
        Logger2.d("MapActivity", "showBusArrivalPanel " + busStopId);
        if (busStopId.isEmpty()) {
            this.busArrivalPanel.setVisibility(View.INVISIBLE);
        } else {
            BusStopFetcher.getInstance().fetch(arg -> onArrivalFetched((Void) arg), busStopResponseCallback(), busStopId);
        }
    }

    /**
     * Deselects the previous marker and resets every marker in busStopMarkers before selecting the
     * given one with rank 2. The argument must be non-null, because it is dereferenced right away.
     */
    public void showBusStopMarker(MainMapManager.PoiMarker selected) {
        if (this.selectedMarker != null) {
            this.selectedMarker.setSelected(false);
            this.selectedMarker.setRank(1);
        }
        for (int i = 0; i < this.busStopMarkers.size(); i++) {
            ((MainMapManager.PoiMarker) this.busStopMarkers.get(i)).setSelected(false);
        }
        this.selectedMarker = selected;
        this.selectedMarker.setSelected(true);
        this.selectedMarker.setRank(2);
    }
}
