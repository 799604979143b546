/*
 * Connects the route map web view, its JavaScript and the native popups drawn over it. The
 * @JavascriptInterface methods are called by the page's script and hand work to the UI thread
 * through MainActivity.runOnUiThread before touching views. setViewport loads the city's map data
 * on a background thread into a station touch map and line and station layers, and queues the
 * viewport setup in a task queue. That queue drains only when the page has content height,
 * SubwayWebView.init_scale_changed is set and the touch data has loaded. A selection popup turns a
 * tapped station into a departure, via or arrival marker, each kept in map coordinates and placed
 * on screen through webView.LPtoDP, and listeners hear of every change; a route search is
 * requested once departure and arrival markers are both visible.
 */
package com.kakao.kakaometro.ui.routemap;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.PopupLayerView;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.result.RouteResultFragment;
import com.kakao.kakaometro.ui.timetable.TimetableActivity;
import com.kakao.kakaometro.util.ActivitiesManager;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.DipUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import com.kakao.kakaometro.util.JsonUtils;
import com.kakao.kakaometro.util.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the click listener for every popup and marker button it creates, and as the
 * ISubwayWebview that other screens call to place markers, show popups and send route highlights
 * to the page.
 */
public class SubwayWebInterface implements View.OnClickListener, ISubwayWebview {

    public static String TAG = "SUBWAY_WI";
    /**
     * Smallest zoom reported by the page through setViewport; zoom code also uses it as a floor
     * for the current scale before computing a zoom ratio.
     */
    public static float min_scale;
    public static float max_scale;
    /**
     * On Lollipop and later this is derived in initializeViewport so the page's initial rectangle
     * fills the web view height; earlier versions take the value the page passed. It caps the zoom
     * in movePointToCenter and moveRectToCenter.
     */
    public static float init_scale;
    /**
     * Zoom used when a selection popup cannot be brought into view by scrolling alone: twice
     * min_scale, but never above init_scale.
     */
    public static float min_select_scale;
    /**
     * Set once initializeViewport has computed the starting scale and scroll; the four-argument
     * setWebViewRect clears it again.
     */
    public static boolean init_scaled = false;
    /**
     * Becomes true only after the touch, station and line layers parse without error; runTasks and
     * addTask will not drain the queue while it is false. The constructor resets it because the
     * static value outlives any one instance.
     */
    public static boolean init_hittest = false;

    Context mContext;

    /**
     * Scroll position that scrollAnimationOnWebView starts its animators from and updates on every
     * frame; several methods preset these before starting a scroll so the animation begins at the
     * right place. Being static, they are shared by all instances.
     */
    private static int scrollX;
    private static int scrollY;
    private SubwayWebView webView;
    private PopupLayerView popupLayer;
    private StationSelectionPopup ssPopup;

    private StationMarker departureStationMarker;
    private StationMarker viaStationMarker;
    private StationMarker arrivalStationMarker;

    /**
     * Filled by the loader thread from the map file's "lineLayer" and "stationLayer" objects; they
     * are null until that parse succeeds.
     */
    JSONObject jsonLine;
    JSONObject jsonStation;

    // 지하철 marker popup
    private ArrayList<StationMarker> transferInfoMarker;
    /**
     * Second argument of the page's putHighlight call; cleared to an empty string after the page
     * answers with a setHighlight message.
     */
    public String jsonHighlight;
    /**
     * Web view bounds given by setWebViewRect. initializeViewport, movePointToCenter and the popup
     * layout code read its size, so it must be set before any of them run.
     */
    private Rect rectWebview;
    /**
     * Receivers of popup and marker events; addListener keeps it free of duplicates and each
     * notification loops over it on the calling thread.
     */
    private List<SubwayWebListener> listeners = new ArrayList<>();
    /**
     * Work deferred until the page and touch data are ready. The queue object also serves as the
     * lock for runTasks and addTask.
     */
    private Queue<Runnable> mTaskQueue = new ConcurrentLinkedQueue<>();

    /**
     * Hit-test entry for one station: its centre (cx, cy) in map coordinates, the region that
     * counts as a touch on it, its name, and an express flag string.
     */
    public class StationTouch {
        public String ids;
        public int cx, cy;
        public String stationName;
        public String express;
        public Region region;

        public StationTouch() {
        }

        public StationTouch(String ids, int cx, int cy, String stationName, String express) {
            this.ids = ids;
            this.cx = cx;
            this.cy = cy;
            this.stationName = stationName;
            this.express = express;
        }

        /**
         * Parses the path data with PathParser2 and sets the region to that path clipped by the
         * shared clip region. A parse failure is logged and the region keeps its old shape, which
         * is empty if it was just created.
         */
        public void setRegion(String pathData) {
            try {
                if (region == null) {
                    region = new Region();
                }
                region.setPath(PathParser2.createPathFromPathData(pathData), SubwayWebInterface.clip);
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }

        /**
         * Makes the touch region a square of side 2r centred on the station, e.g. cx=100, cy=50,
         * r=10 gives (90, 40) to (110, 60).
         */
        public void setRegion(int r) {
            if (region == null) {
                region = new Region();
            }
            region.set(cx - r, cy - r, cx + r, cy + r);
        }

        /**
         * True only when the flag is exactly "E"; isExpressStation in the outer class calls this
         * only after checking the flag is non-null and non-empty.
         */
        public boolean isExpressStation() {
            return express.equals("E");
        }
    }

    /**
     * Station id to touch entry. RoutemapData fills it through addStationTouch on the loader
     * thread while the UI thread reads it for hit tests and positions, so a concurrent map is
     * used.
     */
    private ConcurrentMap<String, StationTouch> stationTouchMap = new ConcurrentHashMap<>();
    /**
     * Escaped express map drawing; an empty string means it has not been loaded, and
     * putExpressRouteMap reads the file only in that case.
     */
    private String expressDrawHtml = "";
    /**
     * Every path-based touch region is clipped to this rectangle when it is set.
     */
    public static Region clip = new Region(0, 0, 4900, 4400);
    public boolean enableSelection = true;
    /**
     * When true, setDepartureStation, setViaStation and setArrivalStation make the new marker's
     * close button visible.
     */
    private boolean enableCreateCloseButton = true;

    /**
     * Starts with no popup or markers and clears the shared hit-test flag, since this instance has
     * not loaded touch data yet. rectWebview is left unset, so setWebViewRect has to be called
     * before the viewport is set up.
     */
    public SubwayWebInterface(Context context, SubwayWebView vw, PopupLayerView popupLayer) {
        webView = vw;
        this.popupLayer = popupLayer;
        ssPopup = null;
        departureStationMarker = null;
        viaStationMarker = null;
        arrivalStationMarker = null;
        transferInfoMarker = new ArrayList<>();
        init_hittest = false;
        mContext = context;
    }

    /**
     * Adding the same listener twice has no effect, so it is notified once per event.
     */
    @Override
    public void addListener(SubwayWebListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void removeListener(SubwayWebListener l) {
        listeners.remove(l);
    }

    /**
     * Runs webView.InitScale directly on the thread the script calls from, without hopping to the
     * UI thread.
     */
    @JavascriptInterface
    public void initScale() {
        webView.InitScale();
    }

    /**
     * Entry point from the page once it knows its initial viewport. The viewport setup is queued
     * rather than run, because it needs the touch data the thread below loads; the loader's final
     * runTasks call is what normally releases it.
     */
    @JavascriptInterface
    public void setViewport(final int left, final int top, final int width, final int height, final float init, final float min, final float max) {
        addTask(new Runnable() {
            @Override
            public void run() {
                initializeViewport(left, top, width, height, init, min, max);
            }
        });

        // The English map file is chosen when the saved map language is not "ko" and either the
        // build is a debug build or the device language is not "ko"; otherwise the Korean file is
        // used. A Korean device with an "en" preference therefore gets the Korean map unless it is
        // a debug build.
        String mapLanguage = PreferenceManager.getString("map_language", DeviceInfoUtil.getLanguage());

        String mapData;
        if ((MainActivity.IS_DEBUG || !DeviceInfoUtil.getLanguage().equals("ko")) && !mapLanguage.equals("ko")) {
            mapData = "/mapdata" + "-" + "en" + ".json";
        } else {
            mapData = "/mapdata" + "-" + "ko" + ".json";
        }

        // 노선도 데이터(touch / station / line layer) 로드
        Thread routemapDataModule = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(TAG, "parse mapdata #0 start");

                    FileInputStream fis = new FileInputStream(mContext.getFilesDir().getPath() + "/" + DeviceInfoUtil.getCityCode() + mapData);
                    // The buffer is sized from available(); if one read returns fewer bytes the
                    // load is abandoned, init_hittest stays false and queued tasks keep waiting.
                    int size = fis.available();
                    byte[] buffer = new byte[size];
                    int readsize = fis.read(buffer);
                    if (readsize != size) {
                        LogUtils.d(TAG, "parse mapdata #0 FAILED");
                        return;
                    }
                    try {
                        JSONObject jsonMetadata = (JSONObject) new JSONTokener(new String(buffer, 0, readsize)).nextValue();
                        // touch map (region 구조체 포함)
                        JSONArray jsonArr = jsonMetadata.getJSONArray("touchLayer");
                        // The touch layer is parsed first so hit tests and station positions work
                        // as soon as init_hittest turns true.
                        RoutemapData.loadJsonTouchLayer(jsonArr, SubwayWebInterface.this);
                        // layers
                        jsonStation = jsonMetadata.getJSONObject("stationLayer");
                        jsonLine = jsonMetadata.getJSONObject("lineLayer");

                        // Set only when all three layers parsed; after a JSONException it stays
                        // false, so the runTasks call below finds the queue blocked and runs
                        // nothing.
                        init_hittest = true;
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e.toString());
                    }
                    LogUtils.d(TAG, "parse mapdata #1 end");
                    // Queued tasks touch views, so the drain is posted to the UI thread.
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runTasks();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // The loader runs at Thread.MAX_PRIORITY.
        routemapDataModule.setPriority(Thread.MAX_PRIORITY);
        routemapDataModule.start();
    }

    /**
     * Computes the starting zoom and scroll and schedules them as another queued task. Example on
     * Lollipop with a 1000x2000 web view, an initial rect of left 100, top 200, width 800, height
     * 1000, min 0.5 and nothing saved: init_scale = 2000/1000 = 2.0, min_select_scale = min(1.0,
     * 2.0) = 1.0, cx = 500*2.0 rounded = 1000 and cy = 700*2.0 = 1400, so scrollX = 1000-500 = 500
     * and scrollY = 1400-1000 = 400.
     */
    public void initializeViewport(final int left, final int top, final int width, final int height, final float init, final float min, final float max) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rect rectInit = new Rect(left, top, left + width, top + height);
                LogUtils.d(TAG, "initViewport " + rectInit.toString());

                float prev_scale;
                // Lollipop and later ignore the page's init value and fit the initial rectangle's
                // height to the web view height.
                init_scale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? rectWebview.height() / (float) rectInit.height() : init;

                min_scale = min;
                min_select_scale = Math.min(min_scale * 2, init_scale);
                max_scale = max;

                float curr_scale = webView.getScaleValue();
                int rx = rectWebview.width() / 2;
                int ry = rectWebview.height() / 2;
                int cx, cy;

                String cityCode = DeviceInfoUtil.getCityCode();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The last scale per city is restored from preferences on Lollipop and later,
                    // defaulting to init_scale; earlier versions keep whatever scale the web view
                    // has.
                    prev_scale = PreferenceManager.getFloat("routemap_" + cityCode + "_scale", init_scale);
                } else {
                    prev_scale = curr_scale;
                }

                // Saved centre in unscaled map coordinates; -1 means nothing was saved.
                cx = PreferenceManager.getInt("routemap_" + cityCode + "_center_x", -1);
                cy = PreferenceManager.getInt("routemap_" + cityCode + "_center_y", -1);

                // 이전 최대 scale 보다 클 경우 이전 설정을 버린다 (최대 솟대 증가되었을 경우)
                if (prev_scale > max_scale) {
                    prev_scale = curr_scale;
                    cx = cy = -1;
                }

                // prev_scale 기준으로 scrollto 값 변경
                if (cx < 0)
                    cx = (int) (rectInit.exactCenterX() * prev_scale + 0.5);
                else
                    cx = (int) (cx * prev_scale + 0.5);
                if (cy < 0)
                    cy = (int) (rectInit.exactCenterY() * prev_scale + 0.5);
                else
                    cy = (int) (cy * prev_scale + 0.5);

                // Scrolls so the centre lands in the middle of the web view, clamped at zero so
                // the map is never scrolled past its top-left corner.
                scrollX = Math.max(0, cx - rx);
                scrollY = Math.max(0, cy - ry);

                LogUtils.d(TAG, String.format("(%d, %d, h:%d) scale : %f -> %f, sx : %d, sy : %d",
                        webView.getHScrollRange(), webView.getVScrollRange(), webView.getContentHeight(),
                        curr_scale, prev_scale, scrollX, scrollY));

                final float finalPrevScale = prev_scale;
                // Zoom and scroll are applied through the queue as well. initializeViewport
                // normally runs from inside runTasks on the UI thread, where runOnUiThread runs at
                // once, so the drain loop already in progress picks this task up.
                addTask(new Runnable() {
                    @Override
                    public void run() {
                        webView.postDelayed(() -> {
                            // 추가 요청 된 비율에 대한 scale 적용을 위해 현재 scale 에 대한 현재와 이전
                            float scaleBy = finalPrevScale / webView.getScaleValue();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Math.abs(scaleBy - 1.f) > 0.001f) {
                                webView.zoomBy(scaleBy);
                                LogUtils.d(TAG, String.format("I scale*%f : %f", scaleBy, webView.getScaleValue()));
                            }
                            webView.scrollTo(scrollX, scrollY);
                            webView.invalidate();
                            // The loading indicator is hidden only after the map has been zoomed
                            // and scrolled into place.
                            MainActivity.getInstance().hideLoading(100);
                        }, 100);
                    }
                });
                // Marked done as soon as the values are computed, before the delayed zoom and
                // scroll run.
                init_scaled = true;

                SubwayWebViewManager.getInstance(mContext).setEndLoadingTime();
            }
        });
    }

    /**
     * A tap on empty map area asks every listener to close its station popup, on the UI thread.
     */
    @JavascriptInterface
    public void onBackgroundClicked() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SubwayWebListener l : listeners) {
                    l.OnCloseStationPopup();
                }
            }
        });
    }

    // popup event
    @JavascriptInterface
    public void showStationSelectionPopup(String stationMasterId, String showStationID, String xStr, String yStr, boolean center) {
        if(SubwayWebView.doubleTap) return;

        int[] outPoint = {-1, -1};
        if (isStationMarkerShowing(stationMasterId, outPoint))
            MetroEvent.StationChoiceShow_addEvent("");
        else if (MainActivity.getInstance().isExpressRouteMapVisible() && !MainActivity.getInstance().isExpressStation(stationMasterId)) {
            return;
        } else {
            // Coordinates come from the page as strings and are parsed here, on the calling
            // thread, before the UI work is posted.
            final int xPos = Integer.parseInt(xStr);
            final int yPos = Integer.parseInt(yStr);

            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any earlier selection popup is cancelled so that ssPopup refers to the one
                    // popup on screen.
                    closeStationPopup();
                    // Only when the main screen is on top does the popup offer departure, arrival
                    // and detail or timetable; from any other screen it offers just the via
                    // button.
                    boolean callMain = FragmentUtils.getLastFragmentName(MainActivity.getInstance()).equals("MAIN");

                    ssPopup = new StationSelectionPopup(popupLayer, xPos, yPos, stationMasterId, callMain);
                    if (callMain) {
                        ssPopup.setDepartureClickListener(SubwayWebInterface.this);
                        ssPopup.setViaClickListener(SubwayWebInterface.this);
                        ssPopup.setArrivalClickListener(SubwayWebInterface.this);
                        if (MainActivity.getInstance().isExpressRouteMapVisible()) { //특급지도의 경우 시간표 버튼만 보임
                            ssPopup.vBtnTimetable.setVisibility(View.VISIBLE);
                            ssPopup.vBtnDetail.setVisibility(View.GONE);
                            ssPopup.setTimetableClickListener(SubwayWebInterface.this);
                        } else {
                            ssPopup.vBtnTimetable.setVisibility(View.GONE);
                            ssPopup.vBtnDetail.setVisibility(View.VISIBLE);
                            ssPopup.setDetailClickListener(SubwayWebInterface.this);
                        }
                    } else {
                        ssPopup.setViaClickListener(SubwayWebInterface.this);
                    }
                    // This runs on every layout pass of the popup, so placement is recomputed from
                    // the station's map point each time.
                    ssPopup.getWindow().addListener(new PopupLayerView.PopupListenerAdapter() {
                        @Override
                        public void onUpdateLayout() {
                            super.onUpdateLayout();

                            int[] pos;

                            // When asked to centre, the map is first jumped so the station sits in
                            // the centre, without zooming.
                            if (center) {
                                movePointToCenter(xPos, yPos, false, null);
                            }

                            pos = new int[]{xPos, yPos};
                            webView.LPtoDP(pos);
                            int x = pos[0];
                            int y = pos[1];

                            // 163dp at the bottom is reserved for the panel group while it is
                            // visible and not in hidden-panel mode; otherwise nothing is reserved.
                            int bottom = (MainActivity.getInstance().getPanelGroup().getVisibility() == View.VISIBLE && !MainActivity.getInstance().isHidePanelMode()) ? DipUtils.fromDpToPixel(163) : 0;
                            int top = MainActivity.getInstance().getHeaderHeight();
                            // A 70dp square in the web view's bottom-right corner, just above the
                            // reserved strip; the popup is moved so it does not cover this square.
                            Rect btnRect = new Rect(rectWebview.right - DipUtils.fromDpToPixel(70),
                                    rectWebview.bottom - bottom - DipUtils.fromDpToPixel(70),
                                    rectWebview.right,
                                    rectWebview.bottom - bottom);

                            // 팝업이 앱 바 영역을 침범했는지 checkRect와 비교
                            Rect checkRect = new Rect(rectWebview.left,
                                    rectWebview.top + top - DipUtils.fromDpToPixel(49),
                                    rectWebview.right,
                                    rectWebview.bottom - bottom);

                            Rect popupRect = ssPopup.getContentViewRect(x, y);

                            // Content 가 보이지 않게 hide, 애니메이션을 통한 팝업 보이게 설정
                            ssPopup.setVisibility(View.INVISIBLE);
                            ssPopup.setLocationAtWindow(x, y);

                            ssPopup.getContentView().clearAnimation();

                            // Animated reveal is used only on Lollipop and later.
                            final boolean withAnimation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

                            // The popup is shown in place if it has no content rectangle, or if it
                            // fits inside the allowed area and does not overlap the button square;
                            // otherwise the map scrolls first and the popup appears when that scroll ends.
                            if ((popupRect == null) || (checkRect.contains(popupRect) && !Rect.intersects(btnRect, popupRect))) {
                                showPopupAnimation(ssPopup.getContentView(), ssPopup.getMarkerPosX(x), ssPopup.getMarkerPosY(y), withAnimation);
                            } else {
                                // Runs when the corrective scroll ends. It stops if the popup was
                                // closed meanwhile; if the content has no view Animation attached
                                // it just becomes visible, otherwise the station's screen position
                                // is recomputed, since the map has moved, and the popup is
                                // revealed there.
                                Animator.AnimatorListener showAnimation = new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        if (ssPopup == null) return;
                                        View content = ssPopup.getContentView();
                                        if (content == null) return;

                                        if (content.getAnimation() == null) {
                                            ssPopup.setVisibility(View.VISIBLE);
                                        } else {
                                            int[] pos = new int[]{xPos, yPos};
                                            webView.LPtoDP(pos);

                                            if (withAnimation) {
                                                showPopupAnimation(ssPopup.getContentView(),
                                                        ssPopup.getMarkerPosX(pos[0]),
                                                        ssPopup.getMarkerPosY(pos[1]), withAnimation);
                                            } else {
                                                ssPopup.setLocationAtWindow(pos[0], pos[1]);
                                                ssPopup.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }
                                };

                                // The corrective scroll takes 150 ms with animation and 50 ms
                                // without.
                                int duration = withAnimation ? 150 : 50;
                                int scrollByX = 0, scrollByY = 0;
                                int delay = 0;

                                // 기존 Scroll 값 저장
                                scrollX = webView.getScrollX();
                                scrollY = webView.getScrollY();

                                // 팝업이 잘린 부분에 대한 scroll 이동 양 계산

                                // left - right
                                int gap = (checkRect.left > popupRect.left) ? (popupRect.left - checkRect.left) : 0;
                                scrollByX += gap;

                                gap = (checkRect.right < popupRect.right) ? (popupRect.right - checkRect.right) : 0;
                                scrollByX += gap;

                                // top
                                gap = (checkRect.top > popupRect.top) ? (popupRect.top - checkRect.top - DipUtils.fromDpToPixel(10)) : 0;
                                scrollByY += gap;

                                // In landscape the popup's right edge is kept left of the button
                                // square and its bottom inside the allowed area; in portrait its
                                // bottom is kept above the button square, e.g. button top 1500 and
                                // popup bottom 1560 add 60 to scrollByY.
                                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    // right
                                    gap = (btnRect.left < popupRect.right) ? (popupRect.right - btnRect.left) : 0;
                                    scrollByX += gap;

                                    // bottom
                                    gap = (checkRect.bottom < popupRect.bottom) ? (popupRect.bottom - checkRect.bottom) : 0;
                                    scrollByY += gap;
                                } else {
                                    // bottom
                                    gap = (btnRect.top < popupRect.bottom) ? (popupRect.bottom - btnRect.top) : 0;
                                    scrollByY += gap;
                                }

                                // Target scroll is the current scroll plus the computed shift.
                                int _scrollX = webView.getScrollX() + scrollByX;
                                int _scrollY = webView.getScrollY() + scrollByY;

                                // 스크롤만으로는 팝업을 모두 표시할 수 없는 케이스 (Zoom 설정이 필요), 5.0 이상 버전
                                if ((_scrollX < 0 || _scrollY < 0 || _scrollX > webView.getHScrollRange() ||
                                        _scrollY > webView.getVScrollRange()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    float scaleOld = Math.max(webView.getScaleValue(), min_scale);
                                    float scale = Math.max(min_select_scale, scaleOld);

                                    webView.zoomBy(scale / scaleOld);
                                    LogUtils.d(TAG, String.format("scale %f => %f", scaleOld, scale));
                                    int rx = rectWebview.width() / 2;
                                    // Vertical centre is half the height, less 130dp for the
                                    // landscape panel when it is not hidden, and is floored at
                                    // 58.5dp.
                                    int ry = (rectWebview.height() -
                                            (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? (MainActivity.getInstance().isHidePanelMode() ? 0 : DipUtils.fromDpToPixel(130)) : 0)) / 2;
                                    ry = Math.max(ry, DipUtils.fromDpToPixel(58.5f));
                                    scrollAnimationOnWebView(Math.max(0, (int) (xPos * scale) - rx),
                                            Math.max(0, (int) (yPos * scale) - ry),
                                            duration, delay, showAnimation);
                                } else {
                                    scrollAnimationOnWebView(_scrollX, _scrollY, duration, delay, showAnimation);
                                }

                            }
                        }
                    });

                    // The popup is shown at the station's map point; the layout listener above
                    // does the final placement.
                    ssPopup.show(xPos, yPos);

                    // The show event is logged only when the caller did not pass a station to
                    // show; listeners are told about the popup only on the main screen.
                    if (showStationID == null)
                        MetroEvent.StationChoiceShow_addEvent(stationMasterId, "RouteMap." + (MainActivity.getInstance().isExpressRouteMapVisible() ? "Express" : "Normal"));

                    if (callMain) showStationPopup(showStationID);
                }
            });
        }
    }

    /**
     * Opens the popup for a station chosen outside the map. The touch map is looked up by the
     * given id and, failing that, by the master station id from the database; any exception on the
     * way, including no entry being found, is logged and no popup opens.
     */
    public void showStationPopupFromClient(String stationMasterId, String showStationID, boolean center) {
        try {
            StationTouch touch = stationTouchMap.get(stationMasterId);
            if (touch == null) {
                Context aContext = MainActivity.getInstance().getApplicationContext();
                String stationID = DBManager.getInstance(aContext).getMasterStationId(stationMasterId);
                touch = stationTouchMap.get(stationID);
            }
            showStationSelectionPopup(stationMasterId, showStationID, Integer.toString(touch.cx), Integer.toString(touch.cy), center);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Makes the content visible; on Lollipop and later with animation it also grows from 85% to
     * full size around its bottom centre while moving to yMarkerPos over 150 ms with deceleration.
     */
    public void showPopupAnimation(View content, int xMarkerPos, int yMarkerPos, boolean withAnimation) {
        if (content != null) {
            content.setVisibility(View.VISIBLE);
            if (withAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                content.setPivotX(content.getWidth() / 2);
                content.setPivotY(content.getHeight());
                content.setScaleX(.85f);
                content.setScaleY(.85f);
                content.animate().setInterpolator(new DecelerateInterpolator())
                        .scaleX(1).scaleY(1).y(yMarkerPos).setDuration(150).setListener(null)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();
            }
        }
    }


    /**
     * Checks departure, then arrival, then via; the first visible marker with this id writes its
     * map point into outPoint[0] and outPoint[1] and true is returned. outPoint needs at least two
     * slots and is left unchanged when false is returned.
     */
    public boolean isStationMarkerShowing(String stationID, int[] outPoint) {
        boolean ret = true;

        if (departureStationMarker != null && departureStationMarker.isVisible() &&
                departureStationMarker.getStationID().equals(stationID)) {
            outPoint[0] = departureStationMarker.getXPos();
            outPoint[1] = departureStationMarker.getYPos();
        } else if (arrivalStationMarker != null && arrivalStationMarker.isVisible() &&
                arrivalStationMarker.getStationID().equals(stationID)) {
            outPoint[0] = arrivalStationMarker.getXPos();
            outPoint[1] = arrivalStationMarker.getYPos();
        } else if (viaStationMarker != null && viaStationMarker.isVisible() &&
                viaStationMarker.getStationID().equals(stationID)) {
            outPoint[0] = viaStationMarker.getXPos();
            outPoint[1] = viaStationMarker.getYPos();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Jumps the map so a map point sits at the horizontal centre and at the vertical centre above
     * any landscape panel. With scalable on Lollipop or later it first zooms up to at least
     * init_scale. scrollX/Y are preset to the scroll implied by the scaled point and its current
     * screen position, so the animation starts there.
     */
    public void movePointToCenter(int xPos, int yPos, boolean scalable, Animator.AnimatorListener animatorListener) {
        int[] pos = new int[]{xPos, yPos};
        webView.LPtoDP(pos);

        int rx = rectWebview.width() / 2;
        int ry = (rectWebview.height() -
                (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? (MainActivity.getInstance().isHidePanelMode() ? 0 : DipUtils.fromDpToPixel(130)) : 0)) / 2;
        ry = Math.max(ry, DipUtils.fromDpToPixel(58.5f));

        float scaleOld = Math.max(webView.getScaleValue(), min_scale);
        float scale = scaleOld;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scalable) {
            scale = Math.max(init_scale, scaleOld);
            webView.zoomBy(scale / scaleOld);
            LogUtils.d(TAG, String.format("scale %f => %f", scaleOld, scale));
        }

        // Example: xPos 400 at scale 2.0 gives x = 800; if LPtoDP puts the point at screen x 300,
        // the start scroll is 500, and with rx = 540 the target is 260.
        int x = (int) (xPos * scale);
        int y = (int) (yPos * scale);
        scrollX = x - pos[0];
        scrollY = y - pos[1];

        // Duration and delay are zero, so this is a jump rather than a visible scroll.
        scrollAnimationOnWebView(Math.max(0, x - rx), Math.max(0, y - ry), 0, 0, animatorListener);
    }

    /**
     * Animates the web view scroll from the shared scrollX/Y to (toX, toY) with two value
     * animators played together under deceleration. Each frame passes the direction and the
     * animated value to canScrollHorizontally or canScrollVertically, which may adjust the value,
     * and applies it only if allowed. The listener goes on the vertical animator, so it fires
     * once, when the set ends.
     */
    public void scrollAnimationOnWebView(final int toX, final int toY, int duration, int delay, Animator.AnimatorListener animatorListener) {

        AnimatorSet animSet;
        ValueAnimator scrollXAnimator = ValueAnimator.ofInt(scrollX, toX);
        scrollXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int[] scrollTo = new int[]{(int) animation.getAnimatedValue()};
                // The direction is recomputed from the updated scrollX each frame, so its sign
                // reflects the distance still left to travel.
                if (webView.canScrollHorizontally(toX - scrollX, scrollTo)) {
                    webView.setScrollX(scrollTo[0]);
                    scrollX = scrollTo[0];
                }
            }
        });

        ValueAnimator scrollYAnimator = ValueAnimator.ofInt(scrollY, toY);
        scrollYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int[] scrollTo = new int[]{(int) animation.getAnimatedValue()};
                if (webView.canScrollVertically(toY - scrollY, scrollTo)) {
                    webView.setScrollY(scrollTo[0]);
                    scrollY = scrollTo[0];
                }
            }
        });

        if (animatorListener != null) {
            scrollYAnimator.addListener(animatorListener);
        }

        animSet = new AnimatorSet().setDuration(duration);
        animSet.playTogether(scrollXAnimator, scrollYAnimator);
        animSet.setInterpolator(new DecelerateInterpolator());
        if (delay > 0) {
            animSet.setStartDelay(delay);
        }
        animSet.start();
    }

    /**
     * After 100 ms, fits a map rectangle into the web view, inset 15dp left and right, 50dp at the
     * top and 18dp at the bottom, then recentres it and re-anchors every popup. Example: a
     * 1000x1500 area and a 400x1000 rectangle give scaleX 2.5 and scaleY 1.5; the smaller, 1.5, is
     * then clamped between min_scale and init_scale.
     */
    public void moveRectToCenter(Rect resultRect) {
        webView.postDelayed(() -> {
            float scale;

            Rect rectVisibleWebview = new Rect(DipUtils.fromDpToPixel(15), DipUtils.fromDpToPixel(50), webView.getWidth() - DipUtils.fromDpToPixel(15), webView.getHeight() - DipUtils.fromDpToPixel(18)); //좌우 관계 없이 15dp 띄워 회색선 보이도록
            int width = rectVisibleWebview.width();
            int height = rectVisibleWebview.height();
            int cx = rectVisibleWebview.centerX();
            int cy = rectVisibleWebview.centerY();

            float scaleY = height / (float) resultRect.height();
            float scaleX = width / (float) resultRect.width();
            // The fitting scale is bounded above by init_scale, not by max_scale, so a small
            // rectangle is not zoomed in past the initial view.
            scale = Math.min(Math.max(Math.min(scaleX, scaleY), min_scale), init_scale); // length 대응
            LogUtils.d(TAG, rectVisibleWebview.toString());
            LogUtils.d(TAG, String.format("scale:%f = min(max(min(x:%f, y:%f), min:%f), max:%f), init:%f", scale, scaleX, scaleY, min_scale, max_scale, init_scale));

            float scaleOld = Math.max(webView.getScaleValue(), min_scale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Zoom is relative to the current scale, floored at min_scale as elsewhere in this
                // class.
                if (scale / scaleOld != 0.f) {
                    webView.zoomBy(scale / scaleOld);
                }
                LogUtils.d(TAG, String.format("scale %f => %f", scaleOld, scale));
            } else {
                // Before Lollipop no zoom happens and the current scale is used for the scroll
                // maths.
                LogUtils.d(TAG, String.format("scale %f", scale = scaleOld));
            }

            // 선택 된 Rect 중점
            int rcx = (int) (resultRect.exactCenterX() * scale);
            int rcy = (int) (resultRect.exactCenterY() * scale);

            LogUtils.d(TAG, String.format("cx : %d, rcx : %d\ncy : %d, rcy : %d ", cx, rcx, cy, rcy));

            int scrollToX = Math.max(0, rcx - cx);
            int scrollToY = Math.max(0, rcy - cy);
            // The scroll is clamped to the web view's scroll range on both axes.
            webView.scrollTo(Math.max(0, Math.min(scrollToX, webView.getHScrollRange())),
                    Math.max(0, Math.min(scrollToY, webView.getVScrollRange())));

            LogUtils.d(TAG, String.format("scrolled x:%d, y:%d", scrollToX, scrollToY));
            // Zoom and scroll have moved the map, so every popup and marker is re-anchored to its
            // station.
            setLocationAllPopup();
            webView.invalidate();
        }, 100);
    }

    @Override
    public void showStationPopup(String showStationID) {
        for (SubwayWebListener l : listeners) {
            l.OnShowStationPopup(showStationID);
        }
    }

    /**
     * Cancels the popup only while it has a window; the ssPopup reference itself is kept.
     */
    @Override
    public void closeStationPopup() {
        if (ssPopup != null && ssPopup.getWindow() != null) {
            ssPopup.cancel();
        }
    }

    /**
     * Script entry point: coordinates are parsed on the calling thread and the marker work runs on
     * the UI thread.
     */
    @JavascriptInterface
    public void showStationMarker(final String stationId, final int markerType, final String x, final String y) {
        final int xPos = Integer.parseInt(x);
        final int yPos = Integer.parseInt(y);
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showStationMarker(stationId, markerType, xPos, yPos);
            }
        });
    }

    /**
     * Types 1, 2 and 4 return the map point of the departure, arrival or via marker if that marker
     * is visible; any other type, or a hidden marker, gives null.
     */
    public int[] getPositionByMarker(int markerType) {
        switch (markerType) {
            case 1: //departure station
                if (departureStationMarker != null && departureStationMarker.isVisible()) {
                    return new int[]{departureStationMarker.getXPos(), departureStationMarker.getYPos()};
                }
                break;
            case 2: //arrival station
                if (arrivalStationMarker != null && arrivalStationMarker.isVisible()) {
                    return new int[]{arrivalStationMarker.getXPos(), arrivalStationMarker.getYPos()};
                }
                break;
            case 4:
                if (viaStationMarker != null && viaStationMarker.isVisible()) {
                    return new int[]{viaStationMarker.getXPos(), viaStationMarker.getYPos()};
                }
                break;
            default:
        }
        return null;
    }

    // js & statiion selection popup only
    public void showStationMarker(final String stationId, final int markerType, final int xPos, final int yPos) {

        StationMarker showMarker = null;

        switch (markerType) {
            case 1: //departure station
                if (departureStationMarker != null && departureStationMarker.isVisible()) {
                    departureStationMarker.setPosition(xPos, yPos);
                    int[] pos = new int[]{xPos, yPos};
                    webView.LPtoDP(pos);
                    departureStationMarker.setStationID(stationId);
                    departureStationMarker.setLocationAtWindow(pos[0], pos[1]);
                } else {
                    departureStationMarker = new StationMarker(popupLayer, xPos, yPos, stationId, markerType);
                    departureStationMarker.setCloseClickListener(this);
                    departureStationMarker.getWindow().addListener(new PopupLayerView.PopupListenerAdapter() {
                        @Override
                        public void onUpdateLayout() {
                            super.onUpdateLayout();
                            int[] pos = new int[]{departureStationMarker.getXPos(), departureStationMarker.getYPos()};
                            webView.LPtoDP(pos);
                            departureStationMarker.setLocationAtWindow(pos[0], pos[1]);
                        }
                    });
                }
                showMarker = departureStationMarker;
                break;
            case 2: //arrival station
                if (arrivalStationMarker != null && arrivalStationMarker.isVisible()) {
                    arrivalStationMarker.setPosition(xPos, yPos);
                    int[] pos = new int[]{xPos, yPos};
                    webView.LPtoDP(pos);
                    arrivalStationMarker.setStationID(stationId);
                    arrivalStationMarker.setLocationAtWindow(pos[0], pos[1]);
                } else {
                    arrivalStationMarker = new StationMarker(popupLayer, xPos, yPos, stationId, markerType);
                    arrivalStationMarker.setCloseClickListener(this);
                    arrivalStationMarker.getWindow().addListener(new PopupLayerView.PopupListenerAdapter() {
                        @Override
                        public void onUpdateLayout() {
                            super.onUpdateLayout();
                            int[] pos = new int[]{arrivalStationMarker.getXPos(), arrivalStationMarker.getYPos()};
                            webView.LPtoDP(pos);
                            arrivalStationMarker.setLocationAtWindow(pos[0], pos[1]);
                        }
                    });
                }
                showMarker = arrivalStationMarker;
                break;
            case 4:
                if (viaStationMarker != null && viaStationMarker.isVisible()) {
                    viaStationMarker.setPosition(xPos, yPos);
                    int[] pos = new int[]{xPos, yPos};
                    webView.LPtoDP(pos);
                    viaStationMarker.setStationID(stationId);
                    viaStationMarker.setLocationAtWindow(pos[0], pos[1]);
                } else {
                    viaStationMarker = new StationMarker(popupLayer, xPos, yPos, stationId, markerType);
                    viaStationMarker.setCloseClickListener(this);
                    viaStationMarker.getWindow().addListener(new PopupLayerView.PopupListenerAdapter() {
                        @Override
                        public void onUpdateLayout() {
                            super.onUpdateLayout();
                            int[] pos = new int[]{viaStationMarker.getXPos(), viaStationMarker.getYPos()};
                            webView.LPtoDP(pos);
                            viaStationMarker.setLocationAtWindow(pos[0], pos[1]);
                        }
                    });
                }
                showMarker = viaStationMarker;
                break;
            case 3: //transfer station
            case 5: {
                final StationMarker tiMarker = new StationMarker(popupLayer, xPos, yPos, stationId, markerType);
                tiMarker.getWindow().addListener(new PopupLayerView.PopupListenerAdapter() {
                    @Override
                    public void onUpdateLayout() {
                        super.onUpdateLayout();
                        int[] pos = new int[]{tiMarker.getXPos(), tiMarker.getYPos()};
                        webView.LPtoDP(pos);
                        tiMarker.setLocationAtWindow(pos[0], pos[1]);
                    }
                });
                transferInfoMarker.add(tiMarker);

                showMarker = tiMarker;
            }
            break;
        }
        // The marker is shown at its current screen position whether it was just created or moved.
        int[] pos = new int[]{showMarker.getXPos(), showMarker.getYPos()};
        webView.LPtoDP(pos);
        showMarker.show(pos[0], pos[1]);

        for (SubwayWebListener l : listeners) {
            l.OnShowStationMarker(markerType);
        }
    }

    /**
     * A route is requested only when departure and arrival markers are both visible; the via
     * marker is optional.
     */
    public boolean requestFindRoute() {
        if (departureStationMarker != null && departureStationMarker.isVisible() && arrivalStationMarker != null && arrivalStationMarker.isVisible()) {
            for (SubwayWebListener l : listeners) {
                l.OnShowRouteResult();
            }
            return true;
        }
        return false;
    }

    @Override
    public void openStationDetail() {
        for (SubwayWebListener l : listeners) {
            l.OnOpenStationDetail();
        }
    }

    // js & statiion selection popup only
    @Override
    public void showStationMarker(String masterId, final int type) {
        try {
            if (stationTouchMap == null) {
                callJavascript(String.format("showStationMarker(\"%s\", %d);", masterId, type));
            } else {
                if (MainActivity.getInstance().isExpressRouteMapVisible()) {
                    //특급지도가 켜져 있는경우 
                    callJavascript("setExpressLayerVisibility(false);");
                    MainActivity.getInstance().updateExpressRouteMap(true);
                }
                int[] pos = {0, 0};
                getStaionPosition(masterId, pos);
                showStationMarker(masterId, type, pos[0], pos[1]);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * For types 1, 2 and 4 the marker is cancelled only if it has a window, and listeners are
     * told. Type 3 cancels every transfer marker without notifying anyone and leaves the list as
     * it is; other types do nothing.
     */
    @Override
    public void closeStationMarker(final int type) {
        switch (type) {
            case 1: //departure station
                if (departureStationMarker != null && departureStationMarker.getWindow() != null) {
                    departureStationMarker.cancel();
                    for (SubwayWebListener listener : listeners) {
                        listener.OnCloseStationMarker(type);
                    }
                }
                break;
            case 2: //arrival station
                if (arrivalStationMarker != null && arrivalStationMarker.getWindow() != null) {
                    arrivalStationMarker.cancel();
                    for (SubwayWebListener listener : listeners) {
                        listener.OnCloseStationMarker(type);
                    }
                }
                break;
            case 4:
                if (viaStationMarker != null && viaStationMarker.getWindow() != null) {
                    viaStationMarker.cancel();
                    for (SubwayWebListener listener : listeners) {
                        listener.OnCloseStationMarker(type);
                    }
                }
                break;
            case 3:
                if (transferInfoMarker != null) {
                    for (StationMarker marker : transferInfoMarker) {
                        marker.cancel();
                    }
                }
                break;
        }
    }

    /**
     * The HTML and jsonHighlight are pasted inside single-quoted script string literals without
     * escaping here, so both must already be safe to embed that way.
     */
    @Override
    public void putRouteResult(String htmlRouteResult) {
        synchronized (transferInfoMarker) {
            webView.callJavascript("putHighlight('" + htmlRouteResult + "', '" + jsonHighlight + "');");
        }
    }

    /**
     * Closes all markers and the popup, reads express.json line by line into one string with the
     * line breaks removed, and passes it to the page. A read error is printed and whatever was
     * read so far, possibly nothing, is sent.
     */
    public void showExpressRouteMap() {
        closeStationMarkers();
        closeStationPopup();

        StringBuilder sb = new StringBuilder();
        try {
            FileInputStream fis = new FileInputStream(MainActivity.getInstance().getFilesDir().getPath() + "/" + DeviceInfoUtil.getCityCode() + "/express.json");
            String temp = "";
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            while ((temp = bufferedReader.readLine()) != null) {
                sb.append(temp);
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.callJavascript("showExpressRouteMap('" + sb.toString() + "');"); //show and putExpressRouteMap
        if (MainActivity.IS_LIB)
            webView.callJavascript("setAirportRailroadVisibility(true);");
    }

    /**
     * Loads the express map drawing for the current language once and escapes it with
     * JsonUtils.toEscapeString so it can sit inside a single-quoted script literal; later calls
     * reuse the cached text. A short read returns without sending anything. Sending happens on the
     * UI thread after clearing markers and the popup.
     */
    public void putExpressRouteMap() {
        if (expressDrawHtml.isEmpty()) {
            String mapLanguage = PreferenceManager.getString("map_language", DeviceInfoUtil.getLanguage());

            String mapData;
            // Language choice follows the same rule as the map data in setViewport.
            if ((MainActivity.IS_DEBUG || !DeviceInfoUtil.getLanguage().equals("ko")) && !mapLanguage.equals("ko")) {
                mapData = "/express" + "-" + "en" + ".svg";
            } else {
                mapData = "/express" + "-" + "ko" + ".svg";
            }

            try {
                FileInputStream fis = new FileInputStream(ActivitiesManager.getInstance().getTopActivity().getApplicationContext().getFilesDir().getPath() + "/" + DeviceInfoUtil.getCityCode() + mapData);
                int size = fis.available();
                byte[] buffer = new byte[size];
                int readbytes = fis.read(buffer);
                if (readbytes != size) {
                    // todo error
                    return;
                }
                expressDrawHtml = JsonUtils.toEscapeString(new String(buffer, 0, size));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (expressDrawHtml != null) {
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeStationMarkers();
                    closeStationPopup();

                    webView.callJavascript("putExpressRouteMap('" + expressDrawHtml + "');");

                    if (MainActivity.IS_LIB)
                        webView.callJavascript("setAirportRailroadVisibility(true);");
                }
            });
        }
    }

    /**
     * Hides the close buttons of whichever of the departure, arrival and via markers exist,
     * visible or not.
     */
    public void hideMarkerCloseBtn() {
        if (departureStationMarker != null)
            departureStationMarker.setCloseButtonVisible(View.INVISIBLE);
        if (arrivalStationMarker != null)
            arrivalStationMarker.setCloseButtonVisible(View.INVISIBLE);
        if (viaStationMarker != null)
            viaStationMarker.setCloseButtonVisible(View.INVISIBLE);
    }

    public void showMarkerCloseBtn() {
        if (departureStationMarker != null)
            departureStationMarker.setCloseButtonVisible(View.VISIBLE);
        if (arrivalStationMarker != null)
            arrivalStationMarker.setCloseButtonVisible(View.VISIBLE);
        if (viaStationMarker != null)
            viaStationMarker.setCloseButtonVisible(View.VISIBLE);
    }
    /**
     * Shows only the close button of the given type: 1 departure, 2 arrival, 4 via.
     */
    public void showMarkerCloseBtn(int type) {
        if (type == 1 && departureStationMarker != null)
            departureStationMarker.setCloseButtonVisible(View.VISIBLE);
        else if (type == 2 && arrivalStationMarker != null)
            arrivalStationMarker.setCloseButtonVisible(View.VISIBLE);
        else if (type == 4 && viaStationMarker != null)
            viaStationMarker.setCloseButtonVisible(View.VISIBLE);
    }

    /**
     * Resets the page's highlighting, then closes the arrival, transfer, via and departure markers
     * in that order.
     */
    @Override
    public void clearRouteResult() {
        webView.callJavascript("setNormal();");
        closeStationMarker(2);
        closeStationMarker(3);
        closeStationMarker(4);
        closeStationMarker(1);
    }

    /**
     * Id of the station in the open selection popup, or "" when no popup window exists.
     */
    @Override
    public String getStationID() {
        String id = "";
        if (ssPopup != null && ssPopup.getWindow() != null) {
            id = ssPopup.getStationID();
        }
        return id;
    }

    /**
     * Id of the marker of the given type while it has a window; transfer markers (3) and unknown
     * types give "".
     */
    public String getStationID(int type) {
        String id = "";
        StationMarker sm = null;

        switch (type) {
            case 1:
                sm = departureStationMarker;
                break;
            case 2:
                sm = arrivalStationMarker;
                break;
            case 3:
                return "";
            case 4:
                sm = viaStationMarker;
                break;
            default:
                break;
        }

        if (sm != null && sm.getWindow() != null) {
            id = sm.getStationID();
        }
        return id;
    }

    /**
     * Dispatches clicks from the selection popup's buttons and the markers' close buttons by view
     * id, logging an analytics event for each popup choice before acting.
     */
    @Override
    public void onClick(View v) {
        String from = "RouteMap." + MetroEvent.getRouteMapType();
        String stationID = getStationID();

        if (v.getId() == R.id.popup_station_departure) {
            MetroEvent.StationChoiceClick_addEvent(getStationID(), from, "Departure");
            setDepartureStation();
        } else if (v.getId() == R.id.popup_station_via) {
            // From a via-only popup the event records whether an existing via marker is replaced
            // or a new one added.
            if (ssPopup.isViaOnly()) {
                if (viaStationMarker != null && viaStationMarker.isVisible())
                    MetroEvent.RouteFinderViaStationChange_addEvent();
                else
                    MetroEvent.RouteFinderViaStationAdd_addEvent();
            } else MetroEvent.StationChoiceClick_addEvent(stationID, from, "Via");
            setViaStation();
        } else if (v.getId() == R.id.popup_station_arrival) {
            MetroEvent.StationChoiceClick_addEvent(stationID, from, "Arrival");
            setArrivalStation();
        } else if (v.getId() == R.id.popup_station_detail) {
            MetroEvent.StationChoiceClick_addEvent(stationID, from, "Detail");
            openStationDetail();
        } else if (v.getId() == R.id.popup_station_timetable) {
            MetroEvent.StationChoiceClick_addEvent(stationID, from, "Timetable");
            openStationTimetable();
        } else if (v.getId() == R.id.btn_cancel_arrival) {
            closeStationMarker(2);
        } else if (v.getId() == R.id.btn_cancel_departure) {
            closeStationMarker(1);
        } else if (v.getId() == R.id.btn_cancel_via) {
            // Removing the via marker while departure and arrival are both visible asks for
            // confirmation; on confirm the via marker is cancelled and the route result is
            // reopened with an empty via. Otherwise the via marker simply closes.
            if (viaStationMarker != null && arrivalStationMarker != null && arrivalStationMarker.isVisible() && departureStationMarker != null && departureStationMarker.isVisible())
                AlertUtil.getInstance().show(MainActivity.getInstance(), mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), "", mContext.getString(R.string.via_remove_warning),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (viaStationMarker != null && viaStationMarker.getWindow() != null)
                                    viaStationMarker.cancel();
                                if (departureStationMarker != null && arrivalStationMarker != null)
                                    RouteResultFragment.show(SubwayWebInterface.this, "MAIN", departureStationMarker.getStationID(), arrivalStationMarker.getStationID(), "", 0);
                                MetroEvent.RouteFinderViaStationDelete_addEvent();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
            else
                closeStationMarker(4);

        }
    }

    /**
     * Turns the popup's station into the arrival marker. onClick runs on the UI thread, where the
     * runOnUiThread inside showStationMarker runs at once, so arrivalStationMarker is already set
     * when its close button is shown. If a route cannot be requested yet and the express map is
     * showing, the page hides it.
     */
    public void setArrivalStation() {
        if (ssPopup != null && ssPopup.isVisible()) {
            showStationMarker(ssPopup.getStationID(), 2, Integer.toString(ssPopup.getXPos()), Integer.toString(ssPopup.getYPos()));
            if (enableCreateCloseButton)
                arrivalStationMarker.setCloseButtonVisible(View.VISIBLE);
            if (!requestFindRoute()) {
                if (MainActivity.getInstance().isExpressRouteMapVisible())
                    callJavascript("hideExpressRouteMap();");
            }
        }
    }

    /**
     * Same steps as setArrivalStation for the departure marker.
     */
    public void setDepartureStation() {
        if (ssPopup != null && ssPopup.isVisible()) {
            showStationMarker(ssPopup.getStationID(), 1, Integer.toString(ssPopup.getXPos()), Integer.toString(ssPopup.getYPos()));
            if (enableCreateCloseButton)
                departureStationMarker.setCloseButtonVisible(View.VISIBLE);
            if (!requestFindRoute()) {
                if (MainActivity.getInstance().isExpressRouteMapVisible())
                    callJavascript("hideExpressRouteMap();");
            }
        }
    }

    /**
     * Same steps as setArrivalStation for the via marker.
     */
    public void setViaStation() {
        if (ssPopup != null && ssPopup.isVisible()) {
            showStationMarker(ssPopup.getStationID(), 4, Integer.toString(ssPopup.getXPos()), Integer.toString(ssPopup.getYPos()));
            if (enableCreateCloseButton)
                viaStationMarker.setCloseButtonVisible(View.VISIBLE);
            if (!requestFindRoute()) {
                if (MainActivity.getInstance().isExpressRouteMapVisible())
                    callJavascript("hideExpressRouteMap();");
            }
        }
    }

    /**
     * Only on the express map: gathers the transfer stations of the popup's station, keeps the
     * express ones, and opens a timetable. With several express lines the user picks one from a
     * list, with exactly one it opens directly, and with none nothing happens. The title uses the
     * first transfer station's name, so that list must not be empty.
     */
    public void openStationTimetable() {
        if (MainActivity.getInstance().isExpressRouteMapVisible()) { //익스프레스맵에서만 시간표 탭 할 경우 아래 프로세스 타도록 함
            Context aContext = MainActivity.getInstance().getApplicationContext();
            final ArrayList<String> stationIDs = DBManager.getInstance(aContext).getTransferStations(getStationID(), 0);
            final ArrayList<String> lineNames = new ArrayList<String>();
            final ArrayList<Integer> IDs = new ArrayList<Integer>();

            for (int i = 0; i < stationIDs.size(); i++) {
                if (DBManager.getInstance(aContext).isExpressStation(stationIDs.get(i))) {
                    lineNames.add(DBManager.getInstance(aContext).getSubwayLineName(stationIDs.get(i)));
                    // IDs holds indexes into stationIDs, so a list position can be mapped back to
                    // the station.
                    IDs.add(Integer.valueOf(i));
                }
            }
            String stationName = DBManager.getInstance(aContext).getStationName(stationIDs.get(0));

            if (lineNames.size() > 1) {
                String[] items = new String[lineNames.size()];
                lineNames.toArray(items);

                AlertUtil.getInstance().listShow(MainActivity.getInstance(), stationName, items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        String[] stationNames = new String[2];
                        // Example: stationIDs [A, B, C] with B and C express gives IDs [1, 2];
                        // choosing the second item opens C.
                        DBManager.getInstance(aContext).getStationPrevNextNameFromDB(stationIDs.get(IDs.get(whichButton)), stationNames);
                        MetroEvent.TimetableShow_addEvent(stationIDs.get(IDs.get(whichButton)), "RouteMap." + "Express");
                        TimetableActivity.show(MainActivity.getInstance(), stationIDs.get(IDs.get(whichButton)), stationNames[0], stationNames[1], true);
                    }
                });
            } else if (lineNames.size() > 0) {
                String[] stationNames = new String[2];
                DBManager.getInstance(aContext).getStationPrevNextNameFromDB(stationIDs.get(IDs.get(0)), stationNames);
                MetroEvent.TimetableShow_addEvent(stationIDs.get(IDs.get(0)), "RouteMap." + "Express");
                TimetableActivity.show(MainActivity.getInstance(), stationIDs.get(IDs.get(0)), stationNames[0], stationNames[1], true);
            }
        }
    }

    /**
     * Both overloads do nothing when there is no web view.
     */
    public void callJavascript(String script) {
        if (webView != null)
            webView.callJavascript(script);
    }

    public void callJavascript(String script, ValueCallback<String> callback) {
        if (webView != null)
            webView.callJavascript(script, callback);
    }

    /**
     * One-shot receiver: the next onReceiveValue from the page goes to it and it is then cleared.
     */
    private ValueCallback<String> valueCallback = null;

    @Override
    public void addValueCallback(ValueCallback<String> callback) {
        valueCallback = callback;
    }

    /**
     * Messages from the page, handled on the UI thread. A pending one-shot callback gets the raw
     * string; otherwise it is parsed as JSON with a getPositionFromClient key (only logged), a
     * setHighlight key, or a showExpressRouteMap key. Parse errors are logged.
     */
    @JavascriptInterface
    public void onReceiveValue(String jsonValue) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(jsonValue);
                    valueCallback = null;
                } else {
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(jsonValue).nextValue();
                        if (jsonObject.has("getPositionFromClient")) {
                            JSONObject jsonPos = jsonObject.getJSONObject("getPositionFromClient");
                            int x = jsonPos.getInt("x");
                            int y = jsonPos.getInt("y");
                            LogUtils.d(TAG, String.format("getPositionFromClient %d, %d", x, y));

                        } else if (jsonObject.has("setHighlight")) {
                            JSONObject jsonRect = jsonObject.getJSONObject("setHighlight");
                            LogUtils.d(TAG, String.format("setHighlight %s", jsonRect.toString()));
                            // The highlighted rectangle's right and bottom are each increased by
                            // one before use.
                            Rect rt = new Rect();
                            rt.left = jsonRect.getInt("left");
                            rt.top = jsonRect.getInt("top");
                            rt.right = jsonRect.getInt("right")+1;
                            rt.bottom = jsonRect.getInt("bottom")+1;

                            // On Lollipop and later the rectangle is widened to include the marker
                            // rectangle's top, left and right edges, but not its bottom, and then
                            // fitted to the screen by moveRectToCenter.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Rect rectMarker = getMarkerRect(1.f);
                                if (rectMarker != null) {
                                    if (rectMarker.top < rt.top) {
                                        rt.top = rectMarker.top;
                                    }
                                    if (rectMarker.left < rt.left) {
                                        rt.left = rectMarker.left;
                                    }
                                    if (rectMarker.right > rt.right) {
                                        rt.right = rectMarker.right;
                                    }
                                }
                                moveRectToCenter(rt);
                            } else {
                                // Before Lollipop the map centres on the departure marker, or on
                                // the page's fromX/fromY when there is none, zooming up to
                                // init_scale.
                                int x, y;
                                if (departureStationMarker != null) {
                                    x = departureStationMarker.getXPos();
                                    y = departureStationMarker.getYPos();
                                } else {
                                    x = jsonRect.getInt("fromX");
                                    y = jsonRect.getInt("fromY");
                                }
                                movePointToCenter(x, y, true, null);
                            }

                            // Popups are made visible again and the highlight data is cleared once
                            // used.
                            popupLayer.showAllPopups();
                            jsonHighlight = "";
                        } else if (jsonObject.has("showExpressRouteMap")) {
                            JSONObject jsonMode = jsonObject.getJSONObject("showExpressRouteMap");
                            // Express mode only when the page reports "express"; any other mode
                            // turns it off.
                            boolean mode = jsonMode.getString("mode").equals("express");
                            MainActivity.getInstance().updateExpressRouteMap(mode);
                        }
                    } catch (JSONException ex) {
                        LogUtils.e(TAG, ex.toString());
                    }
                }
            }
        });
    }

    public PopupLayerView getPopupLayer() {
        return popupLayer;
    }

    /**
     * Closes every popup on the layer and drops all marker references and the transfer list, so
     * the next showStationMarker creates fresh markers.
     */
    public void closeStationMarkers() {
        if (popupLayer != null) popupLayer.closeAllPopups();

        ssPopup = null;
        departureStationMarker = null;
        arrivalStationMarker = null;
        viaStationMarker = null;
        transferInfoMarker.clear();
    }

    /**
     * Re-anchors the popup, every marker and every transfer marker to its map point after the map
     * has moved or zoomed.
     */
    public void setLocationAllPopup() {
        int[] pos;
        if (ssPopup != null) {
            pos = new int[]{ssPopup.getXPos(), ssPopup.getYPos()};
            webView.LPtoDP(pos);
            ssPopup.setLocationAtWindow(pos[0], pos[1]);
        }
        if (departureStationMarker != null) {
            pos = new int[]{departureStationMarker.getXPos(), departureStationMarker.getYPos()};
            webView.LPtoDP(pos);
            departureStationMarker.setLocationAtWindow(pos[0], pos[1]);
        }
        if (arrivalStationMarker != null) {
            pos = new int[]{arrivalStationMarker.getXPos(), arrivalStationMarker.getYPos()};
            webView.LPtoDP(pos);
            arrivalStationMarker.setLocationAtWindow(pos[0], pos[1]);
        }
        if (viaStationMarker != null) {
            pos = new int[]{viaStationMarker.getXPos(), viaStationMarker.getYPos()};
            webView.LPtoDP(pos);
            viaStationMarker.setLocationAtWindow(pos[0], pos[1]);
        }
        if (transferInfoMarker != null && transferInfoMarker.size() > 0) {
            for (int i = 0; i < transferInfoMarker.size(); i++) {
                pos = new int[]{transferInfoMarker.get(i).getXPos(),
                        transferInfoMarker.get(i).getYPos()};
                webView.LPtoDP(pos);
                transferInfoMarker.get(i).setLocationAtWindow(pos[0], pos[1]);
            }
        }
    }

    public View getParent() {
        return (View) popupLayer.getParent();
    }

    /**
     * Replaces the web view bounds and clears init_scaled so the viewport is treated as not yet
     * set up for the new size.
     */
    public void setWebViewRect(int left, int top, int right, int bottom) {
        init_scaled = false;
        rectWebview = new Rect(left, top, right, bottom);
    }

    /**
     * Resizes the existing bounds to origin (0, 0); the four-argument form must have created them
     * first.
     */
    public void setWebViewRect(int w, int h) {
        rectWebview.set(0, 0, w, h);
    }

    public Rect getWebViewRect() {
        return rectWebview;
    }

    /**
     * Union of the departure, arrival and transfer marker rectangles at the given scale; the via
     * marker is not included. Returns null when none of them yields a rectangle.
     */
    public Rect getMarkerRect(float scale) {
        Rect to = null;

        if (departureStationMarker != null) {
            if (departureStationMarker.getContentView() != null)
                to = departureStationMarker.getMarkerRect(scale);
        }

        if (arrivalStationMarker != null) {
            if (arrivalStationMarker.getContentView() != null) {
                Rect re = arrivalStationMarker.getMarkerRect(scale);
                if (re != null) {
                    if (to != null) {
                        to.union(re);
                    } else {
                        to = re;
                    }
                }
            }
        }

        if (transferInfoMarker != null && transferInfoMarker.size() > 0) {
            for (int i = 0; i < transferInfoMarker.size(); i++) {
                Rect re = transferInfoMarker.get(i).getMarkerRect(scale);
                if (re != null) {
                    if (to != null) {
                        to.union(re);
                    } else {
                        to = re;
                    }
                }
            }
        }

        return to;
    }

    /**
     * Each of these three getters returns "" unless its marker exists and is visible.
     */
    public String getArrivalStationId() {
        String arrive = "";
        if (arrivalStationMarker != null && arrivalStationMarker.isVisible())
            arrive = arrivalStationMarker.getStationID();
        return arrive;
    }

    public String getDepartureStationId() {
        String depart = "";
        if (departureStationMarker != null && departureStationMarker.isVisible())
            depart = departureStationMarker.getStationID();
        return depart;
    }

    public String getViaStationId() {
        String via = "";
        if (viaStationMarker != null && viaStationMarker.isVisible())
            via = viaStationMarker.getStationID();
        return via;
    }

    /**
     * Swaps departure and arrival by closing everything and recreating the old departure as
     * arrival and the old arrival as departure; the via marker is recreated where it was, and
     * transfer markers are not recreated. A marker is recreated only when its x coordinate is
     * non-zero. A route is requested only if both ends existed before.
     */
    public void exchangeMarker() {

        String arrStationId = getArrivalStationId();
        String depStationId = getDepartureStationId();
        String viaStationid = getViaStationId();

        if (!arrStationId.isEmpty() || !depStationId.isEmpty()) {
            int depX = 0;
            int depY = 0;
            int arrX = 0;
            int arrY = 0;
            int viaX = 0;
            int viaY = 0;
            if (!depStationId.isEmpty()) {
                depX = departureStationMarker.getXPos();
                depY = departureStationMarker.getYPos();
            }
            if (!arrStationId.isEmpty()) {
                arrX = arrivalStationMarker.getXPos();
                arrY = arrivalStationMarker.getYPos();
            }
            if (!viaStationid.isEmpty()) {
                viaX = viaStationMarker.getXPos();
                viaY = viaStationMarker.getYPos();
            }
            // Must come after the positions are read, because it drops the marker references they
            // are read from.
            closeStationMarkers();
            if (depX != 0) {
                // On the UI thread the script-entry overload runs at once, so the marker field is
                // set before its close button is shown on the next line.
                showStationMarker(depStationId, 2, Integer.toString(depX), Integer.toString(depY));
                arrivalStationMarker.setCloseButtonVisible(View.VISIBLE);
            }
            if (arrX != 0) {
                showStationMarker(arrStationId, 1, Integer.toString(arrX), Integer.toString(arrY));
                departureStationMarker.setCloseButtonVisible(View.VISIBLE);
            }
            if (viaX != 0) {
                showStationMarker(viaStationid, 4, Integer.toString(viaX), Integer.toString(viaY));
                viaStationMarker.setCloseButtonVisible(View.VISIBLE);
            }

            if (!depStationId.isEmpty() && !arrStationId.isEmpty()) {
                if (!requestFindRoute()) {
                    if (MainActivity.getInstance().isExpressRouteMapVisible())
                        callJavascript("hideExpressRouteMap();");
                }
            }
        }
    }

    /**
     * Writes the page's console output to the log, on the UI thread.
     */
    @JavascriptInterface
    public void showConsoleMessage(final String message) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "console : " + message);
            }
        });
    }

    public int getTaskCount() {
        return mTaskQueue != null ? mTaskQueue.size() : 0;
    }

    /**
     * Runs every queued task in order, but only when the queue has work, the page has content
     * height, SubwayWebView.init_scale_changed is set and the touch data has loaded; otherwise the
     * tasks stay queued for a later call. Tasks queued on this thread while draining are picked up
     * by the same loop, since the lock is reentrant.
     */
    public void runTasks() {
        synchronized (mTaskQueue) {
            if (mTaskQueue != null && !mTaskQueue.isEmpty() && webView.getContentHeight() != 0 && SubwayWebView.init_scale_changed && init_hittest) {
                Runnable r = mTaskQueue.poll();
                while (r != null) {
                    r.run();
                    r = mTaskQueue.poll();
                }
            }
        }
    }

    /**
     * Queues the task and posts a drain attempt to the UI thread under the same readiness checks
     * as runTasks. A viewport task queued before the map data loads therefore waits until the
     * loader thread posts runTasks.
     */
    public void addTask(Runnable runnable) {
        synchronized (mTaskQueue) {
            mTaskQueue.add(runnable);

            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.getContentHeight() > 0 && SubwayWebView.init_scale_changed && init_hittest) {
                        runTasks();
                    }
                }
            });
        }
    }

    /**
     * Scans every station and returns the first whose touch region contains the point, or null.
     * ConcurrentHashMap iteration order is unspecified, so overlapping regions may resolve to
     * either station.
     */
    public StationTouch hitTestStation(int x, int y) {
        StationTouch ret = null;
        for (String key : stationTouchMap.keySet()) {
            StationTouch st = stationTouchMap.get(key);
            if (st.region.contains(x, y)) {
                ret = st;
                break;
            }
        }
        return ret;
    }

    /**
     * Adds a station whose touch area is a path, replacing any entry with the same id; returns the
     * replaced entry or null, as Map.put does.
     */
    public StationTouch addStationTouch(String stationId, String ids, int cx, int cy, String region, String stationName, String express) {
        StationTouch value = new StationTouch(ids, cx, cy, stationName, express);

        value.setRegion(region);

        return stationTouchMap.put(stationId, value);
    }

    /**
     * Adds a station whose touch area is a square of half-side r around its centre; the return
     * value follows the same rule as the path overload.
     */
    public StationTouch addStationTouch(String stationId, String ids, int cx, int cy, int r, String stationName, String express) {
        StationTouch value = new StationTouch(ids, cx, cy, stationName, express);

        value.setRegion(r);

        return stationTouchMap.put(stationId, value);
    }

    /**
     * Writes the station's centre into cxcy[0] and cxcy[1] and returns true; for an unknown id it
     * returns false and leaves cxcy unchanged.
     */
    public boolean getStaionPosition(String id, int[] cxcy) {
        boolean isExist = false;
        StationTouch touch = stationTouchMap.get(id);
        if(touch!=null) {
            cxcy[0] = touch.cx;
            cxcy[1] = touch.cy;
            isExist = true;
        }
        return isExist;
    }

    /**
     * Unknown ids are not express. A non-empty express flag in the touch data decides; an empty or
     * missing flag falls back to the database.
     */
    public boolean isExpressStation(String stationId) {
        StationTouch touch = stationTouchMap.get(stationId);
        if (touch == null)
            return false;
        else {
            if (touch.express != null && !touch.express.isEmpty())
                return touch.isExpressStation();
            else
                return DBManager.getInstance(mContext).isExpressStation(stationId);
        }
    }

    /**
     * Line drawing data from lineLayer; a missing key prints the JSONException and returns "".
     */
    public String getLineDrawbyId(String lineId) {
        String ret = "";
        try {
            ret = jsonLine.getString(lineId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Station drawing data from stationLayer, with the same "" result for a missing key.
     */
    public String getStationDrawbyId(String masterId) {
        String ret = "";
        try {
            ret = jsonStation.getString(masterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Setting an empty string makes the next putExpressRouteMap read the drawing from its file
     * again.
     */
    public void setExpressDrawHtml(String html){
        expressDrawHtml = html;
    }
    public String getExpressDrawHtml(){
        return expressDrawHtml;
    }

    /**
     * Once cleared, hit tests return null and position lookups fail until touch data is added
     * again.
     */
    public void clearTouchMap() {
        if (stationTouchMap != null)
            stationTouchMap.clear();
    }

    public void setEnableSelection(boolean enable){
        enableSelection = enable;
    }

    public boolean getEnableSelection(){
        return enableSelection;
    }
    /**
     * Controls whether newly set departure, via and arrival markers get a visible close button.
     */
    public void enableCreateCloseButton(boolean enable){
        enableCreateCloseButton = enable;
    }
}
