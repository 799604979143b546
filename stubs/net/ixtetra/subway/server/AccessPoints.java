package net.ixtetra.subway.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Stand-in server part (stubs/): the Wi-Fi endpoints of SubwayServer (/apis/station/apenc, /apis/nowStation, /apis/wifi). */
final class AccessPoints {

    private AccessPoints() {
    }

    /** For each asked station: its id and the access points (hashed) heard there. */
    static List<Object> apEnc(SubwayData data, String body) {
        List<Object> out = new ArrayList<>();
        for (String token : body.split("[^A-Za-z0-9]+")) {
            SubwayData.Station s = data.station(token);
            if (s != null) out.add(java.util.Map.of(s.id, s.aps));
        }
        return out;
    }

    /** Stations where any access point named in the scan is heard. */
    static List<String> stationsByAps(SubwayData data, String body) {
        Set<String> tokens = new HashSet<>(Arrays.asList(body.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")));
        List<String> out = new ArrayList<>();
        for (SubwayData.Station s : data.stations) {
            for (String ap : s.aps) if (tokens.contains(ap)) { out.add(s.id); break; }
        }
        return out;
    }
}
