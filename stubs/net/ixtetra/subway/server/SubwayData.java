package net.ixtetra.subway.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server data: the network of the stand-in server (SubwayServer), read from
 * subway-data.json beside this file, and the timetable arithmetic every answer is computed from.
 * Times are seconds since midnight.
 */
public final class SubwayData {

    public static final String[] DAY_TYPES = {"WEEKDAY", "SATURDAY", "HOLIDAY"};

    public String map_code;
    public int routemap_version;
    public String mapver2d;
    public String notice_date;
    /** Walking speed (km/h) the transfer times are given for. */
    public double walk_kmh;
    public Fare fare;
    public List<Line> lines;
    public List<Station> stations;
    /** Per station: the facility members of its answer (SubwayStationFacility), less those from its exits. */
    public Map<String, JsonObject> facilities;
    public List<Transfer> transfers;
    /** Per station and direction: platform number, door side and the fastest car-doors. */
    public List<Platform> platforms;
    public List<Exit> exits;
    public List<BusStop> busstops;
    public List<Term> terms;
    public List<Notice> notices;
    public List<Help> help;
    /** Home banners of each region code: kind is the allInfo member (banner, firstview_banner). */
    public Map<String, List<Banner>> banners;

    public static class Fare { public int base, free_stations, per_stations, extra; }

    public static class Line {
        public String id, name, color, first, last;
        public int run;
        public Map<String, Integer> headway;
        public List<String> stations;
        public Express express;
    }

    /** Every `every`-th train of a line stops only at these stations, `save` seconds less a passed station. */
    public static class Express {
        public List<String> stations;
        public int every, save;
    }

    public static class Station {
        public String id, name, sub, address, tel;
        public int x, y, mx, my;
        transient Line line;
        transient int index;
    }

    public static class Transfer { public List<String> stations; public int sec; }

    /**
     * A station's platform for the trains of one direction (dir "up" toward the line's first station,
     * "down" toward its last): its number, the side the doors open on there (LEFT, RIGHT, BOTH) and
     * the car-doors ("3-2") nearest the exits and, per station one changes to, nearest the transfer.
     */
    public static class Platform {
        public String station, dir, no, door;
        public List<String> exit_doors;
        public Map<String, List<String>> transfer_doors;
    }

    public static class Exit {
        public String station, no;
        public int x, y;
        public List<String> landmarks;
        public boolean elevator, escalator;
        public List<String> busstops;
    }

    public static class BusStop {
        public String id, name, direction;
        public int x, y;
        public List<BusLine> lines;
    }

    public static class BusLine { public String id, name, type, first, last; public int headway; }

    public static class Term {
        public int id;
        public String code, type, ko, en, text;
        public double version;
        public boolean alwaysExpose;
    }

    public static class Notice { public String date, title, body; }

    public static class Help { public String q, a; }

    public static class Banner {
        public String kind, type, value, alternativetext, landing;
        public int id;
    }

    /** One train of a line in one direction: its departure from the starting terminal. */
    public static final class Train {
        public final Line line;
        public final boolean down;
        public final int number;
        public final int start;
        public final boolean first, last, express;

        Train(Line line, boolean down, int number, int start, boolean first, boolean last) {
            this.line = line;
            this.down = down;
            this.number = number;
            this.start = start;
            this.first = first;
            this.last = last;
            this.express = line.express != null && number % line.express.every == line.express.every - 1;
        }

        public boolean stopsAt(int index) {
            return !express || line.express.stations.contains(line.stations.get(index));
        }

        /** Time the train stands at (or an express passes) the station with this index on its line. */
        public int timeAt(int index) {
            int from = down ? 0 : line.stations.size() - 1;
            int passed = 0;
            for (int i = Math.min(from, index) + 1; i < Math.max(from, index); i++) if (!stopsAt(i)) passed++;
            return start + Math.abs(index - from) * line.run - passed * (express ? line.express.save : 0);
        }

        public String terminalId() {
            return down ? line.stations.get(line.stations.size() - 1) : line.stations.get(0);
        }
    }

    transient Map<String, Station> byId;
    transient Map<String, Line> lineById;
    transient Map<String, List<String>> complexOf;
    transient Map<String, Integer> transferSec;
    transient Map<String, Platform> platformOf;

    public static SubwayData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            SubwayData data = new Gson().fromJson(reader, SubwayData.class);
            data.index();
            return data;
        }
    }

    private void index() {
        byId = new LinkedHashMap<>();
        for (Station s : stations) byId.put(s.id, s);
        lineById = new LinkedHashMap<>();
        for (Line l : lines) {
            lineById.put(l.id, l);
            for (int i = 0; i < l.stations.size(); i++) {
                Station s = byId.get(l.stations.get(i));
                s.line = l;
                s.index = i;
            }
        }
        complexOf = new HashMap<>();
        transferSec = new HashMap<>();
        for (Station s : stations) complexOf.put(s.id, List.of(s.id));
        for (Transfer t : transfers) {
            for (String id : t.stations) {
                complexOf.put(id, t.stations);
                transferSec.put(id, t.sec);
            }
        }
        platformOf = new HashMap<>();
        for (Platform p : platforms) platformOf.put(p.station + "-" + p.dir, p);
    }

    public Station station(String id) {
        return id == null ? null : byId.get(id.toUpperCase());
    }

    public Line line(String id) {
        return lineById.get(id);
    }

    /** The station itself and the stations of other lines one can change to there. */
    public List<String> complex(String id) {
        return complexOf.get(id);
    }

    /** The station's platform for the trains of one direction, or null where the data has none. */
    public Platform platform(String id, boolean down) {
        return platformOf.get(id + (down ? "-down" : "-up"));
    }

    public int transferSec(String id) {
        return transferSec.getOrDefault(id, 0);
    }

    public static int parseTime(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60;
    }

    public static String formatTime(int sec) {
        return String.format("%02d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
    }

    /** Offset in seconds from the starting terminal to the station with this index. */
    private static int offset(Line line, boolean down, int index) {
        return (down ? index : line.stations.size() - 1 - index) * line.run;
    }

    /** All trains of the day in one direction, in departure order. */
    public List<Train> trains(Line line, boolean down, String dayType) {
        int first = parseTime(line.first), last = parseTime(line.last);
        int headway = line.headway.get(dayType);
        List<Train> list = new ArrayList<>();
        for (int t = first, k = 0; t <= last; t += headway, k++) {
            list.add(new Train(line, down, k, t, k == 0, t + headway > last));
        }
        return list;
    }

    /**
     * The first train of the day type that stands at the station at or after the given time (an
     * express one only when express is true), or null when the day's service in that direction is
     * over. A terminal has no train leaving it in the direction that ends there.
     */
    public Train nextTrain(Station s, boolean down, int time, String dayType, boolean express) {
        int n = s.line.stations.size();
        if ((down && s.index == n - 1) || (!down && s.index == 0)) return null;
        int first = parseTime(s.line.first), last = parseTime(s.line.last);
        int headway = s.line.headway.get(dayType);
        int startWanted = time - offset(s.line, down, s.index);
        // An express train stands earlier than its slot, so the slots from k on are tried in turn.
        for (int k = startWanted <= first ? 0 : (startWanted - first + headway - 1) / headway; ; k++) {
            int start = first + k * headway;
            if (start > last) return null;
            Train train = new Train(s.line, down, k, start, k == 0, start + headway > last);
            if (train.stopsAt(s.index) && (express || !train.express) && train.timeAt(s.index) >= time) return train;
        }
    }

    /** Straight-line distance in metres between two WCONGNAMUL points (2.5 units a metre). */
    public static double metres(int x1, int y1, int x2, int y2) {
        return Math.hypot(x1 - x2, y1 - y2) / 2.5;
    }
}
