/*
 * Parses a line-based text description of stations, lines, transfers, service hours and fares,
 * then derives the route engine's binary tables and a station-name SQLite file from it and writes
 * them into one folder. write() runs read(), which fills the parsed fields, and then writeTo(),
 * which builds the tables in a fixed order. subwayinfo.dat is saved first and its bytes are read
 * back into a SubwayInfoManager, because the train-time, adjacent-station and distance saves need
 * it. Stations get numeric ids from their order in the source, and each station has an up and a
 * down platform numbered from that id. Every table is serialised in memory by save() and then
 * written to its file.
 */
package com.kakao.kakaometro.storage.route;

import android.database.sqlite.SQLiteDatabase;

import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.subway.domain.Link;
import com.kakao.subway.domain.Node;
import com.kakao.subway.domain.Path;
import com.kakao.subway.domain.TrainTime;
import com.kakao.subway.domain.manager.AdjStationManager;
import com.kakao.subway.domain.manager.DistanceManager;
import com.kakao.subway.domain.manager.FareManager;
import com.kakao.subway.domain.manager.LinkManager;
import com.kakao.subway.domain.manager.NodeManager;
import com.kakao.subway.domain.manager.PathManager;
import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TrainTimeManager;
import com.kakao.subway.domain.manager.TransferStationIdManager;
import com.kakao.subway.domain.manager.TransferTimeManager;
import com.kakao.subway.domain.route.DayType;
import com.kakao.subway.domain.route.TrainType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Builds the offline route data of one city from a small text source (see
 * src/test/resources/engine/city01.txt): the .dat files that storage/route/RouteFinder opens,
 * written with the engine's own managers' save methods, and station_name.jet (the SQLite table
 * that DBManager reads), all into one folder (databases/&lt;city&gt;/).
 */
public class MiniCityData {
    /**
     * Width in seconds of one slot of the nearest-train index. The same value gives the slot count
     * through PathManager.getIndexTimeCount and is passed to PathManager.save.
     */
    private static final int TIME_RANGE = 60 * 60;
    /**
     * Slot n covers INDEX_START + n * TIME_RANGE up to one range later; for example, slot 4 starts
     * at 28800 s, which is 08:00.
     */
    private static final int INDEX_START = 14400;   // the train-time index starts at 04:00

    /**
     * Station ids in source order. A station's position here is its short id (see sid), so each id
     * should appear once, because indexOf finds only the first.
     */
    private final List<String> stationIds = new ArrayList<>();
    private final Map<String, String> stationNames = new HashMap<>();
    private final Map<String, Integer> stationMetres = new HashMap<>();
    /**
     * Index into subwayIds of the line row the station was listed under.
     */
    private final Map<String, Integer> stationSubway = new HashMap<>();
    private final List<String> subwayIds = new ArrayList<>();
    private final List<String> lineNames = new ArrayList<>();
    private final List<String> lineColours = new ArrayList<>();
    /**
     * For each line, its station ids in file order. This order is the down direction, and the up
     * direction is built by reversing it.
     */
    private final List<List<String>> lineStations = new ArrayList<>();
    /**
     * Each entry holds the two station ids of a transfer row and the walking time in seconds as
     * text.
     */
    private final List<String[]> transfers = new ArrayList<>();
    /**
     * Departures are in seconds of the day and headway is converted from minutes to seconds; dwell
     * is seconds added at intermediate stops, and metresPerSecond divides distances into travel
     * time.
     */
    private int firstDeparture, lastDeparture, headway, dwell, metresPerSecond;
    /**
     * baseKm and perKm are kilometres; fare() multiplies them by 1000 to compare them with metres.
     */
    private int baseFare, baseKm, extraFare, perKm;

    /** Reads the source and writes the data set into dir. */
    public static void write(InputStream source, File dir) throws Exception {
        // read must finish before writeTo, since the node and link building needs every station
        // and transfer row.
        MiniCityData data = new MiniCityData();
        data.read(source);
        data.writeTo(dir);
    }

    /**
     * Each line is split on whitespace and dispatched on its first token. Any token that is not a
     * keyword starts a station row, "id name metres", which joins the most recent line row, so
     * station rows must come after a line row.
     */
    private void read(InputStream source) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(source, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+");
            switch (f[0]) {
                case "service":
                    // Service row: first and last departure as HH:MM, headway in minutes, dwell in
                    // seconds, then speed in metres per second.
                    firstDeparture = seconds(f[1]);
                    lastDeparture = seconds(f[2]);
                    headway = Integer.parseInt(f[3]) * 60;
                    dwell = Integer.parseInt(f[4]);
                    metresPerSecond = Integer.parseInt(f[5]);
                    break;
                case "fare":
                    baseFare = Integer.parseInt(f[1]);
                    baseKm = Integer.parseInt(f[2]);
                    extraFare = Integer.parseInt(f[3]);
                    perKm = Integer.parseInt(f[4]);
                    break;
                case "line":
                    subwayIds.add(f[1]);
                    lineNames.add(f[2]);
                    lineColours.add(f[3]);
                    lineStations.add(new ArrayList<>());
                    break;
                case "transfer":
                    transfers.add(new String[]{f[1], f[2], f[3]});
                    break;
                default:
                    stationIds.add(f[0]);
                    stationNames.put(f[0], f[1]);
                    // Metres is a position along the line; the gap between neighbours is the
                    // absolute difference of their positions.
                    stationMetres.put(f[0], Integer.parseInt(f[2]));
                    stationSubway.put(f[0], subwayIds.size() - 1);
                    lineStations.get(lineStations.size() - 1).add(f[0]);
            }
        }
    }

    /**
     * Converts hours and minutes only, e.g. "08:30" gives 8*3600 + 30*60 = 30600.
     */
    private static int seconds(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60;
    }

    /**
     * Returns the list position as a short; an unknown id yields -1.
     */
    private short sid(String stationId) {
        return (short) stationIds.indexOf(stationId);
    }

    /** Platform of a station for one direction (0 up, 1 down). */
    private short platform(String stationId, int direction) {
        // Platforms come in pairs per station, e.g. station 3 has platform 6 (up) and 7 (down),
        // which fills 0 to 2*stationCount-1 without gaps.
        return (short) (sid(stationId) * 2 + direction);
    }

    /**
     * dir is created first because write() opens files inside it and does not create folders.
     */
    private void writeTo(File dir) throws Exception {
        dir.mkdirs();
        int stationCount = stationIds.size();
        int subwayCount = subwayIds.size();

        // subwayinfo.dat: region types, train types, subway ids, station ids, platform ids
        String[] platformIds = new String[stationCount * 2];
        // platformIds is indexed by platform number, so the id array lines up with platform() and
        // the transfer times.
        for (String s : stationIds) {
            platformIds[platform(s, 0)] = s + "-U";
            platformIds[platform(s, 1)] = s + "-D";
        }
        // Each TrainType code is stored at that type's own index, not in enum declaration order.
        String[] trainTypes = new String[TrainType.values().length];
        for (TrainType t : TrainType.values()) trainTypes[t.getIndex()] = t.getTypeCode();
        // The bytes are kept so they can be written to disk and also parsed again below.
        byte[] subwayInfo = save(out -> SubwayInfoManager.save(out, new String[][]{
                {"01"}, trainTypes, subwayIds.toArray(new String[0]), stationIds.toArray(new String[0]), platformIds}));
        write(dir, "subwayinfo.dat", subwayInfo);
        // A manager parsed from the saved bytes gives the later saves the same station and line
        // indexes that the file holds.
        SubwayInfoManager subwayInfoManager = new SubwayInfoManager(new ByteArrayInputStream(subwayInfo));

        // nodes: one per place, a transfer joins two stations in one node
        Map<String, Integer> nodeOf = new LinkedHashMap<>();
        // One array per node, indexed by line, holding the station id that line uses at that
        // place, or -1 if the line does not serve it.
        List<short[]> nodeStations = new ArrayList<>();
        // Stations are taken in source order, and the later station of a transfer pair joins the
        // node already made for the earlier one. partner() returns only the first transfer that
        // names a station.
        for (String s : stationIds) {
            String partner = partner(s);
            if (partner != null && nodeOf.containsKey(partner)) {
                int n = nodeOf.get(partner);
                nodeOf.put(s, n);
                nodeStations.get(n)[stationSubway.get(s)] = sid(s);
            } else {
                // The -1 fill marks the lines that do not stop at this new node.
                short[] st = new short[subwayCount];
                java.util.Arrays.fill(st, (short) -1);
                st[stationSubway.get(s)] = sid(s);
                nodeOf.put(s, nodeStations.size());
                nodeStations.add(st);
            }
        }

        // transstationid.dat
        Map<Short, Set<String>> transferStationIdMap = new HashMap<>();
        // Only stations whose node is served by more than one line are recorded as real transfer
        // stations.
        Set<Short> realTransferStations = new LinkedHashSet<>();
        for (String s : stationIds) {
            Set<String> set = new LinkedHashSet<>();
            short[] st = nodeStations.get(nodeOf.get(s));
            for (int w = 0; w < subwayCount; w++) {
                // Entries read "line@station", e.g. "1@5" for station 5 on line index 1.
                if (st[w] >= 0) set.add(w + "@" + st[w]);
            }
            if (set.size() > 1) realTransferStations.add(sid(s));
            transferStationIdMap.put(sid(s), set);
        }
        write(dir, "transstationid.dat", save(out -> TransferStationIdManager.save(out, subwayCount, transferStationIdMap, realTransferStations)));

        // paths: one per line and direction (down: file order, up: reversed), with their trains
        Map<Short, Path> pathMap = new HashMap<>();
        // Train ids are global: each new train takes the current map size, so ids run on across
        // all paths.
        Map<Integer, TrainTime> trainTimeMap = new HashMap<>();
        // Per station: the station id, then a first departure and a last arrival for each day
        // type, in tens of seconds.
        Map<Short, short[]> firstLastTimes = new HashMap<>();
        // Keyed "fromNode>toNode", so every path that runs between the same two nodes in the same
        // direction shares one link.
        Map<String, Link> links = new LinkedHashMap<>();
        Map<String, List<Short>> linkPaths = new LinkedHashMap<>();
        for (int w = 0; w < subwayCount; w++) {
            for (int direction = 1; direction >= 0; direction--) {
                List<String> order = new ArrayList<>(lineStations.get(w));
                if (direction == 0) java.util.Collections.reverse(order);
                Path path = new Path();
                short pathId = (short) pathMap.size();
                path.setId(pathId);
                path.setSubwayId((short) w);
                path.setTrainType((byte) TrainType.GENERAL.getIndex());
                path.setDirection((byte) direction);
                short[] pathStations = new short[order.size()];
                // Indexed by station id; stations not on this path stay null, and the others hold
                // their position k on the path.
                short[][] sequences = new short[stationCount][];
                for (int k = 0; k < order.size(); k++) {
                    pathStations[k] = sid(order.get(k));
                    sequences[pathStations[k]] = new short[]{(short) k};
                }
                path.setStationIds(pathStations);
                path.setStationSequences(sequences);

                // trains every headway from the first to the last departure
                List<TrainTime> trains = new ArrayList<>();
                // The last departure counts only when it falls on the headway grid, e.g. 06:00 to
                // 06:20 every 10 minutes gives three trains.
                for (int t = firstDeparture; t <= lastDeparture; t += headway) {
                    TrainTime train = new TrainTime();
                    train.setId(trainTimeMap.size());
                    train.setPrevTrainId(-1);
                    train.setNextTrainId(-1);
                    short[] arrival = new short[order.size()];
                    short[] departure = new short[order.size()];
                    short[] platforms = new short[order.size()];
                    int time = t;
                    for (int k = 0; k < order.size(); k++) {
                        if (k > 0) {
                            // Travel time is rounded up to whole tens of seconds, e.g. 1850 m at
                            // 10 m/s gives 185, then (185 + 9) / 10 * 10 = 190 seconds.
                            int metres = Math.abs(stationMetres.get(order.get(k)) - stationMetres.get(order.get(k - 1)));
                            time += ((metres / metresPerSecond + 9) / 10) * 10;
                        }
                        // Times are stored as shorts in tens of seconds, e.g. 28800 s (08:00)
                        // becomes 2880.
                        arrival[k] = (short) (time / 10);
                        // Dwell is added only at intermediate stations, so the first and last
                        // stops have equal arrival and departure.
                        if (k > 0 && k < order.size() - 1) time += dwell;
                        departure[k] = (short) (time / 10);
                        platforms[k] = platform(order.get(k), direction);
                    }
                    train.setArrivalTime(arrival);
                    train.setDepartureTime(departure);
                    train.setPlatformIds(platforms);
                    trainTimeMap.put(train.getId(), train);
                    trains.add(train);
                }
                int[] trainIds = new int[trains.size()];
                for (int i = 0; i < trains.size(); i++) trainIds[i] = trains.get(i).getId();
                // Every day type gets the same train list and the same nearest-train index.
                int dayTypes = DayType.values().length;
                int[][] trainTimeIds = new int[dayTypes][];
                short[][][][] nearest = new short[dayTypes][][][];
                int slots = PathManager.getIndexTimeCount(TIME_RANGE);
                for (int d = 0; d < dayTypes; d++) {
                    trainTimeIds[d] = trainIds;
                    nearest[d] = new short[order.size()][slots][2];
                    for (int k = 0; k < order.size(); k++) {
                        for (int slot = 0; slot < slots; slot++) {
                            // For station position k and each slot, next is the first train
                            // departing at or after the slot start, and prev is the last train
                            // arriving by the slot end; either stays -1 when no train qualifies.
                            int start = INDEX_START + slot * TIME_RANGE;
                            short next = -1, prev = -1;
                            for (int i = 0; i < trains.size(); i++) {
                                if (next < 0 && trains.get(i).getDepartureSecondsOfDay(k) >= start) next = (short) i;
                                if (trains.get(i).getArrivalSecondsOfDay(k) <= start + TIME_RANGE) prev = (short) i;
                            }
                            nearest[d][k][slot][0] = next;
                            nearest[d][k][slot][1] = prev;
                        }
                    }
                }
                path.setTrainTimeIds(trainTimeIds);
                path.setNearestTrainTimeIndex(nearest);
                pathMap.put(pathId, path);

                // first departure and last arrival at each station, the same for every day type
                for (int k = 0; k < order.size(); k++) {
                    short s = pathStations[k];
                    short[] fl = firstLastTimes.get(s);
                    // A new entry starts at Short.MAX_VALUE and -1, so the min and max below take
                    // the first real times.
                    if (fl == null) {
                        fl = new short[1 + dayTypes * 2];
                        fl[0] = s;
                        for (int d = 0; d < dayTypes; d++) {
                            fl[1 + d * 2] = Short.MAX_VALUE;
                            fl[2 + d * 2] = -1;
                        }
                        firstLastTimes.put(s, fl);
                    }
                    for (int d = 0; d < dayTypes; d++) {
                        // Trains are in departure order, so train 0 gives the earliest departure
                        // and the last train the latest arrival. The list must not be empty, and
                        // both directions through a station merge into one entry.
                        fl[1 + d * 2] = (short) Math.min(fl[1 + d * 2], trains.get(0).getDepartureTime()[k]);
                        fl[2 + d * 2] = (short) Math.max(fl[2 + d * 2], trains.get(trains.size() - 1).getArrivalTime()[k]);
                    }
                }

                // links between consecutive places of the path
                for (int k = 0; k + 1 < order.size(); k++) {
                    // Keys use node ids, so a link ends at the shared node of a transfer rather
                    // than at a single station.
                    String key = nodeOf.get(order.get(k)) + ">" + nodeOf.get(order.get(k + 1));
                    if (!links.containsKey(key)) {
                        Link link = new Link();
                        link.setId((short) links.size());
                        link.setFromNodeId(nodeOf.get(order.get(k)).shortValue());
                        link.setToNodeId(nodeOf.get(order.get(k + 1)).shortValue());
                        links.put(key, link);
                        linkPaths.put(key, new ArrayList<>());
                    }
                    linkPaths.get(key).add(pathId);
                }
            }
        }
        // Path ids are collected per link while building the paths and attached only once every
        // path is known.
        for (Map.Entry<String, Link> e : links.entrySet()) {
            List<Short> ids = linkPaths.get(e.getKey());
            short[] pathIds = new short[ids.size()];
            for (int i = 0; i < pathIds.length; i++) pathIds[i] = ids.get(i);
            e.getValue().setPathIds(pathIds);
        }
        write(dir, "path.dat", save(out -> PathManager.save(out, pathMap, TIME_RANGE)));
        write(dir, "traintime.dat", save(out -> TrainTimeManager.save(out, trainTimeMap, firstLastTimes, subwayInfoManager)));

        // link.dat: every station lists the links that start or end at its place
        Map<Short, Set<Link>> serviceLinkMap = new TreeMap<>();
        // Stations are matched by node, so both stations of a transfer list the same links. The
        // TreeMap keeps the station ids in ascending order.
        for (String s : stationIds) {
            Set<Link> set = new LinkedHashSet<>();
            for (Link link : links.values()) {
                if (link.getFromNodeId() == nodeOf.get(s) || link.getToNodeId() == nodeOf.get(s)) set.add(link);
            }
            serviceLinkMap.put(sid(s), set);
        }
        write(dir, "link.dat", save(out -> LinkManager.save(out, stationCount, serviceLinkMap)));

        // node.dat
        Map<String, Node> nodeMap = new LinkedHashMap<>();
        // Node ids are the nodeStations indexes, which are the same numbers used as from and to
        // ids in the links.
        for (int n = 0; n < nodeStations.size(); n++) {
            Node node = new Node();
            node.setId((short) n);
            List<Short> from = new ArrayList<>(), to = new ArrayList<>();
            for (Link link : links.values()) {
                // fromLinkIds holds the links arriving at the node and toLinkIds the links leaving
                // it.
                if (link.getToNodeId() == n) from.add(link.getId());
                if (link.getFromNodeId() == n) to.add(link.getId());
            }
            // toShorts gives null for an empty list, so a node without links gets null arrays.
            node.setFromLinkIds(toShorts(from));
            node.setToLinkIds(toShorts(to));
            node.setStationIds(nodeStations.get(n));
            nodeMap.put(String.valueOf(n), node);
        }
        write(dir, "node.dat", save(out -> NodeManager.save(out, nodeMap)));

        // transtime.dat: walking time between the platforms of each transfer
        List<short[]> transTimes = new ArrayList<>();
        // Each transfer yields eight records: all four platform pairings, each in both directions,
        // with the same seconds.
        for (String[] t : transfers) {
            short seconds = Short.parseShort(t[2]);
            for (int a = 0; a < 2; a++)
                for (int b = 0; b < 2; b++) {
                    transTimes.add(new short[]{platform(t[0], a), platform(t[1], b), seconds});
                    transTimes.add(new short[]{platform(t[1], b), platform(t[0], a), seconds});
                }
        }
        write(dir, "transtime.dat", save(out -> TransferTimeManager.save(out, (short) platformIds.length, transTimes.toArray(new short[0][]))));

        // adjstation.dat: metres between neighbouring stations
        Map<String, Integer> adjacent = new LinkedHashMap<>();
        // Neighbours are stored under "a@b" in both orders; a pair listed on two lines keeps the
        // value written last.
        for (List<String> order : lineStations) {
            for (int k = 0; k + 1 < order.size(); k++) {
                int metres = Math.abs(stationMetres.get(order.get(k + 1)) - stationMetres.get(order.get(k)));
                adjacent.put(order.get(k) + "@" + order.get(k + 1), metres);
                adjacent.put(order.get(k + 1) + "@" + order.get(k), metres);
            }
        }
        write(dir, "adjstation.dat", save(out -> AdjStationManager.save(out, adjacent, new HashMap<>(), subwayInfoManager)));

        // shortest metres between all stations (a transfer costs no metres), for distance and fare
        int[][] metres = new int[stationCount][stationCount];
        // MAX_VALUE / 2 stands for unreachable, so adding two such values in the relaxation below
        // cannot overflow.
        for (int i = 0; i < stationCount; i++) {
            java.util.Arrays.fill(metres[i], Integer.MAX_VALUE / 2);
            metres[i][i] = 0;
        }
        for (Map.Entry<String, Integer> e : adjacent.entrySet()) {
            String[] ab = e.getKey().split("@");
            metres[sid(ab[0])][sid(ab[1])] = e.getValue();
        }
        // A transfer pair costs zero metres, so walking between lines adds nothing to the
        // distance.
        for (String[] t : transfers) {
            metres[sid(t[0])][sid(t[1])] = 0;
            metres[sid(t[1])][sid(t[0])] = 0;
        }
        // All-pairs shortest metres by Floyd–Warshall: each k is tried as an intermediate station,
        // which takes stationCount³ steps.
        for (int k = 0; k < stationCount; k++)
            for (int i = 0; i < stationCount; i++)
                for (int j = 0; j < stationCount; j++)
                    metres[i][j] = Math.min(metres[i][j], metres[i][k] + metres[k][j]);

        int[][][] distances = new int[stationCount][stationCount][];
        int[][][] fares = new int[stationCount][stationCount][];
        for (int i = 0; i < stationCount; i++)
            for (int j = 0; j < stationCount; j++) {
                // Distance is stored in hundreds of metres, e.g. 11200 m becomes 112.
                distances[i][j] = new int[]{metres[i][j] / 100, 0};
                int fare = fare(metres[i][j]);
                // Each fare cell holds the metres, then the same fare twice.
                fares[i][j] = new int[]{metres[i][j], fare, fare};
            }
        // Same line needs 0 transfers and any other pair is recorded as 1.
        byte[][] minTransfers = new byte[subwayCount][subwayCount];
        for (int a = 0; a < subwayCount; a++)
            for (int b = 0; b < subwayCount; b++)
                minTransfers[a][b] = (byte) (a == b ? 0 : 1);
        write(dir, "distance.dat", save(out -> DistanceManager.save(out, distances, minTransfers, subwayInfoManager)));
        write(dir, "fare.dat", save(out -> FareManager.save(out, fares, 0)));

        // nodeOf is passed so each row can name the first station of its node as the main id.
        writeStationNames(new File(dir, DBManager.STATION_NAME_DB_NAME), nodeOf);
    }

    /**
     * Searches the transfers in source order and returns the other station of the first match, or
     * null if the station has no transfer.
     */
    private String partner(String stationId) {
        for (String[] t : transfers) {
            if (t[0].equals(stationId)) return t[1];
            if (t[1].equals(stationId)) return t[0];
        }
        return null;
    }

    /** Base fare up to the base distance, then the extra fare for every started step. */
    private int fare(int metres) {
        // E.g. base 1250 up to 10 km, plus 100 per started 5 km: 11200 m gives over = 1200, (1200
        // + 4999) / 5000 = 1, fare 1350; exactly 10000 m stays 1250.
        int over = metres - baseKm * 1000;
        return over <= 0 ? baseFare : baseFare + extraFare * ((over + perKm * 1000 - 1) / (perKm * 1000));
    }

    /** station_name.jet: the subwaystationname table that DBManager reads, one row a station. */
    private void writeStationNames(File file, Map<String, Integer> nodeOf) {
        // An old file is removed first, otherwise openOrCreateDatabase would open it and "create
        // table" would fail on the existing table.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table subwaystationname (id text primary key, sid text, mainid text, main_name text,"
                + " sub_name text, linename text, linename_en text, main_chosung_name text, sub_chosung_name text,"
                + " name_en text, name_chn text, wtmx integer, wtmy integer, color text)");
        // mainId becomes the first station in source order that shares this node, which is the
        // station itself when it has no transfer.
        for (String s : stationIds) {
            String mainId = s;
            for (String other : stationIds) {
                if (nodeOf.get(other).equals(nodeOf.get(s))) { mainId = other; break; }
            }
            int w = stationSubway.get(s);
            String name = stationNames.get(s);
            // Column values: line id as sid, blank sub_name, line id again for linename_en, the
            // name reused for the initial-sound, English and Chinese names, position metres as
            // wtmx, and line index * 1000 as wtmy.
            db.execSQL("insert into subwaystationname values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                    s, subwayIds.get(w), mainId, name, "", lineNames.get(w), subwayIds.get(w), name, "",
                    name, name, stationMetres.get(s), w * 1000, lineColours.get(w)});
        }
        db.close();
    }

    /**
     * Returns null instead of an empty array.
     */
    private static short[] toShorts(List<Short> list) {
        if (list.isEmpty()) return null;
        short[] a = new short[list.size()];
        for (int i = 0; i < a.length; i++) a[i] = list.get(i);
        return a;
    }

    /**
     * A dedicated interface lets save callbacks throw checked exceptions, which the standard
     * functional interfaces do not allow.
     */
    private interface Writer {
        void write(DataOutputStream out) throws Exception;
    }

    /**
     * Flushes before copying so any bytes still held by the stream are included in the returned
     * array.
     */
    private static byte[] save(Writer writer) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        writer.write(out);
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * Replaces any existing file of that name; dir must already exist.
     */
    private static void write(File dir, String name, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(bytes);
        }
    }
}
