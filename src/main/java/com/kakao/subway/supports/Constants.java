/*
 * Holds fixed string ids grouped by kind: two line ids, which are also exposed together as a
 * fixed-size public list, and one station id.
 */
package com.kakao.subway.supports;

import java.util.Arrays;
import java.util.List;

/**
 *
 * 상수
 */
public class Constants {

    public static class SubwayIds {
        static final String SEOUL_2ST_LINE = "SES2";
        static final String SEOUL_6TH_LINE = "SES6";

        public static final List<String> CIRCUIT_SUBWAY_IDS = Arrays.asList(SEOUL_2ST_LINE, SEOUL_6TH_LINE);
    }

    public static class StationIds {
        public static final String SEOUL_SUNGSU_2ND_LINE = "SES0211";
    }
}
