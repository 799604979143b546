/*
 * Loads three lookup tables from one Java serialization stream and answers lookups on them: line
 * id to line name, station id to station name, and a "from-to" platform key to fast-transfer door
 * numbers. The static save writes the maps in the same order load reads them, so the two must
 * change together. Deserialization resolves only java.lang and java.util classes and arrays of
 * those or of primitives. Load failures are printed and swallowed, so the maps not yet read stay
 * null and their getters throw NullPointerException.
 */
package com.kakao.subway.domain.manager;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.util.Map;

public class WebAppInfoManager extends StreamClosableDataManager {

    private Map<String, String> subwayNameMap = null; // 노선 아이디 - 노선 이름
    private Map<String, String> stationNameMap = null; // 역 아이디 - 역 이름
    private Map<String, int[]> fastTransDoorMap = null; // '출발 플랫폼-도착 플랫폼' - 빠른 환승 문 번호들

    public WebAppInfoManager(InputStream is) {
        load(is);
    }

    public WebAppInfoManager(String fileName) {
        try {
            loadWithStreamClosing(new FileInputStream(fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public WebAppInfoManager(URL url) {
        // A null URL loads nothing, leaving all three maps null.
        if (url != null) {
            try {
                loadWithStreamClosing(url.openStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void save(DataOutputStream writer, final Map<String, String> subwayNameMap
            , final Map<String, String> stationNameMap, final Map<String, int[]> fastTransDoorMap)
            throws Exception {
        // Write order must match the readObject order in load.
        ObjectOutputStream oos = new ObjectOutputStream(writer);

        oos.writeObject(subwayNameMap);
        oos.writeObject(stationNameMap);
        oos.writeObject(fastTransDoorMap);
    }

    @Override
    public void load(InputStream is) {
        try {
            // Each class in the stream is checked before it is resolved; a rejected name throws
            // InvalidClassException, which the catch below swallows.
            ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(is)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isAllowedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in web app info data");
                    }
                    return super.resolveClass(desc);
                }
            };
            // These casts check only that each object is a Map; key and value types are not
            // verified until the entries are used.
            subwayNameMap = (Map<String, String>) ois.readObject();
            stationNameMap = (Map<String, String>) ois.readObject();
            fastTransDoorMap = (Map<String, int[]>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leading '[' markers are stripped. A one-character remainder is a primitive array such as
     * "[I" (int[]), and "[Ljava.lang.String;" reduces to java.lang.String. Names without a '[' are
     * checked by prefix as they are.
     */
    private static boolean isAllowedClass(String className) {
        String name = className;
        while (name.startsWith("[")) {
            name = name.substring(1);
        }
        if (name.length() != className.length()) {
            if (name.length() == 1) {
                return true;
            }
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length() - 1);
            } else {
                return false;
            }
        }
        return name.startsWith("java.lang.") || name.startsWith("java.util.");
    }

    public String getSubwayName(String subwayId) {
        return subwayNameMap.get(subwayId);
    }

    // 노선 이름에서 첫 공백 뒤의 부분만 반환
    public String getSimpleSubwayName(String subwayId) {
        String strTemp = subwayNameMap.get(subwayId);
        if (strTemp != null) {
            int index = strTemp.indexOf(" ");
            // A name like "A B C" yields "B C"; with no space, or a space only at index 0, the
            // full name is returned.
            if (index > 0) {
                strTemp = strTemp.substring(index + 1);
            }
        }
        return strTemp;
    }

    public String getStationName(String stationId) {
        return stationNameMap.get(stationId);
    }

    public int[] getFastTransDoors(String platformToPlatform) {
        return fastTransDoorMap.get(platformToPlatform);
    }

    public int[] getFastTransDoors(String fromPlatformId, String toPlatformId) {
        // Builds the same "from-to" key that the single-argument overload expects.
        return fastTransDoorMap.get(fromPlatformId + "-" + toPlatformId);
    }

}
