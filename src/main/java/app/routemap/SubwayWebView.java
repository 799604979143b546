package app.routemap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import app.util.AppUtils;
import prefs.Prefs;

/**
 * The route-map WebView. It shows the map page of the downloaded map files
 * (files/&lt;city code&gt;/subway.html?lang=&lt;map language&gt;) and hands the page's JavaScript calls
 * (window.subway.*) to the RouteMapView. Coordinates of the page are unscaled content pixels;
 * LPtoDP turns them into view pixels with the current scale and scroll.
 */
public class SubwayWebView extends WebView {

    /** True between the two taps of a double-tap, so the second tap opens no popup. */
    public static boolean doubleTap;

    /** Set once the page has asked for its initial scale and the WebView has applied it. */
    public boolean init_scale_changed;

    private float scale = 1f;

    private RouteMapView routeMapView;

    private final GestureDetector gestureDetector;

    public SubwayWebView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleTap = true;
                postDelayed(() -> doubleTap = false, 500);
                return false;
            }
        });
    }

    public static String getMapPagePath(Context context) {
        return context.getFilesDir().getPath() + "/" + AppUtils.getCityCode() + "/subway.html";
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setup(RouteMapView routeMapView) {
        this.routeMapView = routeMapView;
        init_scale_changed = false;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                scale = newScale;
                if (SubwayWebView.this.routeMapView != null)
                    SubwayWebView.this.routeMapView.setLocationAllPopup();
            }
        });
        addJavascriptInterface(routeMapView, "subway");
        routeMapView.generateHitArea();
        // Laid out before setup: onSizeChanged had no RouteMapView to hand the size to.
        if (getWidth() > 0 && getHeight() > 0)
            routeMapView.setWebViewRect(0, 0, getWidth(), getHeight());
        // The page draws its labels in the map language (the one of mapdata-LANG.json).
        loadUrl(fileUrl(getMapPagePath(getContext())) + "?lang=" + AppUtils.getMapLanguage());
    }

    private static String fileUrl(String path) {
        return "file://" + new File(path).getAbsolutePath();
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (routeMapView != null && w > 0 && h > 0)
            routeMapView.setWebViewRect(0, 0, w, h);
    }

    /** Popups and markers follow the map: they are placed again from content coordinates. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (routeMapView != null)
            routeMapView.setLocationAllPopup();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /** Called by the page (through RouteMapView.initScale) once its viewport is set. */
    public void InitScale() {
        post(() -> {
            init_scale_changed = true;
            if (routeMapView != null)
                routeMapView.runTasks();
        });
    }

    public float getScaleValue() {
        return scale;
    }

    public int getHScrollRange() {
        return Math.max(0, computeHorizontalScrollRange() - getWidth());
    }

    public int getVScrollRange() {
        return Math.max(0, computeVerticalScrollRange() - getHeight());
    }

    @Override
    public void zoomBy(float zoomFactor) {
        // WebView takes factors in [0.01, 100] only.
        float factor = Math.max(0.01f, Math.min(100f, zoomFactor));
        super.zoomBy(factor);
        scale *= factor;
    }

    /**
     * Clamps the scroll target value[0] to the horizontal range; true when it moves the view.
     * direction is the signed distance still to go.
     */
    public boolean canScrollHorizontally(int direction, int[] value) {
        value[0] = Math.max(0, Math.min(value[0], getHScrollRange()));
        return direction != 0 && value[0] != getScrollX();
    }

    /** As canScrollHorizontally(int, int[]), for the vertical range. */
    public boolean canScrollVertically(int direction, int[] value) {
        value[0] = Math.max(0, Math.min(value[0], getVScrollRange()));
        return direction != 0 && value[0] != getScrollY();
    }

    /** Content (unscaled) coordinates in point[0], point[1] to view pixels, in place. */
    public void LPtoDP(int[] point) {
        point[0] = (int) (point[0] * scale + 0.5f) - getScrollX();
        point[1] = (int) (point[1] * scale + 0.5f) - getScrollY();
    }

    public void callJavascript(String script) {
        evaluateJavascript(script, null);
    }

    public void callJavascriptWithCallback(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    /** Keeps the centre (in content coordinates) and scale for the city; RouteMapView.applyViewport reads them. */
    public void savePosition() {
        if (scale <= 0 || getWidth() == 0)
            return;
        String cityCode = AppUtils.getCityCode();
        Prefs.putFloat("routemap_" + cityCode + "_scale", scale);
        Prefs.putInt("routemap_" + cityCode + "_center_x", (int) ((getScrollX() + getWidth() / 2) / scale));
        Prefs.putInt("routemap_" + cityCode + "_center_y", (int) ((getScrollY() + getHeight() / 2) / scale));
    }
}
