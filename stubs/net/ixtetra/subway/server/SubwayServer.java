/*
 * Requests are served from the timetable loaded at start, the clock and a few in-memory maps keyed
 * by the login token, so user data lasts only as long as the process. Either start() or main()
 * loads the data and starts the server before any request arrives. Each request goes through
 * handle(), which picks an answer by path and query parameters. Most answers are Gson-written
 * maps. An unknown path gets a 404, and a RuntimeException while answering becomes a 500 whose
 * text is the exception.
 */
package net.ixtetra.subway.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's HTTP API server (the hosts in MetroConst/ApiConfig can't be had): a small
 * server on 127.0.0.1 answering the endpoints that app.network.KakaoApi, StationApi, TimetableApi,
 * TermsRepository, SubwayMapDownloader and the web pages call, every answer computed from
 * subway-data.json (stations, lines with express trains, exits, facilities, train times, home
 * banners) and the clock, in the shapes of the app's model classes (model/netModel/**). User data
 * (terms agreed, favourites) is kept in memory for the bearer token of the login stand-in's
 * account (UserApiClient.LOCAL_ACCESS_TOKEN), the only one known: other tokens count as none.
 *
 * Start: {@code mvn -q compile exec:java -Dexec.mainClass=net.ixtetra.subway.server.SubwayServer
 * [-Dsubway.port=8080]}, or in-process with {@link #start()}, which returns the base URL to hand to
 * ApiConfig.setApiHost (the app reads it from the PREF_TEMPORARY_SERVER_CHANGED_VALUE preference).
 */
public final class SubwayServer {

    public static final String DATA_FILE = "stubs/net/ixtetra/subway/server/subway-data.json";
    public static final String ROUTEMAP_DIR = "stubs/net/ixtetra/subway/server/routemap";

    /** Date pattern of KakaoApi's Gson for the authorised services. */
    private static final String API_DATE = "yyyy-MM-dd HH:mm:ss";

    private static SubwayServer running;

    private final SubwayData data;
    private final Path routemapDir;
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Map<Integer, String[]>> agreedTerms = new ConcurrentHashMap<>();
    private final Map<String, Boolean> userAgree = new ConcurrentHashMap<>();
    private final Map<String, Map<String, List<String>>> favourites = new ConcurrentHashMap<>();
    private final Map<String, String> favouriteTimes = new ConcurrentHashMap<>();
    private final Map<String, String> shares = new ConcurrentHashMap<>();
    private final AtomicInteger shareCount = new AtomicInteger();

    private SubwayServer(SubwayData data, Path routemapDir, int port) throws IOException {
        this.data = data;
        this.routemapDir = routemapDir;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.http.createContext("/", this::handle);
        this.http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "subway-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the server once per process on a free port and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            Path base = findBase();
            running = new SubwayServer(SubwayData.load(base.resolve(DATA_FILE)), base.resolve(ROUTEMAP_DIR), 0);
            // The dispatcher thread takes the daemon flag of the thread that starts it, so a test
            // or app process that started the server in-process can still end.
            Thread starter = new Thread(running.http::start, "subway-server-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return running.baseUrl();
    }

    public static void main(String[] args) throws IOException {
        Path base = findBase();
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("subway.port", "8080"));
        SubwayServer server = new SubwayServer(SubwayData.load(base.resolve(DATA_FILE)), base.resolve(ROUTEMAP_DIR), port);
        server.http.start();
        System.out.println("Subway stand-in server on " + server.baseUrl()
                + " (set PREF_TEMPORARY_SERVER_CHANGED_VALUE to this address)");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The project folder: the working folder or one of its parents holding the data file. */
    static Path findBase() {
        Path p = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (Path q = p; q != null; q = q.getParent()) {
            if (Files.exists(q.resolve(DATA_FILE))) return q;
        }
        return p;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            String[] seg = path.substring(1).split("/");
            if (path.equals("/apis/nightTime")) {
                json(ex, Map.of("isNightTime", isNightTime()));
            } else if (seg.length >= 4 && seg[0].equals("apis") && seg[1].equals("station") && seg[3].equals("timeandarrival")) {
                arrivals(ex, seg[2], seg.length > 4 ? seg[4] : null, first(q, "timetable"));
            } else if (seg.length == 4 && seg[0].equals("apis") && seg[1].equals("allInfo")) {
                json(ex, allInfo(seg[2]));
            } else if (path.equals("/apis/subway/station/find.json")) {
                json(ex, nearStations(Integer.parseInt(first(q, "x")), Integer.parseInt(first(q, "y"))));
            } else if (path.equals("/apis/route/subway.json")) {
                route(ex, q);
            } else if (path.equals("/apis/suggest.json")) {
                json(ex, suggest(first(q, "q"), first(q, "map_code")));
            } else if (path.equals("/apis/subway/station/info.json")) {
                stationInfo(ex, first(q, "id"), "true".equals(first(q, "transfer_stations_include_self")));
            } else if (seg.length == 3 && seg[0].equals("apis") && seg[1].equals("busstop")) {
                busStop(ex, seg[2]);
            } else if (path.equals("/apis/subway/station/timetable.json")) {
                timetable(ex, first(q, "id"));
            } else if (path.equals("/apis/share/save")) {
                String key = "S" + shareCount.incrementAndGet();
                shares.put(key, body(ex));
                json(ex, mapOf("key", key, "code", 200));
            } else if (path.equals("/apis/station/apenc")) {
                json(ex, AccessPoints.apEnc(body(ex)));
            } else if (path.equals("/apis/nowStation") || path.equals("/apis/wifi")) {
                json(ex, AccessPoints.stationsByAps(data, body(ex)));
            } else if (path.equals("/apis/train")) {
                body(ex);
                json(ex, Map.of("type", 2));
            } else if (path.equals("/apis/user/info")) {
                String user = user(ex);
                if (user == null) { send(ex, 401, "text/plain", "no token".getBytes(StandardCharsets.UTF_8)); return; }
                json(ex, Map.of("agree", userAgree.getOrDefault(user, false)));
            } else if (path.equals("/apis/user/agree")) {
                String user = user(ex);
                if (user == null) { send(ex, 401, "text/plain", "no token".getBytes(StandardCharsets.UTF_8)); return; }
                userAgree.put(user, body(ex).contains("true"));
                json(ex, Map.of("result", true));
            } else if (path.equals("/apis/user/terms")) {
                terms(ex, method);
            } else if (path.equals("/apis/favorite") || path.equals("/apis/favoriteUploadtime")) {
                favourite(ex, method, path.endsWith("Uploadtime"));
            } else if (path.equals("/apis/unlinkUser")) {
                String user = user(ex);
                if (user == null) { send(ex, 401, "text/plain", "no token".getBytes(StandardCharsets.UTF_8)); return; }
                agreedTerms.remove(user);
                userAgree.remove(user);
                favourites.remove(user);
                favouriteTimes.remove(user);
                json(ex, Map.of("result", 200));
            } else if (path.equals("/v2/synthesize")) {
                send(ex, 200, "audio/wav", speech(body(ex)));
            } else if (path.equals("/apis/staticmap")) {
                send(ex, 200, "image/png", staticMap(first(q, "size"), first(q, "center"), first(q, "lv")));
            } else if (seg.length == 2 && seg[0].equals("routemap") && seg[1].endsWith(".zip")) {
                send(ex, 200, "application/zip", routeMapZip(seg[1].substring(0, seg[1].length() - 4)));
            } else if (path.startsWith("/actions/") || path.startsWith("/mfiy/")) {
                page(ex, path, q);
            } else {
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- station shapes

    /** netModel.subway.SubwayStation */
    private Map<String, Object> stationJson(SubwayData.Station s) {
        return mapOf("station_id", s.id, "point", mapOf("x", s.x, "y", s.y), "line_id", s.line.id,
                "line_name", s.line.name, "station_sub_name", s.sub, "station_main_name", s.name,
                "map_code", data.map_code, "branch", false);
    }

    /** netModel.subway.SubwayStationInfo */
    private Map<String, Object> stationInfoJson(SubwayData.Station s) {
        return mapOf("station_id", s.id, "line_id", s.line.id, "line_name", s.line.name,
                "station_sub_name", s.sub, "station_main_name", s.name, "point", mapOf("x", s.x, "y", s.y),
                "confirmid", s.id, "address", s.address, "telephone", s.tel, "map_code", data.map_code);
    }

    private SubwayData.Station neighbour(SubwayData.Station s, int step) {
        int i = s.index + step;
        return i < 0 || i >= s.line.stations.size() ? null : data.station(s.line.stations.get(i));
    }

    private void stationInfo(HttpExchange ex, String id, boolean includeSelf) throws IOException {
        SubwayData.Station s = data.station(id);
        if (s == null) { send(ex, 404, "text/plain", ("no station " + id).getBytes(StandardCharsets.UTF_8)); return; }
        List<Object> pre = new ArrayList<>(), next = new ArrayList<>(), transfer = new ArrayList<>();
        SubwayData.Station p = neighbour(s, -1), n = neighbour(s, 1);
        if (p != null) pre.add(stationJson(p));
        if (n != null) next.add(stationJson(n));
        for (String other : data.complex(s.id)) {
            if (includeSelf || !other.equals(s.id)) transfer.add(stationJson(data.station(other)));
        }
        List<Object> exits = new ArrayList<>();
        for (SubwayData.Exit e : data.exits) {
            if (!data.complex(s.id).contains(e.station)) continue;
            List<Object> stops = new ArrayList<>();
            for (String b : e.busstops) stops.add(busStopJson(busStop(b)));
            exits.add(mapOf("exit_no", e.no, "point", mapOf("x", e.x, "y", e.y),
                    "facilities", mapOf("elevator", e.elevator, "escalator", e.escalator, "wheelchair", e.elevator),
                    "landmarks", e.landmarks, "busstops", stops));
        }
        boolean anyElevator = false;
        for (Object e : exits) anyElevator |= (Boolean) ((Map<?, ?>) ((Map<?, ?>) e).get("facilities")).get("elevator");
        Map<String, Object> facilities = new LinkedHashMap<>();
        data.facilities.get(s.id).entrySet().forEach(e -> facilities.put(e.getKey(), e.getValue()));
        facilities.putAll(mapOf("elevator", anyElevator, "wheelchair", anyElevator,
                "lost_center", mapOf("telephone", s.tel, "url", null)));
        json(ex, mapOf("baseinfos", stationInfoJson(s),
                "linked_stations", mapOf("pre_stations", pre, "next_stations", next, "transfer_stations", transfer),
                "facilities", facilities, "exits", exits, "isNoExitBusStops", exits.isEmpty()));
    }

    private Map<String, Object> nearStations(int x, int y) {
        // One group per station (all its lines), nearest first.
        List<Map<String, Object>> groups = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (SubwayData.Station s : data.stations) {
            if (!seen.add(data.complex(s.id).get(0))) continue;
            List<Object> members = new ArrayList<>();
            double best = Double.MAX_VALUE;
            for (String id : data.complex(s.id)) {
                SubwayData.Station m = data.station(id);
                members.add(stationJson(m));
                best = Math.min(best, SubwayData.metres(x, y, m.x, m.y));
            }
            groups.add(mapOf("stations", members, "distance", (float) best));
        }
        groups.sort(Comparator.comparingDouble(g -> (Float) g.get("distance")));
        return mapOf("results", groups);
    }

    private Map<String, Object> suggest(String q, String mapCode) {
        List<Object> items = new ArrayList<>();
        String query = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        if (!query.isEmpty() && (mapCode == null || mapCode.equals(data.map_code))) {
            // Names starting with the query come before names only containing it.
            List<SubwayData.Station> hits = new ArrayList<>();
            for (SubwayData.Station s : data.stations) {
                if (s.name.toLowerCase(Locale.ROOT).contains(query) || s.sub.toLowerCase(Locale.ROOT).contains(query)) hits.add(s);
            }
            hits.sort(Comparator.comparingInt((SubwayData.Station s) -> s.name.toLowerCase(Locale.ROOT).startsWith(query) ? 0 : 1)
                    .thenComparing(s -> s.name));
            for (SubwayData.Station s : hits) items.add(mapOf("item_type", "SUBWAY_STATION", "subway_station", stationJson(s)));
        }
        return mapOf("q", q, "suggest", items);
    }

    // ---------------------------------------------------------------- time

    private static int now() {
        LocalDateTime t = LocalDateTime.now();
        return t.getHour() * 3600 + t.getMinute() * 60 + t.getSecond();
    }

    static String dayType(LocalDate date) {
        DayOfWeek d = date.getDayOfWeek();
        return d == DayOfWeek.SATURDAY ? "SATURDAY" : d == DayOfWeek.SUNDAY ? "HOLIDAY" : "WEEKDAY";
    }

    /** Night time: no line runs a train now (before the first or after the last train). */
    private boolean isNightTime() {
        int t = now();
        for (SubwayData.Line l : data.lines) {
            int first = SubwayData.parseTime(l.first);
            int end = SubwayData.parseTime(l.last) + (l.stations.size() - 1) * l.run;
            if (t >= first && t <= end) return false;
        }
        return true;
    }

    private void arrivals(HttpExchange ex, String id, String updown, String timetableParam) throws IOException {
        SubwayData.Station s = data.station(id);
        if (s == null) { send(ex, 404, "text/plain", ("no station " + id).getBytes(StandardCharsets.UTF_8)); return; }
        int t = now();
        String day = dayType(LocalDate.now());
        Map<String, Object> arrival = new LinkedHashMap<>();
        boolean wantUp = updown == null || !updown.equalsIgnoreCase("down");
        boolean wantDown = updown == null || !updown.equalsIgnoreCase("up");
        for (boolean down : new boolean[]{false, true}) {
            String side = down ? "down" : "up";
            List<Object> list = new ArrayList<>();
            String state;
            boolean terminal = down ? s.index == s.line.stations.size() - 1 : s.index == 0;
            if (!(down ? wantDown : wantUp) || terminal) {
                state = "NO_INFORMATION";
            } else {
                int from = t;
                for (int i = 0; i < 2; i++) {
                    SubwayData.Train train = data.nextTrain(s, down, from, day, true);
                    if (train == null) break;
                    int at = train.timeAt(s.index);
                    list.add(vehicleArrival(s, train, at - t));
                    from = at + 1;
                }
                state = list.isEmpty() ? "END" : "NORMAL";
            }
            arrival.put(side + "VehicleArrivals", list);
            arrival.put(side + "SubwayState", state);
        }
        arrival.put("realtime", "false".equals(timetableParam));
        arrival.put("realtimeButton", true);
        json(ex, mapOf("code", 200, "arrival", arrival));
    }

    /** netModel.arrivalInfo.VehicleArrival */
    private Map<String, Object> vehicleArrival(SubwayData.Station s, SubwayData.Train train, int inSec) {
        SubwayData.Station end = data.station(train.terminalId());
        SubwayData.Station prev = neighbour(s, train.down ? -1 : 1);
        String msg = inSec < 60 ? "곧 도착" : (inSec / 60) + "분 후" + (prev != null ? " (" + prev.name + ")" : "");
        return mapOf("arrivalMsg", msg, "arrivalTime", inSec,
                "collectDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "vehicleArrivalState", inSec < 60 ? "ARRIVING" : "RUNNING", "trainType", train.express ? "D" : "G", "trainSubType", null,
                "trainNo", train.line.id + (train.down ? "D" : "U") + train.number,
                "lastVehicle", train.last, "firstVehicle", train.first,
                "direction", end.name + "행", "endStationId", end.id);
    }

    private void timetable(HttpExchange ex, String id) throws IOException {
        SubwayData.Station s = data.station(id);
        if (s == null) { send(ex, 404, "text/plain", ("no station " + id).getBytes(StandardCharsets.UTF_8)); return; }
        String today = dayType(LocalDate.now());
        Map<String, Object> result = mapOf("station", stationInfoJson(s),
                "day_of_week_type", today.equals("SATURDAY") ? 2 : today.equals("HOLIDAY") ? 3 : 1);
        for (String day : SubwayData.DAY_TYPES) {
            Map<Integer, Map<String, List<Object>>> hours = new java.util.TreeMap<>();
            for (boolean down : new boolean[]{false, true}) {
                for (SubwayData.Train train : data.trains(s.line, down, day)) {
                    boolean terminal = down ? s.index == s.line.stations.size() - 1 : s.index == 0;
                    if (terminal || !train.stopsAt(s.index)) continue;
                    int at = train.timeAt(s.index);
                    SubwayData.Station start = data.station(down ? s.line.stations.get(0) : s.line.stations.get(s.line.stations.size() - 1));
                    SubwayData.Station end = data.station(train.terminalId());
                    hours.computeIfAbsent(at / 3600, h -> new LinkedHashMap<>())
                            .computeIfAbsent(down ? "down_times" : "up_times", k -> new ArrayList<>())
                            .add(mapOf("end_staiton_id", end.id, "end_station_name", end.name,
                                    "start_station_id", start.id, "start_station_name", start.name,
                                    "time_arrive", SubwayData.formatTime(at), "time_departure", SubwayData.formatTime(at),
                                    "train_running_type", runningType(train), "train_type", train.express ? "D" : "G", "train_subtype", null));
                }
            }
            List<Object> trainTimes = new ArrayList<>();
            for (Map.Entry<Integer, Map<String, List<Object>>> h : hours.entrySet()) {
                trainTimes.add(mapOf("hour", h.getKey(), "up_times", h.getValue().getOrDefault("up_times", List.of()),
                        "down_times", h.getValue().getOrDefault("down_times", List.of())));
            }
            SubwayData.Station p = neighbour(s, -1), n = neighbour(s, 1);
            result.put(day.toLowerCase(Locale.ROOT), mapOf("train_times", trainTimes,
                    "directions", mapOf("up", List.of(data.station(s.line.stations.get(0)).name),
                            "down", List.of(data.station(s.line.stations.get(s.line.stations.size() - 1)).name)),
                    "linked_station_names", mapOf("pre", p == null ? List.of() : List.of(p.name),
                            "next", n == null ? List.of() : List.of(n.name))));
        }
        json(ex, result);
    }

    // ---------------------------------------------------------------- route

    private void route(HttpExchange ex, Map<String, List<String>> q) throws IOException {
        String mode = first(q, "mode"), findingType = first(q, "finding_type");
        // A search that names no type is a plain one, and the answer says so.
        if (findingType == null || findingType.isEmpty()) findingType = "NORMAL";
        String dayType = first(q, "day_type");
        if (dayType == null || dayType.isEmpty()) dayType = dayType(LocalDate.now());
        List<String> stops = new ArrayList<>();
        List<Object> passing = new ArrayList<>();
        String depTime = "", arrTime = "";
        List<String> params = q.getOrDefault("station", List.of());
        for (int i = 0; i < params.size(); i++) {
            // "id-arrival-departure", either time in seconds since midnight or empty.
            String[] p = (params.get(i) + "--").split("-", -1);
            if (data.station(p[0]) == null) {
                send(ex, 400, "text/plain", ("no station " + p[0]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            stops.add(data.station(p[0]).id);
            passing.add(mapOf("station_id", p[0], "time_arrival", p[1], "time_departure", p[2]));
            if (i == 0) depTime = p[2];
            if (i == params.size() - 1) arrTime = p[1];
        }
        Set<String> excluded = new HashSet<>();
        String exclude = first(q, "exclude_subway");
        if (exclude != null) excluded.addAll(Arrays.asList(exclude.split(",")));
        String speed = first(q, "walking_speed");
        RouteSearch routes = new RouteSearch(data, speed == null || speed.isEmpty() ? 0 : Double.parseDouble(speed));

        boolean includesExcluded = false, onFirstTrain = false;
        Map<String, Object> current = null, prev = null, next = null;
        Map<String, Object> request = mapOf("finding_type", findingType, "mode", mode, "passing_stations", passing, "map_code", first(q, "map_code"));
        for (Set<String> ex2 : List.of(excluded, Set.<String>of())) {
            RouteSearch.Route shortest = find(routes, stops, findingType, depTime, arrTime, dayType, ex2, false);
            if (shortest == null) continue;
            RouteSearch.Route fewest = find(routes, stops, findingType, depTime, arrTime, dayType, ex2, true);
            includesExcluded = ex2 != excluded && !excluded.isEmpty();
            // A plain search from before the trains start is answered by the first train, and says so
            onFirstTrain = "NORMAL".equals(findingType) && arrTime.isEmpty() && shortest.legs.stream().filter(l -> l.train != null).findFirst().get().train.first;
            current = mapOf("shortest_time", detail(shortest), "min_transfer", fewest == null ? null : detail(fewest));
            if ("PREV_AND_NEXT".equals(mode)) {
                int dep = shortest.departure();
                RouteSearch.Route before = latestLeavingBefore(routes, stops, dep, dayType, ex2);
                RouteSearch.Route after = routes.searchVia(stops, dep + 1, dayType, ex2, false);
                prev = before == null ? null : mapOf("shortest_time", detail(before), "min_transfer", null);
                next = after == null ? null : mapOf("shortest_time", detail(after), "min_transfer", null);
            }
            break;
        }
        if (current == null) {
            // No train reaches the destination: the request comes back with no results.
            json(ex, mapOf("request", request, "results", null));
            return;
        }
        List<String> notes = new ArrayList<>();
        if (includesExcluded) notes.add("INCLUDE_EXCLUDED_SUBWAY");
        json(ex, mapOf("request", request, "results", mapOf("current", current, "prev", prev, "next", next,
                "search_type", mapOf("finding_type", onFirstTrain ? "FIRST" : findingType, "day_type", dayType, "result_notifications", notes))));
    }

    private RouteSearch.Route find(RouteSearch routes, List<String> stops, String findingType, String depTime, String arrTime,
                                   String dayType, Set<String> excluded, boolean fewest) {
        if ("FIRST".equals(findingType)) return routes.searchVia(stops, 0, dayType, excluded, fewest);
        if ("LAST".equals(findingType)) return routes.lastRoute(stops, dayType, excluded, fewest);
        if (!arrTime.isEmpty()) return routes.arriveBy(stops, Integer.parseInt(arrTime), dayType, excluded, fewest);
        int t = depTime.isEmpty() ? now() : Integer.parseInt(depTime);
        return routes.searchVia(stops, t, dayType, excluded, fewest);
    }

    /** The route whose first train leaves latest but before the given time, or null. */
    private RouteSearch.Route latestLeavingBefore(RouteSearch routes, List<String> stops, int time, String dayType, Set<String> excluded) {
        int lo = 0, hi = time - 1;
        RouteSearch.Route found = null;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            RouteSearch.Route r = routes.searchVia(stops, mid, dayType, excluded, false);
            if (r != null && r.departure() < time) {
                found = r;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return found;
    }

    /** netModel.route.RouteFinderResultDetail */
    private Map<String, Object> detail(RouteSearch.Route route) {
        List<Map<String, Object>> sections = new ArrayList<>();
        List<Boolean> downs = new ArrayList<>();
        int walk = 0;
        List<Map<String, Object>> nodes = null;
        RouteSearch.Leg last = null;
        for (RouteSearch.Leg leg : route.legs) {
            if (leg.train == null) {
                walk += leg.arr - leg.dep;
                continue;
            }
            if (last == null || !RouteSearch.sameTrain(leg.train, last.train)) {
                nodes = new ArrayList<>();
                nodes.add(node(leg.from, 0, leg.dep));
                SubwayData.Station end = data.station(leg.train.terminalId());
                SubwayData.Platform board = data.platform(leg.from, leg.train.down);
                downs.add(leg.train.down);
                sections.add(mapOf("nodes", nodes,
                        "train_info", mapOf("line_id", leg.train.line.id, "line_name", leg.train.line.name,
                                "end_station_name", end.name, "end_station_id", end.id, "train_running_type", runningType(leg.train),
                                "last_train", leg.train.last, "first_train", leg.train.first),
                        "transfer_info", mapOf("transfer_type", sections.isEmpty() ? "NONE" : "NORMAL", "transfer_sec", walk,
                                "platform_number", board == null ? null : board.no, "fast_transfer_doors", List.of()),
                        "getoff_info", mapOf("door_direction", "UNKNOWN", "fast_getoff_doors", List.of())));
                walk = 0;
            } else {
                nodes.get(nodes.size() - 1).put("time_departure", leg.dep);
            }
            nodes.add(node(leg.to, leg.arr, leg.arr));
            last = leg;
        }
        // The last node of each section is where one gets off: no departure from there. The door side
        // and the doors nearest the exits are those of that platform, the fast transfer doors those
        // toward the next section's station.
        for (int i = 0; i < sections.size(); i++) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> ns = (List<Map<String, Object>>) sections.get(i).get("nodes");
            ns.get(ns.size() - 1).put("time_departure", 0);
            SubwayData.Platform off = data.platform((String) ns.get(ns.size() - 1).get("station_id"), downs.get(i));
            if (off == null) continue;
            sections.get(i).put("getoff_info", mapOf("door_direction", off.door,
                    "fast_getoff_doors", off.exit_doors == null ? List.of() : off.exit_doors));
            if (i + 1 < sections.size() && off.transfer_doors != null) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> nextNodes = (List<Map<String, Object>>) sections.get(i + 1).get("nodes");
                @SuppressWarnings("unchecked")
                Map<String, Object> transfer = (Map<String, Object>) sections.get(i).get("transfer_info");
                transfer.put("fast_transfer_doors", off.transfer_doors.getOrDefault((String) nextNodes.get(0).get("station_id"), List.of()));
            }
        }
        int hops = route.hops();
        int fare = data.fare.base + Math.max(0, (hops - data.fare.free_stations + data.fare.per_stations - 1) / data.fare.per_stations) * data.fare.extra;
        return mapOf("time_departure", route.departure(), "time_arrival", route.arrival(), "fare", fare,
                "time_expected_sec", route.arrival() - route.departure(), "sections", sections);
    }

    private static String runningType(SubwayData.Train train) {
        return train.express ? "EXP" : "GEN";
    }

    private Map<String, Object> node(String id, int arr, int dep) {
        SubwayData.Station s = data.station(id);
        return mapOf("station_id", s.id, "station_name", s.name, "time_arrival", arr, "time_departure", dep,
                "location", mapOf("x", s.x, "y", s.y), "passing_station_ids", List.of());
    }

    // ---------------------------------------------------------------- bus, wifi

    private SubwayData.BusStop busStop(String id) {
        for (SubwayData.BusStop b : data.busstops) if (b.id.equals(id)) return b;
        return null;
    }

    /** netModel.bus.BusStop */
    private Map<String, Object> busStopJson(SubwayData.BusStop b) {
        return mapOf("id", b.id, "name", b.name, "x", b.x, "y", b.y, "realtime", true, "direction", b.direction,
                "itsId", b.id, "virtual", false, "nextLinkSpeed", 0);
    }

    private void busStop(HttpExchange ex, String id) throws IOException {
        SubwayData.BusStop b = busStop(id);
        if (b == null) { send(ex, 404, "text/plain", ("no bus stop " + id).getBytes(StandardCharsets.UTF_8)); return; }
        int t = now();
        List<Object> lines = new ArrayList<>();
        for (SubwayData.BusLine l : b.lines) {
            int first = SubwayData.parseTime(l.first), last = SubwayData.parseTime(l.last);
            List<Object> arrivals = new ArrayList<>();
            int k = t <= first ? 0 : (t - first + l.headway - 1) / l.headway;
            for (int i = 0; i < 2; i++, k++) {
                int at = first + k * l.headway;
                if (at > last) break;
                arrivals.add(mapOf("arrivalViewModelId", l.id + "-" + k, "vehicleState", 0, "lastVehicle", at + l.headway > last,
                        "arrivalTime", at - t, "busStopCount", Math.max(1, (at - t) / 120)));
            }
            if (arrivals.isEmpty()) arrivals.add(mapOf("arrivalViewModelId", l.id + "-end", "vehicleState", -3, "lastVehicle", false, "arrivalTime", 0, "busStopCount", 0));
            lines.add(mapOf("busline", mapOf("type", l.type, "id", l.id, "name", l.name, "direction", b.direction, "realtime", true, "busStopOrder", 0),
                    "arrivals", arrivals));
        }
        json(ex, mapOf("stop", busStopJson(b), "buslines", lines));
    }

    // ---------------------------------------------------------------- users

    /** The user of a request: only the access token the login stand-in issues is known. */
    private static String user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return ("Bearer " + com.kakao.sdk.user.UserApiClient.LOCAL_ACCESS_TOKEN).equals(auth) ? auth.substring(7) : null;
    }

    private static String apiDate(long millis) {
        return new SimpleDateFormat(API_DATE).format(new Date(millis));
    }

    private void terms(HttpExchange ex, String method) throws IOException {
        String user = user(ex);
        String key = user == null ? "" : user;
        Map<Integer, String[]> agreed = agreedTerms.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
        if (!method.equals("GET")) {
            // [{"agreeType":"AGREE","termsMetaId":3}, ...]
            JsonArray states = JsonParser.parseString(body(ex)).getAsJsonArray();
            boolean ok = true;
            for (JsonElement e : states) {
                int id = e.getAsJsonObject().get("termsMetaId").getAsInt();
                String type = e.getAsJsonObject().get("agreeType").getAsString();
                SubwayData.Term term = term(id);
                if (term == null || (term.type.equals("MANDATORY") && !type.equals("AGREE"))) { ok = false; continue; }
                agreed.put(id, new String[]{type, apiDate(System.currentTimeMillis())});
            }
            json(ex, Map.of("result", ok));
            return;
        }
        String created = apiDate(LocalDate.parse(data.notice_date.substring(0, 10)).atStartOfDay()
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        String base = baseUrl();
        List<Object> contents = new ArrayList<>();
        for (SubwayData.Term t : data.terms) {
            List<Object> details = new ArrayList<>();
            int d = t.id * 10;
            for (String lang : new String[]{"ko", "en"}) {
                details.add(mapOf("auditor", "stand-in", "createdAt", created, "id", d++, "language", lang,
                        "name", lang.equals("ko") ? t.ko : t.en, "termsMetaId", t.id, "updatedAt", created,
                        "url", base + "/actions/terms?pageCode=" + t.code + "&lang=" + lang));
            }
            String[] state = agreed.get(t.id);
            contents.add(mapOf("terms", details,
                    "termsMeta", mapOf("alwaysExpose", t.alwaysExpose, "auditor", "stand-in", "code", t.code, "createdAt", created,
                            "id", t.id, "type", t.type, "updatedAt", created, "version", t.version),
                    "userTerms", state == null ? null : mapOf("agreeType", state[0], "updatedAt", state[1])));
        }
        json(ex, mapOf("contents", contents, "isNew", agreed.isEmpty()));
    }

    private SubwayData.Term term(int id) {
        for (SubwayData.Term t : data.terms) if (t.id == id) return t;
        return null;
    }

    private void favourite(HttpExchange ex, String method, boolean timeOnly) throws IOException {
        String user = user(ex);
        if (user == null) { send(ex, 401, "text/plain", "no token".getBytes(StandardCharsets.UTF_8)); return; }
        String[] regions = {"01", "21", "22", "24", "25"};
        if (method.equals("POST")) {
            // Regions 0..4 joined with '^', entries of a region with '|'.
            String[] parts = body(ex).split("\\^", -1);
            Map<String, List<String>> stored = new LinkedHashMap<>();
            for (int i = 0; i < regions.length; i++) {
                String part = i < parts.length ? parts[i] : "";
                stored.put(regions[i], part.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(part.split("\\|"))));
            }
            favourites.put(user, stored);
            // The app reads the upload time as yyyyMMddHHmm in UTC and shows it in Korean time.
            favouriteTimes.put(user, LocalDateTime.now(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmm")));
        }
        String time = favouriteTimes.get(user);
        Map<String, List<String>> stored = favourites.get(user);
        json(ex, mapOf("code", stored == null && !timeOnly ? "404" : "200",
                "favorite", timeOnly ? null : stored, "favorite_uploadtime", time));
    }

    // ---------------------------------------------------------------- all info, route map, speech, pages

    private Map<String, Object> allInfo(String region) {
        String routeMap = data.map_code + "|" + data.routemap_version + "|" + baseUrl() + "/routemap/" + region + ".zip"
                + "|" + baseUrl() + "/apis/route/subway.json";
        Map<String, Object> info = mapOf("popup", null, "banner", null, "firstview_banner", null, "notice_banner", null, "sidemenu_banner", null);
        // The region's home banners; their image and landing paths are on this server.
        for (SubwayData.Banner b : data.banners.getOrDefault(region, List.of())) {
            info.put(b.kind, mapOf("id", b.id, "type", b.type, "alternativetext", b.alternativetext, "kamapcheck", null,
                    "value", b.value.startsWith("/") ? baseUrl() + b.value : b.value, "landing", baseUrl() + b.landing));
        }
        info.putAll(mapOf("version_info", mapOf("app_version", "1.0.0", "route_search", String.valueOf(data.routemap_version),
                        "route_map", routeMap, "station_detail", String.valueOf(data.routemap_version),
                        "holiday", String.valueOf(data.routemap_version)),
                "notice", data.notice_date, "mapver2d", data.mapver2d));
        return info;
    }

    /**
     * The route-map package of a region: the page and scripts in routemap/ plus the map data the
     * app reads (mapdata-LANG.json: touch areas and drawn stations and lines), all under REGION/.
     */
    private byte[] routeMapZip(String region) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            try (java.util.stream.Stream<Path> files = Files.list(routemapDir)) {
                for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                    String name = f.getFileName().toString();
                    byte[] bytes = Files.readAllBytes(f);
                    if (name.startsWith("express")) bytes = expressMap(name, new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    zip.putNextEntry(new ZipEntry(region + "/" + name));
                    zip.write(bytes);
                    zip.closeEntry();
                }
            }
            for (String lang : new String[]{"ko", "en"}) {
                zip.putNextEntry(new ZipEntry(region + "/mapdata-" + lang + ".json"));
                zip.write(gson.toJson(mapData(lang)).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry(region + "/routemap-data.js"));
            zip.write(("var ROUTEMAP_BY_LANG = " + gson.toJson(Map.of("ko", mapData("ko"), "en", mapData("en")))
                    + ";\nvar ROUTEMAP = ROUTEMAP_BY_LANG.ko;\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private boolean expressStation(SubwayData.Station s) {
        return s.line.express != null && s.line.express.stations.contains(s.id);
    }

    /**
     * The express map files filled from the data: express.json gets the lines of the express
     * services through their stops; express-LANG.svg (the layer RouteMapView puts over the map) gets
     * those lines and the express stations named in LANG.
     */
    private String expressMap(String name, String frame) {
        List<Object> lines = new ArrayList<>();
        StringBuilder svg = new StringBuilder();
        for (SubwayData.Line l : data.lines) {
            if (l.express == null) continue;
            StringBuilder d = new StringBuilder();
            for (String id : l.stations) {
                if (!l.express.stations.contains(id)) continue;
                SubwayData.Station s = data.station(id);
                d.append(d.length() == 0 ? "M" : " L").append(s.mx).append(' ').append(s.my);
                svg.append("<circle cx=\"").append(s.mx).append("\" cy=\"").append(s.my).append("\" r=\"9\" fill=\"#fff\" stroke=\"")
                        .append(l.color).append("\" stroke-width=\"3\"/><text x=\"").append(s.mx + 10).append("\" y=\"").append(s.my + 20)
                        .append("\">").append(esc(name.equals("express-ko.svg") ? s.name : s.sub)).append("</text>");
            }
            lines.add(mapOf("path", d.toString(), "color", l.color));
            svg.insert(0, "<path d=\"" + d + "\" stroke=\"" + l.color + "\" stroke-width=\"8\" fill=\"none\"/>");
        }
        if (name.endsWith(".svg")) return frame.replace("</svg>", svg + "</svg>");
        com.google.gson.JsonObject json = JsonParser.parseString(frame).getAsJsonObject();
        json.add("lines", gson.toJsonTree(lines));
        return gson.toJson(json);
    }

    /**
     * mapdata-LANG.json as RouteMapView reads it: touchLayer "id1-id2:x:y:name:express1-express2"
     * (express "E" for a platform where express trains stop, else "0";
     * one touch per platform, the first id is the station's master id), stationLayer by master id
     * and lineLayer by "idA-idB" segment (ids in order) holding the SVG that highlights a route;
     * lines holds the base map the page draws; viewport is the network's part of the page (1040x840,
     * subway.html), a margin of 120 around it.
     */
    private Map<String, Object> mapData(String lang) {
        List<String> touch = new ArrayList<>();
        Map<String, Object> stationLayer = new LinkedHashMap<>(), lineLayer = new LinkedHashMap<>();
        List<Object> lines = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (SubwayData.Station s : data.stations) {
            if (!seen.add(data.complex(s.id).get(0))) continue;
            String name = lang.equals("ko") ? s.name : s.sub;
            List<String> ids = data.complex(s.id);
            List<String> express = new ArrayList<>();
            for (String id : ids) express.add(expressStation(data.station(id)) ? "E" : "0");
            touch.add(String.join("-", ids) + ":" + s.mx + ":" + s.my + ":" + name + ":" + String.join("-", express));
            stationLayer.put(ids.get(0), "<g transform=\"translate(" + s.mx + " " + s.my + ")\"><circle r=\"11\" class=\"hl-station\"/></g>");
        }
        for (SubwayData.Line l : data.lines) {
            StringBuilder d = new StringBuilder();
            for (int i = 0; i < l.stations.size(); i++) {
                SubwayData.Station s = data.station(l.stations.get(i));
                d.append(i == 0 ? "M" : " L").append(s.mx).append(' ').append(s.my);
                if (i == 0) continue;
                SubwayData.Station p = data.station(l.stations.get(i - 1));
                String key = p.id.compareTo(s.id) < 0 ? p.id + "-" + s.id : s.id + "-" + p.id;
                lineLayer.put(key, "<path d=\"M" + p.mx + " " + p.my + " L" + s.mx + " " + s.my + "\" stroke=\"" + l.color + "\" stroke-width=\"10\" fill=\"none\"/>");
            }
            lines.add(mapOf("id", l.id, "name", l.name, "color", l.color, "path", d.toString()));
        }
        return mapOf("touchLayer", touch, "stationLayer", stationLayer, "lineLayer", lineLayer, "lines", lines,
                "viewport", List.of(120, 120, 800, 600));
    }

    /**
     * The station map image of the station panel: the lines and stations around the centre, drawn
     * at 2^(lv-1) WCONGNAMUL units a pixel, the centre marked.
     */
    private byte[] staticMap(String size, String center, String lv) throws IOException {
        String[] wh = size.split("x"), c = center.split(",");
        int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[1]);
        int cx = Integer.parseInt(c[0]), cy = Integer.parseInt(c[1]);
        double unitsPerPixel = Math.pow(2, (lv == null ? 3 : Integer.parseInt(lv)) - 1);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xF2EFE9));
        g.fillRect(0, 0, w, h);
        g.setStroke(new java.awt.BasicStroke(5));
        for (SubwayData.Line l : data.lines) {
            g.setColor(java.awt.Color.decode(l.color));
            for (int i = 0; i + 1 < l.stations.size(); i++) {
                SubwayData.Station a = data.station(l.stations.get(i)), b = data.station(l.stations.get(i + 1));
                g.drawLine(px(a.x, cx, w, unitsPerPixel), py(a.y, cy, h, unitsPerPixel), px(b.x, cx, w, unitsPerPixel), py(b.y, cy, h, unitsPerPixel));
            }
        }
        g.setColor(java.awt.Color.DARK_GRAY);
        for (SubwayData.Station s : data.stations) g.fillOval(px(s.x, cx, w, unitsPerPixel) - 5, py(s.y, cy, h, unitsPerPixel) - 5, 10, 10);
        g.setColor(java.awt.Color.RED);
        g.fillOval(w / 2 - 8, h / 2 - 8, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int px(int x, int cx, int w, double unitsPerPixel) { return (int) Math.round(w / 2.0 + (x - cx) / unitsPerPixel); }

    // WCONGNAMUL y grows northward, image y grows downward.
    private static int py(int y, int cy, int h, double unitsPerPixel) { return (int) Math.round(h / 2.0 - (y - cy) / unitsPerPixel); }

    /** A spoken-length tone: 16 kHz mono WAV, 80 ms for each character of the spoken text. */
    private static byte[] speech(String ssml) {
        String text = ssml.replaceAll("<[^>]*>", "").trim();
        int rate = 16000, samples = Math.max(1, text.length()) * rate * 80 / 1000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int dataLen = samples * 2;
        writeAscii(out, "RIFF"); writeInt(out, 36 + dataLen); writeAscii(out, "WAVE");
        writeAscii(out, "fmt "); writeInt(out, 16); writeShort(out, 1); writeShort(out, 1);
        writeInt(out, rate); writeInt(out, rate * 2); writeShort(out, 2); writeShort(out, 16);
        writeAscii(out, "data"); writeInt(out, dataLen);
        for (int i = 0; i < samples; i++) writeShort(out, (int) (Math.sin(2 * Math.PI * 440 * i / rate) * 3000));
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) { out.writeBytes(s.getBytes(StandardCharsets.US_ASCII)); }
    private static void writeInt(ByteArrayOutputStream out, int v) { writeShort(out, v & 0xffff); writeShort(out, (v >>> 16) & 0xffff); }
    private static void writeShort(ByteArrayOutputStream out, int v) { out.write(v & 0xff); out.write((v >>> 8) & 0xff); }

    private void page(HttpExchange ex, String path, Map<String, List<String>> q) throws IOException {
        StringBuilder body = new StringBuilder();
        String title;
        if (path.startsWith("/actions/notice")) {
            title = "Notice";
            for (SubwayData.Notice n : data.notices) body.append("<h2>").append(esc(n.title)).append("</h2><p>").append(esc(n.date)).append("</p><p>").append(esc(n.body)).append("</p>");
        } else if (path.startsWith("/actions/help")) {
            title = "Help";
            for (SubwayData.Help h : data.help) body.append("<h2>").append(esc(h.q)).append("</h2><p>").append(esc(h.a)).append("</p>");
        } else if (path.startsWith("/actions/terms")) {
            String code = first(q, "pageCode");
            SubwayData.Term term = null;
            for (SubwayData.Term t : data.terms) if (t.code.equals(code)) term = t;
            if (term == null) { send(ex, 404, "text/plain", ("no terms " + code).getBytes(StandardCharsets.UTF_8)); return; }
            title = "en".equals(first(q, "lang")) ? term.en : term.ko;
            body.append("<p>").append(esc(term.text)).append("</p><p>version ").append(term.version).append("</p>");
        } else if (path.startsWith("/actions/share/view/")) {
            String shared = shares.get(path.substring("/actions/share/view/".length()));
            if (shared == null) { send(ex, 404, "text/plain", "no such share".getBytes(StandardCharsets.UTF_8)); return; }
            title = "Pick me up";
            body.append("<pre>").append(esc(shared)).append("</pre>");
        } else {
            // Feedback, customer service and agreement pages: a form that says what was asked.
            title = "Feedback";
            body.append("<p>").append(esc(path)).append("</p><ul>");
            for (Map.Entry<String, List<String>> e : q.entrySet()) body.append("<li>").append(esc(e.getKey())).append(": ").append(esc(String.join(",", e.getValue()))).append("</li>");
            body.append("</ul><form><textarea name='text'></textarea></form>");
        }
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- http helpers

    private static Map<String, Object> mapOf(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    private static String first(Map<String, List<String>> q, String key) {
        List<String> v = q.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void json(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
