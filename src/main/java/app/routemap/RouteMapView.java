/*
 * Drives an interactive subway route map rendered in a WebView. It holds per-station touch regions
 * parsed from a map-data file, the selection popup and station markers laid over the map, and a
 * shared scroll position. Page script calls the @JavascriptInterface methods off the UI thread,
 * and these hop to the UI thread through MainActivity before touching views. Work queued by
 * addTask waits until the page has content height, the WebView has applied its initial scale, and
 * hit areas are loaded; runTasks then drains it in order. Marker and popup events go out to
 * registered RouteMapListener objects, and commands go back to the page through callJavascript.
 */
package app.routemap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.advertising.AnalyticsEvents;

import app.network.StationApi;

import prefs.Prefs;

import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import io.reactivex.schedulers.Schedulers;

import androidx.core.graphics.PathParser;

import com.kakao.kakaometro.ui.routemap.RoutemapData;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResult;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.common.PopupContainer;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.timetable.SubwayTimetableActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import app.util.ActivityStack;
import app.util.AlertDialogHelper;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.JsonUtils;
import app.util.Logger2;
import app.util.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RouteMapView implements View.OnClickListener, RouteMapController
{

    public static String TAG = "SUBWAY_WI";
    /**
     * The scale floor used when zooming to show a selected station. applyViewport sets it to the
     * smaller of twice minScale and the initial ratio.
     */
    public static float min_select_scale;
    /**
     * The ratio computed by applyViewport. It serves as the upper bound in fitRectToScreen and as
     * the floor when movePointToCenter rescales.
     */
    public static float init_scale;
    public static float min_scale;
    public static float max_scale;
    /**
     * Set by applyViewport. The four-argument setWebViewRect clears it.
     */
    public static boolean init_scaled;
    /**
     * Set only by a successful parseMapData. Queued tasks stay held until it is true.
     */
    public static boolean init_hittest;

    /**
     * Clip passed to Region.setPath for path-based touch areas, so any part of a path outside this
     * rectangle is not hit-testable.
     */
    public static Region clip = new Region(0, 0, 4900, 4400);

    /**
     * Registered RouteMapListener objects. addListener skips duplicates, so each listener is told
     * of an event once.
     */
    private final List listeners;

    /**
     * Runnables held until the map is ready. The queue is concurrent and is also locked by addTask
     * and runTasks so adding and draining do not interleave.
     */
    private final Queue tasks;

    /**
     * Touch entries keyed by station id. Lookups use the id exactly as given, except that
     * getMasterStationId upper-cases it.
     */
    private final ConcurrentMap stationTouches;

    SubwayWebView webView;
    /**
     * Created by the four-argument setWebViewRect. The two-argument overload only resizes it in
     * place, so the four-argument one must run first.
     */
    Rect webViewRect;
    final PopupContainer popupLayer;
    /**
     * Escaped SVG text for the express overlay. It stays empty until putExpressRouteMap loads it,
     * and that method loads only while it is empty.
     */
    private String expressDrawHtml;

    /**
     * The current selection popup. Each ShowPopupTask replaces it, and closeStationMarkers sets it
     * to null.
     */
    StationPopup stationPopup;
    private StationMarker departureMarker;
    private StationMarker viaMarker;
    private StationMarker arrivalMarker;
    /**
     * Transfer-info markers. showStationMarker appends to this list, and only closeStationMarkers
     * empties it.
     */
    private final ArrayList markers;

    /**
     * Static scroll position kept alongside the WebView. scrollAnimationOnWebView starts from it
     * and updates it each frame, and applyScale scrolls back to it.
     */
    static int scrollX;
    static int scrollY;

    Context context;

    public boolean enableSelection = true;
    /**
     * When false, new departure, via and arrival markers are shown without their close button.
     */
    private boolean createCloseButtonEnabled = true;

    /**
     * Version thresholds that checkResolvedOverScrolledVersion compares against the WebView user
     * agent.
     */
    List chromeVersions = Arrays.asList("75.9.9999.99", "76.0.3809.62", "77.0.3843.2");
    /**
     * Cached result of that check, taken in the constructor. Every scale path branches on it
     * through containResolvedOverScrolledIssuedVersion.
     */
    boolean scrollFixApplied = true;

    /**
     * Passed as the second argument of the page's putHighlight and cleared after a setHighlight
     * message.
     */
    public String jsonHighlight;
    JSONObject stationLayerJson;
    JSONObject lineLayerJson;

    /**
     * One-shot handler: when it is set, the next page message goes to it raw instead of being
     * parsed, and then it is cleared.
     */
    private ValueCallback valueCallback = null;

    /**
     * Uses the same readiness test as runTasks and is posted by addTask, so a task added before
     * the page is ready stays queued.
     */
    private void runTasksIfReady()
    {
        if (webView.getContentHeight() > 0 && webView.init_scale_changed && init_hittest)
            runTasks();
    }

    public RouteMapView(Context context, SubwayWebView webView, PopupContainer layer)
    {
        listeners = new ArrayList<>();
        tasks = new ConcurrentLinkedQueue<>();
        stationTouches = new ConcurrentHashMap<>();
        expressDrawHtml = "";

        this.webView = webView;
        popupLayer = layer;
        stationPopup = null;
        departureMarker = null;
        viaMarker = null;
        arrivalMarker = null;
        markers = new ArrayList<>();

        // The flag is static, so it is reset here; otherwise a value left from an earlier view
        // could release tasks before this view's hit areas load.
        RouteMapView.init_hittest = false;

        this.context = context;
        // The user agent is read once here; the scale code later reads only the cached flag.
        scrollFixApplied = checkResolvedOverScrolledVersion();
    }

    /**
     * Reads the city's map-data JSON for the current language, passes the touch layer to
     * RoutemapData, and keeps the station and line layers for the *DrawbyId lookups. A short read
     * logs and returns without emitting. A JSON error is logged but still emits, with init_hittest
     * left false so queued tasks stay held.
     */
    private void parseMapData(ObservableEmitter emitter) throws IOException
    {
        Logger2.d(TAG, "parse mapdata #0 start");
        FileInputStream stationInputStream = new FileInputStream(context.getFilesDir().getPath() + "/" + AppUtils.getCityCode() + "/mapdata-" + AppUtils.getMapLanguage() + ".json");

        // The whole file is read in one call sized by available(), and any read shorter than that
        // buffer counts as failure.
        byte[] mapBytes = new byte[stationInputStream.available()];

        int i = stationInputStream.read(mapBytes);

        if (i != mapBytes.length)
        {
            Logger2.d(TAG, "parse mapdata #0 FAILED");
            return;
        }

        JSONObject mapdata = null;

        try
        {
            mapdata = (JSONObject) new JSONTokener(new String(mapBytes, 0, i)).nextValue();

            JSONArray touchLayerJson = mapdata.getJSONArray("touchLayer");
            RoutemapData.loadJsonTouchLayer(touchLayerJson, this);

            stationLayerJson = mapdata.getJSONObject("stationLayer");
            lineLayerJson = mapdata.getJSONObject("lineLayer");

            // Set only after all three layers parse, so tasks never run against a partially loaded
            // touch map.
            init_hittest = true;
        }
        catch (JSONException e)
        {
            Logger2.e(TAG, e.toString());
        }

        // Emitting after success or a JSON error lets the main-thread subscriber try to drain the
        // queue either way.
        emitter.onNext(true);
    }

    private void onHitAreaReady(Object result)
    {
        // runTasks checks readiness again, so nothing runs unless parsing set init_hittest.
        runTasks();
    }

    /**
     * parseMapData runs inside the Observable.create emitter, and onHitAreaReady receives the emitted value to
     * drain the task queue.
     */
    public void generateHitArea()
    {
        // Parsing runs on a new thread and the result is delivered on the main thread. An
        // exception thrown by parseMapData, such as an IOException when the file is missing,
        // reaches the error consumer and is logged.
        Observable.create(emitter -> parseMapData(emitter)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onHitAreaReady(o), e -> Logger2.e(TAG, e.toString()));
    }

    /**
     * Zooms by the ratio of the target scale to the current one, skipping changes under 0.1
     * percent, then restores the saved scroll and hides the loading indicator. For example, a
     * target of 1.5 at a current scale of 1.0 gives diff_scale 1.5.
     */
    private void applyScale(float scale) {
        final float diff_scale = scale / webView.getScaleValue();

        if (Math.abs(diff_scale - 1.0f) > 0.001f) {
            // The zoom runs only when the flag is set. Without it, applyViewport has already
            // zoomed straight up to init_scale.
            if (containResolvedOverScrolledIssuedVersion())
                webView.zoomBy(diff_scale);

            Logger2.d(TAG, String.format("I scale*%f : %f", diff_scale, webView.getScaleValue()));
        }

        // The scroll is restored even when no zoom happened, using the static scrollX and scrollY
        // computed by applyViewport.
        webView.scrollTo(scrollX, scrollY);
        webView.invalidate();
        MainActivity.getInstance().hideLoading(100);
    }

    private void scheduleApplyScale(final float scale) {
        // Deferred 100 ms on the WebView's queue rather than applied immediately.
        webView.postDelayed(() -> applyScale(scale), 100);
    }

    /**
     * Derives the initial, minimum, selection and maximum scales from the page's viewport
     * rectangle. It then restores the city's last saved centre and scale from Prefs, or falls back
     * to the rectangle's centre. The resulting scroll goes into scrollX and scrollY, and the zoom
     * is queued as a task.
     */
    private void applyViewport(int x, int y, int width, int height, float padding, float minScale, float maxScale) {
        final Rect rect = new Rect(x, y, x + width, y + height);

        Logger2.d(TAG, "initViewport " + rect.toString());

        float ratio;

        if(!containResolvedOverScrolledIssuedVersion()) {
            // Without the flag the ratio is padding plus minScale, capped at maxScale. For
            // example, padding 0.3, minScale 0.5 and maxScale 2 give 0.8.
            ratio = Math.min(padding + minScale, maxScale);
        }
        else {
            // With the flag the viewport's height is fitted to the WebView's. For example, a 1800
            // px view and a 900-unit viewport give 2.0.
            ratio = (float)webViewRect.height() / rect.height();
        }

        init_scale = ratio;
        min_scale = minScale;
        // For example, minScale 0.5 with a ratio of 0.8 gives 0.8, and with a ratio of 1.5 gives
        // 1.0.
        min_select_scale = Math.min(minScale * 2, ratio);
        max_scale = maxScale;

        // 함수 호출 후 바로는 적용되지 않음 : 적용을 위해서는 시간을 좀 늦추어야 함
        if (!containResolvedOverScrolledIssuedVersion())
            webView.zoomBy((Math.max(webView.getScaleValue(), init_scale))/ webView.getScaleValue());

        int sx, sy;
        float scale = webView.getScaleValue();
        int canvas_cx = webViewRect.width()/2;
        int canvas_cy = webViewRect.height()/2;
        String cityCode = AppUtils.getCityCode();
        // Keys are per city. Missing keys yield init_scale and -1, and -1 means there is no saved
        // centre.
        float last_scale = Prefs.getFloat("routemap_"+cityCode+"_scale", init_scale);
        int last_center_x = Prefs.getInt("routemap_"+cityCode+"_center_x", -1);
        int last_center_y = Prefs.getInt("routemap_"+cityCode+"_center_y", -1);

        // 스케일값 보완
        if(last_scale > max_scale) {
            // A saved scale above the current maximum is dropped together with the saved centre,
            // falling back to the live scale and the viewport's centre.
            last_scale = scale;
            last_center_x = last_center_y = -1;
        }

        // 센터값 보완
        sx = (int)((last_center_x < 0 ? rect.exactCenterX() : last_center_x) * last_scale + 0.5);
        // sx above and sy here are the centre in content units times the scale, rounded half up.
        // For example, a centre y of 2000 at scale 0.8 gives 1600.
        sy = (int)((last_center_y < 0 ? rect.exactCenterY() : last_center_y) * last_scale + 0.5);

        // The scroll puts that point at the view centre, clamped at 0. For example, sx 1600 with
        // canvas_cx 540 gives 1060.
        scrollX = Math.max(0, sx - canvas_cx);
        scrollY = Math.max(0, sy - canvas_cy);

        Logger2.d(TAG, String.format("(%d, %d, h:%d) scale : %f -> %f, sx : %d, sy : %d", webView.getHScrollRange(), webView.getVScrollRange(), webView.getContentHeight(), scale, last_scale, scrollX, scrollY));

        final float targetScale = last_scale;
        // Queued rather than applied directly, so the zoom waits for the readiness that runTasks
        // checks.
        addTask(() -> scheduleApplyScale(targetScale));

        init_scaled = true;

        SubwayManager.getInstance().setEndLoadingTime();
    }

    /**
     * Posts to the WebView's message queue, so the work runs on the UI thread.
     */
    public void initializeViewport(int x, int y, int width, int height, float padding, float minScale, float maxScale)
    {
        webView.post(() -> applyViewport(x, y, width, height, padding, minScale, maxScale));
    }

    /**
     * Zooms and scrolls so a content rectangle fits a canvas inset 15 dp at the sides, 50 dp at
     * the top and 18 dp at the bottom. It then re-places every popup and marker. The scale is the
     * smaller of the width and height ratios, held between min_scale and init_scale.
     */
    private void fitRectToScreen(Rect rect)
    {
        Rect cnvsRect = new Rect(DisplayUtils.fromDpToPixel(15), DisplayUtils.fromDpToPixel(50), webView.getWidth() - DisplayUtils.fromDpToPixel(15), webView.getHeight() - DisplayUtils.fromDpToPixel(18));

        int cw = cnvsRect.width();
        int ch = cnvsRect.height();
        int cx = cnvsRect.centerX();
        int cy = cnvsRect.centerY();

        float cnvsRatioH = (float) ch / rect.height();
        float cnvsRatioW = (float) cw / rect.width();

        // For example, a 1050x1600 canvas and a 700x2000 rectangle give ratios 1.5 and 0.8. With
        // min_scale 0.5 and init_scale 1.2, the scale is 0.8.
        float scale = Math.min(Math.max(Math.min(cnvsRatioW, cnvsRatioH), min_scale), init_scale);

        Logger2.d(TAG, cnvsRect.toString());
        Logger2.d(TAG, String.format("scale:%f = min(max(min(x:%f, y:%f), min:%f), max:%f), init:%f", scale, cnvsRatioW, cnvsRatioH, min_scale, max_scale, init_scale));

        // 함수 호출 후 바로는 적용되지 않음 : 적용을 위해서는 시간을 좀 늦추어야 함
        float cs = Math.max(webView.getScaleValue(), min_scale);
        // ds is the factor from the current scale, floored at min_scale, to the fitted scale. For
        // example, 1.0 to 0.8 gives 0.8.
        float ds = scale / cs;
        if(ds != 0)
            webView.zoomBy(ds);
        Logger2.d(TAG, String.format("scale %f => %f", cs, scale));

        int rcx = (int) (scale * rect.exactCenterX());
        int rcy = (int) (scale * rect.exactCenterY());

        Logger2.d(TAG, String.format("cx : %d, rcx : %d\ncy : %d, rcy : %d ", cx, rcx, cy, rcy));

        // The scaled centre of the rectangle is brought to the canvas centre and then clamped to
        // the WebView's scroll ranges.
        int sx = Math.max(0, rcx - cx);
        int sy = Math.max(0, rcy - cy);

        webView.scrollTo(Math.max(0, Math.min(sx, webView.getHScrollRange())), Math.max(0, Math.min(sy, webView.getVScrollRange())));
        Logger2.d(TAG, String.format("scrolled x:%d, y:%d", sx, sy));

        // Popups and markers sit at window coordinates, so they must be re-placed after the map
        // moves.
        setLocationAllPopup();

        webView.invalidate();
    }

    /**
     * Dispatches taps from the popup buttons and the marker close buttons by view id. Each popup
     * choice is logged to analytics before it acts.
     */
    @Override
    public void onClick(View view)
    {
        String classification = AnalyticsEvents.getRouteMapType();
        String type = "RouteMap." + classification;
        // value is the popup's station id, or empty when no popup window is open.
        String value = this.getStationID();

        if (view.getId() == ResourceIds.popup_station_departure)
        {
            AnalyticsEvents.StationChoiceClick_addEvent(this.getStationID(), type, "Departure");
            setDepartureStation();
        }
        else if (view.getId() == ResourceIds.popup_station_via)
        {
            // In a via-only popup, the event records whether a visible via marker is being
            // replaced or a new one is being added.
            if(stationPopup.isViaOnly())
            {
                if(viaMarker != null && viaMarker.isVisible())
                    AnalyticsEvents.RouteFinderViaStationChange_addEvent();
                else
                    AnalyticsEvents.RouteFinderViaStationAdd_addEvent();
            }
            else
                AnalyticsEvents.StationChoiceClick_addEvent(value, type, "Via");
            setViaStation();
        }
        else if (view.getId() == ResourceIds.popup_station_arrival)
        {
            AnalyticsEvents.StationChoiceClick_addEvent(value, type, "Arrival");
            setArrivalStation();
        }
        else if (view.getId() == ResourceIds.popup_station_detail)
        {
            AnalyticsEvents.StationChoiceClick_addEvent(value, type, "Detail");
            openStationDetail();
        }
        else if (view.getId() == ResourceIds.popup_station_timetable)
        {
            AnalyticsEvents.StationChoiceClick_addEvent(value, type, "Timetable");
            openStationTimetable(value);
        }
        else if (view.getId() == ResourceIds.btn_cancel_arrival)
        {
            closeStationMarker(StationMarker.ARRIVAL_STATION);
        }
        else if (view.getId() == ResourceIds.btn_cancel_departure)
        {
            closeStationMarker(StationMarker.DEPARTURE_STATION);
        }
        else if (view.getId() == ResourceIds.btn_cancel_via)
        {
            // Removing the via marker while both ends are shown asks for confirmation first;
            // onCancelViaConfirmed then requests the route again.
            if (this.viaMarker != null && this.arrivalMarker != null && this.arrivalMarker.isVisible() && this.departureMarker != null && this.departureMarker.isVisible())
            {
                AlertDialogHelper.getInstance().show(
                        MainActivity.getInstance(),
                        ResourceUtils.getString(StringResources.confirm),
                        ResourceUtils.getString(StringResources.cancel),
                        "",
                        ResourceUtils.getString(StringResources.via_remove_warning),
                        (DialogInterface dialog, int which) -> onCancelViaConfirmed(dialog, which),
                        (DialogInterface dialog, int which) -> onCancelViaDismissed(dialog, which)
                );

                return;
            }

            closeStationMarker(StationMarker.VIA_STATION);
        }
    }

    /**
     * Called by page script off the UI thread, so handling is moved to the UI thread.
     */
    @JavascriptInterface
    public void onReceiveValue(String s)
    {
        MainActivity.getInstance().runOnUiThread(() -> handleJsMessage(s));
    }

    @Override
    public void addListener(RouteMapListener listener)
    {
        // Duplicates are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void addTask(Runnable task)
    {
        // The lock keeps adding from overlapping a drain, and the posted check lets a task added
        // before the page is ready wait for a later runTasks.
        synchronized (tasks)
        {
            tasks.add(task);
            MainActivity.getInstance().runOnUiThread(() -> runTasksIfReady());
        }
    }

    @Override
    public void addValueCallback(ValueCallback<String> valueCallback1)
    {
        // Only the latest callback is kept, and it consumes the next page message.
        valueCallback = valueCallback1;
    }

    /**
     * Builds a touch entry from SVG path data and stores it under key. It returns the entry
     * previously stored under that key, or null.
     */
    public StationTouch addStationTouch(String key, String ids, int cx, int cy, String pathData, String stationName, String express)
    {
        StationTouch touch = new StationTouch(ids, cx, cy, stationName, express);
        touch.setRegion(pathData);
        return (StationTouch) stationTouches.put(key, touch);
    }

    /**
     * Circular variant: the hit area is the square of side 2*radius around (cx, cy).
     */
    public StationTouch addStationTouch(String key, String ids, int cx, int cy, int radius, String stationName, String express)
    {
        StationTouch touch = new StationTouch(ids, cx, cy, stationName, express);
        touch.setRegion(radius);
        return (StationTouch) stationTouches.put(key, touch);
    }

    /**
     * Clears the JS highlight, then closes arrival, list markers, via and departure. Close events
     * reach listeners for arrival, via and departure only.
     */
    @Override
    public void clearRouteResult()
    {
        webView.callJavascript("setNormal();");
        closeStationMarker(StationMarker.ARRIVAL_STATION);
        closeStationMarker(StationMarker.TRANSFER_INFO);
        closeStationMarker(StationMarker.VIA_STATION);
        closeStationMarker(StationMarker.DEPARTURE_STATION);
    }

    public void clearTouchMap()
    {
        Map touchMap = this.stationTouches;

        if (touchMap != null)
            touchMap.clear();
    }

    /**
     * Only markers whose window exists are cancelled, and only then are listeners told.
     * TRANSFER_INFO cancels list markers but keeps them in markers and notifies no one.
     */
    @Override
    public void closeStationMarker(int markerType)
    {
        if (markerType == StationMarker.DEPARTURE_STATION)
        {
            if (departureMarker != null && departureMarker.getWindow() != null)
            {
                departureMarker.cancel();
                for (Object listener : listeners)
                    ((RouteMapListener) listener).OnCloseStationMarker(StationMarker.DEPARTURE_STATION);
            }
        }
        else if (markerType == StationMarker.ARRIVAL_STATION)
        {
            if (arrivalMarker != null && arrivalMarker.getWindow() != null)
            {
                arrivalMarker.cancel();
                for (Object listener : listeners)
                    ((RouteMapListener) listener).OnCloseStationMarker(StationMarker.ARRIVAL_STATION);
            }
        }
        else if (markerType == StationMarker.TRANSFER_INFO)
        {
            if (markers != null)
            {
                for (Object marker : markers)
                    ((StationMarker) marker).cancel();
            }
        }
        else if (markerType == StationMarker.VIA_STATION)
        {
            if (viaMarker != null && viaMarker.getWindow() != null)
            {
                viaMarker.cancel();
                for (Object listener : listeners)
                    ((RouteMapListener) listener).OnCloseStationMarker(StationMarker.VIA_STATION);
            }
        }
    }

    /**
     * Closes every popup in the layer and drops all marker references without notifying listeners,
     * so later show calls build fresh markers.
     */
    public void closeStationMarkers()
    {
        if (popupLayer != null)
            popupLayer.closeAllPopups();

        stationPopup = null;
        departureMarker = null;
        arrivalMarker = null;
        viaMarker = null;
        markers.clear();
    }

    @Override
    public void closeStationPopup()
    {
        if (stationPopup != null && stationPopup.getWindow() != null)
            stationPopup.cancel();
    }

    public void enableCreateCloseButton(boolean enable)
    {
        this.createCloseButtonEnabled = enable;
    }

    /**
     * Swaps departure and arrival by reading the visible markers' positions, closing everything,
     * and re-showing the markers with their roles exchanged. The via marker is re-created at its
     * own spot. A route is then requested when both ends were set.
     */
    public void exchangeMarker()
    {
        String arrivalMarkerStationID = getArrivalStationId();
        String departureMarkerStationID = this.getDepartureStationId();
        String viaMarkerStationID = this.getViaStationId();

        if (!arrivalMarkerStationID.isEmpty() || !departureMarkerStationID.isEmpty())
        {
            int departureX = 0;
            int departureY = 0;
            // Coordinates stay 0 for an absent marker, and a 0 x below skips re-creating that
            // marker.
            if (!departureMarkerStationID.isEmpty())
            {
                departureX = departureMarker.getXPos();
                departureY = departureMarker.getYPos();
            }

            int arrivalX = 0;
            int arrivalY = 0;

            if (!arrivalMarkerStationID.isEmpty())
            {
                arrivalX = this.arrivalMarker.getXPos();
                arrivalY = this.arrivalMarker.getYPos();
            }

            int viaX = 0;
            int viaY = 0;

            if (!viaMarkerStationID.isEmpty())
            {
                viaX = this.viaMarker.getXPos();
                viaY = this.viaMarker.getYPos();
            }

            // This also clears the popup and the transfer markers, so only the re-created markers
            // remain.
            this.closeStationMarkers();

            // departure and arrival swap places
            if (departureX != 0)
            {
                // The old departure becomes the arrival.
                this.showStationMarker(departureMarkerStationID, StationMarker.ARRIVAL_STATION, Integer.toString(departureX), Integer.toString(departureY));
                this.arrivalMarker.setButtonVisibility(View.VISIBLE);
            }

            if (arrivalX != 0)
            {
                // The old arrival becomes the departure.
                this.showStationMarker(arrivalMarkerStationID, StationMarker.DEPARTURE_STATION, Integer.toString(arrivalX), Integer.toString(arrivalY));
                this.departureMarker.setButtonVisibility(View.VISIBLE);
            }

            if (viaX != 0)
            {
                this.showStationMarker(viaMarkerStationID, StationMarker.VIA_STATION, Integer.toString(viaX), Integer.toString(viaY));
                this.viaMarker.setButtonVisibility(View.VISIBLE);
            }

            if (!departureMarkerStationID.isEmpty() && !arrivalMarkerStationID.isEmpty())
            {
                // When no route can be requested, the express overlay is hidden if it is showing.
                if (!this.requestFindRoute())
                {
                    if (MainActivity.getInstance().isExpressRouteMapVisible())
                    {
                        this.callJavascript("hideExpressRouteMap();");
                    }
                }
            }
        }
    }

    /**
     * Empty when the marker is missing or hidden. The departure and via getters below follow the
     * same rule.
     */
    public String getArrivalStationId()
    {
        return this.arrivalMarker != null && this.arrivalMarker.isVisible() ? this.arrivalMarker.getStationID() : "";
    }

    public String getDepartureStationId()
    {
        return this.departureMarker != null && this.departureMarker.isVisible() ? this.departureMarker.getStationID() : "";
    }

    public boolean getEnableSelection()
    {
        return this.enableSelection;
    }

    public String getExpressDrawHtml()
    {
        return this.expressDrawHtml;
    }

    /**
     * Returns the line layer's drawing string for id, or empty when the id is absent. parseMapData
     * must have set lineLayerJson first.
     */
    public String getLineDrawbyId(String id)
    {
        try
        {
            return this.lineLayerJson.getString(id);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unions the rectangles of the departure, arrival and transfer markers at the given scale. It
     * returns null when none of them yields a rectangle.
     */
    public Rect getMarkerRect(float scale)
    {
        Rect arrivalRect = null;
        Rect rect;

        if (this.departureMarker != null && this.departureMarker.getContentView() != null)
            rect = this.departureMarker.getMarkerRect(scale);
        else
            rect = null;

        if (this.arrivalMarker != null && this.arrivalMarker.getContentView() != null)
        {
            arrivalRect = this.arrivalMarker.getMarkerRect(scale);

            if (arrivalRect != null)
            {
                if (rect != null)
                    rect.union(arrivalRect);
                else
                    rect = arrivalRect;
            }
        }

        if (this.markers != null && this.markers.size() > 0)
        {
            for (int i = 0; i < this.markers.size(); ++i)
            {
                Rect markerRect = ((StationMarker) this.markers.get(i)).getMarkerRect(scale);

                if (markerRect != null)
                {
                    if (rect != null)
                        rect.union(markerRect);
                    else
                        rect = markerRect;
                }
            }
        }

        return rect;
    }

    /**
     * The id is upper-cased before lookup. The master id is the first '-'-separated part of the
     * entry's ids, and an unknown or null id gives empty.
     */
    public String getMasterStationId(String stationId)
    {
        if (stationId == null)
            return "";

        StationTouch touch = (RouteMapView.StationTouch) stationTouches.get(stationId.toUpperCase());

        return touch == null ? "" : touch.getMasterStationId();
    }

    public View getParent()
    {
        return (View) popupLayer.getParent();
    }

    public PopupContainer getPopupLayer()
    {
        return popupLayer;
    }

    /**
     * Returns content coordinates of a visible departure, arrival or via marker, and null otherwise.
     */
    public int[] getPositionByMarker(int markerType)
    {
        if (markerType != StationMarker.DEPARTURE_STATION)
        {
            if (markerType != StationMarker.ARRIVAL_STATION)
            {
                if (markerType == StationMarker.VIA_STATION)
                {
                    if (this.viaMarker != null)
                    {
                        if (this.viaMarker.isVisible())
                            return new int[]{this.viaMarker.getXPos(), this.viaMarker.getYPos()};
                    }
                }
            }
            else
            {
                if (this.arrivalMarker != null)
                {
                    if (this.arrivalMarker.isVisible())
                        return new int[]{this.arrivalMarker.getXPos(), this.arrivalMarker.getYPos()};
                }
                else
                    return null;
            }
        }
        else
        {
            if (this.departureMarker != null)
            {
                if (this.departureMarker.isVisible())
                    return new int[]{this.departureMarker.getXPos(), this.departureMarker.getYPos()};
            }
            else
                return null;
        }

        return null;
    }

    /**
     * Writes the touch centre into position[0] and position[1] and returns true. An unknown id
     * leaves position untouched.
     */
    public boolean getStaionPosition(String stationID, int[] position)
    {
        StationTouch touch = (RouteMapView.StationTouch) stationTouches.get(stationID);

        if (touch == null)
        {
            return false;
        }

        position[0] = touch.cx;
        position[1] = touch.cy;
        return true;
    }

    public String getStationDrawbyId(String id)
    {
        String stationDraw;

        try
        {
            stationDraw = this.stationLayerJson.getString(id);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            stationDraw = "";
        }

        return stationDraw;
    }

    @Override
    public String getStationID()
    {
        return this.stationPopup == null || this.stationPopup.getWindow() == null ? "" : this.stationPopup.getStationID();
    }

    /**
     * TRANSFER_INFO always gives "". Presence here means the marker has a window, unlike the
     * get*StationId methods, which require visibility.
     */
    public String getStationID(int markerType)
    {
        StationMarker marker;

        if (markerType == StationMarker.DEPARTURE_STATION)
            marker = departureMarker;
        else if (markerType == StationMarker.ARRIVAL_STATION)
            marker = arrivalMarker;
        else if (markerType == StationMarker.TRANSFER_INFO)
            return "";
        else if (markerType == StationMarker.VIA_STATION)
            marker = viaMarker;
        else
            marker = null;

        return marker != null && marker.getWindow() != null ? marker.getStationID() : "";
    }

    public String getStationName(String stationId)
    {
        if (stationId == null)
            return "";

        RouteMapView.StationTouch touch = (RouteMapView.StationTouch) this.stationTouches.get(stationId);
        return touch == null ? "" : touch.getStationName();
    }

    /**
     * Appends the localized station suffix unless the name already ends with it.
     */
    public String getStationNameWithPostFix(String stationId)
    {
        String name = this.getStationName(stationId);

        if (!name.endsWith(ResourceUtils.getString(StringResources.station)))
            name = name + ResourceUtils.getString(StringResources.station);

        return name;
    }

    /**
     * Returns the live map itself, so changes made through it affect hit testing.
     */
    public ConcurrentMap<String, RouteMapView.StationTouch> getStationTouchMap()
    {
        return stationTouches;
    }

    public int getTaskCount()
    {
        Queue taskQueue = this.tasks;
        return taskQueue != null ? taskQueue.size() : 0;
    }

    /**
     * Returns every '-'-separated part of ids, master first. An unknown id gives a new empty list.
     */
    public ArrayList<String> getTransferStations(String stationId)
    {
        StationTouch touch = (RouteMapView.StationTouch) this.stationTouches.get(stationId);
        return touch == null ? new ArrayList<>() : touch.getTransferStations();
    }

    public String getViaStationId()
    {
        return this.viaMarker != null && this.viaMarker.isVisible() ? this.viaMarker.getStationID() : "";
    }

    public Rect getWebViewRect()
    {
        return this.webViewRect;
    }

    public void hideMarkerCloseBtn()
    {
        StationMarker arrival;
        StationMarker departure;
        StationMarker via;

        if (this.departureMarker != null)
        {
            departure = this.departureMarker;
            departure.setButtonVisibility(View.INVISIBLE);
        }

        if (this.arrivalMarker != null)
        {
            arrival = this.arrivalMarker;
            arrival.setButtonVisibility(View.INVISIBLE);
        }

        if (this.viaMarker != null)
        {
            via = this.viaMarker;
            via.setButtonVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the first entry whose region contains the point, in the map's key-iteration order,
     * or null when none does. Where regions overlap, that order decides which entry is returned.
     */
    public StationTouch hitTestStation(int px, int py)
    {
        Iterator iter = stationTouches.keySet().iterator();
        StationTouch touch = null;

        while (iter.hasNext())
        {
            touch = (RouteMapView.StationTouch) stationTouches.get(iter.next());

            if (touch.region.contains(px, py))
                break;

            touch = null;
        }

        return touch;
    }

    @JavascriptInterface
    public void initScale()
    {
        webView.InitScale();
    }

    /**
     * Unknown ids are not express. Entries without an express flag defer to the subway interface,
     * and the rest compare their flag.
     */
    public boolean isExpressStation(String stationId)
    {
        StationTouch touch = (RouteMapView.StationTouch) stationTouches.get(stationId);

        if (touch == null)
            return false;

        if (touch.express == null || touch.express.isEmpty())
            return SubwayManager.getInstance().getSubwayInterface().isExpressStation(stationId);

        return touch.isExpressStation();
    }

    /**
     * Checks departure, then arrival, then via. On the first visible match it writes that marker's
     * content position into position and returns true.
     */
    public boolean isStationMarkerShowing(String stationID, int[] position)
    {
        if (this.departureMarker != null && this.departureMarker.isVisible() && this.departureMarker.getStationID().equals(stationID))
        {
            position[0] = this.departureMarker.getXPos();
            position[1] = this.departureMarker.getYPos();
            return true;
        }
        else if (this.arrivalMarker != null && this.arrivalMarker.isVisible() && this.arrivalMarker.getStationID().equals(stationID))
        {
            position[0] = this.arrivalMarker.getXPos();
            position[1] = this.arrivalMarker.getYPos();
            return true;
        }
        else if (this.viaMarker != null && this.viaMarker.isVisible() && this.viaMarker.getStationID().equals(stationID))
        {
            position[0] = this.viaMarker.getXPos();
            position[1] = this.viaMarker.getYPos();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Scrolls so content point (x, y) sits at the canvas centre. With rescale, the scale is first
     * raised to at least init_scale. scrollX and scrollY are set to the current effective offset,
     * so the animation starts from where the point now appears.
     */
    public void movePointToCenter(int x, int y, boolean rescale, Animator.AnimatorListener listener)
    {
        if (!containResolvedOverScrolledIssuedVersion())
            webView.zoomBy(Math.max(webView.getScaleValue(), init_scale) / webView.getScaleValue());

        int[] point = {x, y};
        webView.LPtoDP(point);

        int canvas_cx = webViewRect.width() / 2;
        // For example, an 1800 px view in landscape with the panel shown and 130 dp = 390 px gives
        // (1800 - 390) / 2 = 705.
        int canvas_cy = Math.max((webViewRect.height() - ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !MainActivity.getInstance().isHidePanelMode()) ? DisplayUtils.fromDpToPixel(130) : 0)) / 2, DisplayUtils.fromDpToPixel(58.5f));

        float cs_prev = Math.max(webView.getScaleValue(), min_scale);
        float cs_dest = Math.max(init_scale, cs_prev);

        if (rescale)
        {
            if (containResolvedOverScrolledIssuedVersion())
                webView.zoomBy(cs_dest / cs_prev);
            Logger2.d(TAG, String.format("scale %f => %f", cs_prev, cs_dest));
            cs_prev = cs_dest;
        }

        int sx = (int) (x * cs_prev);
        int sy = (int) (y * cs_prev);

        // The scaled content position minus the window position recovers the current scroll
        // offset, which becomes the animation's start.
        scrollX = sx - point[0];
        scrollY = sy - point[1];

        scrollAnimationOnWebView(Math.max(0, sx - canvas_cx), Math.max(0, sy - canvas_cy), 0, 0, listener);
    }

    /**
     * Fitting is deferred 100 ms on the WebView's queue.
     */
    public void moveRectToCenter(Rect rect)
    {
        webView.postDelayed(() -> fitRectToScreen(rect), 100);
    }

    /**
     * Reports a page background tap to every listener as a popup close.
     */
    private void notifyBackgroundClick()
    {
        for (Object object : listeners)
        {
            ((RouteMapListener) object).OnCloseStationPopup();
        }
    }

    /**
     * After confirmation, cancels the via marker and, when both end markers exist, asks listeners
     * to show the route again.
     */
    private void onCancelViaConfirmed(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        if (viaMarker != null && viaMarker.getWindow() != null)
            viaMarker.cancel();

        if (departureMarker != null && arrivalMarker != null)
        {
            // The update clause of the loop notifies each listener in turn.
            for (Iterator iter = listeners.iterator(); iter.hasNext(); ((RouteMapListener) iter.next()).OnShowRouteResult());
        }

        AnalyticsEvents.RouteFinderViaStationDelete_addEvent();
    }

    private static void onCancelViaDismissed(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    /**
     * Routes a JSON message from the page. A pending valueCallback takes it raw. Otherwise the
     * first key found among getPositionFromClient, setHighlight and showExpressRouteMap picks the
     * action, and any other key is ignored. Malformed JSON is logged and dropped.
     */
    private void handleJsMessage(String jsonData)
    {
        if(valueCallback != null) {
            valueCallback.onReceiveValue(jsonData);
            valueCallback = null;
            return;
        }

        try
        {
            JSONObject json = (JSONObject) new JSONTokener(jsonData).nextValue();

            String cmd = "";
            JSONObject cmd_param = null;

            // cmd is assigned inside each test, so the matching key is reused to fetch its
            // parameters.
            if(json.has(cmd = "getPositionFromClient")) {
                cmd_param = json.getJSONObject(cmd);

                int cx = cmd_param.getInt("x");
                int cy = cmd_param.getInt("y");

                Logger2.d(TAG, String.format("getPositionFromClient %d, %d", cx, cy));
            }
            // App 반응 : 경로 표시 시에 하이라이트
            else if(json.has(cmd = "setHighlight")) {
                cmd_param = json.getJSONObject(cmd);

                Logger2.d(TAG, String.format("setHighlight %s", cmd_param.toString()));

                Rect rect = new Rect();

                rect.left = cmd_param.getInt("left");
                rect.top = cmd_param.getInt("top");
                // Adding 1 makes right and bottom exclusive, as Rect expects.
                rect.right = cmd_param.getInt("right") + 1;
                rect.bottom = cmd_param.getInt("bottom") + 1;

                if(containResolvedOverScrolledIssuedVersion()) {
                    // The marker rectangle at scale 1 widens the highlight's top, left and right
                    // so the markers stay in view; the bottom stays as given.
                    Rect mrect = getMarkerRect(1);
                    if (mrect != null) {
                        if (mrect.top < rect.top) {
                            rect.top = mrect.top;
                        }

                        if (mrect.left < rect.left) {
                            rect.left = mrect.left;
                        }

                        if (mrect.right > rect.right) {
                            rect.right = mrect.right;
                        }
                    }

                    moveRectToCenter(rect);
                }

                else {
                    int x, y;

                    // Without the flag, the departure marker, or the route start sent in the
                    // message, is centred at a raised scale.
                    if (departureMarker != null) {
                        x = departureMarker.getXPos();
                        y = departureMarker.getYPos();
                    } else {
                        x = cmd_param.getInt("fromX");
                        y = cmd_param.getInt("fromY");
                    }

                    movePointToCenter(x, y, true, null);
                }

                // Popups are shown at once; fitRectToScreen re-places them after its 100 ms delay.
                popupLayer.showAllPopups();

                jsonHighlight = "";
            }
            else if(json.has(cmd = "showExpressRouteMap")) {
                cmd_param = json.getJSONObject(cmd);
                String mode = cmd_param.getString("mode");

                // Any mode other than "express" switches the express map off.
                boolean isExpress = mode.equals("express");

                MainActivity.getInstance().updateExpressRouteMap(isExpress);
            }
        }
        catch (JSONException e)
        {
            Logger2.e(TAG, e.toString());
        }
    }

    private static void logConsole(String message)
    {
        Logger2.d(TAG, "console : " + message);
    }

    @JavascriptInterface
    public void showConsoleMessage(String message)
    {
        MainActivity.getInstance().runOnUiThread(() -> logConsole(message));
    }

    @JavascriptInterface
    public void onBackgroundClicked()
    {
        MainActivity.getInstance().runOnUiThread(() -> notifyBackgroundClick());
    }

    @Override
    public void openStationDetail()
    {
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            RouteMapListener listener = (RouteMapListener) iter.next();
            listener.OnOpenStationDetail();
        }
    }

    public void openStationTimetable(String stationId)
    {
        // Timetables open only while the express map is visible, and a loading indicator covers
        // the station fetch.
        if (!MainActivity.getInstance().isExpressRouteMapVisible())
            return;

        MainActivity.getInstance().showLoading(false);

        StationApi.getInstance().fetch(stationId, result -> onStationResponse(stationId, (SubwayStationResponse) result));
    }

    /**
     * Builds the choices from the station's transfer stations that are express, or from the
     * station itself when it has none. Two or more choices show a picker, exactly one opens its
     * timetable directly, and none does nothing.
     */
    private void onStationResponse(String stationId, SubwayStationResponse response) {
        MainActivity.getInstance().hideLoading();
        if (response.isError())
            return;

        SubwayStationResult result = response.getSubwayStationResult();
        ArrayList linked = result.getLinkedStations().getTransferStations();
        ArrayList stationIds = new ArrayList();
        ArrayList names = new ArrayList();

        if (ListUtils.isEmpty(linked)) {
            // Line names become the picker entries, kept in the same order as stationIds.
            stationIds.add(result.getStationId());
            names.add(result.getLineName());
        } else {
            for (Object tmp : linked) {
                SubwayStation linkedStation = (SubwayStation) tmp;
                if (isExpressStation(linkedStation.getStationId()))
                {
                    stationIds.add(linkedStation.getStationId());
                    names.add(linkedStation.getLineName());
                }
            }
        }

        if (names.size() > 1)
            AlertDialogHelper.getInstance().listShow(MainActivity.getInstance(), getStationName(stationId), (String[]) names.toArray(new String[names.size()]), (DialogInterface dialog, int which) -> onTimetableChosen(stationIds, dialog, which));
        else if (names.size() > 0) {
            SubwayTimetableActivity.show(MainActivity.getInstance(), null, (String)stationIds.get(0), true);
            AnalyticsEvents.TimetableShow_addEvent(stationId, "RouteMap.Express");
        }
    }

    private static void onTimetableChosen(ArrayList stationIds, DialogInterface dialog, int which)
    {
        dialog.dismiss();

        // which is the picked index, matching the order of stationIds.
        String stationId = (String)stationIds.get(which);

        SubwayTimetableActivity.show(MainActivity.getInstance(), null, stationId, true);

        AnalyticsEvents.TimetableShow_addEvent(stationId, "RouteMap.Express");
    }

    /**
     * Loads and escapes the city's express SVG for the current language while expressDrawHtml is
     * empty, caching it there, then sends it to the page on the UI thread. A short read returns
     * before sending. An IOException is printed and the cached text is still sent.
     */
    public void putExpressRouteMap()
    {
        if(this.expressDrawHtml.isEmpty()) {
            try {
                FileInputStream expressSplineInputStream = new FileInputStream(
                        ActivityStack.getInstance().getTopActivity().getApplicationContext().getFilesDir().getPath() + "/" + AppUtils.getCityCode() + "/express-" + AppUtils.getMapLanguage() + ".svg");

                byte[] svgBytes = new byte[expressSplineInputStream.available()];

                int i = expressSplineInputStream.read(svgBytes);

                if (i != svgBytes.length) return;

                // Escaped because the SVG is placed inside the single-quoted script string built
                // by putExpressRouteMapJs.
                String escaped = JsonUtils.toEscapeString(new String(svgBytes, 0, svgBytes.length));

                setExpressDrawHtml(escaped);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(expressDrawHtml != null) {
            MainActivity.getInstance().runOnUiThread(() -> putExpressRouteMapJs());
        }
    }

    private void putExpressRouteMapJs()
    {
        // Markers and the popup are cleared before the overlay is drawn.
        closeStationMarkers();
        closeStationPopup();

        callJavascript("putExpressRouteMap('" + expressDrawHtml + "');");
    }

    /**
     * Called by the page once its viewport is known. Viewport setup is queued and hit-area loading
     * starts, and the queue drains when that loading finishes.
     */
    @JavascriptInterface
    public void setViewport(int x, int y, int width, int height, float padding, float minScale, float maxScale)
    {
        addTask(() -> applyViewportTask(x, y, width, height, padding, minScale, maxScale));
        generateHitArea();
    }

    private void applyViewportTask(int x, int y, int width, int height, float padding, float minScale, float maxScale) {
        initializeViewport(x, y, width, height, padding, minScale, maxScale);
    }

    @Override
    public void putRouteResult(String jsonData)
    {
        // jsonData and jsonHighlight go inside single quotes in the script, so they must not
        // contain an unescaped quote.
        synchronized (markers)
        {
            callJavascript("putHighlight('" + jsonData + "', '" + jsonHighlight + "');");
        }
    }

    @Override
    public void removeListener(RouteMapListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Asks listeners to show a route only when both the departure and arrival markers are visible,
     * and returns whether it did.
     */
    public boolean requestFindRoute()
    {
        if (this.departureMarker != null && this.departureMarker.isVisible() && this.arrivalMarker != null && this.arrivalMarker.isVisible())
        {
            for (Iterator iter = this.listeners.iterator(); iter.hasNext(); ((RouteMapListener) iter.next()).OnShowRouteResult())
            {
                ;
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Drains the queue in FIFO order under its lock, only when tasks exist and the page, initial
     * scale and hit areas are ready.
     */
    public void runTasks()
    {
        synchronized (tasks)
        {
            if (!tasks.isEmpty() && webView.getContentHeight() != 0 && webView.init_scale_changed && init_hittest)
            {
                // A task that queues another on this same thread holds the reentrant lock, so the
                // new task is run by this same loop.
                for (Runnable task = (Runnable) tasks.poll(); task != null; task = (Runnable) tasks.poll())
                    task.run();
            }
        }
    }

    /**
     * Animates horizontal and vertical scroll together from the static scrollX and scrollY to the
     * target, decelerating. Each frame is applied only when the WebView's canScroll check for that
     * direction passes, and scrollX and scrollY are kept in step with what was applied.
     */
    public void scrollAnimationOnWebView(int targetX, int targetY, int duration, int delay, Animator.AnimatorListener listener)
    {
        ValueAnimator animatorX = ValueAnimator.ofInt(scrollX, targetX);
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int[] value = {(Integer) animation.getAnimatedValue()};
                // The direction is the target minus the last applied position.
                if (webView.canScrollHorizontally(targetX - scrollX, value)) {
                    webView.setScrollX(value[0]);
                    scrollX = value[0];
                }
            }
        });

        ValueAnimator animatorY = ValueAnimator.ofInt(scrollY, targetY);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int[] value = {(Integer) animation.getAnimatedValue()};
                if (webView.canScrollVertically(targetY - scrollY, value)) {
                    webView.setScrollY(value[0]);
                    scrollY = value[0];
                }
            }
        });

        // Only the vertical animator carries the listener. Both animators share the set's duration
        // and start, so its end marks the end of the scroll.
        if (listener != null)
            animatorY.addListener(listener);

        AnimatorSet set = new AnimatorSet().setDuration(duration);
        set.playTogether(animatorX, animatorY);
        set.setInterpolator(new DecelerateInterpolator());

        if (delay > 0)
            set.setStartDelay(delay);

        set.start();
    }

    /**
     * Turns the visible popup's station into the arrival marker, then requests a route or hides
     * the express overlay. setDepartureStation and setViaStation below do the same for their
     * roles.
     */
    public void setArrivalStation()
    {
        if (this.stationPopup != null && this.stationPopup.isVisible())
        {
            this.showStationMarker(this.stationPopup.getStationID(), StationMarker.ARRIVAL_STATION, Integer.toString(this.stationPopup.getXPos()), Integer.toString(this.stationPopup.getYPos()));

            if (createCloseButtonEnabled) {
                this.arrivalMarker.setButtonVisibility(View.VISIBLE);
            }

            if (!this.requestFindRoute() && MainActivity.getInstance().isExpressRouteMapVisible())
                this.callJavascript("hideExpressRouteMap();");
        }
    }

    public void setDepartureStation()
    {
        if (this.stationPopup != null && this.stationPopup.isVisible())
        {
            this.showStationMarker(this.stationPopup.getStationID(), StationMarker.DEPARTURE_STATION, Integer.toString(this.stationPopup.getXPos()), Integer.toString(this.stationPopup.getYPos()));
            if (createCloseButtonEnabled) {
                this.departureMarker.setButtonVisibility(View.VISIBLE);
            }

            if (!this.requestFindRoute() && MainActivity.getInstance().isExpressRouteMapVisible())
                this.callJavascript("hideExpressRouteMap();");
        }
    }

    public void setEnableSelection(boolean enable)
    {
        this.enableSelection = enable;
    }

    public void setExpressDrawHtml(String html)
    {
        this.expressDrawHtml = html;
    }

    /**
     * Re-places the popup and every marker at the window position of its content coordinates,
     * which the map's scroll and zoom change.
     */
    public void setLocationAllPopup()
    {
        int[] wp;

        if (this.stationPopup != null)
        {
            wp = new int[]{this.stationPopup.getXPos(), this.stationPopup.getYPos()};
            webView.LPtoDP(wp);
            this.stationPopup.setLocationAtWindow(wp[0], wp[1]);
        }

        if (this.departureMarker != null)
        {
            wp = new int[]{this.departureMarker.getXPos(), this.departureMarker.getYPos()};
            webView.LPtoDP(wp);
            this.departureMarker.setLocationAtWindow(wp[0], wp[1]);
        }

        if (this.arrivalMarker != null)
        {
            wp = new int[]{this.arrivalMarker.getXPos(), this.arrivalMarker.getYPos()};
            webView.LPtoDP(wp);
            this.arrivalMarker.setLocationAtWindow(wp[0], wp[1]);
        }

        if (this.viaMarker != null)
        {
            wp = new int[]{this.viaMarker.getXPos(), this.viaMarker.getYPos()};
            webView.LPtoDP(wp);
            this.viaMarker.setLocationAtWindow(wp[0], wp[1]);
        }

        if (this.markers != null && this.markers.size() > 0)
        {
            for (int i = 0; i < this.markers.size(); ++i)
            {
                wp = new int[]{((StationMarker) this.markers.get(i)).getXPos(), ((StationMarker) this.markers.get(i)).getYPos()};
                webView.LPtoDP(wp);
                ((StationMarker) this.markers.get(i)).setLocationAtWindow(wp[0], wp[1]);
            }
        }
    }

    public void setViaStation()
    {
        if (this.stationPopup != null && this.stationPopup.isVisible())
        {
            this.showStationMarker(this.stationPopup.getStationID(), StationMarker.VIA_STATION, Integer.toString(this.stationPopup.getXPos()), Integer.toString(this.stationPopup.getYPos()));

            if (createCloseButtonEnabled) {
                this.viaMarker.setButtonVisibility(View.VISIBLE);
            }

            if (!this.requestFindRoute() && MainActivity.getInstance().isExpressRouteMapVisible())
                this.callJavascript("hideExpressRouteMap();");
        }
    }

    // false when the WebView's Chrome build is below a listed build with the same major version
    public boolean checkResolvedOverScrolledVersion() {
        String userAgentString = webView.getSettings().getUserAgentString();

        int index = userAgentString.indexOf("Chrome/");

        // A user agent without the token, or with it at the very start, counts as resolved.
        if(userAgentString.isEmpty() || index <= 0)
            return true;

        // Takes the text between "Chrome/" and the next space and compares it part by part with
        // each listed version that shares its major number.
        userAgentString = userAgentString.substring(index + 7, userAgentString.indexOf(" ", index));

        String[] usSections = userAgentString.split("\\.");
        String[] rvSections;

        for(int i = 0;  i < chromeVersions.size(); i++) {
            rvSections = chromeVersions.get(i).toString().split("\\.");

            if(usSections[0].equals(rvSections[0]))
                for(int j = 1; j < rvSections.length; j++) {
                    int usLeft = Integer.parseInt(usSections[j]);
                    int rvRight = Integer.parseInt(rvSections[j]);
                    if(usLeft == rvRight)
                        continue;

                    else if(usLeft < rvRight)
                        return false;
                }
        }

        return true;
    }

    public boolean containResolvedOverScrolledIssuedVersion() { return scrollFixApplied; }

    /**
     * Resizes in place, so the four-argument overload must already have created webViewRect.
     */
    public void setWebViewRect(int width, int height) {
        webViewRect.set(0, 0, width, height);
    }

    public void setWebViewRect(int left, int top, int right, int bottom)
    {
        // Clears init_scaled whenever a new rectangle is created.
        init_scaled = false;
        this.webViewRect = new Rect(left, top, right, bottom);
    }

    /**
     * Clears markers and the popup, reads the city's express.json line by line with the lines
     * joined without separators, and passes the text to the page inside single quotes. On a read
     * error, whatever was read so far is sent.
     */
    public void showExpressRouteMap()
    {
        closeStationMarkers();
        closeStationPopup();

        StringBuilder splineStringBuilder = new StringBuilder();

        try
        {
            FileInputStream splineInputStream = new FileInputStream(
                    MainActivity.getInstance().getFilesDir().getPath() + "/" + AppUtils.getCityCode() + "/express.json");
            BufferedReader splineBufReader = new BufferedReader(new InputStreamReader(splineInputStream));

            String line = null;
            while ((line = splineBufReader.readLine()) != null)
                splineStringBuilder.append(line);

            splineBufReader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        callJavascript("showExpressRouteMap('" + splineStringBuilder.toString() + "');");
    }

    public void showMarkerCloseBtn()
    {
        if (this.departureMarker != null)
        {
            this.departureMarker.setButtonVisibility(View.VISIBLE);
        }

        if (this.arrivalMarker != null)
        {
            this.arrivalMarker.setButtonVisibility(View.VISIBLE);
        }

        if (this.viaMarker != null)
        {
            this.viaMarker.setButtonVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the view visible. When animating, it grows the view from 85 to 100 percent about its
     * bottom centre over 150 ms while moving its top to markerY.
     */
    public void showPopupAnimation(View targetView, int markerX, int markerY, boolean animate) {
        if (targetView == null)
            return;

        targetView.setVisibility(View.VISIBLE);

        if (animate) {
            // The pivot sits at the bottom centre, so the popup grows out of the point it marks.
            targetView.setPivotX(targetView.getWidth() / 2);
            targetView.setPivotY(targetView.getHeight());
            targetView.setScaleX(0.85f);
            targetView.setScaleY(0.85f);
            targetView
                    .animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .scaleX(1)
                    .scaleY(1)
                    .y(markerY)
                    .setDuration(150)
                    .setListener(null)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    }).start();
        }
    }

    /**
     * Page entry point. The coordinates are parsed on the calling thread, so malformed numbers
     * throw there, and the marker is then shown on the UI thread.
     */
    @JavascriptInterface
    public void showStationMarker(String stationID, int markerType, String xPos, String yPos)
    {
        int x = Integer.parseInt(xPos);
        int y = Integer.parseInt(yPos);
        MainActivity.getInstance().runOnUiThread(() -> showStationMarkerTask(stationID, markerType, x, y));
    }

    private void showStationMarkerTask(String stationID, int markerType, int x, int y)
    {
        showStationMarker(stationID, markerType, x, y);
    }

    /**
     * Shows a marker at the station's touch centre. While the express map is visible, it first
     * hides the page's express layer and updates the activity. An unknown station leaves the
     * position at (0, 0), and any exception is logged.
     */
    @Override
    public void showStationMarker(String stationID, int markerType)
    {
        try
        {
            if(stationTouches == null) {
                callJavascript(String.format("showStationMarker(\"%s\", %d);", stationID, markerType));
            }
            else {
                if(MainActivity.getInstance().isExpressRouteMapVisible()) {
                    callJavascript("setExpressLayerVisibility(false);");
                    MainActivity.getInstance().updateExpressRouteMap(true);
                }

                int[] pos = new int[]{0, 0};

                getStaionPosition(stationID, pos);

                showStationMarker(stationID, markerType, pos[0], pos[1]);
            }
        }
        catch(Exception ex)
        {
            Logger2.e(TAG, ex.toString());
        }
    }

    /**
     * DEPARTURE_STATION, ARRIVAL_STATION and VIA_STATION reuse a visible marker by moving and
     * renaming it, or create one if absent or hidden. TRANSFER_INFO and TRANSFER_INFO_DOWN always
     * add a new list marker. Any other type leaves marker null.
     */
    public void showStationMarker(String stationID, int type, int x, int y) {
        StationMarker marker = null;

        if(type == StationMarker.DEPARTURE_STATION) {
            if(this.departureMarker == null || !this.departureMarker.isVisible()) {
                this.departureMarker = new StationMarker(popupLayer, x, y, stationID, type);
                marker = this.departureMarker;
                marker.setCancelClickListener(this);
                // New markers re-anchor themselves on each layout pass from their stored content
                // position, so they follow scrolling and zoom.
                marker.getWindow().addListener(new PopupContainer.PopupListenerAdapter()
                {
                    @Override
                    public void onUpdateLayout()
                    {
                        super.onUpdateLayout();
                        int point[] = {departureMarker.getXPos(), departureMarker.getYPos()};
                        webView.LPtoDP(point);
                        departureMarker.setLocationAtWindow(point[0], point[1]);
                    }
                });
            }
            else {
                // A visible marker is moved and relabelled in place instead of being re-created.
                this.departureMarker.setPosition(x, y);
                int point[] = {x, y};
                webView.LPtoDP(point);
                this.departureMarker.setStationID(stationID);
                this.departureMarker.setLocationAtWindow(point[0], point[1]);
                marker = this.departureMarker;
            }
        }
        else if(type == StationMarker.ARRIVAL_STATION) {
            if(this.arrivalMarker == null || !this.arrivalMarker.isVisible()) {
                this.arrivalMarker = new StationMarker(popupLayer, x, y, stationID, type);
                marker = this.arrivalMarker;
                marker.setCancelClickListener(this);
                marker.getWindow().addListener(new PopupContainer.PopupListenerAdapter()
                {
                    @Override
                    public void onUpdateLayout()
                    {
                        super.onUpdateLayout();
                        int point[] = {arrivalMarker.getXPos(), arrivalMarker.getYPos()};
                        webView.LPtoDP(point);
                        arrivalMarker.setLocationAtWindow(point[0], point[1]);
                    }
                });
            }
            else {
                this.arrivalMarker.setPosition(x, y);
                int point[] = {x, y};
                webView.LPtoDP(point);
                this.arrivalMarker.setStationID(stationID);
                this.arrivalMarker.setLocationAtWindow(point[0], point[1]);
                marker = arrivalMarker;
            }
        }
        else if(type == StationMarker.TRANSFER_INFO || type == StationMarker.TRANSFER_INFO_DOWN) {
            final StationMarker newMarker = new StationMarker(popupLayer, x, y, stationID, type);
            newMarker.getWindow().addListener(new PopupContainer.PopupListenerAdapter() {
                @Override
                public void onUpdateLayout() {
                    super.onUpdateLayout();
                    int point[] = {newMarker.getXPos(), newMarker.getYPos()};
                    webView.LPtoDP(point);
                    newMarker.setLocationAtWindow(point[0], point[1]);
                }
            });
            // Transfer markers accumulate here until closeStationMarkers clears the list.
            this.markers.add(newMarker);
            marker = newMarker;
        }
        else if(type == StationMarker.VIA_STATION) {
            if(this.viaMarker == null || !this.viaMarker.isVisible()) {
                this.viaMarker = new StationMarker(popupLayer, x, y, stationID, type);
                marker = this.viaMarker;
                marker.setCancelClickListener(this);
                marker.getWindow().addListener(new PopupContainer.PopupListenerAdapter() {
                    @Override
                    public void onUpdateLayout() {
                        super.onUpdateLayout();
                        int point[] = {viaMarker.getXPos(), viaMarker.getYPos()};
                        webView.LPtoDP(point);
                        viaMarker.setLocationAtWindow(point[0], point[1]);
                    }
                });
            }
            else {
                this.viaMarker.setPosition(x, y);
                int point[] = {x, y};
                webView.LPtoDP(point);
                this.viaMarker.setStationID(stationID);
                this.viaMarker.setLocationAtWindow(point[0], point[1]);
                marker = viaMarker;
            }
        }

        // The marker is shown at the window position of its content point, and each listener is
        // then told which type was shown.
        int[] p = new int[] {marker.getXPos(), marker.getYPos()};
        webView.LPtoDP(p);

        marker.show(p[0], p[1]);

        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            RouteMapListener listener = (RouteMapListener) iter.next();
            listener.OnShowStationMarker(type);
        }
    }

    public void showMarkerCloseBtn(int markerType)
    {
        if (markerType == StationMarker.DEPARTURE_STATION && this.departureMarker != null)
        {
            this.departureMarker.setButtonVisibility(View.VISIBLE);
        } else if (markerType == StationMarker.ARRIVAL_STATION && this.arrivalMarker != null)
        {
            this.arrivalMarker.setButtonVisibility(View.VISIBLE);
        } else if (markerType == StationMarker.VIA_STATION && this.viaMarker != null)
        {
            this.viaMarker.setButtonVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards the popup's JSON to each listener. ShowPopupTask calls this only for the
     * main-screen popup.
     */
    @Override
    public void showStationPopup(String jsonString)
    {
        Iterator iter = this.listeners.iterator();

        while (iter.hasNext())
        {
            RouteMapListener listener = (RouteMapListener) iter.next();
            listener.OnShowStationPopup(jsonString);
        }
    }

    /**
     * Looks up the station's touch centre, falling back to the master id from the subway interface
     * when the id is not a key, then opens the popup there. If neither id is found, the resulting
     * exception is logged and no popup opens.
     */
    public void showStationPopupFromClient(String stationId, String jsonString, boolean logEvent) {
        try
        {
            StationTouch touch = (RouteMapView.StationTouch) stationTouches.get(stationId);
            if (touch == null) {
                MainActivity.getInstance().getApplicationContext();
                String masterStationId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(stationId);
                touch = (RouteMapView.StationTouch) stationTouches.get(masterStationId);
            }

            showStationSelectionPopup(stationId, jsonString, Integer.toString(touch.cx), Integer.toString(touch.cy), logEvent);
        }
        catch(Exception ex)
        {
            Logger2.e(TAG, ex.toString());
        }
    }

    /**
     * Does nothing during a double tap, and only logs when the station already has a visible
     * departure, arrival or via marker. Otherwise, unless the express map is shown for a
     * non-express station, a ShowPopupTask runs on the UI thread; log becomes its centerPoint and
     * jsonString its source.
     */
    @JavascriptInterface
    public void showStationSelectionPopup(String stationID, String jsonString, String xPos, String yPos, boolean log)
    {
        if (SubwayWebView.doubleTap) {
            // pass
        }
        else if (this.isStationMarkerShowing(stationID, new int[]{-1, -1})) {
            AnalyticsEvents.StationChoiceShow_addEvent("");
        }
        else if (!MainActivity.getInstance().isExpressRouteMapVisible() || MainActivity.getInstance().isExpressStation(stationID)) {
            int x = Integer.parseInt(xPos);
            int y = Integer.parseInt(yPos);

            MainActivity.getInstance().runOnUiThread(new ShowPopupTask(this, x, y, stationID, log, jsonString));
        }
    }

    /**
     * The script is dropped when no WebView is set.
     */
    public void callJavascript(final String script) {
        if(webView != null) {
            webView.callJavascript(script);
        }
    }

    public void callJavascript(final String script, ValueCallback<String> callback) {
        if(webView != null) {
            webView.callJavascriptWithCallback(script, callback);
        }
    }

    /**
     * One station's hit area, with its centre in content units, name, express flag and '-'-joined
     * station ids, the first of which is the master id.
     */
    public class StationTouch
    {

        public String ids;
        public int cx;
        public int cy;
        public String stationName;
        public String express;
        public Region region;

        public StationTouch()
        {
        }

        public StationTouch(String ids, int cx, int cy, String stationName, String express)
        {
            this.ids = ids;
            this.cx = cx;
            this.cy = cy;
            this.stationName = stationName;
            this.express = express;
        }

        public String getMasterStationId()
        {
            // For example, ids "A-B" gives master "A".
            return this.ids.split("-")[0];
        }

        public String getStationName()
        {
            return this.stationName;
        }

        public ArrayList<String> getTransferStations()
        {
            return new ArrayList(Arrays.asList(this.ids.split("-")));
        }

        public boolean isExpressStation()
        {
            // Only the exact flag "E" marks an express station. The outer isExpressStation checks
            // for a null or empty flag before calling this.
            return this.express.equals("E");
        }

        public void setRegion(int radius)
        {
            if (region == null)
                region = new Region();

            // A square of side 2*radius. For example, centre (100, 50) with radius 20 gives (80,
            // 30)-(120, 70).
            region.set(this.cx - radius, this.cy - radius, this.cx + radius, this.cy + radius);
        }

        public void setRegion(String pathData)
        {
            try
            {
                if (region == null)
                    region = new Region();

                // If the path data fails to parse, the error is logged and the region keeps its
                // previous contents, which is empty when newly created.
                region.setPath(PathParser.createPathFromPathData(pathData), RouteMapView.clip);
            }
            catch (Exception e)
            {
                Logger2.e(RouteMapView.TAG, e.toString());
            }
        }
    }

}
