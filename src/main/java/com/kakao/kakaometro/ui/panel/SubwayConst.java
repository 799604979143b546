/*
 * Maps subway line ids and exit labels to Android resource IDs, and answers two yes/no questions
 * about a line. getSubwayResource picks a branch by exact line id string, then picks a resource by
 * one of the integer type codes declared at the top. Depending on the code it returns a drawable
 * ID or a color ID. getExitResource turns an exit label such as "3-1" into an exit icon drawable.
 * isBigImageType combines a fixed list of ids with a per-line preference flag that it fills in by
 * measuring a downloaded icon file, so it reads and may write the shared preference store and
 * reads the app's files directory. hasRealTimeInfo is a fixed membership test; every member is
 * static.
 */
package com.kakao.kakaometro.ui.panel;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;

import java.io.File;

/**
 * Has only static methods and constants and no fields that change, so callers use it as a lookup
 * table on the class itself; all persistent state goes through PreferenceManager inside
 * isBigImageType.
 */
public class SubwayConst {

    /**
     * Type codes passed as the second argument of getSubwayResource; each selects one case of the
     * inner switch in every line branch, so the numbering only has to stay distinct and match
     * those case labels.
     */
    public static final int SUBWAY_LINE = 0; // Station image
    /**
     * Selects the circled variant of the station line image for the same line.
     */
    public static final int SUBWAY_LINE_CIRCLE = 1;
    /**
     * Unlike the other codes this one yields an R.color ID, not a drawable, so the caller must
     * resolve the result as a color resource.
     */
    public static final int SUBWAY_COLOR = 2;
    /**
     * Selects the line icon shown in the panel header.
     */
    public static final int SUBWAY_PANEL_HEADER = 3;
    /**
     * Selects the route-result icon used where a route starts.
     */
    public static final int SUBWAY_ROUTE_CIRCLE_START = 4;
    /**
     * Selects the route-result "get off" icon used where a route ends.
     */
    public static final int SUBWAY_ROUTE_CIRCLE_END = 5;
    /**
     * Selects the small icon used in search result lists.
     */
    public static final int SUBWAY_SEARCH = 6;
    /**
     * No branch of getSubwayResource has a case for this code, so passing it with any line id
     * reaches the final return 0.
     */
    public static final int SUBWAY_WIDGET_SEARCH = 7;


    /**
     * Matches exitno by exact, case-sensitive string equality against a fixed set of labels and
     * returns the matching exit icon drawable. A null exitno throws NullPointerException at the
     * first equals call. Any label not in the set falls back to the exit 1 icon, so "24", "01" or
     * "5-1" all return station_ico_exit01. The method never returns 0.
     */
    public static int getExitResource(String exitno) {
        // Assigned in every branch of the chain, including the final else, so it is always set
        // before the return.
        int resource;

        // Because each test is an exact equals, the order of the chain does not change the result.
        // Only exits 1, 2, 3, 4, 6, 8, 9 and 11 have "-1" and "-2" sub-exit icons; a label like
        // "7-1" matches nothing and gets the exit 1 icon, not the exit 7 icon.
        if (exitno.equals("1"))
            resource = R.drawable.station_ico_exit01;
        else if (exitno.equals("1-1"))
            resource = R.drawable.station_ico_exit01_1;
        else if (exitno.equals("1-2"))
            resource = R.drawable.station_ico_exit01_2;
        else if (exitno.equals("2"))
            resource = R.drawable.station_ico_exit02;
        else if (exitno.equals("2-1"))
            resource = R.drawable.station_ico_exit02_1;
        else if (exitno.equals("2-2"))
            resource = R.drawable.station_ico_exit02_2;
        else if (exitno.equals("3"))
            resource = R.drawable.station_ico_exit03;
        else if (exitno.equals("3-1"))
            resource = R.drawable.station_ico_exit03_1;
        else if (exitno.equals("3-2"))
            resource = R.drawable.station_ico_exit03_2;
        else if (exitno.equals("4"))
            resource = R.drawable.station_ico_exit04;
        else if (exitno.equals("4-1"))
            resource = R.drawable.station_ico_exit04_1;
        else if (exitno.equals("4-2"))
            resource = R.drawable.station_ico_exit04_2;
        else if (exitno.equals("5"))
            resource = R.drawable.station_ico_exit05;
        else if (exitno.equals("6"))
            resource = R.drawable.station_ico_exit06;
        else if (exitno.equals("6-1"))
            resource = R.drawable.station_ico_exit06_1;
        else if (exitno.equals("6-2"))
            resource = R.drawable.station_ico_exit06_2;
        else if (exitno.equals("7"))
            resource = R.drawable.station_ico_exit07;
        else if (exitno.equals("8"))
            resource = R.drawable.station_ico_exit08;
        else if (exitno.equals("8-1"))
            resource = R.drawable.station_ico_exit08_1;
        else if (exitno.equals("8-2"))
            resource = R.drawable.station_ico_exit08_2;
        else if (exitno.equals("9"))
            resource = R.drawable.station_ico_exit09;
        else if (exitno.equals("9-1"))
            resource = R.drawable.station_ico_exit09_1;
        else if (exitno.equals("9-2"))
            resource = R.drawable.station_ico_exit09_2;
        else if (exitno.equals("10"))
            resource = R.drawable.station_ico_exit10;
        else if (exitno.equals("11"))
            resource = R.drawable.station_ico_exit11;
        else if (exitno.equals("11-1"))
            resource = R.drawable.station_ico_exit11_1;
        else if (exitno.equals("11-2"))
            resource = R.drawable.station_ico_exit11_2;
        else if (exitno.equals("12"))
            resource = R.drawable.station_ico_exit12;
        else if (exitno.equals("13"))
            resource = R.drawable.station_ico_exit13;
        else if (exitno.equals("14"))
            resource = R.drawable.station_ico_exit14;
        else if (exitno.equals("15"))
            resource = R.drawable.station_ico_exit15;
        else if (exitno.equals("16"))
            resource = R.drawable.station_ico_exit16;
        else if (exitno.equals("17"))
            resource = R.drawable.station_ico_exit17;
        else if (exitno.equals("18"))
            resource = R.drawable.station_ico_exit18;
        else if (exitno.equals("19"))
            resource = R.drawable.station_ico_exit19;
        else if (exitno.equals("20"))
            resource = R.drawable.station_ico_exit20;
        else if (exitno.equals("21"))
            resource = R.drawable.station_ico_exit21;
        else if (exitno.equals("22"))
            resource = R.drawable.station_ico_exit22;
        else if (exitno.equals("23"))
            resource = R.drawable.station_ico_exit23;
        else
            resource = R.drawable.station_ico_exit01;

        // Always a drawable ID from the exit icon set; a caller cannot tell from the result
        // whether the label was recognised.
        return resource;
    }

    /**
     * Resolves a resource in two steps: the else-if chain selects a branch by exact lineid
     * equality, and the switch inside that branch selects by type. A null lineid throws
     * NullPointerException at the first equals. An id matching no branch uses the final else,
     * which has the same seven cases as SES1. Several branches reuse another line's assets for
     * some or all types. Example: lineid "PSS3" with SUBWAY_COLOR returns
     * R.color.subway_line_color9, the same value SES9 gives.
     */
    public static int getSubwayResource(String lineid, int type) {
        // Each inner switch has no default, so a type without a case leaves the switch, skips the
        // rest of the else-if chain and returns 0 at the end of the method.
        if (lineid.equals("SES1")) {
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route01;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route01;
                case SUBWAY_COLOR:
                    // Returned for SUBWAY_COLOR only; this is the one case in each branch that
                    // gives a color ID rather than a drawable.
                    return R.color.subway_line_color1;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route01;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route01;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route01;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route01;
            }
        } else if (lineid.equals("SES2")) {
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route02;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route02;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color2;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route02;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route02;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route02;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route02;
            }
        } else if (lineid.equals("SES3")) {
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route03;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route03;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color3;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route03;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route03;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route03;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route03;
            }
        } else if (lineid.equals("SES4")) {
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route04;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route04;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color4;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route04;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route04;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route04;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route04;
            }
        } else if (lineid.equals("SES5")) {
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route05;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route05;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color5;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route05;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route05;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route05;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route05;
            }
        } else if (lineid.equals("SES6")) {
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route06;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route06;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color6;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route06;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route06;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route06;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route06;
            }
        } else if (lineid.equals("SES7")) {
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route07;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route07;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color7;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route07;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route07;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route07;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route07;
            }
        } else if (lineid.equals("SES8")) {
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route08;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route08;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color8;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route08;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route08;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route08;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route08;
            }
        } else if (lineid.equals("SES9")) {
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route09;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route09;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color9;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route09;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route09;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route09;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route09;
            }
        } else if (lineid.equals("SES22")) { // 인천선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_incheon01;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_incheon01;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_incheon01;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_incheon01;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_incheon01;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_incheon01;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_incheon01;
            }
        } else if (lineid.equals("SES23")) { // 분당선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_bundang;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_bundang;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_bundang;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_bundang;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_bundang;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_bundang;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_bundang;
            }
        } else if (lineid.equals("SES26")) { // 경의/중앙선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_gyeonguejungang;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_gyeonguejungang;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_gyeonguejungang;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_gyeonguejungang;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_gyeonguejungang;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_gyeonguejungang;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_gyeonguejungang;
            }
        } else if (lineid.equals("SES27")) { // 공항철도
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_airport;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_airport;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_airport;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_airport;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_airport;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_airport;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_airport;
            }
        } else if (lineid.equals("SES33")) { // 경춘선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_gyoungchun;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_gyoungchun;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_gyoungchun;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_gyoungchun;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_gyoungchun;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_gyoungchun;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_gyoungchun;
            }
        } else if (lineid.equals("SES34")) { // 신분당선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_sinbundang;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_sinbundang;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_sinbundang;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_sinbundang;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_sinbundang;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_sinbundang;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_sinbundang;
            }
        } else if (lineid.equals("SES35")) { // 수인선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_bundang;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_bundang;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_bundang;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_suin;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_suin;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_bundang;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_suin;
            }
        } else if (lineid.equals("SES36")) { // 의정부경전철
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_uijeongbu;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_uijeongbu;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_uijeongbu;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_uijeongbu;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_uijeongbu;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_uijeongbu;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_uijeongbu;
            }
        } else if (lineid.equals("SES37")) { // 에버라인
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_everline;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_everline;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_everline;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_everline;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_everline;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_everline;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_everline;
            }
        } else if (lineid.equals("SES38")) { // 자기부상
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route03;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route03;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color3;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_maglev;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route_maglev;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route03;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route_maglev;
            }
        } else if (lineid.equals("SES39")) { // 인천2호선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route_incheon02;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route_incheon02;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_incheon02;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_incheon02;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route_incheon02;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route_incheon02;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route_incheon02;
            }
        } else if (lineid.equals("SES40")) { // 경강선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route_gyeonggang;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route_gyeonggang;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_gyeonggang;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_gyeonggang;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route_gyeonggang;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route_gyeonggang;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route_gyeonggang;
            }
        } else if (lineid.equals("PSS1")) { // 부산1호선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route03;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route03;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color3;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_busan_01;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_busan_01;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route03;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_busan_01;
            }
        } else if (lineid.equals("PSS2")) { // 부산2호선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route02;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route02;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color2;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route02;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route02;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route02;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route02;
            }
        } else if (lineid.equals("PSS3")) { // 부산3호선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route09;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route09;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color9;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_busan_03;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_busan_03;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route09;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_busan_03;
            }
        } else if (lineid.equals("PSS4")) { // 부산4호선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route_gyeonggang;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route_gyeonggang;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_gyeonggang;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_busan_04;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_busan_04;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route_gyeonggang;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_busan_04;
            }
        } else if (lineid.equals("PSS10")) { // 부산-김해
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route05;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route05;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color5;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_busangimhae;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_busan_busangimhae;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route05;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_busan_busangimhae;
            }
        } else if (lineid.equals("PSS11")) { // 동해선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route01;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route01;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color1;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_busan_donghae;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route_busan_donghae;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route01;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route_busan_donghae;
            }
        } else if (lineid.equals("DGS1")) { // 대구1호선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_sinbundang;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_sinbundang;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_sinbundang;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_daegu_01;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route_daegu_01;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_sinbundang;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route_daegu_01;
            }
        } else if (lineid.equals("DGS2")) { // 대구2호선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route02;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route02;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color2;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route02;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route02;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route02;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route02;
            }
        } else if (lineid.equals("DGS3")) { // 대구3호선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_bundang;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_bundang;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_bundang;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_daegu_03;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route_daegu_03;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_bundang;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route_daegu_03;
            }
        } else if (lineid.equals("KJS1")) { // 광주
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route02;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route02;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color2;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_gwangju_01;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_gwangju_01;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route02;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_gwangju_01;
            }
        } else if (lineid.equals("DJS1")) { // 대전
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route02;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route02;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color2;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_gwangju_01;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_gwangju_01;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route02;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_gwangju_01;
            }
        } else if (lineid.equals("SES41")) { // 우이신설선
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route_uitrans;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route_uitrans;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_uitrans;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_uitrans;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route_uitrans;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route_uitrans;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route_uitrans;
            }
        } else if (lineid.equals("SES42")) {
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route_ses42;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route_ses42;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color_ses42;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route_ses42;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route_ses42;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route_ses42;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route_ses42;
            }
        } else { // unknown line: fall back to line 1 resources
            // For example, "SES10" or the lowercase "ses1" matches no branch above and lands here,
            // so SUBWAY_COLOR returns R.color.subway_line_color1.
            switch (type) {
                case SUBWAY_LINE:
                    return R.drawable.metro_img_station_route01;
                case SUBWAY_LINE_CIRCLE:
                    return R.drawable.metro_img_station_circle_route01;
                case SUBWAY_COLOR:
                    return R.color.subway_line_color1;
                case SUBWAY_PANEL_HEADER:
                    return R.drawable.metro_ico_route01;
                case SUBWAY_ROUTE_CIRCLE_START:
                    return R.drawable.result_ico_route01;
                case SUBWAY_ROUTE_CIRCLE_END:
                    return R.drawable.result_ico_getoff_route01;
                case SUBWAY_SEARCH:
                    return R.drawable.search_ico_list_route01;
            }
        }

        // Reached only when the selected branch has no case for type, such as SUBWAY_WIDGET_SEARCH
        // (7), a negative value or anything above 7. Android never generates 0 as a resource ID,
        // so a caller can test the result against 0.
        return 0;
    }

    /**
     * Answers from a fixed id list or from a cached preference flag keyed lineid + "IsBig", e.g.
     * "PSS3IsBig". While that flag is false or absent, each call looks for the line's downloaded
     * search icon in the app files directory and, if found, stores whether it is non-square. Once
     * the flag is true, later calls skip the file work. Needs a Context only to locate the files
     * directory; a null lineid still builds the key "nullIsBig" but throws NullPointerException at
     * the equals checks below.
     */
    public static boolean isBigImageType(Context context, String lineid) {
        // Only a false or absent flag triggers a measurement, so a stored true is never
        // re-examined here, while a stored false is re-measured on every call as long as the file
        // exists.
        if (!PreferenceManager.getBoolean(lineid + "IsBig", false)) {
            // A non-square downloaded search icon marks the line as using a big image
            File file = new File(context.getFilesDir() + "/search_ico_list_route_" + lineid + ".png");
            // With no file the flag is left untouched, so the result then depends only on the
            // fixed id list and any flag stored earlier.
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile only reads the image header into
                // outWidth and outHeight and allocates no pixel memory, so measuring stays cheap
                // even for large icons.
                options.inJustDecodeBounds = true;
                // The returned Bitmap is discarded on purpose; with bounds-only decoding the
                // dimensions land in options.
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                int imgHeight = options.outHeight;
                int imgWidth = options.outWidth;

                // The stored value equals imgHeight != imgWidth. A 120x60 icon stores true and a
                // 48x48 icon stores false. Writing happens before the read below, so the result of
                // this measurement is returned by the same call.
                PreferenceManager.putBoolean(lineid + "IsBig", (imgHeight != imgWidth) ? true : false);
            }
        }

        // The ten listed ids are big whatever the preference holds or whether a file exists; any
        // other id is big only through its stored flag.
        if (lineid.equals("SES27") || lineid.equals("SES37") || lineid.equals("SES26") || lineid.equals("SES22") ||
                lineid.equals("SES34") || lineid.equals("SES38") || lineid.equals("SES36") || lineid.equals("SES39") ||
                lineid.equals("PSS10") || lineid.equals("SES41") || PreferenceManager.getBoolean(lineid + "IsBig", false)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pure, case-sensitive membership test against twelve fixed ids: SES1 to SES9, SES23, SES26
     * and SES33. It reads no preferences or files, so every other id, including every PSS, DGS,
     * KJS and DJS id, returns false; a null lineid throws NullPointerException.
     */
    public static boolean hasRealTimeInfo(String lineid) {
        return
                lineid.equals("SES1") ||    //1호선
                lineid.equals("SES2") ||    //2호선
                lineid.equals("SES3") ||    //3호선
                lineid.equals("SES4") ||    //4호선
                lineid.equals("SES5") ||    //5호선
                lineid.equals("SES6") ||    //6호선
                lineid.equals("SES7") ||    //7호선
                lineid.equals("SES8") ||    //8호선
                lineid.equals("SES9") ||    //9호선
                lineid.equals("SES23") ||   //분당선
                lineid.equals("SES26") ||   //경의중앙선
                lineid.equals("SES33");     //경춘선
    }
}
