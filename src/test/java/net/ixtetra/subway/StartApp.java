package net.ixtetra.subway;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kakao.kakaometro.ui.main.MainActivity;

import org.robolectric.RuntimeEnvironment;

import net.ixtetra.subway.server.SubwayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dialog.LoadingDialog;
import app.routemap.RouteMapView;
import app.routemap.SubwayManager;
import core.ApiConfig;
import prefs.Prefs;

/**
 * The start command (README): `mvn test -Dtest=StartApp`. Robolectric builds App from the
 * manifest; the stand-in server (stubs/) is started and the app pointed at it through the
 * PREF_TEMPORARY_SERVER_CHANGED_VALUE override that App.onCreate reads; then the launcher
 * activity is started as Android starts it, its "skip" is tapped, and each screen is printed
 * (activity, visible views and their texts). Robolectric's WebView lays out nothing and runs no
 * script: here the host gives the map WebView its frame and makes the map page's calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostWebView.class)
public class StartApp {

    /**
     * The WebView's renderer part: it takes the frame its parent lays out and has the map page's
     * size (its viewport with the same margin, the viewport's x and y, on every side); its scroll
     * range is that size times its scale, which zoomBy changes, telling the WebViewClient
     * onScaleChanged as a WebView does once it has redrawn.
     */
    @Implements(WebView.class)
    public static class HostWebView extends ShadowWebView {
        @RealObject private WebView real;
        private float scale = 1f;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return real.new PrivateAccess().super_setFrame(left, top, right, bottom);
        }

        /** The page's width (i 0) or height (i 1); 0 before the map page is loaded. */
        private static int page(int i) {
            try {
                JSONArray v = mapPage().getJSONArray("viewport");
                return 2 * v.getInt(i) + v.getInt(i + 2);
            } catch (Exception notLoaded) {
                return 0;
            }
        }

        @Implementation
        protected int getContentHeight() {
            return page(1);
        }

        @Implementation
        protected int computeHorizontalScrollRange() {
            return (int) (page(0) * scale);
        }

        @Implementation
        protected int computeVerticalScrollRange() {
            return (int) (getContentHeight() * scale);
        }

        @Implementation
        protected void zoomBy(float factor) {
            float old = scale, now = scale *= factor;
            real.post(() -> getWebViewClient().onScaleChanged(real, old, now));
        }
    }

    /** The route-map page's own start (subway.html) once the app has loaded it: setViewport, then initScale. */
    public static RouteMapView startMapPage() throws Exception {
        await(() -> SubwayManager.getInstance().getWebView() != null && String.valueOf(Shadows.shadowOf(
                SubwayManager.getInstance().getWebView()).getLastLoadedUrl()).contains("/subway.html?lang="));
        RouteMapView map = (RouteMapView) Shadows.shadowOf(SubwayManager.getInstance().getWebView()).getJavascriptInterface("subway");
        JSONArray v = mapPage().getJSONArray("viewport");
        map.setViewport(v.getInt(0), v.getInt(1), v.getInt(2), v.getInt(3), 0.1f, 0.5f, 3.0f);
        map.initScale();
        await(() -> RouteMapView.init_hittest && map.getTaskCount() == 0 && map.getWebViewRect() != null);
        // The app applies the page's scale and scroll 100 ms on, then closes its loading screen: the map shows.
        await(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing());
        });
        return map;
    }

    /** A tap on the station the page labels name: the page hands the app its first id and position. */
    public static void tapStation(String name) throws Exception {
        JSONArray touches = mapPage().getJSONArray("touchLayer");
        for (int i = 0; i < touches.length(); i++) {
            String[] p = touches.getString(i).split(":");
            if (p[3].equals(name))
                SubwayManager.getInstance().getSubwayInterface().showStationSelectionPopup(p[0].split("-")[0], null, p[1], p[2], false);
        }
    }

    /** The map the page draws (routemap-data.js beside it) in the language it was loaded with. */
    public static JSONObject mapPage() throws Exception {
        android.net.Uri url = android.net.Uri.parse(Shadows.shadowOf(SubwayManager.getInstance().getWebView()).getLastLoadedUrl());
        String js = new String(Files.readAllBytes(new File(new File(url.getPath()).getParent(), "routemap-data.js").toPath()), StandardCharsets.UTF_8);
        JSONObject all = new JSONObject(js.substring(js.indexOf('{'), js.indexOf(";\nvar ROUTEMAP =")));
        return all.getJSONObject(url.getQueryParameter("lang"));
    }

    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("not within 15 s");
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        String url = SubwayServer.start();
        Prefs.putString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", url);
        ApiConfig.setApiHost(Prefs.getString("PREF_TEMPORARY_SERVER_CHANGED_VALUE", "https://api.example"));
        Prefs.removeKey("PREF_TEMPORARY_SERVER_CHANGED_VALUE");
        System.out.println("App: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", server stand-in at " + url);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.ixtetra.subway");
        Activity activity = show(launch);
        View skip = activity.findViewById(activity.getResources()
                .getIdentifier("com_kakao_login_skip", "id", "net.ixtetra.subway"));
        System.out.println("-> tap " + (skip == null ? "(no skip button)" : "skip"));
        if (skip != null) skip.performClick();
        settle();
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) activity = show(next);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        Activity activity = open(intent);
        if (activity instanceof MainActivity) {
            System.out.println("-> the map page starts: setViewport, initScale");
            startMapPage();
            settle();
            System.out.println("-> map ready: " + mapPage().getJSONArray("touchLayer").length() + " stations drawn, "
                    + SubwayManager.getInstance().getSubwayInterface().getWebViewRect());
        }
        System.out.println("\n== " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "");
        return activity;
    }

    /** Starts the intent's activity as Android does and lets it settle. */
    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view instanceof WebView)
            line.append(' ').append(Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }
}
