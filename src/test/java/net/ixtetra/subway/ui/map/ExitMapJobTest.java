package net.ixtetra.subway.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.bus.BusStop;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResult;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.vectormap.CoordConverter;

import net.ixtetra.subway.R;
import net.ixtetra.subway.server.SubwayServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.network.StationApi;
import core.ApiConfig;
import core.AppContext;

/**
 * The station panel's exit detail (서울역 exit 1) opens the exit map; its bus stop is marked and
 * selected in the middle of the map above the panel, and the panel shows the stop with its bus
 * arrivals from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitMapJobTest {

    @Before
    public void setUp() throws Exception {
        ApiConfig.setApiHost(SubwayServer.start());
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    @Test
    public void exitMapOpensFromTheStationPanelWithItsBusStopsAndArrivals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AtomicReference<SubwayStationResponse> station = new AtomicReference<>();
        StationApi.getInstance().fetch("SES0150", station::set);
        waitFor("station detail", () -> station.get() != null);
        SubwayStationResult result = station.get().getSubwayStationResult();

        // what the station panel posts for the first exit's detail button (StationDetailAdapter.openExitDetail)
        Bundle args = new Bundle();
        args.putString("StationID", result.getStationId());
        args.putParcelableArrayList("data", result.getExits());
        args.putInt("exitNO", 0);
        args.putInt("x", result.getBaseinfos().getPoint().getX());
        args.putInt("y", result.getBaseinfos().getPoint().getY());
        args.putBoolean("roadview", false);
        EventBus.getDefault().post(new AppContext.WidgetSettingEvent(0, args));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("exit map started", opened);
        assertEquals(MapActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, opened).setup();
        MapActivity map = screen.get();

        BusArrivalInfoPanel panel = map.findViewById(R.id.busArrivalPopup);
        waitFor("bus arrivals", () -> panel.getVisibility() == View.VISIBLE
                && ((RecyclerView) panel.findViewById(R.id.map_bus_arrivainfo_list)).getChildCount() > 0);
        assertEquals("BS0001", panel.getBusStopId());
        assertEquals("서울역버스환승센터", ((TextView) panel.findViewById(R.id.map_busstop)).getText().toString());
        LinearLayout lines = ((RecyclerView) panel.findViewById(R.id.map_bus_arrivainfo_list)).getChildAt(0).findViewById(R.id.bus_item_container);
        assertTrue("bus lines shown", lines.getChildCount() > 0);
        TextView firstLine = lines.getChildAt(0).findViewById(R.id.map_bus_number);
        assertTrue(firstLine.getText().toString(), firstLine.getText().toString().startsWith("100"));
        // the picked stop sits in the middle of the map above the panel
        BusStop stop = result.getExits().get(0).getBusstops().get(0);
        PointF at = MainMapManager.instance.getKakaoMap().toScreenPoint(CoordConverter.toLatLngFromWCONG(stop.x, stop.y));
        assertEquals(map.findViewById(R.id.map_view).getWidth() / 2f, at.x, 1);
        assertEquals(panel.top / 2f, at.y, 1);
        // in map mode the road-view button has no exit to open: a tap opens nothing and keeps the screen
        map.findViewById(R.id.btn_landing_kakaomap_roadview).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity() == null && !map.isFinishing());

        // the screens leave the app-wide event bus for the tests that follow
        screen.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
