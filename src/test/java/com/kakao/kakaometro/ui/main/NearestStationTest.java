package com.kakao.kakaometro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kakao.vectormap.CoordConverter;
import com.kakao.vectormap.Coordinate;

import net.ixtetra.subway.server.SubwayData;
import net.ixtetra.subway.server.SubwayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.location.StationLocator;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

/**
 * The now-position button from the started app: after the location consent and the
 * permission, a Wi-Fi scan heard at a station (the server's access points) or, with nothing heard,
 * a location fix on the Play services host finds the station and opens it; with neither, the
 * app's warning shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowRenderedWebView.class)
public class NearestStationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private SubwayData data;

    @Before
    public void setUp() throws Exception {
        new HomeJobsTest().setUp();
        // one locator lives as long as the process (its context is the first activity's)
        Field locator = StationLocator.class.getDeclaredField("instance");
        locator.setAccessible(true);
        locator.set(null, null);
        data = SubwayData.load(Paths.get(SubwayServer.DATA_FILE));
    }

    /** The locator scans at most every 30 s by the wall clock, which the run can't move: the last scan is moved back. */
    private void thirtySecondsPass() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Field last = StationLocator.class.getDeclaredField("lastWifiScanTime");
        last.setAccessible(true);
        StationLocator locator = StationLocator.getInstance(app);
        last.setLong(locator, last.getLong(locator) - 31_000);
    }

    /** A scan that hears the first access point of the station, and one home network. */
    private List<ScanResult> heardAt(String stationId) throws Exception {
        JsonObject aps = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/net/ixtetra/subway/server/access-points.json")))).getAsJsonObject();
        JsonObject ap = ((JsonArray) aps.getAsJsonObject("stations").get(stationId)).get(0).getAsJsonObject();
        List<ScanResult> scan = new ArrayList<>();
        scan.add(ShadowScanResult.newInstance("HomeNet", "12:34:56:78:9a:bc", "", -40, 2412));
        scan.add(ShadowScanResult.newInstance(ap.get("ssid").getAsString(), ap.get("bssid").getAsString(), "", -60, 2437));
        return scan;
    }

    /** The station of the data nearest to the point, by the app's own coordinate conversion. */
    private String nearest(double latitude, double longitude) {
        Coordinate c = CoordConverter.toWCONGFromLatLng(longitude, latitude);
        SubwayData.Station best = null;
        for (SubwayData.Station s : data.stations)
            if (best == null || Math.hypot(s.x - c.getX(), s.y - c.getY()) < Math.hypot(best.x - c.getX(), best.y - c.getY()))
                best = s;
        return best.id;
    }

    /** Taps the button with this scan and waits for the panel to name the station. */
    private void find(List<ScanResult> scan, String stationId) throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(scan);
        main.hideStationDetail(0);
        main.findViewById(ResourceIds.btn_now_position).performClick();
        scanEnds();
        // the panel names it as the server does (Korean name or English sub-name, by language)
        SubwayData.Station station = data.station(stationId);
        HomeJobsTest.await(() -> {
            TextView name = main.findViewById(ResourceIds.card_station_info_current_station_name);
            return name != null && (station.name.equals(name.getText().toString()) || station.sub.equals(name.getText().toString()));
        });
    }

    /** The system's broadcast when a scan ends (Robolectric's WifiManager sends it only for a scan that heard something). */
    private void scanEnds() {
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    private void setLocation(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void nowPositionFindsTheStationByWifiOrByLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        main = HomeJobsTest.startWithMap(HomeJobsTest.mainIntent());

        // first tap: the consent; nothing heard and no fix, so the lookup times out with the warning
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        main.findViewById(ResourceIds.btn_now_position).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        scanEnds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(main.getString(StringResources.warning_message_near_station), ShadowToast.getTextOfLatestToast());

        // a scan is made at most every 30 s; the server names the station its access points belong to
        thirtySecondsPass();
        find(heardAt("SES0151"), "SES0151");
        thirtySecondsPass();
        find(heardAt("SES0206"), "SES0206");

        // within 30 s of a scan the fix is asked for at once
        setLocation(37.5560, 126.9720);
        String first = nearest(37.5560, 126.9720);
        find(new ArrayList<>(), first);
        setLocation(37.5700, 127.0100);
        String second = nearest(37.5700, 127.0100);
        assertNotEquals(data.station(first).name, data.station(second).name);
        find(new ArrayList<>(), second);
    }

    @Test
    public void aScanThatCannotStartFallsBackToTheLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        main = HomeJobsTest.startWithMap(HomeJobsTest.mainIntent());

        // Wi-Fi off or the scan throttled: no scan starts and no scan broadcast comes
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setStartScanSucceeds(false);
        setLocation(37.5560, 126.9720);
        SubwayData.Station station = data.station(nearest(37.5560, 126.9720));
        main.findViewById(ResourceIds.btn_now_position).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeJobsTest.await(() -> {
            TextView name = main.findViewById(ResourceIds.card_station_info_current_station_name);
            return name != null && (station.name.equals(name.getText().toString()) || station.sub.equals(name.getText().toString()));
        });
    }
}
