/*
 * Calls the route, arrival, suggest, station, timetable, speech and night-time fetchers of
 * app.network against the local SubwayServer and checks their parsed answers. Callback fetchers
 * deliver into an AtomicReference drained by StandIn.await, while KakaoApi's Rx calls are read
 * with blockingFirst. Times are seconds of the day. The tests share singletons and preferences, so
 * tearDown disposes ArrivalPoller and turns line SES34 back on.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kakao.kakaometro.model.netModel.common.Response;
import com.kakao.kakaometro.model.netModel.route.RouteFinderResult;
import com.kakao.kakaometro.model.netModel.route.RouteFinderSection;
import com.kakao.kakaometro.model.netModel.route.SubwayFindRouteResponse;
import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.model.netModel.subway.TimeAndArrivalResult;
import com.kakao.kakaometro.model.netModel.suggest.Suggest;
import com.kakao.kakaometro.model.netModel.suggest.SuggestResponse;
import com.kakao.kakaometro.model.netModel.timetable.SubwayTimetableResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.LocalDateTime;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import android.os.Looper;

import app.routemap.RouteMapView;
import app.routemap.SubwayManager;
import prefs.Prefs;

/** The server jobs of app.network, through the app's own classes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KakaoApiTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        ArrivalPoller.INSTANCE.dispose();
        // The route test switches includeSES34 off. Restoring it here keeps later route searches
        // from leaving that line out.
        Prefs.putBoolean("includeSES34", true);
    }

    /**
     * Collects the line id of each section of the current shortest-time route, in riding order, so
     * that routes can be compared as line sequences.
     */
    private static List<String> lines(RouteFinderResult result) {
        List<String> lines = new ArrayList<>();
        for (RouteFinderSection s : result.results.current.shortest_time.sections) lines.add(s.train_info.line_id);
        return lines;
    }

    /**
     * Route results are checked against the route map's stations (SubwayRouteFetcher.checkValid),
     * so the map is downloaded and its hit areas loaded first, as MainFragment does.
     */
    private static void loadRouteMap() throws Exception {
        assertTrue(SubwayMapDownloaderTest.downloadRouteMap());
        SubwayManager.getInstance().init();
        SubwayManager.getInstance().getSubwayInterface().generateHitArea();
        // Hit areas become ready later. The loop idles the main looper every 10 ms until
        // RouteMapView.init_hittest turns true or 10 s pass, and the assert below fails if it
        // never does.
        long end = System.currentTimeMillis() + 10_000;
        while (!RouteMapView.init_hittest && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(RouteMapView.init_hittest);
    }

    private static SubwayFindRouteResponse findRoute(String... stations) throws Exception {
        AtomicReference<SubwayFindRouteResponse> answer = new AtomicReference<>();
        // Stations use an id--seconds form. Only the origin carries a time, as in SES0150--30000;
        // the others end with an empty time.
        SubwayRouteFetcher.INSTANCE.fetch("CURRENT", "01", new ArrayList<>(Arrays.asList(stations)), "WEEKDAY", "NORMAL",
                "test", false, null, null, answer::set);
        return StandIn.await(answer);
    }

    private static RouteFinderResult searchRoute(String... stations) {
        // blockingFirst waits on the Rx stream itself, so no looper idling is needed here, unlike
        // the callback fetchers.
        return KakaoApi.fetchFindRouteResult("CURRENT", "01", "WEEKDAY", "NORMAL",
                new ArrayList<>(Arrays.asList(stations)), false, null, null).blockingFirst();
    }

    @Test
    public void routeSearchTakesTheShortcutUnlessItsLineIsExcluded() {
        // 08:20 on a weekday from Seoul Station to Sindang.
        RouteFinderResult result = searchRoute("SES0150--30000", "SES0206--");
        // With SES34 allowed, the whole trip is one section, from 30000 to 30240 s: a 240-second
        // ride.
        assertEquals(Arrays.asList("SES34"), lines(result));
        assertEquals(30000, result.results.current.shortest_time.time_departure);
        assertEquals(30240, result.results.current.shortest_time.time_arrival);

        // The excluded-lines setting (ExcludeLineFragment) leaves SES34 out.
        Prefs.putBoolean("includeSES34", false);
        result = searchRoute("SES0150--30000", "SES0206--");
        // Without SES34 the route becomes two sections. Arrival at 30780 is 780 s after departure,
        // and section 1's transfer_sec of 180 is the walk between them.
        assertEquals(Arrays.asList("SES1", "SES2"), lines(result));
        // 2 min ride, 3 min walk, then 4 stops on line 2.
        assertEquals(30780, result.results.current.shortest_time.time_arrival);
        assertEquals(180, result.results.current.shortest_time.sections.get(1).transfer_info.transfer_sec);
        // result_notifications must stay empty even though a line was excluded.
        assertTrue(result.results.search_type.result_notifications.isEmpty());
    }

    @Test
    public void routeFetcherChecksTheRouteAgainstTheRouteMap() throws Exception {
        loadRouteMap();
        // SES0424 as a middle station forces a route through it. The fetcher validates the answer
        // against the loaded map, so loadRouteMap has to run first.
        SubwayFindRouteResponse response = findRoute("SES0150--30000", "SES0424--", "SES0206--");
        assertEquals(Response.SUCCESS, response.type);
        assertTrue(response.isValid());
        // getLastDepTime keeps the departure seconds of the last search, which here is the
        // origin's 30000.
        assertEquals(30000, SubwayRouteFetcher.INSTANCE.getLastDepTime());
        // Via Myeong-dong: line 4 to the park, then line 2.
        assertEquals(Arrays.asList("SES4", "SES2"), lines(response.getRouteFinderResult()));
    }

    @Test
    public void routeSearchWithoutAnyTrainLeftIsAnError() throws Exception {
        // 23:59: every line has stopped running, so the server finds no route.
        SubwayFindRouteResponse response = findRoute("SES0150--86340", "SES0206--");
        // A server miss comes back as an ERROR response with no route result, not as an exception.
        assertEquals(Response.ERROR, response.type);
        assertNull(response.getRouteFinderResult());
    }

    @Test
    public void arrivalsComeFromTheTimetableAndTheClock() throws Exception {
        AtomicReference<TimeAndArrivalResult> answer = new AtomicReference<>();
        ArrivalPoller.INSTANCE.fetchArrivalInfo("SES0151", true, r -> answer.set((TimeAndArrivalResult) r), e -> {});
        TimeAndArrivalResult result = StandIn.await(answer);
        assertEquals(200, result.getCode());
        // This depends on the real clock. Outside 05:40 to 23:30 only the 200 code is checked,
        // because no train may be due.
        int now = LocalDateTime.now().toLocalTime().toSecondOfDay();
        boolean running = now >= 5 * 3600 + 40 * 60 && now <= 23 * 3600 + 30 * 60;
        if (running) {
            // Line 1 runs every 5 to 8 minutes; the next train toward Dongdaemun is within that.
            assertEquals("NORMAL", result.getArrival().getDownSubwayState());
            // arrivalTime is seconds until the train, so the upper bound is 8 * 60 = 480.
            int inSec = result.getArrival().getDownVehicleArrivals().get(0).arrivalTime;
            assertTrue(inSec >= 0 && inSec <= 480);
            assertEquals("SES0155", result.getArrival().getDownVehicleArrivals().get(0).endStationId);
        }
    }

    @Test
    public void suggestMatchesStationNames() throws Exception {
        AtomicReference<SuggestResponse> answer = new AtomicReference<>();
        SuggestRepository.INSTANCE.fetch("동대문", "01", answer::set);
        SuggestResponse response = StandIn.await(answer);
        assertFalse(response.isError());
        List<String> names = new ArrayList<>();
        for (Suggest s : response.getSuggestResult().getSuggest()) names.add(s.getSubwayStation().getStationMainName());
        // "동대문" itself (two lines) comes before the name that only starts with it.
        assertEquals(Arrays.asList("동대문", "동대문", "동대문역사문화공원", "동대문역사문화공원"), names);

        // Clearing the reference makes await wait for the second answer instead of returning the
        // first one at once.
        answer.set(null);
        SuggestRepository.INSTANCE.fetch("없는역", "01", answer::set);
        // An unmatched name still succeeds, with a count of 0.
        assertEquals(0, StandIn.await(answer).getSuggestResult().getCount());
    }

    @Test
    public void stationInfoListsNeighboursTransfersAndExits() throws Exception {
        AtomicReference<SubwayStationResponse> answer = new AtomicReference<>();
        StationApi.getInstance().fetch("SES0151", answer::set);
        SubwayStationResponse response = StandIn.await(answer);
        assertFalse(response.isError());
        assertEquals("시청", response.getSubwayStationResult().getBaseinfos().getStationMainName());
        assertEquals("SES0152", response.getSubwayStationResult().getLinkedStations().getNextStationId());
        List<String> transfers = new ArrayList<>();
        for (SubwayStation s : response.getSubwayStationResult().getTransferStations()) transfers.add(s.getStationId());
        // The transfer list includes the station itself, SES0151, ahead of SES0201.
        assertEquals(Arrays.asList("SES0151", "SES0201"), transfers);
        assertEquals("1", response.getSubwayStationResult().getExits().get(0).getExitNo());
        // getLastResponse must return the identical object, so StationApi keeps the parsed
        // response per station id.
        assertTrue(response == StationApi.getInstance().getLastResponse("SES0151"));
    }

    @Test
    public void unknownStationGivesAnErrorResponse() throws Exception {
        AtomicReference<SubwayStationResponse> answer = new AtomicReference<>();
        StationApi.getInstance().fetch("SES9999", answer::set);
        assertTrue(StandIn.await(answer).isError());
        // Error responses are not kept, so getLastResponse stays null for the unknown id.
        assertNull(StationApi.getInstance().getLastResponse("SES9999"));
    }

    @Test
    public void timetableIsParsedPerDayType() throws Exception {
        AtomicReference<SubwayTimetableResponse> answer = new AtomicReference<>();
        // fetch returns true when a request is started; the empty id at the end returns false.
        assertTrue(TimetableApi.getInstance().fetch("SES0150", null, answer::set));
        SubwayTimetableResponse response = StandIn.await(answer);
        assertFalse(response.isError());
        // Seoul Station is line 1's first stop: only trains toward Dongdaemun leave, from 05:30.
        assertNull(response.getSubwayTimetableResult().weekday.directions.up);
        assertEquals("05:30:00", response.getSubwayTimetableResult().weekday.train_times.get(0).down_times.get(0).getTimeDeparture());
        // The first timesViewModel entry is hour 5, which matches the 05:30 first departure.
        assertEquals(5, response.getSubwayTimetableResult().weekday.timesViewModel.get(0).getHour());
        assertNotNull(TimetableApi.getInstance().getLastResponse("SES0150"));
        assertFalse(TimetableApi.getInstance().fetch("", null, answer::set));
    }

    @Test
    public void speechIsSynthesisedOnTheVoiceHost() throws Exception {
        String ssml = "<speak><voice name=\"WOMAN\">다음 역은 시청입니다</voice></speak>";
        // The SSML is posted as an application/xml body, and the response bytes are read whole.
        byte[] audio = SpeechApi.speak(RequestBody.create(MediaType.parse("application/xml"), ssml)).blockingFirst().bytes();
        // A WAV file starts with the ASCII bytes RIFF. The expected length counts all 11
        // characters of the spoken text, spaces included, at 1280 samples of 2 bytes each: 44 +
        // 28160 = 28204.
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
        // 80 ms of 16 kHz 16-bit audio per spoken character, after the 44-byte header.
        assertEquals(44 + 11 * 16000 * 80 / 1000 * 2, audio.length);
    }

    @Test
    public void nightTimeFollowsTheTrainHours() throws Exception {
        // checkNightTimeFetcher starts the check, and isNightTime stays null until it answers, so
        // the loop waits up to 10 s.
        KakaoApi.checkNightTimeFetcher();
        long end = System.currentTimeMillis() + 10_000;
        while (KakaoApi.isNightTime() == null && System.currentTimeMillis() < end) Thread.sleep(10);
        int now = LocalDateTime.now().toLocalTime().toSecondOfDay();
        // The earliest first train leaves 05:30; the last train of line 4 arrives 23:50.
        assertEquals(now < 5 * 3600 + 30 * 60 || now > 23 * 3600 + 58 * 60, KakaoApi.isNightTime());
    }
}
