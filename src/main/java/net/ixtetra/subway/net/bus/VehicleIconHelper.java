/*
 * Maps bus type codes to drawable resources for vehicle icons, and word codes to spoken Korean
 * names for accessibility. Two code sets, thirteen four-digit numeric codes and thirteen word
 * codes, share the same thirteen drawables, pairing them in declaration order. Both lookups are
 * static and keep no state beyond the icon map, which is filled once when the class loads.
 */
package net.ixtetra.subway.net.bus;

import androidx.collection.SimpleArrayMap;

import net.ixtetra.subway.R;

public class VehicleIconHelper {
    private static final String OLD_CODE_0101 = "0101";
    private static final String OLD_CODE_0102 = "0102";
    private static final String OLD_CODE_0103 = "0103";
    private static final String OLD_CODE_0104 = "0104";
    private static final String OLD_CODE_0105 = "0105";
    private static final String OLD_CODE_0106 = "0106";
    private static final String OLD_CODE_0107 = "0107";
    private static final String OLD_CODE_0108 = "0108";
    private static final String OLD_CODE_0109 = "0109";
    private static final String OLD_CODE_0110 = "0110";
    private static final String OLD_CODE_0111 = "0111";
    private static final String OLD_CODE_0112 = "0112";
    private static final String OLD_CODE_0113 = "0113";

    private static final String BLUE = "BLUE";
    private static final String GREEN = "GREEN";
    private static final String RED = "RED";
    private static final String YELLOW = "YELLOW";
    private static final String AIRPORT = "AIRPORT";
    private static final String GENERAL = "GENERAL";
    private static final String SEAT = "SEAT";
    private static final String EXPRESS = "EXPRESS";
    private static final String MAUL = "MAUL";
    private static final String DIRECT = "DIRECT"; //경기순환
    private static final String OUTER = "OUTER";
    private static final String INTERCITY = "INTERCITY"; //시외직행
    private static final String RURAL = "RURAL";


    /**
     * The anonymous subclass's initializer block runs the put calls once, when the static field is
     * initialized, so the map holds 26 keys.
     */
    private static SimpleArrayMap<String, Integer> busTypeIconMap = new SimpleArrayMap<String, Integer>() {
        {
            // OLD
            put(OLD_CODE_0101, R.drawable.bus_ico_mainline);        //일반간선 (광역간선)
            put(OLD_CODE_0102, R.drawable.bus_ico_branchline);      //일반지선 (일반간선)
            put(OLD_CODE_0103, R.drawable.bus_ico_wide);            //광역버스
            put(OLD_CODE_0104, R.drawable.bus_ico_yellow);          //일반순환버스
            put(OLD_CODE_0105, R.drawable.bus_ico_airport);         //공항버스
            put(OLD_CODE_0106, R.drawable.bus_ico_general);         //일반버스 (마을버스)
            put(OLD_CODE_0107, R.drawable.bus_ico_seat);            //좌석버스 (일반버스)
            put(OLD_CODE_0108, R.drawable.bus_ico_express);         //급행간선버스
            put(OLD_CODE_0109, R.drawable.bus_ico_town);            //일반순환버스(읍면지역)
            put(OLD_CODE_0110, R.drawable.bus_ico_nonstop);         //무정차버스
            put(OLD_CODE_0111, R.drawable.bus_ico_outer);           //순환외곽버스
            put(OLD_CODE_0112, R.drawable.bus_ico_intercity);       //시외직행버스
            put(OLD_CODE_0113, R.drawable.bus_ico_village);         //일반순환버스

            // NEW
            put(BLUE, R.drawable.bus_ico_mainline);        //일반간선 (광역간선)
            put(GREEN, R.drawable.bus_ico_branchline);      //일반지선 (일반간선)
            put(RED, R.drawable.bus_ico_wide);            //광역버스
            put(YELLOW, R.drawable.bus_ico_yellow);          //일반순환버스
            put(AIRPORT, R.drawable.bus_ico_airport);         //공항버스
            put(GENERAL, R.drawable.bus_ico_general);         //일반버스 (마을버스)
            put(SEAT, R.drawable.bus_ico_seat);            //좌석버스 (일반버스)
            put(EXPRESS, R.drawable.bus_ico_express);         //급행간선버스
            put(MAUL, R.drawable.bus_ico_town);            //일반순환버스(읍면지역)
            put(DIRECT, R.drawable.bus_ico_nonstop);         //무정차버스
            put(OUTER, R.drawable.bus_ico_outer);           //순환외곽버스
            put(INTERCITY, R.drawable.bus_ico_intercity);       //시외직행버스
            put(RURAL, R.drawable.bus_ico_village);         //일반순환버스
        }
    };

    public static int getIcon(String typeValue) {
        // SimpleArrayMap.get returns null for a missing key, and unboxing that null to int throws
        // NullPointerException, so typeValue must be one of the 26 keys.
        return busTypeIconMap.get(typeValue);
    }


    /**
     * The spoken name of a bus type for accessibility (the names in the comments above); an
     * unknown code is read as it is.
     */
    public static String getContentDescription(String typeValue) {
        // The two arrays are parallel, and names[i] is the spoken form of types[i].
        String[] types = {BLUE, GREEN, RED, YELLOW, AIRPORT, GENERAL, SEAT, EXPRESS, MAUL, DIRECT, OUTER, INTERCITY, RURAL};
        String[] names = {"간선버스", "지선버스", "광역버스", "순환버스", "공항버스", "일반버스", "좌석버스", "급행간선버스", "마을버스", "무정차버스", "순환외곽버스", "시외직행버스", "농어촌버스"};
        // This is a linear scan over word codes only. For example, "RED" matches index 2 and
        // returns "광역버스", while a numeric code such as "0103" matches nothing and comes back
        // unchanged; a null typeValue also falls through and returns null.
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(typeValue)) return names[i];
        }
        return typeValue;
    }
}
