/*
 * Fills a RouteMapView's touch layer from a JSON array of station strings, clearing existing
 * touches first and adding one touch per station ID in each entry.
 */
package com.kakao.kakaometro.ui.routemap;

import app.routemap.RouteMapView;

import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;

public class RoutemapData {
    public static String TAG;
    public static StringWriter stringWriter;
    public static JsonWriter writer;

    static {
        TAG = "SUBWAY_RD";
        stringWriter = null;
        writer = null;
    }

    /**
     * Entries are colon-separated: an ID group, x, y, then optionally a name and a dash-separated
     * list matching the IDs. For example, "A-B:10:20:N:p-q" adds A with p and B with q, both keyed
     * to group "A-B" at (10,20). Always returns true.
     */
    public static boolean loadJsonTouchLayer(JSONArray stationsMap, RouteMapView webInterface) {
        webInterface.clearTouchMap();
        try {
            for (int i = 0; i < stationsMap.length(); i++) {
                String station_string = stationsMap.getString(i);
                String station_info[] = station_string.split(":");
                String station_id = station_info[0];
                String station_id_array[] = station_id.split("-");
                int station_x = Integer.parseInt(station_info[1]);
                int station_y = Integer.parseInt(station_info[2]);
                // Only five or more fields count as the long form; an entry with exactly four
                // fields drops its name and registers just the first ID.
                if (station_info.length > 4) {
                    String station_name = station_info[3];
                    String station_express_array[] = station_info[4].split("-");
                    // The dash-separated list must have at least as many parts as the ID group,
                    // since it is indexed by the same j.
                    for (int j = 0; j < station_id_array.length; j++) {
                        webInterface.addStationTouch(station_id_array[j], station_id, station_x, station_y, 40, station_name, station_express_array[j]);
                    }
                } else {
                    webInterface.addStationTouch(station_id_array[0], station_id, station_x, station_y, 40, "", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}
