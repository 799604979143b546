package net.ixtetra.subway.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Stand-in for the app's server route search: earliest-arrival search over the timetable of
 * SubwayData (a label-setting Dijkstra over station and arriving train), either by time then
 * boardings (shortest time) or by boardings then time (fewest transfers). Excluded lines are never
 * ridden, nor the express trains of a line excluded as "LINE|E"; transfer walks take the time of
 * the data's walking speed scaled to the requested one.
 */
public final class RouteSearch {

    /** One ridden stretch (train != null) or one walk between platforms of a station. */
    public static final class Leg {
        public final SubwayData.Train train;
        public final String from, to;
        public final int dep, arr;

        Leg(SubwayData.Train train, String from, String to, int dep, int arr) {
            this.train = train;
            this.from = from;
            this.to = to;
            this.dep = dep;
            this.arr = arr;
        }
    }

    /** A found route: legs in order. */
    public static final class Route {
        public final List<Leg> legs;

        Route(List<Leg> legs) {
            this.legs = legs;
        }

        public int departure() {
            for (Leg l : legs) if (l.train != null) return l.dep;
            return legs.get(0).dep;
        }

        public int arrival() {
            return legs.get(legs.size() - 1).arr;
        }

        public int boardings() {
            int n = 0;
            SubwayData.Train last = null;
            for (Leg l : legs) {
                if (l.train != null && !sameTrain(l.train, last)) n++;
                if (l.train != null) last = l.train;
            }
            return n;
        }

        /** Stations ridden, an express's passed ones too. */
        public int hops() {
            int n = 0;
            for (Leg l : legs) if (l.train != null) n += Math.abs(l.train.line.stations.indexOf(l.to) - l.train.line.stations.indexOf(l.from));
            return n;
        }
    }

    private static final class Label {
        final String station;
        final SubwayData.Train train;
        final int time, boardings;
        final Label parent;
        final Leg leg;

        Label(String station, SubwayData.Train train, int time, int boardings, Label parent, Leg leg) {
            this.station = station;
            this.train = train;
            this.time = time;
            this.boardings = boardings;
            this.parent = parent;
            this.leg = leg;
        }

        String key() {
            return station + "|" + (train == null ? "" : train.line.id + (train.down ? "D" : "U") + (train.express ? "E" : ""));
        }
    }

    private final SubwayData data;
    private final double walkKmh;

    /** walkKmh: the walking speed of the transfers, or 0 for the data's own. */
    public RouteSearch(SubwayData data, double walkKmh) {
        this.data = data;
        this.walkKmh = walkKmh > 0 ? walkKmh : data.walk_kmh;
    }

    static boolean sameTrain(SubwayData.Train a, SubwayData.Train b) {
        return a != null && b != null && a.line == b.line && a.down == b.down && a.number == b.number;
    }

    /**
     * Earliest route leaving from at or after the given time and reaching to (any platform of its
     * station), or null. fewestTransfers orders by boardings first. Of the routes arriving as early
     * (with as few boardings), the one leaving last: one leaving earlier only waits on the way.
     */
    public Route search(String from, String to, int time, String dayType, Set<String> excludedLines, boolean fewestTransfers) {
        Route route = earliest(from, to, time, dayType, excludedLines, fewestTransfers);
        if (route == null) return null;
        // Leaving later, by halving, while the arrival (and the boardings) stays the same.
        int lo = route.departure() + 1, hi = route.arrival();
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            Route r = earliest(from, to, mid, dayType, excludedLines, fewestTransfers);
            if (r != null && r.arrival() == route.arrival() && (!fewestTransfers || r.boardings() == route.boardings())) {
                route = r;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return route;
    }

    private Route earliest(String from, String to, int time, String dayType, Set<String> excludedLines, boolean fewestTransfers) {
        Comparator<Label> order = fewestTransfers
                ? Comparator.<Label>comparingInt(l -> l.boardings).thenComparingInt(l -> l.time)
                : Comparator.<Label>comparingInt(l -> l.time).thenComparingInt(l -> l.boardings);
        PriorityQueue<Label> queue = new PriorityQueue<>(order);
        Map<String, Label> best = new HashMap<>();
        List<String> targets = data.complex(to);
        for (String start : data.complex(from)) {
            queue.add(new Label(start, null, time, 0, null, null));
        }
        while (!queue.isEmpty()) {
            Label label = queue.poll();
            Label known = best.get(label.key());
            if (known != null && order.compare(known, label) <= 0) continue;
            best.put(label.key(), label);
            if (targets.contains(label.station) && label.train != null) {
                return toRoute(label);
            }
            SubwayData.Station s = data.station(label.station);
            // Ride one stop in either direction, staying on the same train when already aboard.
            if (!excludedLines.contains(s.line.id)) {
                List<SubwayData.Train> trains = new ArrayList<>();
                for (boolean down : new boolean[]{true, false}) {
                    if (label.train != null && label.train.line == s.line && label.train.down == down) {
                        trains.add(label.train);
                    } else {
                        SubwayData.Train train = data.nextTrain(s, down, label.time, dayType, !excludedLines.contains(s.line.id + "|E"));
                        trains.add(train);
                        // The local after an express too: it stops where the express passes, and may arrive there first.
                        if (train != null && train.express) trains.add(data.nextTrain(s, down, label.time, dayType, false));
                    }
                }
                for (SubwayData.Train train : trains) {
                    if (train == null) continue;
                    boolean down = train.down;
                    // An express rides on to its next stop.
                    int nextIndex = s.index + (down ? 1 : -1);
                    while (nextIndex > 0 && nextIndex < s.line.stations.size() - 1 && !train.stopsAt(nextIndex)) nextIndex += down ? 1 : -1;
                    if (nextIndex < 0 || nextIndex >= s.line.stations.size()) continue;
                    String next = s.line.stations.get(nextIndex);
                    int dep = train.timeAt(s.index), arr = train.timeAt(nextIndex);
                    int boardings = label.boardings + (sameTrain(train, label.train) ? 0 : 1);
                    queue.add(new Label(next, train, arr, boardings, label, new Leg(train, label.station, next, dep, arr)));
                }
            }
            // Walk to another line's platform of the same station after a ride.
            if (label.train != null) {
                for (String other : data.complex(label.station)) {
                    if (other.equals(label.station)) continue;
                    int arr = label.time + (int) Math.round(data.transferSec(label.station) * data.walk_kmh / walkKmh);
                    queue.add(new Label(other, null, arr, label.boardings, label, new Leg(null, label.station, other, label.time, arr)));
                }
            }
        }
        return null;
    }

    private static Route toRoute(Label label) {
        List<Leg> legs = new ArrayList<>();
        for (Label l = label; l != null && l.leg != null; l = l.parent) legs.add(l.leg);
        Collections.reverse(legs);
        return new Route(legs);
    }

    /** Joins the routes of consecutive pairs of stops (origin, via..., destination). */
    public Route searchVia(List<String> stops, int time, String dayType, Set<String> excluded, boolean fewestTransfers) {
        List<Leg> legs = new ArrayList<>();
        int t = time;
        for (int i = 0; i + 1 < stops.size(); i++) {
            Route part = search(stops.get(i), stops.get(i + 1), t, dayType, excluded, fewestTransfers);
            if (part == null) return null;
            legs.addAll(part.legs);
            t = part.arrival();
        }
        return new Route(legs);
    }

    /**
     * The route that leaves latest and still arrives by the given time (searching departure times
     * by halving: arrival never gets earlier when leaving later), or null.
     */
    public Route arriveBy(List<String> stops, int arriveBy, String dayType, Set<String> excluded, boolean fewestTransfers) {
        int lo = 0, hi = arriveBy;
        Route found = null;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            Route r = searchVia(stops, mid, dayType, excluded, fewestTransfers);
            if (r != null && r.arrival() <= arriveBy) {
                found = r;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return found;
    }

    /** The route of the last trains of the day that still reach the destination, or null. */
    public Route lastRoute(List<String> stops, String dayType, Set<String> excluded, boolean fewestTransfers) {
        int lo = 0, hi = 24 * 3600;
        Route found = null;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            Route r = searchVia(stops, mid, dayType, excluded, fewestTransfers);
            if (r != null) {
                found = r;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return found;
    }
}
